/*
 * Provider whose get returns OptionalProvider.a() for kind 0 and the shared immutable empty set
 * for every other kind.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class i implements Provider {
    public final int a;

    public i(int kind) {
        this.a = kind;
    }

    @Override
    public final Object get() {
        switch (this.a) {
            case 0:
                return OptionalProvider.a();
            default:
                return Collections.EMPTY_SET;
        }
    }
}
