/*
 * Hosts a three-step Dana insurance flow (dana, insuranceList, insuranceDetail) in a
 * NavHostFragment placed inside DanaView's container. A single DanaInsuranceInfo is filled in as
 * the user moves forward and is passed to each destination in a Bundle under the key "info". Every
 * forward step and every back step also updates the custom toolbar's title and icon to match the
 * destination shown. Forward steps use a non-reversed animation; going back to the list or start
 * screen uses a reversed one. The toolbar action icon and the system back button share the same
 * back handling.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana

import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import app.insurance.type.InsuranceType

class DanaActivity : BaseActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Supplies the Dagger injector that fragments hosted by this activity use for their own
     * injection.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    private lateinit var mView: DanaView
    private lateinit var navHostFragment: NavHostFragment
    /**
     * Lives as long as the activity and collects the user's choices across the navigation steps.
     * Destinations get it through the "info" Bundle argument.
     */
    private val insuranceInfo = DanaInsuranceInfo()


    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, navHostFragment.id)
        return navController.navigateUp()
    }

    /**
     * Navigates first, then switches the toolbar to the insurance-selection title with a back
     * arrow, animated forward (isReverse = false).
     */
    fun openInsuranceList() {
        val args = Bundle().apply {
            putSerializable("info", insuranceInfo)
        }
        Navigation.findNavController(this, navHostFragment.id)
            .navigate(R.id.action_dana_to_insuranceList, args)

        updateToolbarIcon(R.string.selectInsurance,
            R.drawable.ic_arrow_back_white_24dp, isChanging = true, isReverse = false)
    }

    fun onInsuranceTypeSelected(insuranceType: String) {
        // The type is stored before the Bundle is built, so the detail destination receives info
        // that already carries the chosen type.
        insuranceInfo.insuranceType = insuranceType

        val args = Bundle().apply {
            putSerializable("info", insuranceInfo)
        }

        Navigation.findNavController(this, navHostFragment.id)
            .navigate(R.id.action_insuranceList_to_insuranceDetail, args)

        // The title formats insuranceWithTypeForDana with InsuranceType's label for the stored
        // type.
        val title = getString(R.string.insuranceWithTypeForDana,InsuranceType.getLabel(insuranceInfo.insuranceType))
        updateToolbarTitle(title ?: getString(R.string.insuranceDetailTitle),R.drawable.ic_arrow_back_white_24dp,isChanging = true,isReverse = false)
    }

    fun openCurrentInsurances() {
        startActivity(intentFor<CurrentInsuranceActivity>())
    }

    override fun onBackPressed() {
        // navigateUp pops one destination. currentDestination is then read after the pop, so each
        // branch restores the toolbar for the screen being returned to. For example, leaving
        // insuranceDetail lands on insuranceList and shows the selectInsurance title. When
        // navigateUp returns false, super.onBackPressed() runs instead.
        if (Navigation.findNavController(this, navHostFragment.id).navigateUp()) {
            when (Navigation.findNavController(this, navHostFragment.id).currentDestination?.id) {
                R.id.insuranceDetail -> {
                    var title = getString(R.string.insuranceWithTypeForDana, InsuranceType.getLabel(insuranceInfo.insuranceType))
                    if (title == null)
                        title = getString(R.string.insuranceDetailTitle)
                    updateToolbarTitle(title,
                        R.drawable.ic_arrow_back_white_24dp,
                        isChanging = true,isReverse = false)
                }
                R.id.insuranceList -> {
                    updateToolbarIcon(R.string.selectInsurance,
                        R.drawable.ic_arrow_back_white_24dp,
                        isChanging = true,isReverse = true)
                }
                // Back at the start destination, the toolbar returns to the Dana title with a
                // close icon, matching its state set in onCreate.
                R.id.dana -> {
                    updateToolbarIcon(R.string.Dana,
                        R.drawable.ic_close_white_24dp,
                        isChanging = true,isReverse = true)
                }
                else -> finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies Persian after every configuration change so that it is not replaced by the
        // new configuration's locale.
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        // The view must be set first because the transaction below uses mView.mContainer.id as the
        // target for the NavHostFragment.
        mView = DanaView(this)
        setContentView(mView)
        navHostFragment = NavHostFragment.create(R.navigation.dana_insurance_navigation)
        supportFragmentManager.beginTransaction()
            .replace(mView.mContainer.id, navHostFragment, "nav_host_fragment")
            .commit()

        updateToolbarIcon(R.string.Dana,
            R.drawable.ic_close_white_24dp,
            isChanging = true,isReverse = false)


        // The toolbar's action icon (arrow or close) runs the same logic as the system back
        // button, including the toolbar updates and finishing at the start.
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })


        // The list icon in the toolbar opens CurrentInsuranceActivity as a separate screen,
        // outside the navigation graph.
        mView.ivCurrentInsuranceList.setOnClickListener { openCurrentInsurances() }
    }

    /**
     * isChanging picks between animated and immediate updates. isReverse is passed to both
     * animations, so back navigation can run them in the opposite direction.
     */
    fun updateToolbarIcon(@StringRes title: Int, @DrawableRes icon: Int, isChanging: Boolean, isReverse: Boolean) {
        if (isChanging) {
            mView.mToolbar.setAnimatedIcon(icon,isReverse)
            mView.mToolbar.setTitleResAnimated(title,isReverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }

    }

    /**
     * Same as updateToolbarIcon but takes an already formatted String, used where the title
     * includes the insurance type label.
     */
    fun updateToolbarTitle(title: String, @DrawableRes icon: Int, isChanging: Boolean, isReverse: Boolean) {
        if (isChanging) {
            mView.mToolbar.setAnimatedIcon(icon,isReverse)
            mView.mToolbar.setTitleAnimated(title,isReverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }

    }
}
