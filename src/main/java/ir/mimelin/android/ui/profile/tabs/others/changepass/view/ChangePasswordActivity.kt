/*
 * Changes an existing password or, when the caller passes HAS_PASS false, sets a new one through a
 * reset code. onCreate attaches the presenter, asks it to check the session, reads the flag, then
 * configures the toolbar and submit button. Without a password, the first valid submit requests a
 * reset code. onResetCodeSent then reveals the code field, and a later submit or a completed
 * 5-character code calls setPassword. onPasswordSet returns RESULT_OK after a short delay.
 */
package ir.mimelin.android.ui.profile.tabs.others.changepass.view

import android.app.Activity
import android.os.Bundle
import android.transition.TransitionManager
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import app.di.changepassword.ChangePasswordView
import app.password.presenter.ChangePasswordPresenter
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_password_change.*

class ChangePasswordActivity : BaseActivity(), ChangePasswordView, HasSupportFragmentInjector {
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    @Inject
    lateinit var mPresenter: ChangePasswordPresenter<ChangePasswordView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // Stays false until onResetCodeSent; it decides whether submit requests a code or sends the
    // entered one.
    private var codeSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_change)
        mPresenter.attachView(this)
        mPresenter.checkSession()
        // Must be read before setupToolbar, because the title, button text and old-password row
        // depend on it; a missing extra keeps the default true.
        if (intent != null && intent.hasExtra("HAS_PASS")) passwordIsSet =
            intent?.getBooleanExtra("HAS_PASS", true) ?: true
        setupToolbar()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    // Empty until showPhoneNumber runs; both the reset request and SetPasswordRequest send this
    // value.
    private var phoneNumber: String = ""
    override fun showPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    private var passwordIsSet: Boolean = true

    private fun setupToolbar() {

        mToolbar.setIcon(R.drawable.ic_close)
        mToolbar.title = getString(if (passwordIsSet) R.string.change_password else R.string.set_password)
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener { onBackPressed() }
        if (!passwordIsSet) {
            btnSubmit.text = getString(R.string.set)
            llOldPass.hide()

        }
        btnSubmit.setOnClickListener {
            // The current password is required only when one exists; otherwise its row is hidden
            // and this check is skipped.
            if (passwordIsSet) {
                if (etCurrentPass.text.toString() == "") {
                    etCurrentPass.error = getString(R.string.error_empty_fields)
                    return@setOnClickListener
                }
            }
            // Fields are checked in order, and only the first failing field gets an error.
            if (etNewPass.text.toString() == "") {
                etNewPass.error = getString(R.string.error_empty_fields)
            } else if (etNewPassRepeat.text.toString() == "") {
                etNewPassRepeat.error = getString(R.string.error_empty_fields)
            } else if (etNewPass.text.toString() != etNewPassRepeat.text.toString()) {
                etNewPassRepeat.error = getString(R.string.error_password_mismatch_short)
            } else {

                showSuccess()
                if (passwordIsSet)
                    mPresenter.changePassword(
                        etCurrentPass.text.toString(),
                        etNewPass.text.toString()
                    )
                else {
                    if (!codeSent) {
                        mPresenter.requestPasswordReset(phoneNumber)
                    } else {
                        // The code must be exactly 5 characters, the same length that triggers
                        // automatic submission in onResetCodeSent.
                        if (etCode.text.length != 5) {
                            showMessageRes(R.string.error_code_not_valid)
                        }
                        else mPresenter.setPassword(SetPasswordRequest(phoneNumber,etCode.text, etNewPass.text.toString()))
                    }
                }
            }
        }
    }

    override fun onResetCodeSent() {
        codeSent = true
        TransitionManager.beginDelayedTransition(root)
        llVerify.show()
        etCode.requestFocus()
        // When the code reaches 5 characters it submits automatically, sending the same request as
        // the button.
        etCode.setOnCompleteListener {

            if (etCode.text.length == 5)
                mPresenter.setPassword(SetPasswordRequest(phoneNumber,etCode.text, etNewPass.text.toString()))
        }
        btnSubmit.text = getString(R.string.set_new_password)
    }

    override fun onPasswordSet() {
        // Posted on root, so it runs on the main thread after 500 ms, then returns RESULT_OK with
        // the original intent and closes.
        root.postDelayed({setResult(Activity.RESULT_OK, intent ) ; finish() }, 500)
    }

}
