/*
 * Hosts up to three tabs for mobile charging: a shortcuts list of saved charges, a mobile internet
 * package entry and a direct charge form. String extras in the intent decide which tabs are added,
 * always in that fixed order, and then which page opens and what the toolbar title is.
 * setUserPhoneNumber pushes one phone number into both fragment instances, which are built
 * together with the activity.
 */
package ir.mimelin.android.ui.vitrin.phone

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.topup.direct.DirectChargeFragment
import i.a.a.g.n.h.b.simtype.PhoneEntryFragment
import app.shortcuts.ui.ShortcutsFragment
import ir.mimelin.android.widget.MyItemsCardView.MyItem.MY_CHARGES
import javax.inject.Inject

class MobileNetAndChargeActivity : BaseTabedActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var gson: Gson

    /**
     * Each tab flag starts true, so a tab is hidden only when its extra is present and does not
     * parse as true.
     */
    var directTabEnabled = true
    var chargeCodeTabEnabled = true
    var mobileNetTabEnabled = true

    /**
     * Both fragments are created when the activity is constructed, so setUserPhoneNumber can reach
     * them whether or not their tab was added.
     */
    val mobileNetFragment = PhoneEntryFragment.newInstance()

    val directFragment = DirectChargeFragment()

    fun setUserPhoneNumber(userPhoneNumber: UserPhoneNumber) {
        mobileNetFragment.setPhoneNumber(userPhoneNumber)
        directFragment.setPhoneNumber(userPhoneNumber)
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // parseBoolean is true only for "true" in any letter case, so "TRUE" shows the tab and
            // "yes" hides it; a null from getStringExtra, as for an extra stored as a non-string,
            // also gives false.
            if (it.hasExtra("hasChargeCodeTab"))
                chargeCodeTabEnabled = try {
                    java.lang.Boolean.parseBoolean(intent.getStringExtra("hasChargeCodeTab"))
                } catch (e: Exception) {
                    true
                }

            if (it.hasExtra("hasDirectTab"))
                directTabEnabled = try {
                    java.lang.Boolean.parseBoolean(intent.getStringExtra("hasDirectTab"))
                } catch (e: Exception) {
                    true
                }
            if (it.hasExtra("hasMobileNetTab"))
                mobileNetTabEnabled = try {
                    java.lang.Boolean.parseBoolean(intent.getStringExtra("hasMobileNetTab"))
                } catch (e: Exception) {
                    true
                }
        }

        // Because tabs are appended in this order, indexes shift when one is disabled. With all
        // three shown, index 2 is the direct tab; without the charge-code tab, the direct tab
        // becomes index 1.
        if (chargeCodeTabEnabled) {
            addFragment(ShortcutsFragment.newInstance(MY_CHARGES), MY_CHARGES.title)
        }
        if (mobileNetTabEnabled)
            addFragment(mobileNetFragment, R.string.int_recharge_mobile_network)
        if (directTabEnabled)
            addFragment(directFragment, R.string.title_direct_charge)

        intent?.let {
            try {
                // A missing "page" extra becomes "2", and a non-numeric one throws
                // NumberFormatException and falls back to the same index 2.
                selectTab(Integer.parseInt(intent.getStringExtra("page") ?: "2"))
            } catch (e: Exception) {
                selectTab(2)
            }
            // A missing "title" extra falls back to the default mobile-and-charge title.
            val title = it.getStringExtra("title") ?:  getString(R.string.action_mobile_and_charge)
            setToolbarTitle(
                title
            )
        }
    }
}
