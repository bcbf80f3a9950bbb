/*
 * Firebase ComponentFactory whose create call dispatches on kind. Kind 0 builds through
 * LibraryVersionComponent.a with value as a VersionExtractor, and any other kind goes through
 * ComponentMonitor.a with value as a Component.
 */
package components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class VersionComponentFactory implements ComponentFactory {
    /**
     * The required type of this field depends on kind, and a mismatch fails with
     * ClassCastException only when create runs, not at construction.
     */
    public final Object value;
    public final String name;
    public final int kind;

    public VersionComponentFactory(String str, Object obj, int i) {
        this.kind = i;
        this.name = str;
        this.value = obj;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return LibraryVersionComponent.a(name, (LibraryVersionComponent.VersionExtractor) value, componentContainer);
            default:
                return ComponentMonitor.a(name, (Component) value, componentContainer);
        }
    }
}
