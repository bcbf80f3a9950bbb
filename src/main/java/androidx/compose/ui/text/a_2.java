/*
 * One class implements nine unrelated callback interfaces, so a single instance can be handed to
 * text-inclusion, visual-transformation, interpolation, predicate, image-loading event,
 * data-transport, window-insets and task-continuation APIs. Only getInterpolation and isIncluded
 * read the variant field. Every other method forwards straight to a static helper and behaves the
 * same for any variant. For example, Predicate.isEqual(null) builds variant 11, whose test
 * delegates to Predicate.f and so returns true exactly when the value is null.
 */
package androidx.compose.ui.text;

import android.view.View;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.util.Predicate;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import coil.EventListener;
import coil.request.ImageRequest;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.jalbera.autoclickerfree.ScriptLabActivity;

public final class a_2 implements TextInclusionStrategy, VisualTransformation, Interpolator, Predicate, EventListener.Factory, Continuation, Transformer, OnApplyWindowInsetsListener, SuccessContinuation {
    // Selects which implementation the interpolation and inclusion checks use.
    public final int a;

    public a_2(int variant) {
        super();
        this.a = variant;
    }

    @Override
    public Object apply(Object metric) {
        return ((PerfMetric)metric).toByteArray();
    }

    @Override
    public EventListener create(ImageRequest request) {
        return EventListener.Factory.c(request);
    }

    @Override
    public TransformedText filter(AnnotatedString text) {
        return VisualTransformation.Companion.a(text);
    }

    /**
     * Variants 4 to 9 each pick their own Transition helper, so the same fraction can map to
     * different eased values depending on the variant.
     */
    @Override
    public float getInterpolation(float fraction) {
        switch(this.a) {
            case 4: {
                return Transition.a(fraction);
            }
            case 5: {
                return Transition.h(fraction);
            }
            case 6: {
                return Transition.f(fraction);
            }
            case 7: {
                return Transition.e(fraction);
            }
            case 8: {
                return Transition.c(fraction);
            }
            case 9: {
                return Transition.g(fraction);
            }
            // Variants 0 to 3 and any value above 9, including 11, fall through to Transition.b.
            default: {
                return Transition.b(fraction);
            }
        }
    }

    @Override
    public boolean isIncluded(Rect textBounds, Rect area) {
        switch(this.a) {
            case 0: {
                return TextInclusionStrategy.Companion.c(textBounds, area);
            }
            case 1: {
                return TextInclusionStrategy.Companion.a(textBounds, area);
            }
            // Variant 2 and every other value outside 0 and 1 use the b strategy.
            default: {
                return TextInclusionStrategy.Companion.b(textBounds, area);
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return ScriptLabActivity.applyTopInset(view, insets);
    }

    @Override
    public boolean test(Object value) {
        return Predicate.f(value);
    }

    @Override
    public Task then(Object response) {
        return FirebaseRemoteConfig.e(((ConfigFetchHandler.FetchResponse)response));
    }

    @Override
    public Object then(Task task) {
        return DefaultFirebaseAppCheck.d(task);
    }
}
