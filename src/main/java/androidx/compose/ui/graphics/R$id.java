/*
 * Holds a single resource id field, which the static initializer fills in when the class loads.
 */
package androidx.compose.ui.graphics;

public final class R$id {
    public static int hide_graphics_layer_in_inspector_tag;

    static {
        R$id.hide_graphics_layer_in_inspector_tag = 2131230917;
    }

    private R$id() {
        super();
    }
}
