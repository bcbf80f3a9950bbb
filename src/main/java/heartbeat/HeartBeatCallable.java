/*
 * Callable over a DefaultHeartBeatController that runs DefaultHeartBeatController.a for kind 0 and
 * d for any other kind, so that work can be submitted to an executor.
 */
package heartbeat;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class HeartBeatCallable implements Callable {
    public final DefaultHeartBeatController controller;
    public final int kind;

    public HeartBeatCallable(DefaultHeartBeatController defaultHeartBeatController, int i) {
        this.kind = i;
        this.controller = defaultHeartBeatController;
    }

    @Override
    public Object call() throws IOException, JSONException {
        switch (kind) {
            case 0:
                return DefaultHeartBeatController.a(controller);
            default:
                return DefaultHeartBeatController.d(controller);
        }
    }
}
