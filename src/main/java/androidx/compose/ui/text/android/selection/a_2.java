/*
 * Static forwarders to platform APIs. They build touch-delegate info and window-insets builders,
 * fill in insets, display cutout and shortcut fields, and find cursor positions in text. The
 * builder setters return nothing, so callers apply them one after another to the same builder
 * before building.
 */
package androidx.compose.ui.text.android.selection;

import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class a_2 {
    public static AccessibilityNodeInfo.TouchDelegateInfo i(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    public static WindowInsets.Builder f(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    /**
     * Treats the range from 0 to contextEnd as left-to-right text and returns the first valid
     * cursor position after offset (option 0, CURSOR_AFTER), so positions inside a grapheme
     * cluster are skipped.
     */
    public static int x(TextPaint paint, CharSequence text, int contextEnd, int offset) {
        return paint.getTextRunCursor(text, 0, contextEnd, false, offset, 0);
    }

    /**
     * Runs the same search with option 2, CURSOR_BEFORE, which gives the nearest valid cursor
     * position before offset instead.
     */
    public static int a(TextPaint paint, CharSequence text, int contextEnd, int offset) {
        return paint.getTextRunCursor(text, 0, contextEnd, false, offset, 2);
    }

    public static void s(WindowInsets.Builder builder, DisplayCutout cutout) {
        builder.setDisplayCutout(cutout);
    }

    public static void m(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void n(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    public static void C(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void o(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    public static void z(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void B(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void r(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void D(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
