/*
 * Hosts the phone bill inquiry screen, with a mobile tab and a landline tab that are each created
 * with a phone number from the launching intent. onCreate first decides which field gets the
 * "phone" extra. It then creates both fragments from those fields, selects the starting tab and
 * logs an analytics event.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.phone

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

import dagger.android.DispatchingAndroidInjector

import app.ui.fragment.FragmentProvider

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity

import app.bill.inquiry.SelnoRelFragment as LandlineBillFragment
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelFragment as MobileBillFragment

import javax.inject.Inject

class BillPhoneActivity : BaseTabedActivity(), FragmentProvider {

    var mobileNumber: String = ""
    var otherNumber: String = ""

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "phone" is read only when "page" is present. "page" is a string, and a missing or
        // non-numeric value counts as 0, which gives the number to the mobile tab. Any other
        // number, such as "1", gives it to the landline tab.
        intent?.apply {
            if (hasExtra("page")) {
                val page = try {
                    intent.getStringExtra("page")?.toInt() ?: 0
                } catch (e: Exception) {
                    0
                }
                if (page == 0)
                    mobileNumber = getStringExtra("phone") ?: ""
                else
                    otherNumber = getStringExtra("phone") ?: ""
            }
        }

        addFragment(MobileBillFragment.newInstance(mobileNumber), R.string.nav_drawer_bill_mobile_internet)
        addFragment(LandlineBillFragment.newInstance(otherNumber), R.string.nav_drawer_bill_other_phones)
        if (intent != null) {
            // "page" is parsed again here with different fallbacks: a missing extra selects tab 1,
            // and a non-numeric one selects tab 0.
            val page = try {
                intent.getStringExtra("page")?.toInt() ?: 1
            } catch (e: Exception) {
                0
            }
            selectTab(page)
        }
        setToolbarTitle(getString(R.string.bill_inquiry))
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Logged with no parameters every time onCreate runs, including when the activity is
        // recreated.
        mFirebaseAnalytics.logEvent("entered_bill_activity", null)
    }
}
