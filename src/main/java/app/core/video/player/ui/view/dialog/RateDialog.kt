/*
 * Shows a playback-speed list in a dialog: bindData builds a RateAdapter over the RecyclerView and
 * the rates passed to the constructor, then hands it the context and the MoreController. Every
 * other setter and getter forwards to that adapter through a safe call, so before bindData runs
 * they do nothing and getCurrentRates returns null. The dialog's width and height swap between
 * wrapping and filling as the display rotates.
 */
package app.core.video.player.ui.view.dialog

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.player.ui.R
import app.core.video.player.base.dialog.BaseDialog
import app.core.video.player.ui.more.model.RateItem
import app.core.video.player.ui.more.control.MoreController
import app.core.video.player.ui.more.control.RateAdapter

/**
 * 倍速 Dialog
 */
class RateDialog(dialogContext: Context, private var rates: List<RateItem?>?) :
    BaseDialog(dialogContext) {

    private var rateAdapter: RateAdapter? = null
    private var moreController: MoreController? = null
    private var context: Context = dialogContext

    /**
     * Must be called before bindData, which passes the current value to the adapter once; a later
     * call only updates this field and does not reach an adapter already built.
     */
    fun setMoreController(moreController: MoreController) {
        this.moreController = moreController
    }

    fun setLoading(loading: Boolean) {
        rateAdapter?.setLoading(loading)
    }

    override fun getDialogWidth(): Int {
        val manager = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = manager.defaultDisplay
        val rotation = defaultDisplay.rotation

        // Rotation 0 or 2 (upright or upside down) wraps the width and rotation 1 or 3 fills it;
        // getDialogHeight does the reverse.
        return if (rotation == 0 || rotation == 2) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }

    }

    override fun getDialogHeight(): Int {

        val manager = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = manager.defaultDisplay
        val rotation = defaultDisplay.rotation

        return if (rotation == 0 || rotation == 2) {
            ViewGroup.LayoutParams.MATCH_PARENT
        }else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

    }

    override fun getLayoutId(): Int  = R.layout.layout_video_rate

    override fun bindData() {
        rateAdapter = RateAdapter(findViewById<RecyclerView>(R.id.rateRecycle), rates)
        rateAdapter?.setContext(context)
        rateAdapter?.setMoreController(moreController)
        onDataBound()
    }

    fun getCurrentRates(): List<RateItem>? {
        return rateAdapter?.rates
    }

    fun setRate(rate: Float) {
        rateAdapter?.rate = rate
    }

    fun setRates(rates: List<RateItem?>?) {
        rateAdapter?.rates = rates
    }

}
