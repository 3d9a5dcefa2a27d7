/*
 * Shows the current playlist in a dialog and keeps it in step with the PlayerPresenter singleton.
 * bindData registers the dialog as both a listener and a playback callback. The presenter then
 * calls showPlaylist to fill the title, loop icon and list, setCurrentIndex to move the highlight,
 * and onLoopModeChanged to swap the loop icon. Tapping a row that is not already selected asks the
 * presenter to play it and sends a play_action event, and dismiss unregisters both callbacks.
 */
package app.core.video.player.ui.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrito.feature.player.ui.ui.adapter.VideoListAdapter
import com.player.ui.R
import app.feature.common.service.provider.AdEventFactory
import app.core.video.player.base.dialog.BaseDialog
import app.core.video.player.base.util.LayoutDirectionUtils
import lib.media.player.model.VideoInfo as VideoItem
import app.core.video.player.ui.presenter.PlaybackCallback
import app.core.video.player.ui.presenter.PlayerListener
import app.core.video.player.ui.presenter.PlayerPresenter
import adsdk.core.impl.common.AdScreenUtils as DisplayUtils

class VideoListDialog(context: Context) : BaseDialog(context), PlayerListener,
    PlaybackCallback {

    private var presenter: PlayerPresenter? = null
    private var adapter: VideoListAdapter? = null
    /**
     * Read from the singleton at construction, so the field holds a mode before the first
     * showPlaylist or onLoopModeChanged call.
     */
    private var loopMode: Int = PlayerPresenter.getInstance().getLoopMode()

    override fun getLayoutId(): Int = R.layout.dialog_video_list

    override fun getDialogWidth(): Int {
        // In landscape the width is half of what DisplayUtils reports as the screen height;
        // otherwise it fills the parent.
        return if (isLandscape()) DisplayUtils.getScreenHeight(context) / 2 else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvLoop).setOnClickListener {
            presenter?.setMode("playlist")
        }
        adapter?.setOnItemClickListener { _, _, position ->

            if (adapter!!.selectedIndex != position) {
                presenter?.playIndex(position)
                val ev = AdEventFactory.create("play_action")
                ev.put("act", "next")
                ev.put("type", "video")
                ev.put("from", "playlist")
                ev.send()
            }


        }
    }

    override fun bindData() {
        presenter = PlayerPresenter.getInstance()

        presenter?.addListener(this)
        presenter?.addPlaybackCallback(this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateLoopIcon() {
        // Mode 0 shows the single-loop icon and 2 the ordered-list icon; 1 and any other value
        // show the no-loop icon.
        val res: Drawable = when (loopMode) {
            0 ->
                context.resources.getDrawable(R.drawable.video_ic_loop_single)

            1 ->
                context.resources.getDrawable(R.drawable.video_ic_loop_none)

            2 ->
                context.resources.getDrawable(R.drawable.video_ic_loop_order_list)

            else -> context.resources.getDrawable(R.drawable.video_ic_loop_none)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 24 dp square must be set
        // first or the icon would have no size.
        res.setBounds(
            0,
            0,
            DisplayUtils.dpToPx(context, 24f),
            DisplayUtils.dpToPx(context, 24f)
        )
        // The icon sits on the end side of the text in both layout directions
        if (LayoutDirectionUtils.isRtl((context))) {
            findViewById<TextView>(R.id.tvLoop)
                .setCompoundDrawables(
                    res,
                    null,
                    null,
                    null
                )
        } else {
            findViewById<TextView>(R.id.tvLoop)
                .setCompoundDrawables(
                    null,
                    null,
                    res,
                    null
                )
        }
    }

    override fun showPlaylist(
        folderName: String,
        loopMode: Int,
        videos: List<VideoItem>,
        currentIndex: Int
    ) {
        findViewById<TextView>(R.id.tvTitle).text = folderName
        setLoopMode(loopMode)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // A fresh adapter is built for every playlist, replacing any earlier one together with its
        // selection.
        adapter = VideoListAdapter()
        adapter!!.setNewData(videos)
        adapter!!.selectedIndex = currentIndex
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(currentIndex)
        // With no item animator, the two notifyItemChanged calls in setCurrentIndex swap the
        // highlight without the default change animation.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
    }

    override fun setCurrentIndex(index: Int) {
        // Both the old and the new row are refreshed, so one loses the highlight and the other
        // gains it; if index equals the old one, the same row is refreshed twice.
        val oldIndex = adapter!!.selectedIndex
        adapter!!.selectedIndex = index
        adapter!!.notifyItemChanged(oldIndex)
        adapter!!.notifyItemChanged(index)
    }

    override fun onLoopModeChanged(loopMode: Int) {
        setLoopMode(loopMode)
    }

    fun setLoopMode(loopMode: Int) {
        this.loopMode = loopMode
        updateLoopIcon()
    }

    override fun getDialogHeight(): Int {
        return if (isLandscape()) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else if (context.resources.displayMetrics.density <= 1.5) {
            DisplayUtils.getScreenHeight(context) / 2 + DisplayUtils.dpToPx(context, 20f)
        } else {
            DisplayUtils.getScreenHeight(context) / 2
        }
    }

    /**
     * Once this dialog is dismissed it stops receiving presenter callbacks, and the presenter?.
     * calls become no-ops; the player's own callback stays.
     */
    override fun dismiss() {
        super.dismiss()
        presenter?.removeListener()
        presenter?.removePlaybackCallback(this)
        presenter = null
    }

}
