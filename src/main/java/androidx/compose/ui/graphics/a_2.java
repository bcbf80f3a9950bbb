/*
 * Static one-line wrappers around platform RenderNode, View and color-filter calls, each passing
 * its arguments through unchanged. d creates a node labelled "graphicsLayer" that callers then
 * configure through the other methods, which take the node as their first argument. Several
 * settings come in fixed-value pairs: s and l turn the compositing layer off or on with a given
 * paint, and v and q clear or set overlapping rendering.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.View;

public abstract class a_2 {
    public static android.graphics.BlendModeColorFilter c(int color, android.graphics.BlendMode mode) {
        return new android.graphics.BlendModeColorFilter(color, mode);
    }

    public static RenderNode d() {
        return new RenderNode("graphicsLayer");
    }

    public static void y(RenderNode node) {
        // Clip to bounds is forced off here, while m takes the value from the caller.
        node.setClipToBounds(false);
    }

    public static void s(RenderNode node, android.graphics.Paint paint) {
        node.setUseCompositingLayer(false, paint);
    }

    public static void n(View view) {
        // Opts the view out of the system's automatic dark-mode recoloring.
        view.setForceDarkAllowed(false);
    }

    public static void v(RenderNode node) {
        node.setHasOverlappingRendering(false);
    }

    // Intentionally empty.
    public static void f() {
    }

    public static void l(RenderNode node, android.graphics.Paint paint) {
        node.setUseCompositingLayer(true, paint);
    }

    public static void q(RenderNode node) {
        node.setHasOverlappingRendering(true);
    }

    public static void i(RenderNode node, float alpha) {
        node.setAlpha(alpha);
    }

    public static void m(RenderNode node, boolean clip) {
        node.setClipToBounds(clip);
    }

    public static void t(RenderNode node, boolean clip) {
        node.setClipToOutline(clip);
    }

    public static void k(RenderNode node, android.graphics.Outline outline) {
        node.setOutline(outline);
    }

    public static void j(RenderNode node, int left, int top, int right, int bottom) {
        node.setPosition(left, top, right, bottom);
    }

    public static void r(RenderNode node, float scale) {
        node.setScaleX(scale);
    }

    public static void w(RenderNode node, float scale) {
        node.setScaleY(scale);
    }
}
