package ir.mimelin.android.ui.vitrin.moneytransfer.tosan

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.fragment.FragmentProvider
import dagger.android.DispatchingAndroidInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import javax.inject.Inject

/**
 * Hosts the Tosan transfer graph (tosan_money_transfer_navigation) in a container made in code;
 * its fragments are injected through androidInjector, which TosanActivityInjector sets.
 */
class TosanActivity : BaseActivity(), FragmentProvider {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Fragment>

    override fun getFragment(): DispatchingAndroidInjector<Fragment> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.container
        setContentView(container)
        // On a restore the fragment manager brings the host back by itself.
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment.create(R.navigation.tosan_money_transfer_navigation)
            supportFragmentManager.beginTransaction()
                .replace(container.id, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()
        }
    }
}
