/*
 * Runnable that calls ClickerAccessibilityService.onHandleLongPressed with the stored handle and
 * service, so that call can be posted or scheduled to run later.
 */
package com.jalbera.autoclickerfree.service;

import com.jalbera.autoclickerfree.common.ActionHandle;

public final class ActionRunnable implements Runnable {

    public final ActionHandle handle;
    public final ClickerAccessibilityService service;

    public ActionRunnable(ActionHandle handle, ClickerAccessibilityService service) {
        this.handle = handle;
        this.service = service;
    }

    @Override
    final public void run() {
        ClickerAccessibilityService.onHandleLongPressed(handle, service);
    }
}
