/*
 * Holds four integer constants, each assigned once in the static initializer and never changed.
 */
package b.a;

public final class i {
    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2131492868;
        b = 2131492991;
        c = 2131493111;
        d = 2131493123;
    }
}
