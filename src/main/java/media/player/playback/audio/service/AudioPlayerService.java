package media.player.playback.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import app.modules.media.audio.player.IAudioPlayerCallback;
import app.modules.media.audio.player.manager.AudioPlayer;

/**
 * The playback service the Music page starts: it binds itself to AudioPlayer as its callback, which gives the
 * player its engine handler, so songs can play. The player's reports need no handling here.
 */
public class AudioPlayerService extends Service implements IAudioPlayerCallback {
    private final Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.getInstance().setService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onStateChanged(int state, AudioInfoBean info) {
    }

    @Override
    public void onBufferChanged(int percent) {
    }

    @Override
    public void onPcmData(byte[] pcmData) {
    }

    @Override
    public void onPositionChanged(long position) {
    }
}
