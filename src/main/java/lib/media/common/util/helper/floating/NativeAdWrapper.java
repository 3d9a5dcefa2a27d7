package lib.media.common.util.helper.floating;

/**
 * Receives the result of an overlay permission request made through FloatPermission.
 */
public interface NativeAdWrapper {
    void setFloatingPlay(boolean granted);
}
