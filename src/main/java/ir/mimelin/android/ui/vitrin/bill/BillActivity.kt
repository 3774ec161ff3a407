/*
 * Tabbed bill-inquiry screen. Three fragments are added in this order: MY_BILLS shortcuts, history
 * and settings. Then a tab is picked from the "page" extra, the toolbar title is set and an
 * analytics event is logged. Fragment injection is handed to Dagger through
 * supportFragmentInjector.
 */
package ir.mimelin.android.ui.vitrin.bill

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.glide.PaymentView
import bill.service.fragment.BillServiceFragment
import app.ui.bill.inquiry.presenter.ServicesFragment
import app.shortcuts.ui.ShortcutsFragment
import ir.mimelin.android.widget.MyItemsCardView
import javax.inject.Inject

class BillActivity : BaseTabedActivity(), HasSupportFragmentInjector, PaymentView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addFragmentWithTitle(ShortcutsFragment
                .newInstance(MyItemsCardView.MyItem.MY_BILLS), getString(MyItemsCardView.MyItem.MY_BILLS.title))
        addFragment(BillServiceFragment.create(), R.string.history)
        addFragment(ServicesFragment.newInstance(), R.string.settings)

        // "page" is a String extra parsed to Int. If it is missing, tab 1 is used. A non-number
        // such as "abc" throws, and the catch also falls back to 1. "2" selects 2. A null intent
        // skips the selection.
        intent?.run {
            try {
                selectTab(getStringExtra("page")?.toInt() ?: 1)
            } catch (e: Exception) {
                selectTab(1)
            }
        }

        setToolbarTitle(getString(R.string.bill_inquiry))

        // Logs a Firebase "select_content" event with item_name "Bill" and content_type
        // "vitrin_item".
        val bundle = Bundle()
        bundle.putString("item_name", "Bill")
        bundle.putString("content_type", "vitrin_item")
        FirebaseAnalytics.getInstance(this).logEvent("select_content", bundle)


    }

    @Inject
    lateinit var injector: BillPresenter<PaymentView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Fragments hosted in this activity get their Dagger dependencies from this injected
     * dispatcher.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector

    }
}
