/*
 * Task continuation that passes the finished task and a stored Callable to one of four
 * CrashlyticsWorker static methods, chosen by kind.
 */
package crashlytics;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;

import java.util.concurrent.Callable;

public final class CrashlyticsContinuation implements Continuation {
    public final Callable callable;
    public final int kind;

    public CrashlyticsContinuation(Callable callable, int i) {
        this.kind = i;
        this.callable = callable;
    }

    @Override
    public Object then(Task task) throws Exception {
        // Kinds 0, 1 and 2 map to b, g and a, and every other value falls through to f; any
        // exception thrown there propagates out of then.
        switch (kind) {
            case 0:
                return CrashlyticsWorker.b(callable, task);
            case 1:
                return CrashlyticsWorker.g(callable, task);
            case 2:
                return CrashlyticsWorker.a(callable, task);
            default:
                return CrashlyticsWorker.f(callable, task);
        }
    }
}
