/*
 * BiConsumer that casts its two arguments to a String and a ConfigContainer, then passes them to
 * logArmActive on the Personalization given at construction.
 */
package remoteconfig;

import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.Personalization;

public final class PersonalizationConsumer implements BiConsumer {
    public final Personalization personalization;

    public PersonalizationConsumer(Personalization personalization) {
        this.personalization = personalization;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The raw interface does no type checks, so wrong argument types fail here with
        // ClassCastException.
        String str = (String) obj;
        ConfigContainer configContainer = (ConfigContainer) obj2;
        personalization.logArmActive(str, configContainer);
    }
}
