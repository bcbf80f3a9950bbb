/*
 * Creates a fresh builder for a platform ad-services topics request.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.topics.GetTopicsRequest;

public abstract class e {
    public static GetTopicsRequest.Builder f() {
        return new GetTopicsRequest.Builder();
    }
}
