/*
 * Static wrappers that set pivot, rotation, translation, elevation, camera distance and shadow
 * colors on a platform RenderNode. Four methods return the ordinal of a platform BlendMode
 * constant, which is its zero-based position in the enum declaration rather than the enum value
 * itself.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public abstract class b {
    public static int r() {
        return android.graphics.BlendMode.DST_ATOP.ordinal();
    }

    public static int x() {
        return android.graphics.BlendMode.PLUS.ordinal();
    }

    public static void j(RenderNode node) {
        // Clears any pivot set through w or y, so the node goes back to its default pivot at its
        // center.
        node.resetPivot();
    }

    public static void l(RenderNode node, int color) {
        node.setAmbientShadowColor(color);
    }

    /**
     * Sets the distance along Z from the node to the camera, which controls the perspective used
     * by the X and Y rotations set through t and C.
     */
    public static void z(RenderNode node, float distance) {
        node.setCameraDistance(distance);
    }

    public static void A(RenderNode node, float elevation) {
        node.setElevation(elevation);
    }

    public static void w(RenderNode node, float pivot) {
        node.setPivotX(pivot);
    }

    public static void y(RenderNode node, float pivot) {
        node.setPivotY(pivot);
    }

    public static void t(RenderNode node, float rotation) {
        node.setRotationX(rotation);
    }

    public static void C(RenderNode node, float rotation) {
        node.setRotationY(rotation);
    }

    public static void D(RenderNode node, float rotation) {
        node.setRotationZ(rotation);
    }

    public static void u(RenderNode node, int color) {
        node.setSpotShadowColor(color);
    }

    public static void B(RenderNode node, float translation) {
        node.setTranslationX(translation);
    }

    public static void k(RenderNode node, float translation) {
        node.setTranslationY(translation);
    }

    public static int c() {
        return android.graphics.BlendMode.SRC_ATOP.ordinal();
    }

    public static int v() {
        return android.graphics.BlendMode.XOR.ordinal();
    }
}
