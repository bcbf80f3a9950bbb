/*
 * Firebase ComponentFactory that passes a Qualified key and the container to one of three static
 * creators chosen by kind. Kind 0 goes to the heartbeat controller, 1 to the performance
 * registrar, and anything else to the remote config registrar.
 */
package heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class ComponentCreator implements ComponentFactory {
    /**
     * Passed unchanged to whichever creator kind selects.
     */
    public final Qualified qualifier;
    public final int kind;

    public ComponentCreator(Qualified qualified, int i) {
        this.kind = i;
        this.qualifier = qualified;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return DefaultHeartBeatController.c(qualifier, componentContainer);
            case 1:
                return FirebasePerfRegistrar.b(qualifier, componentContainer);
            default:
                return RemoteConfigRegistrar.a(qualifier, componentContainer);
        }
    }
}
