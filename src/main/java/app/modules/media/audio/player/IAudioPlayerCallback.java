package app.modules.media.audio.player;

import android.os.IInterface;
import android.os.RemoteException;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

/** The playback service's callback: the player reports its state, buffer, position and PCM data to it. */
public interface IAudioPlayerCallback extends IInterface {
    void onStateChanged(int state, AudioInfoBean info) throws RemoteException;

    void onBufferChanged(int percent) throws RemoteException;

    void onPcmData(byte[] pcmData) throws RemoteException;

    void onPositionChanged(long position) throws RemoteException;
}
