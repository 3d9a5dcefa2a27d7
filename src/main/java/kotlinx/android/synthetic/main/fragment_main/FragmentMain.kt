// The views of layout fragment_main, as the Kotlin Android Extensions synthetics named them
// (that plugin is not served for this Kotlin): findViewById look-ups on the fragment's view.
package kotlinx.android.synthetic.main.fragment_main

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zalrito.player.ui.widget.toolbar.CommonToolBar
import com.zalrito.videodownload.R

val Fragment.viewpager get() = SyntheticViews.find<ViewPager>(this, R.id.viewpager)

val Fragment.clToolBarContainer get() = SyntheticViews.find<ConstraintLayout>(this, R.id.clToolBarContainer)

val Fragment.toolBar get() = SyntheticViews.find<CommonToolBar>(this, R.id.toolBar)
