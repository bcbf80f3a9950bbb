/*
 * Ids of two theme styles, of the kind setTheme(int) accepts; the class has no instances.
 */
package com.jalbera.autoclickerfree;

public final class R$style {
    public static int Theme_App_Starting = 2131689732;
    public static int Theme_AutoClickerFree = 2131689755;

    private R$style() {
    }
}
