/*
 * Builds a tabbed screen. onCreate may apply a theme from the intent, sets a TabedActivityView as
 * the content and calls setupTabs, which links a TabPagerAdapter to the view pager and the tab
 * layout. Subclasses then add pages through addFragment or addFragmentWithTitle. Each add
 * refreshes the adapter, rebuilds every tab's custom text view and picks the tab mode from the
 * page count. tabedView and mAdapter are lateinit, so the other methods need onCreate to have run
 * first.
 */
package ir.mimelin.android.ui.base.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.ui.common.TabPagerAdapter
import app.persian.utils.FontUtils

import com.google.android.material.tabs.TabLayout

import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.TabedActivityView
import ir.mimelin.android.widget.CustomToolbar

@SuppressLint("Registered")
abstract class BaseTabedActivity : BaseActivity() {

    private lateinit var tabedView: TabedActivityView
    private lateinit var mAdapter: TabPagerAdapter

    fun getTabsView(): TabedActivityView {
        return tabedView
    }

    fun setToolbarTitle(title: String) {
        tabedView.mToolbar.setTitleAnimated(title, isReverse = false)
    }

    fun setupTabs() {
        mAdapter = TabPagerAdapter(supportFragmentManager)
        tabedView.mViewPager.setAdapter(mAdapter)
        tabedView.mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Switching tabs fires onTabUnselected for the old tab and onTabSelected for the
                // new one, so showSuccess runs twice per switch.
                showSuccess()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                showSuccess()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // Called after the adapter is set, so the tabs are created from the adapter's page titles
        // and follow swipes of the pager.
        tabedView.mTabLayout.setupWithViewPager(tabedView.mViewPager)
    }

    fun addFragment(fragment: Fragment, title: Int) {
        // title is a string resource id, resolved here before the page is added.
        addFragmentWithTitle(fragment, getString(title))
    }

    fun addFragmentWithTitle(fragment: Fragment, title: String) {
        // notifyDataSetChanged() runs after each add and before the tab views are rebuilt from the adapter.
        mAdapter.addFragment(fragment, title)
        mAdapter.notifyDataSetChanged()
        updateTabViews()
        // With 3 pages the tabs share the bar's width (MODE_FIXED). Adding the fourth page
        // switches to MODE_SCROLLABLE.
        if (mAdapter.count < 4) {
            tabedView.mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabedView.mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    fun updateTabViews() {

        // Each call replaces the custom view of every tab, not only the new one. The adapter!!
        // needs setupTabs to have run.
        for (i in 0 until tabedView.mViewPager.adapter!!.count) {

            val tabTextView = TextView(this)

            tabTextView.setText(tabedView.mViewPager.adapter!!.getPageTitle(i));

            tabTextView.gravity = Gravity.CENTER
            tabTextView.typeface = FontUtils.getTypeface(this)
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                tabTextView.setTextColor(getColorStateList(R.color.selector_text_tab));
            } else {
                tabTextView.setTextColor(resources.getColorStateList(R.color.selector_text_tab));
            }

            // Fresh TextViews start unselected. Marking the current page's view lets the color
            // selector show it as active without waiting for a tab event.
            if (i == tabedView.mViewPager.currentItem) {
                tabTextView.isSelected = true
            }

            // getTabAt returns null for an index past the tab count, and the !! then throws, so
            // tabs and pages must match in number.
            val tab = tabedView.mTabLayout.getTabAt(i)
            tab!!.setCustomView(tabTextView);
        }
    }

    fun getTabFragment(position: Int): Fragment? {
        return mAdapter.getItem(position)
    }

    fun selectTab(tabIndex: Int) {
        if (tabedView.mViewPager.adapter != null) {
            // Out-of-range indexes are ignored. With 3 pages, selectTab(3) does nothing and
            // selectTab(2) moves to the last page.
            if (tabedView.mViewPager.adapter!!.count > tabIndex) {
                tabedView.mViewPager.setCurrentItem(tabIndex)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            if (intent.hasExtra("theme")) {
                // The theme is set before tabedView is built, so the content view is created under
                // it. R.style.MainTheme is only the fallback for getIntExtra.
                setTheme(intent.getIntExtra("theme", R.style.MainTheme))
            }
        }

        tabedView = TabedActivityView(this)
        setContentView(tabedView)

        setupTabs()

        // The toolbar action icon finishes the activity directly, while the back arrow goes
        // through onBackPressed, which subclasses can override.
        tabedView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                finish()
            }
        })

        tabedView.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }
}
