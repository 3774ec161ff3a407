/*
 * Hosts the personal insurance screen on a PersonalView. When pageAction is 1 it loads
 * PersonalInsuranceFragment as the root fragment into the view's container and animates the
 * toolbar in. A private stack of class names records the fragments it loads, so back handling can
 * tell when none are left and finish the activity. The toolbar's action icon calls the same back
 * path as the system back key.
 */
package ir.mimelin.android.ui.vitrin.insurance.personal

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import app.ui.fragment.FragmentProvider
import insurance.intro.personal.PersonalInsuranceFragment
import com.yalantis.ucrop.R
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.widget.CustomToolbar
import java.util.Stack
import javax.inject.Inject

class PersonalActivity : BaseFragmentationActivity(), FragmentProvider {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun getFragment(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    lateinit var mView: PersonalView
    private val filterView by lazy { createFilterItemView() }
    /**
     * Read once, on first access, as the string a banner's extras carry (ProductsFragment.showSliderItems).
     * A missing intent or extra gives 0, and then onCreate loads no
     * root fragment.
     */
    val pageAction: Int by lazy { intent?.extras?.getString("extra_page_action")?.toIntOrNull() ?: 0 }
    private val backStack = Stack<String>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        mView = PersonalView(this)
        setContentView(mView)
        setFragmentAnimator(HorizontalAnimator())

        if (pageAction == 1) {
            // Skips the load when the fragment is already present, for example one the fragment
            // manager restored, so no second root copy is added.
            if (findFragment(PersonalInsuranceFragment::class.java) == null) {
                loadRootFragment(R.id.container, PersonalInsuranceFragment.newInstance())
                updateToolbar(2131887263, 2131230937, true, false)
                backStack.push(PersonalInsuranceFragment::class.java.toString())
            }
        }

        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() = onBackPressedSupport()
        })
    }

    override fun onBackPressedSupport() {
        // The base class runs its own back step first, and the stack then decides on finishing.
        // The only push is in onCreate, so one press pops it and finishes. When pageAction was not
        // 1 the stack starts empty, and the first press finishes.
        super.onBackPressedSupport()
        if (backStack.empty()) {
            finish()
            return
        }
        backStack.pop()
        // Nothing left on the stack: close the screen
        when (if (backStack.isEmpty()) "" else backStack.peek()) {
            "" -> {
                finish()
            }
        }
    }

    /**
     * With isChanging the icon and title animate, in the back direction when isReverse is set;
     * otherwise both change at once.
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

    fun createFilterItemView(): FilterItemView {
        return FilterItemView(this).apply {
            setValues(
                    2131887532, "بهترین رتبه", 2131231370, 2131099774
            )
        }
    }
}
