/*
 * Adapts a platform ColorSpace to the Compose DoubleFunction interface: invoke passes the space
 * and value to one of two ColorSpaceVerificationHelper calls, picked by the variant given at
 * construction.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

public final class d implements DoubleFunction {
    // Selects which conversion invoke delegates to.
    public final int a;
    public final ColorSpace b;

    public d(ColorSpace space, int variant) {
        super();
        this.a = variant;
        this.b = space;
    }

    @Override
    public double invoke(double value) {
        switch(this.a) {
            case 0: {
                return ColorSpaceVerificationHelper.d(this.b, value);
            }
            // Every nonzero variant lands here, so an unexpected value takes this path rather than
            // failing.
            default: {
                return ColorSpaceVerificationHelper.a(this.b, value);
            }
        }
    }
}
