package lib.core.app.mvp.view;

import android.view.View;

/**
 * A view that caches its child views by id. The lookup goes by two names: an implementer overrides
 * either one, and findViewCached reaches findCachedView.
 */
public interface ViewCacheable {
    default View findViewCached(int id) {
        return findCachedView(id);
    }

    default View findCachedView(int id) {
        return null;
    }

    default void clearViewCache() {
    }
}
