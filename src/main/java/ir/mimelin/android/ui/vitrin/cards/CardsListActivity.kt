/*
 * Hosts the cards screen, with tabs for all cards, the user's saved cards and a
 * transfer-destination form. onCreate hands the injected presenter to the base activity, adds the
 * three tabs, then applies the "title" and "page" extras. A launch with the "widget_click" action
 * is handled after that and overrides the selected tab. showMyCardsTab lets other code jump to the
 * saved-cards tab and reload it.
 */
package ir.mimelin.android.ui.vitrin.cards

import android.os.Bundle

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector

import app.ui.fragment.FragmentProvider

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.glide.PaymentView
import app.di.cards.BillServiceContract
import app.debitcard.list.view.CardListFragment as CardsFragment
import app.debitcard.view.CardListFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view.MoneyTransferInitiateFragment
import app.shortcuts.ui.ShortcutsFragment
import ir.mimelin.android.widget.MyItemsCardView

import javax.inject.Inject

class CardsListActivity : BaseTabedActivity(), FragmentProvider {

    /**
     * Created when the activity object is constructed, before onCreate runs.
     */
    private val cardsFragment = CardListFragment.newInstance()
    /**
     * Kept in a field so showMyCardsTab can call refreshData on the same instance that was added
     * as the second tab.
     */
    private val myCardsFragment: ShortcutsFragment = ShortcutsFragment.newInstance(MyItemsCardView.MyItem.MY_CARDS)

    @Inject
    lateinit var mPresenter: BillServiceContract<PaymentView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(mPresenter)
        addFragment(cardsFragment, R.string.all_cards)
        addFragment(myCardsFragment, R.string.nav_drawer_my_cards)
        addFragment(MoneyTransferInitiateFragment.newInstance(), R.string.initiate_destination)
        setToolbarTitle(getString(R.string.cards_list))

        intent?.apply {
            try {
                // A missing "title" keeps the cards_list title. Any exception is swallowed, which
                // leaves the title set just above.
                val title = intent.getStringExtra("title") ?: getString(R.string.cards_list)
                setToolbarTitle(title)
            } catch (e: Exception) {
            }

            val page = try {
                // A missing or non-numeric "page" passes 0 to selectTab.
                intent.getStringExtra("page")?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }
            selectTab(page)
        }

        // Opened from the home screen widget: show the clicked card
        if ("widget_click" == intent.action) {
            val id = intent.getStringExtra("extra_id")
            // Defaults to 2 when the widget gives no position, and this selection replaces the one
            // made from "page".
            val position = intent.getIntExtra("extra_position", 2)
            selectTab(position)
            // Only positions above 0 scroll to the card with the given id, and only on a tab that
            // is a card list.
            if (position > 0) {
                // CardsFragment is an alias for a different CardListFragment class than the one
                // used for cardsFragment, so the cast below succeeds only for a tab holding that
                // other class.
                val fragment = getTabFragment(position)
                (fragment as? CardsFragment)?.scrollToCard(id)
            }

        }
    }

    fun showMyCardsTab() {
        // Sets the zero-based pager straight to 1, which is myCardsFragment, the second tab added.
        // It then reloads that fragment's data.
        getTabsView().mViewPager.currentItem = 1
        myCardsFragment.refreshData()
    }
}
