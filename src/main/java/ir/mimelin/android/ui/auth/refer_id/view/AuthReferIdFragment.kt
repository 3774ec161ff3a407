/*
 * Referral-code screen, reached from the pre-register step for numbers that are not registered. It
 * reads the phone number and the pre-register response from its navigation arguments. When the
 * response marks the referral id as required, Continue starts disabled and only unlocks once the
 * field holds more than 4 characters. An id supplied in the response pre-fills the field and locks
 * it. Continue calls registerWithReferral, and a failure reported through showRegisterError opens
 * the error screen.
 */
package ir.mimelin.android.ui.auth.refer_id.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import app.auth.register.presenter.RegisterPresenter
import app.auth.register.view.AuthReferIdArgs
import app.auth.register.view.RegisterView
import app.auth.register.view.ReferIdDirections
import app.glide.BaseFragment
import ir.mimelin.android.R
import javax.inject.Inject

class AuthReferIdFragment : BaseFragment(), RegisterView {

    @Inject
    lateinit var presenter: RegisterPresenter<RegisterView>

    /**
     * The arguments are read lazily on first access. preRegisterResponse may be null, and then no
     * requirement or pre-fill applies.
     */
    private val argsLazy: AuthReferIdArgs by navArgs()

    override fun initViews(view: View) {
        presenter.attachView(this)

        argsLazy.preRegisterResponse?.data?.let {
            // When the id is optional, the label is swapped for a different string resource.
            if (!it.isReferIdRequired) {
                requireView().findViewById<AppCompatTextView>(R.id.tvReferId).text = getString(2131887337)
            }
            // A non-empty id from the response fills the field and disables it, so the user sends
            // exactly that id.
            if (it.referId.isNotEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtReferId).setText(it.referId)
                requireView().findViewById<AppCompatEditText>(R.id.edtReferId).isEnabled = false
            }
        }

        setupListeners()
    }

    /**
     * Navigation uses the phone from the arguments, not the phone parameter.
     */
    override fun showRegisterError(phone: String) {
        findNavController().navigate(
            ReferIdDirections.toErrorFragment(
                argsLazy.phone
            )
        )
    }

    fun setupListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            argsLazy.preRegisterResponse?.data?.let {
                // Only a required id is checked. An empty field shows a message and returns
                // without calling the presenter.
                if (it.isReferIdRequired) {
                    if (requireView().findViewById<AppCompatEditText>(R.id.edtReferId).text.isNullOrEmpty()) {
                        showTopUpAmount(2131886643)
                        return@setOnClickListener
                    }
                }
            }

            // The field text is sent as is, so an optional id can go out as an empty string.
            presenter.registerWithReferral(
                argsLazy.phone,
                requireView().findViewById<AppCompatEditText>(R.id.edtReferId).text.toString(),
            )

        }

        argsLazy.preRegisterResponse?.data?.let {
            // The button starts disabled here and is re-evaluated after each edit. For example,
            // four characters keep it disabled and five enable it.
            if (it.isReferIdRequired) {
                requireView().findViewById<MaterialButton>(R.id.btnContinue).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.edtReferId)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                        override fun afterTextChanged(p0: Editable?) {
                            requireView().findViewById<MaterialButton>(R.id.btnContinue).isEnabled =
                                requireView().findViewById<AppCompatEditText>(R.id.edtReferId).text.toString().length > 4
                        }
                    })
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated by a raw resource id.
        return inflater.inflate(2131558529, container, false)
    }

    override fun onDestroy() {
        // Detaching here pairs with the attach in initViews.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
