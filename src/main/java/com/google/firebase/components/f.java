/*
 * Runnable that picks one of two ComponentRuntime calls by the kind fixed at construction, passing
 * the first provider cast to a concrete type plus the second provider unchanged.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class f implements Runnable {
    public final int a;
    public final Provider c;
    public final Provider b;

    public f(Provider provider, Provider provider2, int kind) {
        this.a = kind;
        this.c = provider;
        this.b = provider2;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                // Kind 0 needs the first provider to be an OptionalProvider; any other type makes
                // the cast throw ClassCastException when run executes.
                ComponentRuntime.b((OptionalProvider) this.c, this.b);
                return;
            default:
                // Every kind other than 0, including negatives, lands here and needs a LazySet as
                // the first provider.
                ComponentRuntime.d((LazySet) this.c, this.b);
                return;
        }
    }
}
