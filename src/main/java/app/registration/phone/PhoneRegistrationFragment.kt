/*
 * Runs a two-step phone sign-up screen. In the first step the user types a mobile number and
 * Continue validates it before asking the presenter to check it. The presenter answers through
 * setReferIdEnabled, which swaps Continue for the password, terms, optional referrer id and Submit
 * controls. Editing the number or tapping the wrong-number link returns the layout to the first
 * step and clears the referrer id. The presenter is attached in onViewCreated and detached in
 * onDestroyView, and initViews starts it only after every listener is wired.
 */
package app.registration.phone

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.auth.signup.presenter.SignUpPresenter
import app.bill.guide.GuideResponse
import app.glide.BaseFragment
import app.persian.utils.DigitConverter
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import app.persian.utils.disable
import ir.mimelin.android.utils.enable
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomEditText
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_registration_phone.*

class PhoneRegistrationFragment : BaseFragment(), PhoneRegistrationView {

    // lateinit, so any use before injection throws UninitializedPropertyAccessException;
    // onViewCreated is the first use.
    @Inject
    lateinit var presenter: SignUpPresenter<PhoneRegistrationView>

    // Holds the last value from setReferIdEnabled and is read only there, to decide whether the
    // referrer field shows.
    private var canEnterReferId: Boolean = false

    // Copy of the latest markups; the guide icon's click handler opens the sheet only while this
    // is non-empty.
    private val markups = arrayListOf<GuideResponse.Markup>()

    // Replaces the list instead of appending, so repeated calls never duplicate items. An empty
    // list leaves the guide icon's visibility unchanged.
    override fun showMarkups(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
        with(markups) {
            if (isNotEmpty()) {
                ivUserIdGuide.show()
            }
        }
    }

    override fun initViews(view: View) {

        // Continue starts disabled, with one colour on stroke, text and icon; each falls back to
        // Color.GRAY when no activity is attached.
        btnContinue.disable()
        btnContinue.strokeColor =
            ColorStateList.valueOf(
                activity?.let {
                    ResourceUtils.getColor(
                        it,
                        2131099771
                    )
                } ?: Color.GRAY
            )
        btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099771) } ?: Color.GRAY)
        btnContinue.iconTint =
            ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099771) } ?: Color.GRAY)

        // onPhoneChanged enables Continue and moves all three colours to a second colour; nothing
        // here disables it again.
        etPhone.setMListener(object : CustomEditText.CustomEditTextFocusListener {
            override fun onFocusGained(view: View) {

            }

            override fun onFocusLost(view: View) {

            }

            override fun onPhoneChanged(phone: UserPhoneNumber?) {
                btnContinue.enable()
                btnContinue.strokeColor =
                    ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099764) } ?: Color.GRAY)
                btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099764) } ?: Color.GRAY)
                btnContinue.iconTint =
                    ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099764) } ?: Color.GRAY)
            }

        })

        etPhone.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onPhoneEntered() {

                // Animates the visibility changes that follow inside root instead of applying them
                // abruptly.
                TransitionManager.beginDelayedTransition(root)

                btnContinue.show()

                etPassword.hide()
                tvPassword.hide()
                flReferrerId.hide()
                // Cleared so a referrer id typed for the previous number is not carried into the
                // next sign-up.
                etReferrerId.text = ""
                btnSubmit.hide()
                tvWrongNumber.hide()
                frameTerms.hide()

                // A whole typed number is a phone change too (the field reports onPhoneChanged
                // only for a picked one): continue is enabled.
                btnContinue.enable()
                btnContinue.strokeColor =
                    ColorStateList.valueOf(
                        activity?.let {
                            ResourceUtils.getColor(
                                it,
                                2131099764
                            )
                        } ?: Color.GRAY
                    )
                btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099764) } ?: Color.GRAY)
                btnContinue.iconTint =
                    ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099764) } ?: Color.GRAY)

            }

            override fun onTextUpdated(s: String?) {

            }

        })


        setupListeners()

        presenter.start()

    }

    private fun setupListeners() {

        // A span click invokes TermsClickListener, which forwards to presenter.openTerms.
        tvTerms.setOnSpanClickListener(TermsClickListener())

        // Same step-one reset as onPhoneEntered, but Continue's enabled state and colours are left
        // as they were.
        tvWrongNumber.setOnClickListener {

            TransitionManager.beginDelayedTransition(root)

            btnContinue.show()

            etPassword.hide()
            tvPassword.hide()
            flReferrerId.hide()
            etReferrerId.text = ""
            frameTerms.hide()
            btnSubmit.hide()
            tvWrongNumber.hide()

        }

        // Checks run in order and stop at the first failure: an empty field, then a number that
        // fails isMobileNumber after its digits are converted to Latin. checkPhone receives the
        // unconverted text, whereas signUp receives the converted text.
        btnContinue.setOnClickListener {
            if (etPhone.isEmpty()) {
                etPhone.setError(2131886867)
            } else if (!PersianTextUtils.isMobileNumber(
                    DigitConverter.toLatinDigits(etPhone.text)
                )
            ) {
                etPhone.setError(2131886853)
            } else {
                presenter.checkPhone(etPhone.text)
            }
        }

        // Repeats the phone checks, then requires a non-empty password, then a ticked terms box;
        // only when all of these pass does signUp run.
        btnSubmit.setOnClickListener {

            if (etPhone.isEmpty()) {
                etPhone.setError(2131886867)
            } else if (!PersianTextUtils.isMobileNumber(
                    DigitConverter.toLatinDigits(etPhone.text)
                )
            ) {
                etPhone.setError(2131886853)
            } else if (etPassword.text.isEmpty()) {
                etPassword.error = getString(2131886639)
            } else if (cbTerms.isChecked.not()) {
                showErrorMessage("برای ادامه ثبت نام تایید قوانین و مقررات سامانه نمونه الزامی می\u200cباشد. ")
            } else {

                // The referrer id is sent as-is; it is empty whenever the field is hidden, because
                // each hide path clears it.
                presenter.signUp(
                    DigitConverter.toLatinDigits(etPhone.text),
                    etPassword.text.toString(),
                    etReferrerId.text
                )

            }

        }

        ivUserIdGuide.setOnClickListener {

            // With no markups the click does nothing.
            if (markups.isNotEmpty()) {
                MarkupBottomSheet(it.context).apply {
                    setTitle(getString(R.string.why_refer_id))
                    setButtonText(getString(R.string.ok))
                    setItems(markups)
                }.show()
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? { return inflater.inflate(2131558554, container, false) }

    override fun onDestroyView() {
        // Detaches before the superclass tears the view down.
        with(presenter) { detachView() }; super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches before the superclass handles the created view.
        with(presenter) { attachView(this@PhoneRegistrationFragment) }; super.onViewCreated(view, savedInstanceState); }

    // Switches to step two. For example, false hides the referrer field and clears it, so a later
    // signUp sends an empty referrer id.
    override fun setReferIdEnabled(canUserEnterReferId: Boolean) {

        canEnterReferId = canUserEnterReferId

        TransitionManager.beginDelayedTransition(root)

        btnContinue.hide()

        etPassword.show()
        tvPassword.show()
        frameTerms.show()

        if (canEnterReferId) {
            flReferrerId.show()
        } else {
            flReferrerId.hide()
            etReferrerId.text = ""
        }

        btnSubmit.show()
        tvWrongNumber.show()

    }

    // Implements the () -> Unit function type so it can serve as the span click handler. It is
    // inner so it can reach presenter.
    inner class TermsClickListener : () -> Unit {
        override fun invoke() {
            onTermsClicked()
        }

        private fun onTermsClicked() {
            presenter.openTerms()
        }

    }

}
