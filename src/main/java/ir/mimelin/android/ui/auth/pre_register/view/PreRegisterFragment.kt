/*
 * Phone-entry screen of the sign-in flow: it sends the typed number to the presenter and routes
 * the user based on the pre-register answer. initViews attaches the presenter and then wires the
 * listeners. The Continue click disables the phone field and calls preRegister with the converted
 * text. The presenter answers through showPreRegister, showEmpty, openGuestHome or
 * showRegisterPrompt. The presenter is attached in initViews and detached in onDestroy.
 */
package ir.mimelin.android.ui.auth.pre_register.view

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import app.auth.prelogin.presenter.PreLoginPresenter
import app.auth.prelogin.view.PreLoginView
import app.auth.prelogin.view.PreRegisterDirections
import app.glide.BaseFragment
import app.persian.utils.DigitConverter
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.SpannableTextView
import javax.inject.Inject

class PreRegisterFragment : BaseFragment(), PreLoginView {



    override fun showPreRegister(response: PreRegisterResponse?, phone: String) {
        // A null response or null data ends here with no navigation and no message.
        val preRegisterData = response?.data ?: return

        // The blocked check comes first, so a blocked registered user only sees the message, even
        // if they have a password.
        if  (preRegisterData.isRegistered && preRegisterData.isBlocked) {
            showInfoMessage(getString(R.string.user_blocked_info))
            return
        }

        // There are three routes. A registered user with a password goes to the password screen. A
        // registered user without one gets a login code from the presenter, with no navigation
        // here. Anyone else goes to the refer-id screen, which receives the whole response and
        // reads its flags.
        if (preRegisterData.isRegistered && preRegisterData.hasPassword) {
            // navigate throws when the current destination has no such action, for example on a
            // second callback after the first has already moved away.
            try {
                findNavController().navigate(
                    PreRegisterDirections.toEnterPasswordFragment(
                        phone
                    )
                )
            }catch (e: Exception){
                // navigation errors are ignored
            }
        } else  if (preRegisterData.isRegistered){
            presenter.requestLoginCode(phone)
        } else {
            try {
                findNavController().navigate(
                    PreRegisterDirections.toAuthReferIdFragment(
                        phone, response
                    )
                )
            }catch (e: Exception){
                // navigation errors are ignored
            }
        }
    }

    /** The answer came (or a refusal): the number can be corrected again. */
    override fun showEmpty() {
        super.showEmpty()
        view?.findViewById<CustomEditText>(R.id.edtPhone)?.isEnabled = true
    }

    /**
     * The cast requires the host to be an AuthActivity. With the extra set to true, finishing
     * returns to the screen below; otherwise the activity shows the guest home itself.
     */
    override fun openGuestHome() {
        if ((requireActivity() as AuthActivity).intent?.getBooleanExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", false) == true){
            requireActivity().finish()
        } else {
            (requireActivity() as AuthActivity).showHome()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * This must be injected before initViews runs; reading a lateinit field earlier throws.
     */
    @Inject
    lateinit var presenter: PreLoginPresenter<PreLoginView>

    override fun initViews(view: View) {
        // Attaching before the listeners are wired ensures a click never reaches a presenter that
        // has no view.
        presenter.attachView(this)

        setupListeners()
    }

    fun setupListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnLoginLater).setOnClickListener {
            presenter.continueAsGuest()
        }


        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            val phone  = requireView().findViewById<CustomEditText>(R.id.edtPhone)
            // The field is disabled while the request is out; showEmpty enables it again.
            phone.isEnabled = false
            presenter.preRegister(
                DigitConverter.convert(
                    phone.text
                )
            )
        }

        requireView().findViewById<SpannableTextView>(R.id.tvTerms).setOnSpanClickListener {
            openUrl("https://company.example/terms", true)
        }

        requireView().findViewById<CustomEditText>(R.id.edtPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(snapText: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(snapText: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Continue is enabled only at exactly 11 characters. For example, 10 gives disabled,
            // 11 gives enabled, and 12 gives disabled again. showSuccess runs on every edit that
            // lands on 11 characters.
            override fun afterTextChanged(editable: Editable?) {

                // continue is only possible once the phone number has all 11 digits
                requireView().findViewById<MaterialButton>(R.id.btnContinue).isEnabled = requireView().findViewById<CustomEditText>(R.id.edtPhone).text.length == 11

                if (requireView().findViewById<CustomEditText>(R.id.edtPhone).text.length == 11) {
                    showSuccess()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated by a raw resource id.
        return inflater.inflate(2131558548, container, false)
    }

    override fun onDestroy() {
        // Detaching here pairs with the attach in initViews.
        presenter.detachView()
        super.onDestroy()
    }

    override fun showRegisterPrompt(phone: String) {
        // The move to the verify screen happens 500 ms later. The view check drops it if the view
        // was destroyed in the meantime, because findNavController needs the fragment's view.
        Handler().postDelayed({
            if (view == null) return@postDelayed
            findNavController().navigate(
                PreRegisterDirections.toVerifyFragment(
                    phone
                )
            )
        }, 500)
    }
}
