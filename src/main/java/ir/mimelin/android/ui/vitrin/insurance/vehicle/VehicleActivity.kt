/*
 * Runs the vehicle insurance flows inside a Navigation-component host. onCreate builds a
 * VehicleView, adds a NavHostFragment for a navigation graph to its container and sets the first
 * toolbar state. Each open method passes one of two activity-held info objects, third-party or
 * body, to the next step under the "info" argument, navigates, animates the toolbar forward and
 * hides the action icon. onBackPressed navigates up and then sets the toolbar to match the
 * destination reached, while the toolbar's action icon opens MyInsurancesActivity.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import app.ui.fragment.FragmentProvider
import app.ui.common.LayoutParamsHelper
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import org.jetbrains.anko.intentFor

class VehicleActivity : BaseActivity(), FragmentProvider {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    lateinit var mView: VehicleView
    /**
     * Created on first use, so the add and remove calls and the click listener all work on the
     * same ImageView.
     */
    private val actionIconLazy = lazy { createIconView() }
    lateinit var navHostFragment: NavHostFragment
    /**
     * Created once per activity instance and passed as the "info" argument to every third-party
     * step; onBackPressed also reads its carOldInsureCompany.
     */
    val thirdPartyInfo = ThirdPartyInsuranceInfo()
    /**
     * Likewise passed to every body insurance step.
     */
    val bodyInfo = BodyInsuranceInfo()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        mView = VehicleView(this)
        setContentView(mView)
        addActionIcon()
        // The host is added to the container view, so its fragment id equals mView.mContainer.id,
        // which is why later calls find the nav controller through navHostFragment.id.
        navHostFragment = NavHostFragment.create(2131755018)
        supportFragmentManager.beginTransaction()
                .add(mView.mContainer.id, navHostFragment, "nav_host_fragment")
                .commit()
        updateToolbar(2131887704, 2131230937, true, false)
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() = onBackPressed()
        })

        getActionIcon().setOnClickListener { openMyInsurances() }

    }

    fun removeActionIcon() {
        // removeView does nothing for a view that is not a child, and any exception is swallowed,
        // so this can be called whether or not the icon is showing.
        try {
            mView.mToolbarParent.removeView(getActionIcon())
        } catch (expected: Exception) {
        }
    }

    fun addActionIcon() {
        // addView throws IllegalStateException when the icon already has a parent, and catching it
        // makes a repeat call a no-op. The icon sits at the left, vertically centred and 16dp in,
        // over the toolbar in the same frame.
        try {
            mView.mToolbarParent.addView(getActionIcon(), LayoutParamsHelper.builder.build(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
                this.leftMargin = ResourceUtils.dp(16)
            })
            getActionIcon().invalidate()
        } catch (expected: IllegalStateException) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Empties the bundle after the base classes wrote to it, so a recreated activity gets no
        // saved fragment or view state back and onCreate starts over with a fresh host.
        outState.clear()
    }

    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, navHostFragment.id).navigateUp()
    }

    override fun onBackPressed() {
        // navigateUp returns false when the controller cannot go further up, and then the default
        // back handling runs. A destination not listed below finishes the activity.
        if (Navigation.findNavController(this, navHostFragment.id).navigateUp()) {
            // Restore the toolbar for the destination shown after navigating up
            when (Navigation.findNavController(this, navHostFragment.id).currentDestination?.id) {
                2131362975 -> updateToolbar(2131887704, 2131230937, true, true)
                2131362977 -> {
                    updateToolbar(2131887611, 2131231043, true, true)
                    removeActionIcon()
                }
                2131362980 -> {
                    // At this destination a negative id on the previous insurance company makes
                    // back go one more step up through a recursive call, skipping the screen.
                    // Otherwise the toolbar returns to the same state as the 2131362977 case.
                    val preCompanyId = thirdPartyInfo.carOldInsureCompany?.id
                    if (preCompanyId!! < 0) {
                        onBackPressed()
                    } else {
                        updateToolbar(2131887611, 2131231043, true, true)
                        removeActionIcon()
                    }
                }
                2131362983 -> updateToolbar(2131887393, 2131231043, true, true)
                2131362981 -> updateToolbar(2131886887, 2131231043, true, true)
                2131362978 -> updateToolbar(2131886319, 2131231043, true, true)
                2131362971 -> updateToolbar(2131886887, 2131231043, true, true)
                2131362974 -> updateToolbar(2131886887, 2131231043, true, true)
                2131362973 -> updateToolbar(2131886887, 2131231043, true, true)
                2131362972 -> updateToolbar(2131886887, 2131231043, true, true)
                else -> finish()
            }
        } else
            super.onBackPressed()
    }

    fun getActionIcon(): ImageView {
        return actionIconLazy.value
    }

    /**
     * Tinted white and given a ripple background so it reads as a clickable button on the
     * primary-coloured toolbar.
     */
    fun createIconView(): ImageView {
        return ImageView(this).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, 2131231344))
            setColorFilter(Color.WHITE)
            setRippleBackground(this)
            isClickable = true
        }
    }

    /**
     * Each step opener follows the same order: wrap the info in a new Bundle, navigate by the
     * given id, then animate the toolbar forward with isReverse false and remove the action icon.
     */
    fun openBodyInsuranceStep1() {
        val args = Bundle()
        args.putSerializable("info", bodyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361896, args)
        updateToolbar(2131886319, 2131231043, true, false)
        removeActionIcon()
    }

    fun openBodyInsuranceStep2() {
        val args = Bundle()
        args.putSerializable("info", bodyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361894, args)
        updateToolbar(2131886319, 2131231043, true, false)
        removeActionIcon()
    }

    fun openBodyInsuranceStep3() {
        val args = Bundle()
        args.putSerializable("info", bodyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361895, args)
        updateToolbar(2131886319, 2131231043, true, false)
        removeActionIcon()
    }

    fun openBodyInsuranceStep4() {
        val args = Bundle()
        args.putSerializable("info", bodyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361893, args)
        updateToolbar(2131886319, 2131231043, true, false)
        removeActionIcon()
    }

    /**
     * The third-party openers repeat that order with thirdPartyInfo; only the target id and the
     * toolbar title change per step.
     */
    fun openThirdPartyStep1() {
        val args = Bundle()
        args.putSerializable("info", thirdPartyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361897, args)
        updateToolbar(2131887611, 2131231043, true, false)
        removeActionIcon()
    }

    fun openThirdPartyStep2() {
        val args = Bundle()
        args.putSerializable("info", thirdPartyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361902, args)
        updateToolbar(2131887564, 2131231043, true, false)
        removeActionIcon()
    }

    fun openThirdPartyStep3() {
        val args = Bundle()
        args.putSerializable("info", thirdPartyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361898, args)
        updateToolbar(2131887611, 2131231043, true, false)
        removeActionIcon()
    }

    fun openThirdPartyStep4() {
        val args = Bundle()
        args.putSerializable("info", thirdPartyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361903, args)
        updateToolbar(2131886887, 2131231043, true, false)
        removeActionIcon()
    }

    fun openThirdPartyStep5() {
        val args = Bundle()
        args.putSerializable("info", thirdPartyInfo)
        Navigation.findNavController(this, navHostFragment.id).navigate(2131361900, args)
        updateToolbar(2131887393, 2131231043, true, false)
        removeActionIcon()
    }

    fun openMyInsurances() {
        startActivity(this@VehicleActivity.intentFor<MyInsurancesActivity>())
    }

    /**
     * onBackPressed passes isReverse true and the openers pass false. With isChanging false the
     * icon and title are set without animation.
     */
    fun updateToolbar(title: Int, icon: Int, isChanging: Boolean, isReverse: Boolean) {
        if (isChanging) {
            mView.mToolbar.setAnimatedIcon(icon, isReverse)
            mView.mToolbar.setTitleResAnimated(title, isReverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }
}
