/*
 * Shows the forgot-password form and passes a validated phone number to its presenter. The
 * presenter is attached in onViewCreated and detached in onDestroyView. initViews wires the submit
 * button and then calls the presenter's onAttach.
 */
package app.resetpassword.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.glide.BaseFragment
import app.persian.utils.PersianTextUtils
import app.resetpassword.presenter.PasswordResetPresenter
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText

class ForgotPasswordFragment : BaseFragment(), ForgotPasswordView {

    /**
     * Must be assigned before onViewCreated runs; otherwise the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PasswordResetPresenter<ForgotPasswordView>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before super.onViewCreated, so the presenter already holds its view when the
        // base class's setup runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, which reverses the attach order.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_forgot_pass, container, false)
    }

    override fun initViews(view: View) {
        setupSubmitButton()
        presenter.onAttach()
    }

    private fun setupSubmitButton() {
        val submitButton = requireView().findViewById<MaterialButton>(R.id.btnSubmit)

        submitButton.setOnClickListener {
            // The field is looked up on every click, so the current text is read each time.
            val phoneNumberEt = requireView().findViewById<CustomEditText>(R.id.etPhone)

            // The checks run in order: an empty field gets the empty error, a value that is not a
            // mobile number gets the invalid-number error, and only a value that passes both is
            // sent to resetPassword.
            if (phoneNumberEt.isEmpty())
                phoneNumberEt.setError(R.string.field_empty_error)
            else if (!PersianTextUtils.isMobileNumber(phoneNumberEt.text))
                phoneNumberEt.setError(R.string.invalid_phone_number)
            else presenter.resetPassword(phoneNumberEt.text)

        }
    }
}
