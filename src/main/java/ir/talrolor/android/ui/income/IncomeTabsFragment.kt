/*
 * Hosts a two-tab pager in which each page is a child fragment, with tab labels styled as custom
 * TextViews. initViews attaches the injected presenter, builds the adapter, adds the tabs and then
 * selects selectedPage. It does the selection again after a post, because the adapter change
 * rebuilds the tabs. The presenter is detached in both onStop and onDestroyView.
 */
package ir.talrolor.android.ui.income

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.common.TabPagerAdapter
import app.glide.BaseFragment
import app.glide.PaymentView
import app.profile.invitees.InviteIdsFragment
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_income.*

class IncomeTabsFragment : BaseFragment(), PaymentView {

    // Supplied by injection before initViews runs. The fragment passes itself in as the
    // PaymentView.
    @Inject
    lateinit var mPresenter: IncomeTabsMvpView<PaymentView>


    /*
     * Tab specific data
     */
    private var selectedPage: Int = 1

    // Set only by setupViewPager. Calling addTab or addTabWithTitle before that throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: TabPagerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Inflates the layout by its numeric resource id without attaching it to the container, which
    // the fragment system does later.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131558535, container, false)
    }

    override fun onDestroyView() {
        Logger.log("ProfileFragment onDestroyView")
        mPresenter.onDetach()
        super.onDestroyView()
    }

    // onStop and onDestroyView both detach, so onDetach can run twice when the view is torn down
    // after stopping.
    override fun onStop() {
        mPresenter.onDetach()
        super.onStop()
    }


    fun addTab(fragment: Fragment, resource: Int) {
        addTabWithTitle(fragment, getString(resource))
    }

    // Each new tab notifies the adapter and restyles every tab. Adding two tabs therefore runs the
    // styling loop once with one page and then with two.
    fun addTabWithTitle(fragment: Fragment, title: String) {
        mAdapter.addFragment(fragment, title)
        mAdapter.notifyDataSetChanged()
        styleTabTitles()
    }

    /**
     * Sets tab advanced title properties `Typeface`, size and
     * `Color`
     */
    private fun styleTabTitles() {
        // A new TextView is built for each page on every call. Only the page at currentItem is
        // marked selected.
        for (i in 0 until viewpager.adapter!!.count) {
            // Get tab view
            val tv = TextView(this.baseActivity!!)

            // Set custom styling
            tv.text = viewpager.adapter!!.getPageTitle(i)
            tv.gravity = Gravity.CENTER
            tv.typeface = FontUtils.getTypeface(baseActivity!!)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.setTextColor(
                ResourceUtils.getColor(tv.context, R.color.progress_bar_track)
            )
            if (i == viewpager.currentItem) {
                tv.isSelected = true
            }
            // Relies on the TabLayout having a tab for each adapter page, which it keeps through
            // setupWithViewPager. A missing tab would throw here.
            tabss.getTabAt(i)!!.setCustomView(tv)
        }
    }

    // Takes effect only when called before initViews, which reads selectedPage. The default of 1
    // opens the second tab.
    fun setSelectedPage(selectedPage: Int) {
        this.selectedPage = selectedPage
    }

    fun setupViewPager() {
        mAdapter = TabPagerAdapter(childFragmentManager)
        viewpager.adapter = mAdapter
        // With two pages, a limit of 2 keeps both fragments alive while the user swipes.
        viewpager.offscreenPageLimit = 2
        tabss.setupWithViewPager(viewpager)
    }


    // The order matters: the pager must exist before tabs are added, and both tabs must exist
    // before selecting page 1.
    override fun initViews(view: View) {
        mPresenter.attachView(this)
        setupViewPager()
        addTab(InviteIdsFragment.newInstance(), R.string.invitationCode)
        addTab(EarnIncomeFragment.newInstance(), R.string.incomeTab)
        viewpager.currentItem = selectedPage
        // Runs after the current UI work. It selects the page again, then notifies the adapter and
        // restyles, since that notification rebuilds the TabLayout's tabs and drops their custom
        // views.
        viewpager.post {
            viewpager.currentItem = selectedPage
            viewpager.adapter?.notifyDataSetChanged()
            styleTabTitles()
        }

        mPresenter.onAttach()
    }


    companion object {

        /**
         * The toolbar title of the income tab in MainActivity.
         */
        val TOOLBAR_TITLE = R.string.up_to_you_income

        fun newInstance() = IncomeTabsFragment()
    }
}
