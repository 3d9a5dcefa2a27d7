/*
 * Unit tests PlayerPresenter without Android. The first test records loop modes through a
 * PlayerListener and played indices through a playback callback while setMode("playlist") cycles
 * the mode. It then checks that nothing is reported after removeListener and release, though the
 * mode still changes. The second sets a three-item playlist and walks nextIndex for each loop mode
 * with its flag on and off.
 */
package app.core.video.player.ui.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.media.player.model.VideoInfo;

public class PlayerPresenterTest {

    @Test
    public void loopModeCyclesThroughAllThreeAndStopsReportingOnceTheViewLeaves() {
        PlayerPresenter presenter = new PlayerPresenter();
        List<Integer> modes = new ArrayList<>();
        List<Integer> playing = new ArrayList<>();
        presenter.addListener(new PlayerListener() {
            @Override
            public void showPlaylist(String folderName, int loopMode, List<VideoInfo> videos, int currentIndex) {
                modes.add(loopMode);
            }

            @Override
            public void onLoopModeChanged(int loopMode) {
                modes.add(loopMode);
            }
        });
        presenter.addPlaybackCallback(playing::add);

        for (int i = 0; i < 4; i++) {
            presenter.setMode("playlist");
        }
        presenter.playIndex(3);
        // Five entries: the starting mode 2, then one per call as the mode cycles 2 to 0 to 1 to 2
        // to 0.
        assertEquals(List.of(2, 0, 1, 2, 0), modes);
        // Only the index passed to playIndex was reported.
        assertEquals(Collections.singletonList(3), playing);

        presenter.removeListener();
        presenter.release();
        presenter.setMode("playlist");
        presenter.playIndex(4);
        // No further mode report after the listener was removed.
        assertEquals(5, modes.size());
        assertEquals(1, playing.size());
        // The fifth setMode still moved the mode from 0 to 1.
        assertEquals(1, presenter.getLoopMode());
    }

    @Test
    public void atAVideosEndTheLoopModeAndContinuousPlayPickTheNext() {
        PlayerPresenter presenter = new PlayerPresenter();
        VideoInfo video = new VideoInfo("/v.mp4", "v.mp4");
        // Three items, with index 2, the last, current.
        presenter.setPlaylist("", Arrays.asList(video, video, video), 2);
        assertEquals(0, presenter.nextIndex(true)); // 2: the list over
        // With the flag off, mode 2 gives no next item.
        assertEquals(-1, presenter.nextIndex(false));
        presenter.setMode("playlist"); // 0: the video again
        assertEquals(2, presenter.nextIndex(true));
        // Mode 0 repeats the current index whether the flag is on or off.
        assertEquals(2, presenter.nextIndex(false));
        presenter.setMode("playlist"); // 1: the list once
        // Mode 1 at the last item has nowhere to go, so it returns -1 even with the flag on.
        assertEquals(-1, presenter.nextIndex(true));
        presenter.playIndex(0);
        assertEquals(1, presenter.nextIndex(true));
        // In mode 1 the next item is only chosen with the flag on.
        assertEquals(-1, presenter.nextIndex(false));
    }
}
