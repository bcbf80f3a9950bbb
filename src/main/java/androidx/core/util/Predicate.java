/*
 * A functional test on one value, with combinators for negation, conjunction, disjunction and
 * equality. The static one-letter methods give static access to the private lambda bodies: a
 * negates, b ands, e ors, d compares with equals and f checks for null.
 */
package androidx.core.util;

import android.annotation.SuppressLint;

import java.util.Objects;

@SuppressLint("UnknownNullness")
public interface Predicate<T> {
    static boolean a(Predicate predicate, Object value) {
        return predicate._lambda$negate$1(value);
    }

    static boolean b(Predicate predicate, Predicate other, Object value) {
        return predicate._lambda$and$0(other, value);
    }

    static boolean d(Object target, Object value) {
        return _lambda$isEqual$4(target, value);
    }

    static boolean e(Predicate predicate, Predicate other, Object value) {
        return predicate._lambda$or$2(other, value);
    }

    static boolean f(Object value) {
        return _lambda$isEqual$3(value);
    }

    @SuppressLint("MissingNullability")
    static <T> Predicate<T> isEqual(@SuppressLint("MissingNullability") Object target) {
        // A null target cannot call equals, so it gets the variant-11 object, whose test reduces
        // to Objects.isNull through f: isEqual(null).test(null) is true and test("x") is false.
        if (target == null) {
            return new androidx.compose.ui.text.a_2(11);
        }
        return new androidx.constraintlayout.core.state.a_2(target, 1);
    }

    private boolean _lambda$and$0(Predicate other, Object value) {
        // Short-circuits, so other is not tested when this predicate already fails; the or body
        // likewise skips other when this one passes.
        return test((T) value) && other.test(value);
    }

    private static boolean _lambda$isEqual$3(Object value) {
        return Objects.isNull(value);
    }

    private static boolean _lambda$isEqual$4(Object target, Object value) {
        // Throws NullPointerException for a null target; isEqual sends null targets to the f path
        // instead.
        return target.equals(value);
    }

    private boolean _lambda$negate$1(Object value) {
        return !test((T) value);
    }

    private boolean _lambda$or$2(Predicate other, Object value) {
        return test((T) value) || other.test(value);
    }

    @SuppressLint("MissingNullability")
    static <T> Predicate<T> not(@SuppressLint("MissingNullability") Predicate<? super T> target) {
        // A null target throws NullPointerException here; otherwise the result is whatever the
        // target's own negate returns.
        Objects.requireNonNull(target);
        return (Predicate<T>) target.negate();
    }

    @SuppressLint("MissingNullability")
    default Predicate<T> and(@SuppressLint("MissingNullability") Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return new a_2(this, other, 1);
    }

    @SuppressLint("MissingNullability")
    default Predicate<T> negate() {
        return new androidx.constraintlayout.core.state.a_2(this, 2);
    }

    @SuppressLint("MissingNullability")
    default Predicate<T> or(@SuppressLint("MissingNullability") Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return new a_2(this, other, 0);
    }

    boolean test(T value);
}
