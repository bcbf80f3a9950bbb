/*
 * Defers work into an AsyncCallable: each call hands the stored executor and Callable to
 * Callables.b and returns the future it gives.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class e implements AsyncCallable {
    public final ListeningExecutorService a;
    public final Callable b;

    public e(ListeningExecutorService executor, Callable callable) {
        this.a = executor;
        this.b = callable;
    }

    @Override
    public final ListenableFuture call() {
        return Callables.b(a, b);
    }
}
