package app.ui.fragment

import androidx.fragment.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

/**
 * Implemented by activities that host injected fragments. getFragment hands out the activity's
 * fragment injector, and it is also what AndroidSupportInjection finds for those fragments.
 */
interface FragmentProvider : HasSupportFragmentInjector {

    fun getFragment(): DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = getFragment()
}
