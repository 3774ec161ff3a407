/*
 * Shows the user's identity-verification status screen, choosing between two layouts and setting
 * the status icon, text and colour from the current verification data. That data comes either from
 * navigation arguments during setup or later through the presenter's showVerificationResult
 * callback. Each path stores it in verificationData, which updateViews renders. Button handlers
 * open support, go to the verification form or flow with the stored data, or show guide markups,
 * asking the presenter for them only when none are cached. The presenter is attached in initViews
 * and detached in onDestroyView, which brackets the view's lifetime.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verificationStatus.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.button.MaterialButton

import ir.mimelin.android.R
import app.bill.guide.GuideResponse.Markup
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse.VerificationState
import app.glide.BaseFragment
import app.authentication.presenter.VerificationPresenter
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show

import javax.inject.Inject
import app.identity.navigation.AuthenticationView
import app.identity.navigation.IdentityVerificationFragmentDirections

class VerificationStatusFragment :
    BaseFragment(),
    AuthenticationView {

    /**
     * The presenter is typed to AuthenticationView, which this fragment implements, so the
     * fragment can pass itself to attachView.
     */
    @Inject
    lateinit var mPresenter: VerificationPresenter<AuthenticationView>

    /**
     * Typed navigation arguments; reading identityVerificationResponse can throw when no arguments
     * were given, and initViews catches that.
     */
    private val args: VerificationStatusFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verification_status, container, false)
    }

    /**
     * Last known verification data; it is null until arguments or a presenter result supply it, so
     * every read uses null-safe calls.
     */
    private var verificationData: IdentityVerificationResponse.VerificationData? = null

    /**
     * A null result or null data clears the stored value, and the rerender then works from an
     * empty status.
     */
    override fun showVerificationResult(result: IdentityVerificationResponse?) {
        verificationData = result?.data
        updateViews()
    }

    /**
     * updateViews runs first, before the arguments are read, so the screen starts from whatever
     * verificationData already holds. The presenter is attached before loadData and subscribe, so
     * their results have a view to go to.
     */
    override fun initViews(view: View) {
        updateViews()
        mPresenter.attachView(this)
        showRetry()
        mPresenter.loadData()
        mPresenter.subscribe()
        // Argument data is stored but not rendered here; it appears at the next updateViews call,
        // for example when showVerificationResult arrives.
        try {
            verificationData = args.identityVerificationResponse.data
        } catch (e: Exception) {
            // Navigation arguments may be absent
        }

        view.findViewById<MaterialButton>(R.id.btnContactSupport).setOnClickListener {
            openUrl("https://app.example/support", true)
        }
        // Edit always opens the form, wrapping the stored data in a new response whose first
        // argument is true.
        view.findViewById<MaterialButton>(R.id.btnEdit).setOnClickListener {
            findNavController().navigate(
                IdentityVerificationFragmentDirections.toIdentityVerificationFormAction(
                    IdentityVerificationResponse(true, verificationData)
                )
            )
        }
        view.findViewById<MaterialButton>(R.id.btnStart).setOnClickListener {
            // Editable data reopens the form; anything else, including null data, goes to the
            // verification flow, both with the same wrapped response.
            if (verificationData?.verificationInfo?.isEditable == true)
                findNavController().navigate(
                    IdentityVerificationFragmentDirections.toIdentityVerificationFormAction(
                        IdentityVerificationResponse(true, verificationData)
                    )
                )
            else
                findNavController().navigate(
                    IdentityVerificationFragmentDirections.toIdentityVerificationAction(
                        IdentityVerificationResponse(true, verificationData)
                    )
                )
        }
        // Cached markups are shown directly; an empty cache asks the presenter to load guides,
        // which come back through showGuideItems.
        view.findViewById<MaterialButton>(R.id.btnMoreInfo).setOnClickListener {
            if (markups.isNotEmpty())
                showGuideItems(markups)
            else
                mPresenter.loadGuides()
        }
        // Same behaviour as the button above, for the text link.
        view.findViewById<TextView>(R.id.tvMoreInfo).setOnClickListener {
            if (markups.isNotEmpty())
                showGuideItems(markups)
            else
                mPresenter.loadGuides()
        }

    }

    /**
     * Guide cache filled by showGuideItems; it stays empty until the first non-null load.
     */
    private var markups = arrayListOf<Markup>()

    /**
     * A null list is ignored; a non-null list, even an empty one, replaces the cache and opens a
     * sheet.
     */
    override fun showGuideItems(markups: ArrayList<Markup>?) {
        markups?.let {
            this.markups = markups
            MarkupBottomSheet(requireContext()).apply {
                setTitle(getString(R.string.identity_verification_title))
                setButtonText(getString(R.string.ok))
                setItems(markups)
            }.show()
        }
    }

    /**
     * Detaches before calling super, so the presenter drops this view while the view still exists.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * img and color are resource ids resolved here; the colour applies only to the header text.
     */
    private fun showStatus(img: Int, description: String, subtitle: String, color: Int) {
        requireView().findViewById<ImageView>(R.id.ivStatus).setImageResource(img)
        requireView().findViewById<TextView>(R.id.tvStatusHeader).text = description
        requireView().findViewById<TextView>(R.id.tvStatusSubTitle).text = subtitle

        requireView().findViewById<TextView>(R.id.tvStatusHeader).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
    }

    /**
     * Both layouts are hidden first, so each state shows at most one of them.
     */
    private fun updateViews() {
        requireView().findViewById<LinearLayout>(R.id.layoutVerificationStatus).hide()
        requireView().findViewById<LinearLayout>(R.id.layoutPreVerification).hide()
        if (verificationData?.verificationInfo?.isEditable == true)
            requireView().findViewById<MaterialButton>(R.id.btnEdit).show()

        // The status is lowercased before lookup, and a missing status is passed as the empty
        // string.
        when (
            VerificationState.fromValue(
                verificationData?.verificationDetails?.status?.lowercase() ?: ""
            )
        ) {
            VerificationState.Verifying -> {
                requireView().findViewById<LinearLayout>(R.id.layoutVerificationStatus).show()
                showStatus(
                    R.drawable.ic_identity_verification_verifying,
                    getString(R.string.label_verifying),
                    verificationData?.verificationDetails?.subtitle ?: "",
                    R.color.colorPrimary
                )
            }
            // The unverified state shows the pre-verification layout with no status text.
            VerificationState.Unverified -> {
                requireView().findViewById<LinearLayout>(R.id.layoutPreVerification).show()
            }
            VerificationState.Rejected -> {
                requireView().findViewById<LinearLayout>(R.id.layoutVerificationStatus).show()
                showStatus(
                    R.drawable.ic_identity_verification_failed,
                    getString(R.string.label_rejected),
                    verificationData?.verificationDetails?.subtitle ?: "",
                    R.color.redStatus
                )
                // Only the rejected state reveals the support button.
                requireView().findViewById<MaterialButton>(R.id.btnContactSupport).show()
            }
            VerificationState.Verified -> {
                requireView().findViewById<LinearLayout>(R.id.layoutVerificationStatus).show()
                showStatus(
                    R.drawable.ic_identity_verification_success,
                    getString(R.string.label_verified),
                    verificationData?.verificationDetails?.subtitle ?: "",
                    R.color.green
                )
            }

            // Missing documents reuse the rejected label and red colour, with their own icon.
            VerificationState.MissingDocuments -> {
                requireView().findViewById<LinearLayout>(R.id.layoutVerificationStatus).show()
                showStatus(
                    R.drawable.ic_identity_verification_missing_info,
                    getString(R.string.label_rejected),
                    verificationData?.verificationDetails?.subtitle ?: "",
                    R.color.redStatus
                )
            }
        }
    }
}
