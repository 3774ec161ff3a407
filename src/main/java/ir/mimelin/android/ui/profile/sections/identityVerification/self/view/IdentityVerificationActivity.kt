/*
 * Hosts the identity verification flow: the layout holds a navigation host, and its fragments are
 * injected through the Dagger fragment injector this activity exposes. onCreate sets the layout,
 * attaches the presenter and then runs setupToolbar. setupToolbar tells the presenter the view is
 * ready and resolves the NavController. Both the toolbar back icon and the system back key go
 * through onBackPressed, which reads navController, so setupToolbar must have run before any back
 * press.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.self.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import app.glide.MvpView
import ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter.IdentityVerificationMvpPresenter
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject

class IdentityVerificationActivity : BaseActivity(), MvpView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: IdentityVerificationMvpPresenter<MvpView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    lateinit var navController: NavController


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_verification_self)
        // Attached before setupToolbar because setupToolbar calls onViewReady on the presenter.
        mPresenter.attachView(this@IdentityVerificationActivity)
        setupToolbar()
    }

    fun setupToolbar() {
        findViewById<CustomToolbar>(R.id.mToolbar).apply {
            this.setIcon(R.drawable.ic_navigate_back_arrow)
            this.setTitle(getString(R.string.authentication))
            this.setBackgroundColor(this@IdentityVerificationActivity.getPrimaryColor())
            this.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                override fun onActionClick() {
                    onBackPressed()
                }
            })
        }
        mPresenter.onViewReady()
        // Resolved from the host fragment in the layout set in onCreate; onBackPressed relies on
        // this lateinit field.
        navController = (supportFragmentManager.findFragmentById(R.id.mNavigationHost) as NavHostFragment).navController
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    // The result step closes the screen; any other step goes back in the navigation graph, or leaves at its start.
    override fun onBackPressed() {
        when (navController.currentDestination?.id) {
            R.id.mVerificationResultFragment -> finish()
            else -> if (!navController.navigateUp()) super.onBackPressed()
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
