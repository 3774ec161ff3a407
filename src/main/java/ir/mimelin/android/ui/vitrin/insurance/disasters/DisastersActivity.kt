/*
 * Shows a Navigation-component screen inside a DisastersView built in code, and keeps it on the
 * "fa" locale. onCreate builds the view. It then reuses the NavHostFragment restored under the
 * "nav_host_fragment" tag, or creates a new one from a navigation graph id and adds it to
 * mView.mContainer. The toolbar's action icon triggers back, and up navigation goes to the
 * NavController reached through navHostFragment.
 */
package ir.mimelin.android.ui.vitrin.insurance.disasters

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.widget.CustomToolbar
import java.util.Stack
import javax.inject.Inject

class DisastersActivity : BaseActivity(), HasSupportFragmentInjector {

    private val backStack = Stack<String>()

    /**
     * Assigned in onCreate, so onSupportNavigateUp must not run before onCreate.
     */
    private lateinit var navHostFragment: NavHostFragment

    private val filterItemView by lazy { createSortItemView() }

    private val pageAction by lazy {
        // A null intent or null extras falls back to 0, the same value getInt returns for a
        // missing key.
        intent?.extras?.getInt("extra_page_action") ?: 0
    }

    /**
     * Filled by Dagger and handed out by supportFragmentInjector, so it must be set before any
     * fragment asks for injection.
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    lateinit var mView: DisastersView

    /**
     * Built only on the first read of filterItemView, with fixed resource ids and a fixed Persian
     * label.
     */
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
        // Reapplied after each handled configuration change so the screen stays on the "fa"
        // locale.
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        mView = DisastersView(this)
        setContentView(mView)

        // After recreation, the fragment manager brings back the host under its tag, so reusing it
        // keeps a second host from being stacked in the same container.
        val restoredNavHost = supportFragmentManager.findFragmentByTag("nav_host_fragment") as? NavHostFragment
        // NavHostFragment.create takes the navigation graph resource id.
        navHostFragment = restoredNavHost ?: NavHostFragment.create(2131755009)

        if (restoredNavHost == null) {
            supportFragmentManager.beginTransaction().apply {
                // The container id is R.id.container, set by DisastersView; navHostFragment.id
                // later resolves to this same id.
                add(mView.mContainer.id, navHostFragment, "nav_host_fragment")
                commit()
            }
        }

        // Passes changing=true and reverse=false, which gives the forward animated variant in
        // updateToolbar.
        updateToolbar(2131886554, 2131230937, true, false)

        mView.mToolbar.apply {
            setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                override fun onActionClick() {
                    onBackPressed()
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

    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false when the graph is already at its start destination.
        return Navigation.findNavController(this, navHostFragment.id).navigateUp()
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
}
