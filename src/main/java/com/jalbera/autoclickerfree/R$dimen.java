/*
 * Holds ids for dimension entries. Resources.getDimension turns one into a float in pixels for the
 * current display, and getDimensionPixelSize into a rounded int, so a field value itself is never
 * a size.
 */
package com.jalbera.autoclickerfree;

public final class R$dimen {
    /**
     * Passing corner_radius straight to a setter that wants pixels would use 2131099741 as the
     * size, so resolve it first.
     */
    public static int corner_radius = 2131099741;
    public static int crosshair_init_margin = 2131099742;
    public static int crosshair_size = 2131099743;
    public static int crosshair_text_size = 2131099744;
    public static int default_padding = 2131099745;
    public static int edit_text_padding = 2131099748;
    public static int icon_btn_size = 2131099756;
    public static int icon_size = 2131099757;
    public static int padding_medium = 2131099773;
    public static int padding_mini = 2131099774;
    public static int padding_small = 2131099775;
    public static int panel_icon_small_size = 2131099776;
    public static int panel_padding = 2131099777;
    public static int spacing_large = 2131099778;
    public static int spacing_medium = 2131099779;
    public static int spacing_mini = 2131099780;
    public static int spacing_small = 2131099781;
    public static int title_large_size = 2131099789;
    public static int title_medium_size = 2131099790;
    public static int title_mini_size = 2131099791;
    public static int title_small_size = 2131099792;
    public static int touch_size = 2131099801;

    private R$dimen() {
    }
}
