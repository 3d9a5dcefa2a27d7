package app.modules.player.ads;

/**
 * The app's interstitial placement ids.
 */
public final class AdPlacements {
    public static final String youtubeBackInterstitial = "youtube_back_interstitial";
    public static final String videoPlayBackInterstitial = "video_play_back_interstitial";
    public static final String videoFolderBackInterstitial = "video_folder_back_interstitial";
    public static final String videoBackInterstitial = "video_back_interstitial";
    public static final String inVideoExitInterstitial = "in_video_exit_interstitial";

    private AdPlacements() {
    }
}
