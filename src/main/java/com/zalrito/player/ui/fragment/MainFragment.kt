/*
 * Runs the home screen: a pager with the video page at index 0 and the music page at index 1, plus
 * a tab strip, YouTube icon and search icon that are built in code and placed into the toolbar.
 * initView fills the pager adapter, builds the icons and tabs in initTabsAndIcons, and only then
 * links the tab strip to the pager, so tabLayout must exist before showMusicTab runs. Icon and
 * menu clicks lead to navigation, analytics and interstitial ads, and page changes log page views
 * and pass the position to the video page. The presenter's videos reach the video page through
 * showVideos, and two event bus subscriptions react to a dev-mode message and an exit-interstitial
 * message.
 */
package com.zalrito.player.ui.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.zalrito.feature.feedback.publish.FeedbackFragment
import com.zalrito.feature.player.base.widget.SkinColorFilterImageView
import com.zalrito.player.base.BaseMvpFragment
import com.zalrito.player.music.ui.fragment.AudioHomeFragment
import com.zalrito.player.mvp.presenter.MainPresenter
import com.zalrito.player.ui.activities.MainActivity
import com.zalrito.player.ui.adapter.ViewPagerFragmentAdapter
import com.zalrito.player.ui.widget.toolbar.SimpleTabLayout
import com.zalrito.videodownload.R

import lib.media.common.util.core.MessageEvent as EventMessage
import lib.core.app.env.BuildFlavor as YoutubeUtils
import app.modules.player.ads.AdPlacements
import app.player.core.mvp.view.MainView
import lib.media.player.model.VideoInfo
import app.player.core.ui.interstitial.InVideoExitInterstitialActivity
import com.app.feature.ad.remote.config.manager.InterstitialAdManager as AdManager
import app.feature.common.service.provider.AdEventFactory as Analytics
import app.player.core.util.FragmentUtils
import com.app.player.manager.BillingManager as PremiumManager
import app.sdk.core.ads.manager.control.util.Storage as SecureStorage

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseMvpFragment<MainPresenter>(), MainView {

    /**
     * Both page fragments are kept so page selection, showMusicTab and showVideos can call into
     * them; initView takes each from the child fragment manager or creates it.
     */
    private var videoHomeFragment: VideoHomeFragment? = null
    private var audioHomeFragment: AudioHomeFragment? = null
    private var pagerAdapter: ViewPagerFragmentAdapter? = null

    /**
     * These lateinit views are assigned in initTabsAndIcons, so onClick, onEvent or showMusicTab
     * running before initView would throw.
     */
    private lateinit var youtubeIcon: ImageView
    private lateinit var searchIcon: SkinColorFilterImageView
    /**
     * Stays null unless the pulse was set up, and is cleared after a YouTube click or when the
     * view is destroyed.
     */
    private var youtubeAnimator: ObjectAnimator? = null
    private lateinit var tabLayout: SimpleTabLayout

    /**
     * Intent extra read in initView; true opens the music page.
     */
    private val EXTRA_GO_MUSIC = "go_music"

    override fun onClick(v: View, type: Int) {
        when (v.id) {
            // Both icons get generated ids, so a click is matched against the ids of the current
            // icon fields.
            youtubeIcon.id -> {
                SecureStorage.put("has_click_youtube", true)
                // cancel leaves the icon at whatever alpha it had reached, so alpha is reset to
                // full first; the stored flag stops later views from pulsing.
                if (youtubeAnimator?.isRunning == true) {
                    youtubeIcon.alpha = 1f
                    youtubeAnimator?.cancel()
                    youtubeAnimator = null
                }
                Analytics.get().logEvent("home_page_action", "act", "click_youtube")
                FragmentUtils.navigate(findNavController(), R.id.youtube_action)
                // Uses the placement preloaded at the end of initView.
                AdManager.show(AdPlacements.youtubeBackInterstitial)
            }
            searchIcon.id -> {
                FragmentUtils.navigate(findNavController(), R.id.search_action)
            }
        }
    }

    /**
     * The host activity must be a MainActivity, or the cast throws.
     */
    override fun onLeftIconClick() {
        (activity as MainActivity).openDrawer()
        Analytics.get().logEvent("home_page_action", "act", "click_sidebar")
    }

    /**
     * Does nothing when the pager view is absent. Otherwise it links the tab strip if that has not
     * happened yet, selects page 1, and with refreshAudio also refreshes the audio page, as for
     * the go_music_all_song extra.
     */
    fun showMusicTab(refreshAudio: Boolean = false){
        if (viewpager != null) {
            if (!tabLayout.hasSetUp) tabLayout.setUpWithViewPager(viewpager)
            viewpager.currentItem = 1
            if (refreshAudio) audioHomeFragment?.refresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fragmentManager = childFragmentManager
        // The adapter is created before the lookups because getItemId forms the restored
        // fragments' tags; adding video then music gives positions 0 and 1, the indexes used by
        // onPageSelected and showMusicTab.
        pagerAdapter = ViewPagerFragmentAdapter(fragmentManager)
        // Reuse the fragments restored by the pager after a configuration change
        videoHomeFragment = fragmentManager.findFragmentByTag("android:switcher:" + viewpager.id + ":" + pagerAdapter!!.getItemId(0)) as VideoHomeFragment?
        if (videoHomeFragment == null) {
            videoHomeFragment = VideoHomeFragment.newInstance()
        }
        pagerAdapter!!.addFragment(videoHomeFragment!!, getString(R.string.video))

        audioHomeFragment = fragmentManager.findFragmentByTag("android:switcher:" + viewpager.id + ":" + pagerAdapter!!.getItemId(1)) as AudioHomeFragment?
        if (audioHomeFragment == null) {
            audioHomeFragment = AudioHomeFragment.newInstance()
        }
        pagerAdapter!!.addFragment(audioHomeFragment!!, getString(R.string.music))

        initTabsAndIcons()

        // The icon shows when PremiumManager does not report a free user or YoutubeUtils.isEnabled
        // is true; a later enter_dev_mode event can also show it.
        if (!PremiumManager.get().isFree(context) || YoutubeUtils.isEnabled()) {
            youtubeIcon.visibility = View.VISIBLE
        } else {
            youtubeIcon.visibility = View.GONE
        }

        viewpager.adapter = pagerAdapter
        viewpager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            private var lastChangeTime: Long = 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Position 1 logs songs_tab when the audio page's tabType is 1 and playlist_tab
            // otherwise; every position is passed on to the video page.
            override fun onPageSelected(position: Int) {
                val now = System.currentTimeMillis()
                lastChangeTime = now
                when (position) {
                    0 -> {
                        Analytics.get().logEvent("page_view",
                            "page", "video_tab")
                    }
                    1 -> {
                        if (audioHomeFragment!!.tabType == 1) {
                            Analytics.get().logEvent("page_view",
                                "page", "songs_tab")
                        } else {
                            Analytics.get().logEvent("page_view",
                                "page", "playlist_tab")
                        }
                    }
                }
                videoHomeFragment?.setPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Only a fresh start asks the activity for the video tab, so a restored pager keeps its
        // restored page.
        if (savedInstanceState == null) {
            (activity as MainActivity).showVideoTab(true)
        }

        // Linking after the adapter is set lets the tab strip see both pages.
        tabLayout.setUpWithViewPager(viewpager)

        // The two extras are checked separately; if both are true, the music page is selected
        // twice and the second call also refreshes audio.
        if (activity!!.intent.getBooleanExtra(EXTRA_GO_MUSIC, false)) {
            showMusicTab()
        }
        if (activity!!.intent.getBooleanExtra("go_music_all_song", false)) {
            showMusicTab(true)
        }
        AdManager.preload(AdPlacements.youtubeBackInterstitial)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The presenter is asked to reload once lazy loading fires.
        presenter!!.refresh()

    }

    override fun showVideos(videos: List<VideoInfo>) {
        // Ignored while the video page is not set.
        videoHomeFragment?.setVideos(videos)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun getToolBarContainer(): ViewGroup? {
        return clToolBarContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pulse belongs to this view's icon; the next view's initTabsAndIcons starts its own.
        youtubeAnimator?.cancel()
        youtubeAnimator = null
    }

    /**
     * While a FeedbackFragment is submitting, the click navigates up instead of asking the
     * presenter to show feedback.
     */
    override fun onFeedbackClick() {
        val feedbackFragment =
            FragmentUtils.findFragment(activity as AppCompatActivity, FeedbackFragment::class.java) as FeedbackFragment?
        if (feedbackFragment != null && feedbackFragment.isSubmitting) {
            findNavController().navigateUp()
        } else {
            presenter!!.showFeedback()
        }
    }

    /**
     * Creates new views and hands them to toolBar on every call; initView calls it once per view,
     * after the pages are added and before the adapter is set.
     */
    fun initTabsAndIcons(){
        youtubeIcon = ImageView(context)
        youtubeIcon.id = ViewCompat.generateViewId()
        youtubeIcon.setImageResource(R.drawable.ic_youtube)
        searchIcon = SkinColorFilterImageView(context)
        searchIcon.id = ViewCompat.generateViewId()
        searchIcon.setImageResource(R.drawable.ic_search)
        // The angle comes from an integer resource, so the mirroring can differ between resource
        // configurations.
        searchIcon.rotationY = context!!.resources.getInteger(R.integer.angle_rtl_180).toFloat()
        // Pulse the YouTube icon until the user has tapped it once
        if (!SecureStorage.get("has_click_youtube", false)) {
            // Alpha runs from 1 to 0.6 over 1000 ms and back, endlessly, and a null interpolator
            // makes the timing linear.
            youtubeAnimator = ObjectAnimator.ofFloat(youtubeIcon, View.ALPHA, 1f, 0.6f).apply {
                interpolator = null
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            // Posting defers the start until the icon is attached and its queue runs, after it has
            // been handed to the toolbar; a view destroyed before then has no animator to start.
            youtubeIcon.post { youtubeAnimator?.start() }
        }

        val elements = arrayOf<View>(youtubeIcon, searchIcon)
        toolBar.setRightViews(elements)
        toolBar.setLeftIconResource(R.drawable.ic_menu)

        tabLayout = SimpleTabLayout(context!!).apply {
            id = ViewCompat.generateViewId()
            // The tab strip fills the toolbar's ConstraintLayout area.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        }
        toolBar.addView(tabLayout)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Posted each time the fragment becomes visible again.
            EventBus.getDefault().post(EventMessage("home_page_resume"))
            if (AdManager.isReady(AdPlacements.youtubeBackInterstitial)) return
            if (AdManager.isReady(AdPlacements.videoPlayBackInterstitial)) return
            if (AdManager.isReady(AdPlacements.videoFolderBackInterstitial)) return
            if (AdManager.isReady(AdPlacements.videoBackInterstitial)) return
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    override fun getMvpView(): MainFragment {
        return this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBusMessage: EventMessage) {
        // Only enter_dev_mode is handled, and it shows the YouTube icon whatever the check in
        // initView decided.
        when (eventBusMessage.type) {
            "enter_dev_mode" -> {
                youtubeIcon.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Message) {
        // Only what 101 is handled, and the activity starts only when the inVideoExitInterstitial
        // placement reports ready.
        when (event.what) {
            101 -> {
                if (!AdManager.isReady(AdPlacements.inVideoExitInterstitial)) {
                    return
                }
                InVideoExitInterstitialActivity.start(context!!)
            }
        }
    }
}
