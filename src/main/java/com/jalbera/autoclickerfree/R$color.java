/*
 * Holds ids for color entries. Resources.getColor or ContextCompat.getColor resolves one to an
 * ARGB int, which is a different number from the id.
 */
package com.jalbera.autoclickerfree;

public final class R$color {
    /**
     * Handing black straight to setBackgroundColor would use 2131034145 as the ARGB bits, since
     * the id and the color are both int.
     */
    public static int black = 2131034145;
    public static int border = 2131034146;
    public static int colorPrimary = 2131034165;
    public static int colorPrimary_alpha = 2131034166;
    public static int error = 2131034182;
    public static int onBackground = 2131034203;
    public static int onBackgroundLight = 2131034204;
    public static int onSurface = 2131034205;
    public static int onSurfaceLight = 2131034206;
    public static int primaryContainer = 2131034207;
    public static int running_bg = 2131034218;
    public static int surface = 2131034223;
    public static int surfaceContainerLow = 2131034224;
    public static int surfaceLight = 2131034225;
    public static int surfaceVariant = 2131034226;
    public static int surfaceVariantLight = 2131034227;
    public static int textFieldBg = 2131034234;
    public static int transparent = 2131034237;
    public static int white = 2131034240;
    public static int whiteLight = 2131034241;

    private R$color() {
    }
}
