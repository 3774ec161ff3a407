/*
 * Lets a user sign in with a password for the phone number passed in the navigation arguments,
 * handing the work to the injected LoginPresenter, which answers through the LoginView callbacks
 * below. The fragment attaches itself to the presenter in onViewCreated, before the superclass
 * call, wires listeners and calls onAttach in initViews, and calls onDetach in onDestroyView.
 * Success either starts MainActivity in a fresh task or finishes the host AuthActivity.
 * Forgot-password asks the presenter for an OTP and leads to the OTP screen.
 */
package ir.mimelin.android.ui.auth.enter_password.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ir.mimelin.android.R
import app.login.presenter.LoginPresenter
import app.login.view.LoginView
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import app.glide.BaseFragment
import ir.mimelin.android.ui.main.view.MainActivity
import app.persian.utils.Logger
import app.persian.utils.convert
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_enter_password.*
import org.jetbrains.anko.intentFor

class EnterPasswordFragment : BaseFragment(), LoginView {

    @Inject
    lateinit var presenter: LoginPresenter<LoginView>

    private val args: EnterPasswordArgs by navArgs()

    override fun initViews(view: View) {
        setupListeners()
        presenter.onAttach()
    }

    fun setupListeners() {
        btnSubmit.setOnClickListener {
            // Only an empty field is rejected here; a blank but non-empty password is handled by
            // the watcher below, which disables the button.
            if (edtPassword.text.isEmpty()) {
                edtPassword.error = getString(R.string.error_field_required)
                return@setOnClickListener
            }
            // Both the phone number and the password go through convert before the presenter sees
            // them.
            presenter.login(args.phoneNumber.convert(), edtPassword.text.toString().convert())
        }

        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The safe call skips the update if the synthetic lookup returns no button.
                btnSubmit?.let { it.isEnabled = edtPassword.text.isNotBlank() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        btnForgotPassword.setOnClickListener {
            presenter.requestOtp(args.phoneNumber.convert())
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enter_password, container, false)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showLoginError() {
        // Clearing the field also fires the watcher, so a failed login leaves submit disabled
        // until the user types again.
        edtPassword.setText("")
    }

    override fun showOtpScreen(phone: String) {
        // The OTP destination gets args.phoneNumber; the phone parameter is not read.
        findNavController()
            .navigate(
                EnterPasswordFragmentDirections.toOtp(
                    args.phoneNumber
                )
            )
    }

    override fun onLoginSuccess() {
        // The host must be an AuthActivity, or the cast throws; its isEnabled result picks between
        // the two exits.
        if ((baseActivity as AuthActivity).isEnabled()) {
            Logger.log("LoginFragment , opening main activity")
            requireActivity().intentFor<MainActivity>().apply {
                // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from MainActivity
                // cannot return to the auth screens.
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
