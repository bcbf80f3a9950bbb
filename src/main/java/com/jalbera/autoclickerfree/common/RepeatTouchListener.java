/*
 * Adapts view touch events to ExtensionsKt.handleTouch, with the delay, handler and mode set at
 * construction.
 */
package com.jalbera.autoclickerfree.common;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

public final class RepeatTouchListener implements View.OnTouchListener {

    public final long delay;
    public final Function2 handler;
    public final int mode;

    public RepeatTouchListener(long delay, Function2 handler, int mode) {
        this.delay = delay;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    final public boolean onTouch(View view, MotionEvent event) {
        // The boolean from handleTouch is returned unchanged, so it decides whether Android treats
        // the touch as consumed.
        return ExtensionsKt.handleTouch(mode, delay, handler, view, event);
    }
}
