/*
 * Shows the user account screen: a toolbar whose action icon goes back, and three rows that each
 * open another activity. In onCreate the presenter is attached, the views are wired and data is
 * loaded. A badge is then placed on the identity verification row when the launching intent asks
 * for it.
 */
package ir.mimelin.android.ui.profile.tabs.others.user_account.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import app.glide.PaymentView
import ir.mimelin.android.utils.getPrimaryColor
import app.shortcut.presenter.blank.BlankPresenter
import org.jetbrains.anko.intentFor
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.widget.CustomToolbar
import kotlinx.android.synthetic.main.activity_user_account.*

class UserAccountActivity : BaseActivity(), PaymentView, HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mPresenter: BlankPresenter<PaymentView>

    override fun supportFragmentInjector() = fragmentDispatchingAndroidInjector

    private fun setupViews() {
        mToolbar.setIcon(2131231403)
        mToolbar.title = getString(R.string.label_user_account)
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        livEditUserInfo.setOnClickListener {
            startActivity(intentFor<EditUserInfoActivity>())
        }

        livReferId.setOnClickListener {
            startActivity(intentFor<IdentifierCodeActivity>())
        }

        livIdentityVerificaion.setOnClickListener {
            livIdentityVerificaion.refreshLeftView()
            startActivity(intentFor<IdentityVerificationActivity>())
        }


        // Runs only after every listener above is set.
        mPresenter.loadData()
    }

    /**
     * MAIN
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558454)

        // The presenter must be attached before setupViews, which calls loadData.
        mPresenter.attachView(this)

        setupViews()

        // hasExtra yields false rather than null when the extra is absent, so this block runs for
        // any non-null intent. The inner check alone decides, and the badge appears only when the
        // extra is true.
        intent?.hasExtra("IDENTITY_BADGE")?.let {
            if (intent?.getBooleanExtra("IDENTITY_BADGE", false) == true) {
                livIdentityVerificaion.showLeftBadge(getString(2131887125))
            }
        }
    }

    override fun onDestroy() {
        // Detached here to pair with attachView in onCreate.
        mPresenter.detachView()
        super.onDestroy()
    }
}
