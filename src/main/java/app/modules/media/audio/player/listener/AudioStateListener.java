package app.modules.media.audio.player.listener;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

/** Local observer of the audio player's state codes. */
public interface AudioStateListener {
    void onPlayerStateChanged(int state, AudioInfoBean info);
}
