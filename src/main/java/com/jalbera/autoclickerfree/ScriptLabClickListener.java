/*
 * Routes one click handler type to two actions on a ScriptLabActivity. Kind 0 calls closeScreen
 * and any other kind calls toggleOrientation, so one class can back two views.
 */
package com.jalbera.autoclickerfree;

import android.view.View;

public final class ScriptLabClickListener implements View.OnClickListener {
    public final int kind;

    public final ScriptLabActivity activity;

    public ScriptLabClickListener(ScriptLabActivity scriptLabActivity, int kind) {
        this.kind = kind;
        this.activity = scriptLabActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.closeScreen();
                return;
            // Any kind besides 0, including negatives, falls through to the orientation toggle.
            default:
                this.activity.toggleOrientation();
                return;
        }
    }
}
