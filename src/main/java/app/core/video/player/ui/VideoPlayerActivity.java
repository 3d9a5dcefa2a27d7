/*
 * Wires the singleton PlayerPresenter to one ExoPlayer. Registering with the presenter hands the
 * playlist back through showPlaylist. Each presenter playIndex comes back through setCurrentIndex,
 * which loads and starts that video. The end-of-video listener asks the presenter for the next
 * index and feeds it to playIndex, which closes the loop. A speed pick in the rate dialog reaches
 * the player through the anonymous MoreController.
 */
package app.core.video.player.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.app.feature.ad.remote.config.manager.InterstitialAdManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.zalrito.videodownload.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.video.player.ui.more.control.MoreController;
import app.core.video.player.ui.more.model.RateItem;
import app.core.video.player.ui.presenter.PlaybackCallback;
import app.core.video.player.ui.presenter.PlayerListener;
import app.core.video.player.ui.presenter.PlayerPresenter;
import app.core.video.player.ui.view.dialog.RateDialog;
import app.core.video.player.ui.view.dialog.VideoListDialog;
import app.media.exo.core.extractor.HostedExtractor;
import app.media.exo.core.extractor.avi.AviExtractor;
import app.modules.player.ads.AdPlacements;
import app.sdk.core.ads.manager.control.util.Storage;
import lib.media.player.model.VideoInfo;

/**
 * The video player screen: plays the PlayerPresenter's playlist from its current video with ExoPlayer
 * (AVI files through the project's AviExtractor), in the stored screen_orientation. At a video's end
 * the presenter's loop mode and the sw_continues setting pick what plays next. A turn of the phone keeps
 * the screen and its player (configChanges). Leaving it posts the in-video exit message (what 101).
 */
public class VideoPlayerActivity extends AppCompatActivity implements PlayerListener, PlaybackCallback {
    /** screen_orientation 0 follows the sensor, 1 landscape, 2 portrait. */
    private static final int[] ORIENTATIONS = {ActivityInfo.SCREEN_ORIENTATION_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT};
    /**
     * The list includes 1f, so at normal speed RateAdapter's exact float match marks the 1x row.
     */
    private static final List<RateItem> RATES = Arrays.asList(new RateItem(0.5f), new RateItem(0.75f),
            new RateItem(1f), new RateItem(1.25f), new RateItem(1.5f), new RateItem(2f));

    /**
     * The presenter outlives this activity, so its playlist and loop mode carry over to the next
     * player screen.
     */
    private final PlayerPresenter presenter = PlayerPresenter.getInstance();
    private List<VideoInfo> videos;
    SimpleExoPlayer player;

    /**
     * The override calls super first so MoreController still keeps the picked rate, then applies
     * that rate to the live player.
     */
    private final MoreController moreController = new MoreController() {
        @Override
        public void onRateSelected(RateItem item) {
            super.onRateSelected(item);
            player.setPlaybackParameters(new PlaybackParameters(item.getRate()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the window opens in the stored orientation; with
        // no stored value, 0 picks the sensor.
        setRequestedOrientation(ORIENTATIONS[Storage.getInt("screen_orientation", 0)]);
        setContentView(R.layout.activity_video_player);
        // ExoPlayer sniffs extractors in array order. Inserting the hosted AVI extractor at index
        // 0 lets it claim a file before any default extractor. The factory builds a fresh array on
        // each call.
        player = new SimpleExoPlayer.Builder(this, () -> {
            List<Extractor> extractors = new ArrayList<>(Arrays.asList(new DefaultExtractorsFactory().createExtractors()));
            extractors.add(0, new HostedExtractor(new AviExtractor()));
            return extractors.toArray(new Extractor[0]);
        }).build();
        player.setVideoSurfaceView(findViewById(R.id.surfaceView));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Any state other than ENDED gives -1 and nothing happens. For example, with loop
                // mode 2, three videos and index 2, nextIndex returns (2+1)%3 = 0, so playIndex(0)
                // calls back setCurrentIndex(0). With loop mode 1 at the last video, it returns -1
                // and playback stays stopped.
                int next = state == Player.STATE_ENDED ? presenter.nextIndex(Storage.getBoolean("sw_continues", true)) : -1;
                if (next >= 0) {
                    presenter.playIndex(next);
                }
            }
        });
        // The dialog marks the player's actual speed, so a speed picked earlier stays highlighted
        // when the dialog is reopened.
        findViewById(R.id.btnSpeed).setOnClickListener(v -> {
            RateDialog dialog = new RateDialog(this, RATES);
            dialog.setMoreController(moreController);
            dialog.show();
            dialog.setRate(player.getPlaybackParameters().speed);
        });
        findViewById(R.id.btnPlaylist).setOnClickListener(v -> new VideoListDialog(this).show());
        // The callback is registered before the listener. addListener calls showPlaylist right
        // away, which calls setCurrentIndex and starts playback, so the player must already be
        // built.
        presenter.addPlaybackCallback(this);
        presenter.addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the exit ad is preloaded again each time the
        // player becomes visible.
        InterstitialAdManager.preload(AdPlacements.inVideoExitInterstitial);
        player.play();
    }

    /** Pauses when the screen is left (Home, lock); onStart plays on. */
    @Override
    protected void onStop() {
        player.pause();
        super.onStop();
    }

    @Override
    public void showPlaylist(String folderName, int loopMode, List<VideoInfo> videos, int currentIndex) {
        // The videos are stored first, because setCurrentIndex reads this list.
        this.videos = videos;
        setCurrentIndex(currentIndex);
    }

    @Override
    public void onLoopModeChanged(int loopMode) {
    }

    /** Plays the playlist's video at index. */
    @Override
    public void setCurrentIndex(int index) {
        // setMediaItem starts from the beginning, so replaying the same index (loop mode 0)
        // restarts the video.
        VideoInfo video = videos.get(index);
        setTitle(video.getName());
        player.setMediaItem(MediaItem.fromUri(video.getPath()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Both registrations are dropped so the long-lived presenter holds no reference to the
        // destroyed activity.
        presenter.removeListener();
        presenter.removePlaybackCallback(this);
        player.release();
        // isFinishing is false when the activity is only being recreated, so the exit message is
        // posted only when the screen is really closed.
        if (isFinishing()) {
            EventBus.getDefault().post(Message.obtain(null, 101));
        }
        super.onDestroy();
    }
}
