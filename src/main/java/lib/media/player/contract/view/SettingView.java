package lib.media.player.contract.view;

import lib.core.app.mvp.view.ViewCacheable;

/**
 * The settings screen as its presenter sees it.
 */
public interface SettingView extends ViewCacheable {
}
