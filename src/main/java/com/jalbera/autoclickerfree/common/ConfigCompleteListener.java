/*
 * Hands each finished Boolean task straight to AdRemoteConfig.onFetchCompleted, so that method
 * handles success and failure.
 */
package com.jalbera.autoclickerfree.common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ConfigCompleteListener implements OnCompleteListener<Boolean> {

    @Override
    public final void onComplete(Task<Boolean> task) {
        AdRemoteConfig.onFetchCompleted(task);
    }
}
