/*
 * Dismiss listener shared by two service dialogs. The index chooses which
 * ClickerAccessibilityService handler receives the service and the dismissed dialog.
 */
package com.jalbera.autoclickerfree.service;

import android.content.DialogInterface;

public final class ServiceDismissListener implements DialogInterface.OnDismissListener {

    public final int index;
    public final ClickerAccessibilityService service;

    public ServiceDismissListener(ClickerAccessibilityService service, int index) {
        this.index = index;
        this.service = service;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.index) {
            case 0:
                ClickerAccessibilityService.onOperationTypeDialogDismissed(service, dialog);
                break;
            // Any index other than 0 is treated as the clicker config dialog.
            default:
                ClickerAccessibilityService.onClickerConfigDialogDismissed(service, dialog);
                break;
        }
    }
}
