/*
 * Resets a password: the user enters a verification code and a new password, and the injected
 * VerifyCodePresenter checks both in one call for the phone number from the navigation arguments.
 * The number is copied in onCreate so initViews can show it in the explanation text. The presenter
 * is attached in onViewCreated, started in initViews and detached in onDestroyView. On success
 * openGuestHome either starts MainActivity in a new, cleared task or finishes the host
 * AuthActivity.
 */
package ir.mimelin.android.ui.auth.password.reset.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.auth.guest.GuestHomeView
import ir.mimelin.android.R
import app.verifycode.presenter.VerifyCodePresenter
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import app.glide.BaseFragment
import ir.mimelin.android.ui.main.view.MainActivity
import app.persian.utils.Logger
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_reset_password.*
import org.jetbrains.anko.intentFor

class ResetPassFragment : BaseFragment(),
    GuestHomeView {

    @Inject
    lateinit var presenter: VerifyCodePresenter<GuestHomeView>

    private val args: ResetPassArgs by navArgs()
    /**
     * Stays empty until onCreate copies the argument in.
     */
    private var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = args.phoneNumber
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        tvExplains.setMainText(getString(R.string.reset_pass_explain, phone))
        setupListeners()
        presenter.onAttach()
    }

    fun setupListeners() {
        // A completed code moves focus straight to the password field.
        etCode.setOnCompleteListener {
            etPassword.requestFocus()
        }
        btnSubmit.setOnClickListener {
            // Checks run in order, so an empty code is reported and the password is not checked
            // until a code exists.
            when {
                // The empty-code case is shown through showTopUpAmount, not as a field error.
                etCode.text.isEmpty() -> showTopUpAmount(R.string.error_code_empty)
                // Only empty input is rejected, so a password made of spaces reaches the
                // presenter.
                etPassword.text.isEmpty() -> etPassword.error = getString(R.string.error_field_required)
                else -> presenter.verifyCodeAndResetPassword(
                    etCode.text,
                    etPassword.text.toString(),
                    phone
                )
            }
        }
    }

    override fun openGuestHome() {
        // The cast throws unless the host is an AuthActivity.
        if ((baseActivity as AuthActivity).isEnabled()) {
            Logger.log("LoginFragment , opening main activity")
            requireActivity().intentFor<MainActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
        } else {
            Logger.log("LoginFragment , finishing current AuthActivity")
            (baseActivity as AuthActivity).finish()
        }
    }
}
