/*
 * Shows a tabbed screen in which a ViewPager, backed by a TabPagerAdapter and linked to a
 * TabLayout, holds an OthersFragment tab. initViews must build the pager before any tab is added,
 * because addTab and showReceipt both use the lateinit adapter. Every change to the adapter is
 * followed by notifyDataSetChanged and then refreshTabs, which replaces each tab's view with a
 * styled TextView. The PaymentView callback showReceipt marks the first tab title. The selected
 * page is kept in currentPage and restored in onResume.
 */
package ir.mimelin.android.ui.profile.view

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.common.TabPagerAdapter
import app.prefs.PurchaseSetting
import app.glide.BaseFragment
import app.mvp.others.view.OthersFragment
import app.account.presenter.AccountContract
import app.ui.payment.PaymentView
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.R
import javax.inject.Inject

class ProfileFragment : BaseFragment(), PaymentView {

	@Inject
	lateinit var presenter: AccountContract<PaymentView>
	private lateinit var adapter: TabPagerAdapter
	/**
	 * Page restored in onResume. It starts at 1, but ViewPager clamps the index to the adapter's
	 * range, so a pager with a single tab lands on page 0.
	 */
	private var currentPage = 1

	override fun initViews(view: View) {
		setupViewPager()
		addTabByResId(OthersFragment.newInstance(), 2131887193)
		presenter.onAttach()
		setupHooks()

		// Keeps currentPage in step with swipes, so onResume returns to the same tab.
		requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(i: Int) {
			}

			override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {

			}

			override fun onPageSelected(i: Int) {
				currentPage = requireView().findViewById<ViewPager>(R.id.viewpager).currentItem
			}
		})

	}

	fun setupHooks() {
	}

	override fun showReceipt(purchaseSetting: PurchaseSetting) {
		// The first tab title gets a dot marker when both values are present
		if (purchaseSetting.title != null && purchaseSetting.message != null) {
			adapter.setTitle(0, getString(2131887193) + " \u2b24")
			adapter.notifyDataSetChanged()
			refreshTabs()
		} else {
			adapter.setTitle(0, getString(2131887193))
			adapter.notifyDataSetChanged()
			refreshTabs()
		}
	}

	/**
	 * Resolves the string resource to text and hands it to addTab.
	 */
	fun addTabByResId(fragment: Fragment, @StringRes title: Int) {
		val title = getString(title)
		addTab(fragment, title)
	}

	fun addTab(fragment: Fragment, title: String) {
		adapter.addFragment(fragment, title)
		// A TabLayout linked through setupWithViewPager rebuilds its tabs when the adapter's data
		// changes, which drops any custom views, so refreshTabs must run after this call.
		adapter.notifyDataSetChanged()
		refreshTabs()
	}

	fun refreshTabs() {
		val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
		// Reads the adapter from the pager rather than from the field; after setupViewPager both
		// are the same object.
		val adapter = pager.adapter!!
		val tabCount = adapter.count
		for (i in 0 until tabCount) {
			val tabTitle = TextView(baseActivity!!)
			tabTitle.text = adapter.getPageTitle(i)
			tabTitle.gravity = Gravity.CENTER
			tabTitle.typeface = FontUtils.getTypeface(baseActivity!!)
			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
			tabTitle.setTextColor(ResourceUtils.getColor(tabTitle.context, 2131100187))
			// Only the label of the current page is marked as selected.
			if (i == pager.currentItem)
				tabTitle.isSelected = true
			// Assumes the TabLayout has one tab per adapter page; getTabAt returns null past the
			// end, and the !! would then throw.
			requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.setCustomView(tabTitle)
		}
	}

	override fun showAlert(credit: String?, name: String?) {
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(2131558625, container, false)
	}

	override fun onDestroyView() {
		Logger.log("ProfileFragment onDestroyView")
		presenter.onDetach()
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
		// Moves to the page last recorded by the page listener, or to the default of 1.
		pager.setCurrentItem(currentPage)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		presenter.attachView(this)
		super.onViewCreated(view, savedInstanceState)
	}

	/**
	 * Must run before any addTab call because it initializes the lateinit adapter; an offscreen
	 * limit of 2 keeps up to two pages on either side of the current one alive.
	 */
	fun setupViewPager() {
		adapter = TabPagerAdapter(childFragmentManager)
		val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
		pager.adapter = adapter
		pager.setOffscreenPageLimit(2)
		requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
	}
}
