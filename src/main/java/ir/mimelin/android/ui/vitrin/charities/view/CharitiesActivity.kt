/*
 * Hosts three charity tabs: the user's saved charity shortcuts, recurring payments and the
 * donation list. The injected presenter is attached in onCreate and asked to load charities. It
 * hands the rows back through showItems, which forwards them to the donation fragment. It is
 * detached in onDestroy before the base teardown runs.
 */
package ir.mimelin.android.ui.vitrin.charities.view

import android.os.Bundle

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import app.bill.remote.model.charity.CharityRows
import app.ui.history.HistoryView
import app.charity.view.list.CharitiesFragment
import app.dashboard.presenter.CharitiesPresenter
import app.recurring.view.RecurringFragment
import app.shortcuts.ui.ShortcutsFragment

import ir.mimelin.android.ui.base.view.BaseTabedActivity
import ir.mimelin.android.widget.FavoriteItemCard
import ir.mimelin.android.widget.MyItemsCardView

import javax.inject.Inject

class CharitiesActivity : BaseTabedActivity(), HasSupportFragmentInjector, HistoryView {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mPresenter: CharitiesPresenter<HistoryView>

    /**
     * The fragments are created with the activity and kept as fields, so later calls such as
     * showItems reach the same instances that were added as tabs.
     */
    private val recurrentPayment = RecurringFragment.getInstance()

    private val donations = CharitiesFragment.getInstance()

    private val myCharities = ShortcutsFragment.newInstance(MyItemsCardView.MyItem.MY_CHARITIES)

    override fun showItems(list: MutableList<CharityRows.CenterGroup>) {
        donations.showCharities(list)
    }

    fun showFavoriteTab(favoriteItemModels: FavoriteItemCard.DataItem? = null) {
        val myItem = favoriteItemModels is FavoriteItemCard.DataItem.RecurrentPaymentItem
        // Index 1 is the second tab added in onCreate, the recurring-payment page; the argument
        // does not change which tab is chosen.
        getTabsView().mViewPager.currentItem = 1
    }

    /**
     * The add action of the favourites card: the charities are loaded again.
     */
    fun reloadFavorites() {
        mPresenter.loadCharities()
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.onAttach(this)
        setPresenter(mPresenter)
        // The order of adding fixes the tab indexes: my charities 0, recurring payment 1,
        // donations 2, which the "0" extra and showFavoriteTab rely on.
        addFragmentWithTitle(myCharities, getString(R.string.my_charity))
        addFragmentWithTitle(recurrentPayment, getString(R.string.recurrent_payment))
        addFragment(donations, R.string.tab_charities_donate)
        getTabsView().mToolbar.setTitle(R.string.title_charity)
        mPresenter.loadCharities()
        getTabsView().mViewPager.addOnPageChangeListener(PageChangeListener())
        try {
            // An optional "0" extra selects the opening tab, e.g. "2" opens donations; a
            // non-numeric value throws in toInt and is caught, leaving the default tab.
            intent?.getStringExtra("0")?.toInt()?.let {
                getTabsView().mViewPager.currentItem = it
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }
}
