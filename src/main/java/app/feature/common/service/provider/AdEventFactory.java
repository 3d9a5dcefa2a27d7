package app.feature.common.service.provider;

import app.feature.common.service.event.AdEventBuilder;

/**
 * Starts analytics events. The analytics service itself is not rebuilt: events go to the app log
 * through AdEventBuilder.send().
 */
public final class AdEventFactory {
    private static final AdEventFactory instance = new AdEventFactory();

    public static AdEventBuilder create(String name) {
        return new AdEventBuilder(name);
    }

    public static AdEventBuilder createEvent(String name) {
        return create(name);
    }

    public static AdEventFactory get() {
        return instance;
    }

    public static AdEventFactory getInstance() {
        return instance;
    }

    /** Sends the event with its key/value pairs, given in turn. */
    public void logEvent(String event, String... keyValues) {
        AdEventBuilder builder = create(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.put(keyValues[i], keyValues[i + 1]);
        }
        builder.send();
    }
}
