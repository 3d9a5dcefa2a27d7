package app.core.video.player.ui.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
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
        assertEquals(List.of(2, 0, 1, 2, 0), modes);
        assertEquals(Collections.singletonList(3), playing);

        presenter.removeListener();
        presenter.release();
        presenter.setMode("playlist");
        presenter.playIndex(4);
        assertEquals(5, modes.size());
        assertEquals(1, playing.size());
        assertEquals(1, presenter.getLoopMode());
    }
}
