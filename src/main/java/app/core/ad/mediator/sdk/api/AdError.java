/*
 * An immutable pair of error code and message; only the code has a getter.
 */
package app.core.ad.mediator.sdk.api;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
}
