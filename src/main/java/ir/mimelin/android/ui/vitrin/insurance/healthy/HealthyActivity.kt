/*
 * Hosts the health insurance flow through the Fragmentation base activity, kept on the "fa"
 * locale. onCreate builds a HealthyView and sets a horizontal fragment animator. When pageAction
 * is 1, it loads HealthInsuranceFragment into R.id.container and pushes its class name onto
 * backStack. backStack then controls when back finishes the activity: with one entry, the first
 * back pops it and closes the screen.
 */
package ir.mimelin.android.ui.vitrin.insurance.healthy

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import com.yalantis.ucrop.R
import insurance.intro.health.HealthInsuranceFragment
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.widget.CustomToolbar
import java.util.Stack
import javax.inject.Inject

class HealthyActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {

    private val filterItemView by lazy { createSortItemView() }

    // A banner's extras are strings (ProductsFragment.showSliderItems), as FlightActivity reads them.
    private val pageAction by lazy {
        // A missing or non-numeric value gives 0: "1" gives 1 and "x" gives 0, and onCreate acts
        // only on 1.
        intent?.extras?.getString("extra_page_action")?.toIntOrNull() ?: 0
    }

    private val backStack = Stack<String>()

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    lateinit var mView: HealthyView

    private fun createSortItemView(): FilterItemView {
        return FilterItemView(this).apply {
            setValues(
                2131887532,
                "بهترین رتبه",
                2131231370,
                2131099774
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        // Assigns mView before updateToolbar and the listener below use it.
        setContentView(HealthyView(this).also { mView = it })
        // Set before the root fragment is loaded below.
        fragmentAnimator = HorizontalAnimator()
        when (pageAction) {
            1 -> {
                // If the fragment already exists, for example after recreation, nothing is loaded
                // and backStack stays empty, so the next back finishes at once.
                if (findFragment(HealthInsuranceFragment::class.java) == null) {
                    val frag = HealthInsuranceFragment.newInstance()
                    // R.id.container is the id of HealthyView.mContainer.
                    loadRootFragment(R.id.container, frag)
                    updateToolbar(2131886822, 2131230937, true, false)
                    // Only the number of entries matters; the pushed name is never compared later.
                    backStack.push(HealthInsuranceFragment::class.java.toString())
                }
            }
        }

        mView.mToolbar.apply {
            setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                override fun onActionClick() {
                    // Routes the action icon through the same backStack handling as the system
                    // back.
                    onBackPressedSupport()
                }
            })
        }
    }

    /**
     * When changing is true, the icon and title animate in the direction given by reverse; when it
     * is false, both are set at once and reverse is ignored.
     */
    private fun updateToolbar(title: Int, icon: Int, changing: Boolean, reverse: Boolean) {
        if (changing) {
            mView.mToolbar.setAnimatedIcon(icon, reverse)
            mView.mToolbar.setTitleResAnimated(title, reverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }

    // Closes the screen once no tracked fragment is left on the back stack.
    override fun onBackPressedSupport() {
        // The base back handling runs first, before the stack is checked.
        super.onBackPressedSupport()
        if (backStack.empty()) {
            finish()
            return
        }
        backStack.pop()
        // An emptied stack maps to the blank value, and only that value finishes; any name left
        // keeps the screen open. Example: one entry is popped, the stack becomes empty, and the
        // activity finishes.
        val lastBack = if (backStack.isEmpty()) "" else backStack.peek()
        when (lastBack) {
            "" -> {
                finish()
            }
        }
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
}
