/*
 * Callable whose kind selects its result. Kind 0 runs FirebaseRemoteConfig.i on the target, kind 1
 * returns the target's getInfo, and any other value runs FirebaseInstallations.a.
 */
package remoteconfig;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

public final class RemoteConfigCallable implements Callable {
    /**
     * Must be a FirebaseRemoteConfig for kind 0 or 1 and a FirebaseInstallations otherwise, or
     * call throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public RemoteConfigCallable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public Object call() throws FirebaseInstallationsException {
        switch (kind) {
            case 0:
                return FirebaseRemoteConfig.i((FirebaseRemoteConfig) target);
            case 1:
                return ((FirebaseRemoteConfig) target).getInfo();
            default:
                return FirebaseInstallations.a((FirebaseInstallations) target);
        }
    }
}
