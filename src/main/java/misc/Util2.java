/*
 * Holds one static method that does nothing and returns at once.
 */
package misc;

public abstract class Util2 {

    public static void noOp() {
    }
}
