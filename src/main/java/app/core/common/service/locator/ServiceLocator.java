package app.core.common.service.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One registry of the app's shared services, keyed by the type callers look them up by.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** Null while nothing is registered for the type. */
    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
