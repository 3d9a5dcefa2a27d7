/*
 * Lists the device's videos from the media store as path and display-name pairs, through a single
 * shared instance. loadVideos returns an Observable that queries the store again on an io thread
 * for each subscription and emits one list, leaving out files whose names start with "." unless
 * the stored setting allows them.
 */
package lib.media.player.data;

import android.database.Cursor;
import android.provider.MediaStore;

import com.app.common.env.AdConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.sdk.core.ads.manager.control.util.Storage;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import lib.media.player.model.VideoInfo;

/**
 * The device's videos, read from the media store.
 */
public final class VideoRepository {
    private static final VideoRepository instance = new VideoRepository();

    public static VideoRepository getInstance() {
        return instance;
    }

    /**
     * Rescans the videos off the main thread. A file whose name starts with "." is a hidden video,
     * listed only while the sw_show_hide_videos setting is on.
     */
    public Observable<List<VideoInfo>> loadVideos() {
        return Observable.fromCallable(new Callable<List<VideoInfo>>() {
            @Override
            public List<VideoInfo> call() {
                // Read on each call, so a setting change takes effect on the next subscription.
                boolean showHidden = Storage.getBoolean("sw_show_hide_videos", false);
                List<VideoInfo> videos = new ArrayList<>();
                Cursor cursor = AdConstants.appContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA}, null, null, null);
                // A null cursor yields an empty list instead of an error.
                if (cursor == null) {
                    return videos;
                }
                try {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        // A row with no display name is kept; e.g. ".clip.mp4" is left out while
                        // the setting is off.
                        if (showHidden || name == null || !name.startsWith(".")) {
                            videos.add(new VideoInfo(cursor.getString(1), name));
                        }
                    }
                } finally {
                    // Closed even when reading a row throws.
                    cursor.close();
                }
                return videos;
            }
        }).subscribeOn(Schedulers.io());
    }
}
