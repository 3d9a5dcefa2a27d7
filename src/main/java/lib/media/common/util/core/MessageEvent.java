package lib.media.common.util.core;

/**
 * The EventBus event that posts and subscribers share; type names what happened.
 */
public class MessageEvent {
    private final String type;

    public MessageEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
