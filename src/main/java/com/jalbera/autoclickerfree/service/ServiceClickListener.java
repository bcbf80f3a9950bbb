/*
 * One click-listener class serves all the service's operation buttons. The index given at
 * construction picks which static ClickerAccessibilityService handler receives the service and the
 * clicked view.
 */
package com.jalbera.autoclickerfree.service;

import android.view.View;

public final class ServiceClickListener implements View.OnClickListener {

    /**
     * Index meaning: 0 home, 1 back, 2 notification, 3 click, 4 double click, 5 long press, 6
     * swipe, and any other value curve.
     */
    public final int index;

    public final ClickerAccessibilityService service;

    public ServiceClickListener(ClickerAccessibilityService service, int index) {
        this.index = index;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ClickerAccessibilityService.onHomeOperationClicked(service, view);
                break;
            case 1:
                ClickerAccessibilityService.onBackOperationClicked(service, view);
                break;
            case 2:
                ClickerAccessibilityService.onNotificationOperationClicked(service, view);
                break;
            case 3:
                ClickerAccessibilityService.onClickOperationClicked(service, view);
                break;
            case 4:
                ClickerAccessibilityService.onDoubleClickOperationClicked(service, view);
                break;
            case 5:
                ClickerAccessibilityService.onLongPressOperationClicked(service, view);
                break;
            case 6:
                ClickerAccessibilityService.onSwipeOperationClicked(service, view);
                break;
            // Every index outside 0 to 6, including 7 and negative values, lands here, so an
            // unexpected index still runs the curve handler rather than doing nothing.
            default:
                ClickerAccessibilityService.onCurveOperationClicked(service, view);
                break;
        }
    }
}
