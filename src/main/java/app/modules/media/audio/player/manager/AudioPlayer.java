/*
 * Coordinates audio playback. Public calls on the AudioPlayer singleton become numbered Message
 * objects posted to PlayerHandler, which runs them on the main looper against one EnginePlayer.
 * Engine callbacks inherited from PlaybackListenerAdapter come back to this class and are turned
 * into numbered state codes by notifyState, which reports them to the listener and to the bound
 * IAudioPlayerCallback. Track choice goes through AudioPlaylistManager and the PlaylistQueue, and
 * the static currentAudio and position are shared between the outer class and the handler's
 * repeating tick. Nothing is posted to the engine until setService, setVolume or stopPlayer has
 * created the handler, and the last track id, loop mode and position are written to Storage so
 * getCurrentAudio can read them back.
 */
package app.modules.media.audio.player.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;
import com.zalrito.feature.audio.player.model.AudioInfoBean;

import app.modules.common.support.PcmCallbacks;
import app.modules.common.support.PcmListenerDefaults;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.sdk.core.ads.manager.control.util.Storage;
import lib.core.foundation.util.thread.executor.BackgroundExecutor;
import app.modules.media.audio.player.IAudioPlayerCallback;
import media.player.playback.audio.service.MediaRequestBuilder;
import media.player.playback.audio.service.PlaybackListenerAdapter;
import app.modules.media.audio.player.control.PlayerControl;
import app.modules.media.audio.player.data.PlayRecord;
import app.modules.media.audio.player.data.PlaylistQueue;
import app.modules.media.audio.player.listener.AudioStateListener;
import app.modules.media.audio.player.record.PlayRecordFactory;
import app.modules.media.engine.core.EnginePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that drives the audio engine, persists the playback position and reports
 * state changes to a bound {@link IAudioPlayerCallback} through a main-thread {@link Handler}.
 */
public class AudioPlayer extends PlaybackListenerAdapter {

    /**
     * Set by release and onPlayComplete and cleared by onPrepared; while it is true, onPaused
     * reports nothing.
     */
    public boolean stopped = false;
    public static AudioPlayer instance;
    /**
     * Last code passed to notifyState: 1 from onPrepared, 2 from onPaused, 3 from startPlayback, 4
     * from release, 5 from onReset, 6 on a switch, 7 when the last item is removed, 8 on errors
     * and missing tracks.
     */
    public int state;
    public boolean autoNext = true;
    public boolean singleLoop = false;
    /**
     * True until the first onPrepared and again after release, so the first prepare keeps the
     * start position restored by getCurrentAudio instead of overwriting it with the static
     * position.
     */
    public boolean firstPlay = true;
    public static AudioInfoBean currentAudio;
    public String sourceTag;
    /**
     * Static position shared with the handler: the tick and seekTo write it, track changes reset
     * it to 0, and onPrepared copies it into the track's start position.
     */
    public static long position;
    public PlayerHandler handler;
    public AudioStateListener listener;
    public IAudioPlayerCallback service;
    /**
     * The queue is built with this player as its argument, so it exists from construction and is
     * never null in the shown code.
     */
    public PlaylistQueue queue = new PlaylistQueue(this);

    /**
     * Static so PlayerHandler, a static nested class, can record the position without holding an
     * outer instance; it returns its argument unchanged.
     */
    public static long savePosition(long position) {
        AudioPlayer.position = position;
        return position;
    }

    /**
     * Returns the singleton instance, double-checked-locked.
     *
     * return 单例
     */
    public static AudioPlayer getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the service callback and (re)attaches it to the internal handler.
     *
     * param service the callback that receives playback state, position and PCM data
     */
    public void setService(IAudioPlayerCallback service) {
        this.service = service;
        if (handler == null) {
            handler = new PlayerHandler();
        }
        handler.setService(service);
        // Leaving state 4 matters because getCurrentAudio returns null in that state and play()
        // would skip its toggle branch.
        if (state == 4) {
            state = 0;
        }
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    /**
     * Plays the given track, resuming/pausing when it is already the current source.
     *
     * param info track to play; it is only played when its file exists
     */
    public void play(AudioInfoBean info) {
        // Toggling needs a non-zero id equal to the current one, no single-loop flag and a live
        // state. For example, with current id 7 in state 3, calling play with id 7 pauses. In
        // state 5, 6, 7 or 8 neither inner branch matches, so the call does nothing.
        if (info.getId() != 0
                && currentAudio != null
                && info.getId() == currentAudio.getId()
                && !singleLoop
                && state != 0
                && state != 4) {
            // State 2 sends message 3, and the handler resumes the engine through resume(). States
            // 1 and 3 send message 2, which pauses it through pause().
            if (state == 2) {
                startPlayback();
            } else if (state == 3 || state == 1) {
                pausePlayback();
            }
        } else {
            // This checks currentAudio, not info, and may advance or clear it. Only info's file is
            // then tested, and if that file is absent nothing plays and no state is reported.
            skipMissingFile();
            File file = new File(info.getPath());
            if (file.exists()) {
                startPlay(info, true);
            }
        }
    }

    /**
     * Unpauses playback, emits the start message and reports playing (3), so play() pauses on the next toggle.
     */
    public void startPlayback() {
        MediatorLog.info("AudioPlayerManager", "playerStart");
        // The message goes out only when a handler exists, but state 3 is reported either way.
        Message message = Message.obtain();
        message.obj = currentAudio;
        message.what = 3;
        if (handler != null)
            handler.sendMessage(message);
        notifyState(3, currentAudio);
    }

    /**
     * Switches to the adjacent track returned by {@link AudioPlaylistManager}.
     */
    public void playNext() {
        // Uses getAdjacentAudio, while playNextAudio uses getNextAudio; apart from that choice the
        // two follow the same steps.
        AudioInfoBean next = AudioPlaylistManager.getInstance().getAdjacentAudio(currentAudio);
        if (next != null) {
            // With no current track, next stands in for it, so the source copy below reads from
            // next itself instead of dereferencing null.
            if (currentAudio == null) {
                currentAudio = next;
            }
            next.setSource(currentAudio.getSource());
            // Resetting to 0 means the later onPrepared writes 0 as the new track's start
            // position.
            position = 0;
            currentAudio = next;
            currentAudio.setStartPosition(0);
            startPlay(currentAudio, true);
        }
    }

    /**
     * Reports state 2 unless the player has been stopped.
     */
    @Override
    public void onPaused() {
        super.onPaused();
        if (!stopped) {
            notifyState(2, currentAudio);
        }
    }

    /**
     * Posts message 5, which makes the handler seek the engine to the given position.
     *
     * param seekPosition target position
     */
    public void sendSeek(int seekPosition) {
        // Message 5 seeks the engine.
        if (handler == null) return;
        // The int is boxed to an Integer here and unboxed again in case 5 of handleMessage.
        Message message = Message.obtain();
        message.obj = seekPosition;
        message.what = 5;
        handler.sendMessage(message);
    }

    public void setVolume(int volume) {
        // Creating the handler here also creates its EnginePlayer, so setting the volume before
        // setService is enough to start routing.
        if (handler == null) {
            handler = new PlayerHandler();
        }
        handler.setVolume(volume);
    }

    /**
     * The callback that the source has been reset
     */
    @Override
    public void onReset() {
        super.onReset();
        // Reporting 5 also resets the queue cursor to 0 inside notifyState, but only while a live
        // service is bound; after that the next source is chosen.
        notifyState(5, currentAudio);
        prepareNextSource();
    }

    /**
     * The callback that the source has been prepared
     */
    @Override
    public void onPrepared() {
        // Clearing stopped re-enables the state 2 reports from onPaused.
        stopped = false;
        if (currentAudio == null) return;
        if (firstPlay) {
            firstPlay = false;
        } else {
            // The cast to int drops the high bits of positions above Integer.MAX_VALUE.
            currentAudio.setStartPosition((int) position);
        }
        notifyState(1, currentAudio);
        if (currentAudio != null) {
            Storage.putLong("last_play_audio_id", currentAudio.getId());
        }
        // Saved with the track id so getCurrentAudio can restore both after a restart; 1 is the
        // default on reading.
        Storage.putInt("loop_mode", AudioPlaylistManager.getInstance().getLoopMode());
    }

    /**
     * Skip deleted audio file
     */
    public final void skipMissingFile() {
        if (currentAudio == null) {
            return;
        }
        // Only the file of the current track is tested; this method never looks at a track that is
        // about to be played.
        File file = new File(currentAudio.getPath());
        if (!file.exists()) {
            AudioInfoBean next = AudioPlaylistManager.getInstance().getNextAudio(currentAudio);
            // Stops when there is no other track to move to, reporting 8 and dropping the missing
            // one.
            if (next == null || currentAudio.getId() == next.getId()) {
                notifyState(8, currentAudio);
                removeFromQueue(currentAudio);
                return;
            }
            // removeFromQueue may already move currentAudio to next, or release the player and set
            // it to null, before the assignment below runs.
            removeFromQueue(currentAudio);
            if (next != null) {
                currentAudio = next;
                currentAudio.setStartPosition(0);
            }
            // Recurses until an existing file is found. With A and B missing and C present, it
            // removes A, moves to B, removes B, moves to C and returns.
            skipMissingFile();
        }
    }


    public void release() {
        stopped = true;
        // The current track is recycled only when some position was recorded, and position is then
        // reset.
        if (queue != null && position != 0) {
            queue.recycle(currentAudio);
            position = 0;
        }
        MediatorLog.info("AudioPlayerManager", "destroy");
        Message message = Message.obtain();
        // The "close" tag reaches PlayerControl.onClose before the engine is destroyed in case 4.
        message.obj = "close";
        message.what = 4;
        if (handler != null) {
            handler.sendMessage(message);
        }
        notifyState(4, currentAudio);
        // Lets the next onPrepared keep the start position instead of replacing it.
        firstPlay = true;
    }


    /**
     * Continues after completion: replays the current track when the loop mode is 2,
     * otherwise plays the next one.
     */
    public final void prepareNextSource() {
        int loopMode = AudioPlaylistManager.getInstance().getLoopMode();
        // "1_" is the tag that PlayerHandler.play extends with the stored playlist id.
        sourceTag = "1_";
        if (currentAudio != null) currentAudio.setSource(sourceTag);
        // Loop mode 2 replays the same track from 0. Other modes advance, and both paths pass
        // isSwitch false, so no state 6 is reported and the close tag is "complete".
        if (loopMode == 2) {
            if (currentAudio != null) {
                currentAudio.setStartPosition(0);
                startPlay(currentAudio, false);
            }
        } else {
            playNextAudio(false);
        }
    }

    /**
     * Getter for {queue}
     *
     * return List<AudioInfoBean>
     */
    public List<AudioInfoBean> getQueue() {
        return queue.getItems();
    }

    /**
     * 获取播放列表管理器中的整个播放列表
     * return
     */
    public List<AudioInfoBean> getPlaylist() {
        return AudioPlaylistManager.getInstance().getPlaylist();
    }

    /**
     * Returns the current track, restoring the last played one from preferences when none
     * is loaded; returns null once the player has been destroyed.
     * return
     */
    public AudioInfoBean getCurrentAudio() {
        // Once released, no track is reported until setService moves state back to 0.
        if(state == 4){
            return null;
        }
        if (currentAudio == null) {
            // Restores from Storage only when nothing is loaded; the tick keeps "current_position"
            // up to date.
            long audioId = Storage.getLong("last_play_audio_id");
            position = Storage.getLong("current_position");
            int loopMode = Storage.getInt("loop_mode", 1);

            AudioPlaylistManager.getInstance().setLoopMode(loopMode);

            if (audioId != 0) {
                // The lookup searches the queue, so an id that is not queued leaves currentAudio
                // null and the next call tries the restore again.
                currentAudio = findAudioById(audioId);
                if (currentAudio != null) {
                    currentAudio.setStartPosition((int) position);
                }
            } else {
                currentAudio = null;
            }
        }
        return currentAudio;
    }

    /**
     * Returns the current playback state code.
     *
     * return the last state passed to notifyState
     */
    public int getState() {
        return state;
    }

    /**
     * Calls EnginePlayer.stop through stopEngine; this is unrelated to the handler's
     * stopPlayer(Message), which serves message 8.
     */
    public void stopPlayer() {
        if (handler == null) {
            handler = new PlayerHandler();
        }
        handler.stopEngine();
    }

    /**
     * Detects whether the native Apollo so library is present on the classpath.
     *
     * return true when the Apollo so can be loaded
     */
    public final boolean checkApolloSo() {
        try {
            // Only checks that the class can be loaded by name and never creates an instance of
            // it.
            Class.forName("com.player.apollo.ApolloSo");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pauses playback and emits the pause message.
     */
    public void pausePlayback() {
        MediatorLog.info("AudioPlayerManager", "playerPause");
        Message message = Message.obtain();
        message.obj = currentAudio;
        // Message 2 makes the handler set its own state to 2, which also stops position reports to
        // the service.
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * Removes the given track from the queue; releases the player when it was the last one.
     *
     * param info track to remove
     */
    public void removeFromQueue(AudioInfoBean info) {
        if (info == null) return;
        // The count comes from AudioPlaylistManager, not from the queue, and is read before
        // removal; a count of 1 or less means the last item is going.
        int count = AudioPlaylistManager.getInstance().getCount();
        // Only moves the pointer and starts nothing; removeAudio, by contrast, starts the next
        // track.
        if (currentAudio != null && count > 1 && info.getId() == currentAudio.getId()) {
            AudioInfoBean next = AudioPlaylistManager.getInstance().getNextAudio(currentAudio);
            if (next != null) {
                currentAudio = next;
            }
        }
        queue.remove(info);
        if (count <= 1) {
            // A new, non-null bean is passed because notifyState returns early on null and would
            // otherwise notify no one.
            notifyState(7, new AudioInfoBean());
            Storage.putLong("last_play_audio_id", 0L);
            // release runs before currentAudio is cleared, so its recycle call and its state 4
            // report still see the removed track.
            release();
            currentAudio = null;
        }
    }

    public void loadAudio(AudioInfoBean info) {

        singleLoop = info.isSingleLoop();
        sourceTag = info.getSource();
        autoNext = info.isAutoNext();
        // Items with a non-zero id go through add, id 0 with a path goes through addLocal, and
        // anything else is reported as 8 against the current track.
        if (info.getId() != 0) {
            queue.add(info);
        } else if (!TextUtils.isEmpty(info.getPath())) {
            queue.addLocal(info);
        } else {
            notifyState(8, currentAudio);
        }
    }

    @Override
    public void onPlayerError(int code) {
        super.onPlayerError(code);
        // Message 8 routes the engine to PlayerControl.onPlaybackStopped, unlike onError, which
        // sends message 7.
        Message message = Message.obtain();
        message.obj = currentAudio;
        message.what = 8;
        handler.sendMessage(message);
    }

    @Override
    public boolean isApolloAvailable() {
        return checkApolloSo();
    }


    /**
     * Looks up a track by id in the queue.
     */
    public AudioInfoBean findAudioById(long id) {
        return queue.findById(id);
    }

    /**
     * Save the playlist and play the specified audio
     */
    public void setPlaylistAndPlay(List<AudioInfoBean> playlist, AudioInfoBean audio) {
        // The queue gets its own copy of the items, while AudioPlaylistManager receives the list
        // that was passed in.
        List<AudioInfoBean> list = new ArrayList<>();
        list.addAll(playlist);
        queue.clear();
        queue.addAll(list);
        AudioPlaylistManager.getInstance().setPlaylist(playlist);

        if (audio != null) {
            singleLoop = audio.isSingleLoop();
            // Single loop forces loop mode 1 and also makes play() skip its toggle branch, so the
            // same track restarts instead of pausing.
            if (singleLoop) {
                AudioPlaylistManager.getInstance().setLoopMode(1);
            }
            play(audio);
        }
    }

    public void savePlaylist(List<AudioInfoBean> playlist) {
        AudioPlaylistManager.getInstance().setPlaylist(playlist);
    }

    /**
     * 播放下一首音频
     *
     * param isSwitch passed on to startPlay
     */
    public void playNextAudio(boolean isSwitch) {
        // Sets the same tag as prepareNextSource, so startPlay stamps "1_" on the next track.
        sourceTag = "1_";
        AudioInfoBean next = AudioPlaylistManager.getInstance().getNextAudio(currentAudio);
        if (next != null) {
            if (currentAudio == null) {
                currentAudio = next;
            }
            next.setSource(currentAudio.getSource());
            position = 0;
            currentAudio = next;
            currentAudio.setStartPosition(0);
            startPlay(currentAudio, isSwitch);
        }
    }

    public void updatePlaylist(List<AudioInfoBean> playlist) {
        // Appends to the queue without clearing it, while the manager's playlist is replaced.
        queue.addAll(playlist);
        AudioPlaylistManager.getInstance().setPlaylist(playlist);
    }

    public void removeAudio(AudioInfoBean info) {
        if (info == null) return;
        int count = AudioPlaylistManager.getInstance().getCount();
        if (currentAudio != null && count > 1 && info.getId() == currentAudio.getId()) {
            // The current track is switched away from with isSwitch true before it is removed from
            // the queue.
            playNextAudio(true);
        }
        queue.remove(info);
        if (count <= 1) {
            notifyState(7, new AudioInfoBean());
            release();
            Storage.putLong("last_play_audio_id", 0L);
            currentAudio = null;
        }
    }

    @Override
    public boolean onError(int what, int extra, String message) {
        // Message 7 sends the engine to PlayerControl.onPlaybackError; state 8 follows, and
        // super's result decides the return value.
        Message handlerMessage = Message.obtain();
        handlerMessage.obj = currentAudio;
        handlerMessage.what = 7;
        handler.sendMessage(handlerMessage);
        notifyState(8, currentAudio);
        return super.onError(what, extra, message);
    }

    /**
     * Nothing plays until a handler exists, which only setService, setVolume or stopPlayer
     * create.
     */
    public void startPlay(AudioInfoBean info, boolean isSwitch) {
        if (handler == null) return;
        // The close message 4 is queued before play message 1, and the main looper handles them in
        // that order.
        onPlayComplete(isSwitch);
        currentAudio = info;
        // A non-empty sourceTag overrides the track's own source.
        if (!TextUtils.isEmpty(sourceTag)) {
            currentAudio.setSource(sourceTag);
        }
        currentAudio.setAutoNext(autoNext);
        Message message = Message.obtain();
        message.obj = currentAudio;
        message.what = 1;
        handler.sendMessage(message);
        // The record and its time are taken on the calling thread; the background task saves it
        // only when the duration is positive.
        PlayRecord record = PlayRecordFactory.create(info);
        record.setPlayTime(System.currentTimeMillis());
        BackgroundExecutor.execute(0, () -> {
            if (info.getDuration() > 0) {
                PlayHistoryStore.getInstance().save(record);
            }
        });
        Message tickMessage = Message.obtain();
        tickMessage.what = 6;
        // Removing pending ticks keeps a single tick chain; the first tick fires after 500 ms and
        // the handler then reposts every 1000 ms.
        handler.removeMessages(6);
        handler.sendMessageDelayed(tickMessage, 500);
    }

    public void onPlayComplete(boolean isSwitch) {
        position = 0;
        // Setting stopped here keeps onPaused silent while the old source closes, until onPrepared
        // clears it again.
        stopped = true;
        Message message = Message.obtain();
        if (isSwitch) {
            // Only switches report state 6; the tag "switch" or "complete" is passed to
            // PlayerControl.onClose.
            notifyState(6, currentAudio);
            message.obj = "switch";
        } else {
            message.obj = "complete";
        }
        message.what = 4;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void setListener(AudioStateListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new state and reports it to the listener and the bound service callback.
     */
    public void notifyState(int state, AudioInfoBean info) {
        // The state is stored even when info is null; only the notifications are skipped.
        this.state = state;
        if (info == null) {
            return;
        }
        AudioStateListener listener = this.listener;
        if (listener != null) {
            listener.onPlayerStateChanged(state, info);
        }
        // The listener is always tried before the service, and the service only when its binder is
        // alive; an IllegalArgumentException from the call is swallowed.
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                if (state == 5) {
                    queue.setCursor(0);
                }
                service.onStateChanged(state, info);
            } catch (RemoteException e) {
                MediatorLog.error("AudioPlayerService", e);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffer percentages go only to the bound service and never to the listener.
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.onBufferChanged(percent);
            } catch (RemoteException e) {
                MediatorLog.error("AudioPlayerService", e);
            }
        }
    }

    /**
     * Main-thread handler that runs playback commands on the engine player and
     * reports the playback position once a second.
     */
    public static class PlayerHandler extends Handler {
        /**
         * Each new handler creates its own engine player with the application context.
         */
        public EnginePlayer player = new EnginePlayer(AdInterstitialApplication.getAppContext());
        /**
         * Handler-side state set by messages 1 to 4; it is separate from AudioPlayer.state and
         * decides whether the tick reports positions.
         */
        public int state = 0;
        public IAudioPlayerCallback service;

        public PlayerHandler() {
            // Bound to the main looper, so every engine call here runs on the main thread no
            // matter who posts.
            super(Looper.getMainLooper());
        }

        /**
         * Attaches the bound service so PCM bytes can be forwarded to it.
         *
         * param service the service callback
         */
        public void setService(IAudioPlayerCallback service) {
            this.service = service;
            // Each call replaces the PCM listener; the listener forwards frames to the service
            // passed in, not to the field.
            player.setPcmListener(new PcmCallbacks.Listener() {
                @Override
                public void onPcmFrame(byte[] pcmData) {
                    try {
                        if (service != null && service.asBinder().isBinderAlive())
                            service.onPcmData(pcmData);
                    } catch (RemoteException e) {
                        MediatorLog.error("AudioPlayerService", e);
                    }
                }

                @Override
                public void onRawFrame(byte[] pcmData) {
                    // Raw frames are not forwarded and go to the default handler.
                    PcmListenerDefaults.onRawFrame(this, pcmData);
                }
            });
        }

        /**
         * Routes playback messages to the engine player.
         *
         * param message the dispatched message
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Codes 1 to 3 play, pause and resume; 4 closes and destroys; 5 seeks; 6 is the
            // repeating tick; 7 and 8 report errors to PlayerControl.
            switch (message.what) {
                case 1:
                    state = 1;
                    play(message);
                    break;
                case 2:
                    state = 2;
                    pause();
                    break;
                case 3:
                    state = 3;
                    resume();
                    break;
                case 4:
                    state = 4;
                    // The object is the tag string from release or onPlayComplete.
                    PlayerControl.onClose((String) message.obj, player);
                    destroy();
                    break;
                case 5:
                    seekTo((int) message.obj);
                    break;
                case 6:
                    // Without an engine the tick only reschedules itself, so the chain keeps
                    // running.
                    if (player == null) {
                        Message tickMessage = Message.obtain();
                        tickMessage.what = 6;
                        sendMessageDelayed(tickMessage, 1000);
                        return;
                    }
                    long currentPosition = player.getCurrentPosition();
                    // A position of zero is not stored, so a value restored by getCurrentAudio
                    // survives, but the static position is still updated.
                    if (currentPosition != 0) {
                        Storage.putLong("current_position", currentPosition);
                    }
                    savePosition(currentPosition);
                    try {
                        // No report while the handler is paused (2) or closed (4).
                        if (state != 2 && state != 4 && service != null && service.asBinder().isBinderAlive())
                            service.onPositionChanged(currentPosition);
                    } catch (RemoteException e) {
                        MediatorLog.error("AudioPlayerService", e);
                    }
                    Message tickMessage = Message.obtain();
                    tickMessage.what = 6;
                    // Reposting keeps the tick going every second until startPlay removes it and
                    // starts a new chain.
                    sendMessageDelayed(tickMessage, 1000);
                    break;
                case 7:
                    releasePlayer(message);
                    break;
                case 8:
                    stopPlayer(message);
                    break;
                default:
                    break;
            }
        }

        /**
         * Hands the engine player to PlayerControl after an error report.
         */
        public final void releasePlayer(Message message) {
            // The message is not read; only the engine is handed over.
            PlayerControl.onPlaybackError(player);
        }

        public void stopEngine() {
            player.stop();
        }

        /**
         * Builds the request for the track in the message and starts it on the engine.
         */
        public final void play(Message message) {
            AudioInfoBean info = (AudioInfoBean) message.obj;
            player.setRequest(MediaRequestBuilder.buildRequest(info, AudioPlayer.getInstance()));
            MediatorLog.info("AudioPlayerManager", "play");
            if (player != null) {
                player.play();
            }
            // The key becomes "1_" plus the stored playlist id (for example "1_42"), "video_audio"
            // becomes "1_0", and any other source is passed unchanged.
            String key = info.getSource();
            if ("1_".equals(key)) {
                key = key + Storage.getLong("playing_playlist_id");
            } else if ("video_audio".equals(key)) {
                key = "1_0";
            }
            PlayerControl.onPlayStarted(key, info.getTitle(), System.currentTimeMillis(), player);
        }

        public void setVolume(int percent) {
            // The percent is passed as the first argument together with a fixed 1.0F.
            player.setVolume(percent, 1.0F);
        }

        public final void stopPlayer(Message message) {
            // The message is not read; PlayerControl receives only the engine.
            PlayerControl.onPlaybackStopped(player);
        }

        /**
         * Releases the engine player.
         */
        public void destroy() {
            MediatorLog.info("AudioPlayerManager", "destroy");
            // The field is copied to a local before the null check and release.
            EnginePlayer current = player;
            if (current != null) {
                current.release();
            }
        }

        public void seekTo(int seek) {
            // Negative targets are ignored; the static position is updated before the engine
            // seeks.
            if (seek >= 0 && player != null) {
                savePosition(seek);
                player.seekTo(seek);
            }
        }

        public void resume() {
            EnginePlayer player = this.player;
            if (player != null) {
                player.resume();
            }
        }

        /**
         * 此播放会设置状态为暂停，并非释放资源
         */
        public void pause() {
            EnginePlayer player = this.player;
            if (player != null) {
                player.pause();
            }
        }
    }
}
