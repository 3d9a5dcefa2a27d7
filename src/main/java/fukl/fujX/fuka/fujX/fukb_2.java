package fukl.fujX.fuka.fujX;

/**
 * Called just before the default skin is restored. Its callers show no more of its role than these
 * two calls, so both do nothing.
 */
public final class fukb_2 {
    private static final fukb_2 instance = new fukb_2();

    public static fukb_2 fukf() {
        return instance;
    }

    public void fuk() {
    }

    public void fukb() {
    }
}
