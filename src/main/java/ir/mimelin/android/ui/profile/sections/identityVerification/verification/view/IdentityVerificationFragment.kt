/*
 * Fragment arguments carry a verification response whose details fill the labels and pictures and
 * also become the request sent on submit. initViews attaches the presenter, wires the submit and
 * edit buttons, the terms checkbox and the terms link, and then fills the views. Submitting hands
 * the request to the presenter, and a non-null response passed back to showVerificationResult
 * moves to the result step. The presenter stays attached from initViews until onDestroyView.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verification.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import app.glide.BaseFragment
import app.identity.verification.presenter.IdentityVerificationPresenter
import ir.mimelin.android.widget.SpannableTextView
import javax.inject.Inject
import app.identity.verification.view.IdentityVerificationView

/**
 * Confirmation screen: shows the identity data passed in the navigation arguments
 * and lets the user submit it or go back to edit it.
 */
class IdentityVerificationFragment : BaseFragment(), IdentityVerificationView {

    @Inject
    lateinit var mPresenter: IdentityVerificationPresenter<IdentityVerificationView>

    /**
     * Read lazily from the fragment arguments on first use, so the response argument must be set
     * when this fragment is navigated to.
     */
    private val args by navArgs<IdentityVerificationFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_identity_verification, container, false)
    }

    /**
     * A null result is ignored and the user stays on this screen; otherwise the response becomes
     * the argument of the result destination.
     */
    override fun showVerificationResult(result: IdentityVerificationResponse?) {
        result?.let {
            val action =
                IdentityVerificationFragmentDirections.toResult(
                    it
                )
            findNavController().navigate(action)
        }
    }

    override fun initViews(view: View) {
        mPresenter.attachView(this)
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // Missing details are sent as empty strings; only a newly picked picture is sent (an
            // uploaded one stays on the server).
            val data = args.response.data?.details
            val request = IdentityVerificationRequest(
                data?.name ?: "",
                data?.family ?: "",
                data?.nationalId ?: "",
                data?.phone ?: "",
                data?.bankAccount?.sheba ?: "",
                data?.email ?: "",
                data?.pictureUri
            )
            mPresenter.submitVerification(request)
        }
        requireView().findViewById<MaterialButton>(R.id.btnEdit).setOnClickListener {
            findNavController().navigateUp()
        }
        // The submit button follows the checkbox on every change: checked enables it and unchecked
        // disables it. Before the first change, its state is whatever the layout sets.
        requireView().findViewById<AppCompatCheckBox>(R.id.cbTerms).setOnCheckedChangeListener { _, checked ->
            requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = checked
        }
        requireView().findViewById<SpannableTextView>(R.id.tvTerms).setOnSpanClickListener {
            openUrl("https://app.example/terms", true)
        }
        // With null details no label or picture is filled, though the listeners above are already
        // set.
        val data = args.response.data?.details
        if (data != null) {
            // Name and family are joined with one space, so name A and family B show as "A B".
            requireView().findViewById<TextView>(R.id.txtName).text = "${data.name} ${data.family}"
            requireView().findViewById<TextView>(R.id.txtNationalId).text = data.nationalId
            // A missing bank account or sheba passes null, which leaves the label empty.
            requireView().findViewById<TextView>(R.id.txtSheba).text = data.bankAccount?.sheba
            requireView().findViewById<TextView>(R.id.txtPhone).text = data.phone
            // Skipped when the fragment has no context.
            context?.getString(R.string.verification_condition_terms)?.let {
                requireView().findViewById<SpannableTextView>(R.id.tvTerms).setMainText(it)
            }
            data.pictureUrl?.let {
                Glide.with(requireContext())
                    .load(it)
                    .placeholder(R.drawable.ic_stock_user_profile)
                    .into(requireView().findViewById<ImageView>(R.id.imgPicture))
            }
            // A non-empty avatar replaces the picture loaded above.
            if (data.avatarUrl.isEmpty()) {
                return
            }
            // Glide cancels the earlier load into the same ImageView, so only the avatar request
            // finishes.
            Glide.with(requireContext())
                .load(data.avatarUrl)
                .placeholder(R.drawable.ic_stock_user_profile)
                .into(requireView().findViewById<ImageView>(R.id.imgPicture))
        }
    }

    override fun onDestroyView() {
        // Pairs with the attach in initViews.
        mPresenter.detachView()
        super.onDestroyView()
    }
}
