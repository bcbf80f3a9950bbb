package com.jalbera.autoclickerfree.common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards every completed remote config fetch, successful or failed, to AdRemoteConfig.
 */
public final class ConfigCompleteListener implements OnCompleteListener {

    @Override
    public final void onComplete(Task task) {
        AdRemoteConfig.onFetchCompleted(task);
    }
}
