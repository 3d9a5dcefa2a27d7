package app.modules.media.audio.player.record;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import app.modules.media.audio.player.data.PlayRecord;

public final class PlayRecordFactory {
    private PlayRecordFactory() {
    }

    public static PlayRecord create(AudioInfoBean info) {
        return new PlayRecord(info.getId(), info.getTitle(), info.getPath());
    }
}
