package app.feature.common.service.event;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in sink: the analytics service is not rebuilt here. send() writes the event name and its
 * key/values to the app log (tag "AdEvent").
 */
public class AdEventBuilder {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AdEventBuilder(String name) {
        this.name = name;
    }

    public AdEventBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        Log.i("AdEvent", name + " " + params);
    }

    public void send(int type) {
        Log.i("AdEvent", name + " " + params + " type=" + type);
    }
}
