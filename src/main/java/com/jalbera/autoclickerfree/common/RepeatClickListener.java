/*
 * Adapts view clicks to ExtensionsKt.handleClick, reusing the delay, mode and callback fixed at
 * construction for every click.
 */
package com.jalbera.autoclickerfree.common;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class RepeatClickListener implements View.OnClickListener {

    public final long delay;
    public final Function1 callback;
    public final int mode;

    public RepeatClickListener(long delay, int mode, Function1 callback) {
        this.delay = delay;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    final public void onClick(View view) {
        // Arguments go in a different order from the constructor: mode, callback, delay, then the
        // clicked view.
        ExtensionsKt.handleClick(mode, callback, delay, view);
    }
}
