/*
 * Shows two pages in a view pager with a tab strip above them. initViews builds the adapter, adds
 * the pages, links the tabs to the pager and then replaces each tab's default view with a styled
 * TextView. populateTabTitles has to run after setupWithViewPager, because the tabs it styles
 * exist only after that call. The lifecycle overrides only log before they delegate to the base
 * class.
 */
package ir.mimelin.android.ui.vitrin.view.host

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.ui.common.TabPagerAdapter
import app.glide.BaseFragment
import app.slider.view.ProductsFragment
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.view.my_haftadsi.MyHaftadsiFragment
import kotlinx.android.synthetic.main.fragment_vitrin_host.*

class HostFragment : BaseFragment() {
    private lateinit var mViewPagerAdapter: TabPagerAdapter

    override fun initViews(view: View) {

        // Uses the child fragment manager, so this fragment owns the page fragments and they
        // follow its lifecycle rather than the activity's.
        val adapter = TabPagerAdapter(childFragmentManager)
        mViewPagerAdapter = adapter

        adapter.addFragment(MyHaftadsiFragment.FACTORY.create(), getString(R.string.my_haftadsi))
        adapter.addFragment(ProductsFragment.FACTORY.create(), getString(R.string.vitrin))

        vpVitrinViewPager.adapter = mViewPagerAdapter
        // Index 1 is the second page added, so the screen opens on the ProductsFragment page
        // rather than the first tab.
        vpVitrinViewPager.currentItem = 1

        // This creates one tab per adapter page and keeps the tabs and pages in sync. It must come
        // before populateTabTitles, or getTabAt returns null there and the !! throws.
        tlVitrinTabs.setupWithViewPager(vpVitrinViewPager)
        populateTabTitles(view.context)

    }

    // For each page, builds a centred TextView with the app typeface at 14sp and the page title.
    // It uses a selector colour list, so the text colour follows the tab's selected state as the
    // user switches pages.
    fun populateTabTitles(context: Context) {
        for (i in 0 until vpVitrinViewPager.adapter!!.count) {
            val vTab = TextView(context)
            vTab.text = vpVitrinViewPager.adapter!!.getPageTitle(i)
            vTab.gravity = Gravity.CENTER
            vTab.typeface = FontUtils.getTypeface(context)
            vTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Loads the same selector resource through AppCompatResources on API 23 and above, and
            // through Resources.getColorStateList below that.
            vTab.setTextColor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                AppCompatResources.getColorStateList(context, R.color.bg_primary_selector)
            else
                resources.getColorStateList(R.color.bg_primary_selector))
            // Only the tab at currentItem (index 1 after initViews) starts out selected, so it
            // shows the selected colour before any swipe.
            if (i == vpVitrinViewPager.currentItem) vTab.isSelected = true
            tlVitrinTabs.getTabAt(i)!!.customView = vTab
        }
    }

    // Passes false for attachToRoot because the fragment framework adds the returned view to the
    // container itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_vitrin_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("HostFragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("HostFragment onCreate ")
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logger.log("HostFragment onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        Logger.log("HostFragment , onDestroyView")

        super.onDestroyView()
    }
}
