package lib.media.common.util.core;

/**
 * EventBus event that carries only its type, e.g. "video_update".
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
