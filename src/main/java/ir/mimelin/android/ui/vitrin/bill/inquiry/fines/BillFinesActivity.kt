/*
 * Hosts a two-tab fines inquiry screen with an inquiry tab and a barcode tab. The barcode tab is
 * seeded with a barcode taken from the launching intent. onCreate reads the "param_barcode" extra
 * into barcode before building the tabs, so the barcode fragment receives it. It then picks the
 * starting tab from the "page" extra and sets the toolbar title.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.fines

import android.os.Bundle

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector

import app.ui.fragment.FragmentProvider

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.selnorel.presenter.SelnoRelFragment as FinesBarcodeFragment
import app.selnorel.view.SelnoRelFragment as FinesInquiryFragment

import javax.inject.Inject

class BillFinesActivity : BaseTabedActivity(), FragmentProvider {

    /**
     * Stays empty when the intent has no "param_barcode" extra.
     */
    var barcode: String = ""

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            barcode = intent.getStringExtra("param_barcode") ?: ""
        }

        addFragment(FinesInquiryFragment.newInstance(), R.string.nav_drawer_bill_id)
        // Must come after the barcode read above, because the value is passed in when the fragment
        // is created, so later reassignments of barcode do not reach this fragment.
        addFragment(FinesBarcodeFragment.newInstance(barcode), R.string.bill_barcode)
        if (intent != null)
            // "page" is read as an int here, and a missing extra falls back to 1.
            selectTab(intent.getIntExtra("page", 1))
        setToolbarTitle(getString(R.string.bill_inquiry))
    }
}
