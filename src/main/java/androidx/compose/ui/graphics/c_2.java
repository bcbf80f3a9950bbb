/*
 * Adapts a Kotlin single-argument function into a Java DoubleUnaryOperator, choosing one of two
 * ColorSpaceVerificationHelper calls by the variant fixed at construction.
 */
package androidx.compose.ui.graphics;

import java.util.function.DoubleUnaryOperator;

import kotlin.jvm.functions.Function1;

public final class c_2 implements DoubleUnaryOperator {
    // Selects which conversion applyAsDouble delegates to.
    public final int a;
    public final Function1 b;

    public c_2(int variant, Function1 function) {
        super();
        this.a = variant;
        this.b = function;
    }

    @Override
    public double applyAsDouble(double value) {
        switch(this.a) {
            case 0: {
                return ColorSpaceVerificationHelper.b(this.b, value);
            }
            // Any variant other than 0, not just 1, takes this branch.
            default: {
                return ColorSpaceVerificationHelper.c(this.b, value);
            }
        }
    }
}
