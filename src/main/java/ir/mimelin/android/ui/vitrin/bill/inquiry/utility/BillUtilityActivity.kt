/*
 * Hosts the utility bill inquiry screen with gas, electricity and water tabs, each created for one
 * bill type and a bill id. onCreate parses the "page" string extra into a position and stores the
 * "bill_id" extra in the field for that position. It then builds the three tabs in gas,
 * electricity, water order and passes the position to selectTab.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.utility

import android.os.Bundle

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector

import app.ui.fragment.FragmentProvider

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment

import javax.inject.Inject

class BillUtilityActivity : BaseTabedActivity(), FragmentProvider {

    var waterBillId: String = ""
    var electricBillId: String = ""
    var gasBillId: String = ""

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "page" gives 0, and a non-numeric one gives 2.
        val position = try {
            intent.getStringExtra("page")?.toInt() ?: 0
        } catch (e: Exception) {
            2
        }

        // Positions 0, 1 and 2 follow the order of the addFragment calls below. For example,
        // "page" = "1" puts bill_id into electricBillId and passes 1 to selectTab. Any other
        // position leaves all three ids empty.
        if (intent != null) {
            if (position == 0)
                gasBillId = intent.getStringExtra("bill_id") ?: ""
            if (position == 1)
                electricBillId = intent.getStringExtra("bill_id") ?: ""
            if (position == 2)
                waterBillId = intent.getStringExtra("bill_id") ?: ""
        }

        addFragment(BillUtilityInquiryFragment.newInstance(BillUtilityInquiryFragment.BillType.BILL_GAS, gasBillId), R.string.utility_gas)
        addFragment(BillUtilityInquiryFragment.newInstance(BillUtilityInquiryFragment.BillType.BILL_ELEC, electricBillId), R.string.utility_electric)
        addFragment(BillUtilityInquiryFragment.newInstance(BillUtilityInquiryFragment.BillType.BILL_WATER, waterBillId), R.string.utiltiy_water)
        if (intent != null)
            // Receives the same position even when it falls outside 0..2.
            selectTab(position)
        setToolbarTitle(getString(R.string.bill_inquiry))
    }
}
