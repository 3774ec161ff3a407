/*
 * Collects a user's name, last name, national ID, phone, sheba (bank account) number and a cropped
 * square picture, and lets them continue only while isFormValid passes. Fields are filled first
 * from the response passed in navigation arguments, then from the locally kept request, and the
 * presenter may then replace the phone. Text edits, crop results and setPicture all re-check the
 * continue button. The presenter is attached in initViews and detached in onDestroyView, and it
 * answers through showGuideText and showGuideItems. Continue saves the typed values and navigates
 * with a new IdentityVerificationResponse built from them.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import ir.mimelin.android.R
import app.bill.guide.GuideResponse.Markup
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import app.glide.BaseFragment
import app.picture.guide.presenter.PictureGuidePresenter
import app.picture.guide.view.PictureGuideView
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.loadImageFromUri
import app.persian.utils.loadImageFromUrl

import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_identity_verification_form.*

class IdentityVerificationFormFragment : BaseFragment(), PictureGuideView, TextWatcher {

    @Inject
    lateinit var mPresenter: PictureGuidePresenter<PictureGuideView>

    private val viewModel: IdentityVerificationViewModel by navArgs()
    // Set only when continue is tapped. If the fragment instance is kept while its view is
    // recreated, initViews applies it after the response values, so the user's own entries win.
    private var request: IdentityVerificationRequest? = null
    // Set from a crop result or a restored request. A null value passes isFormValid only when
    // imageConfig.required is explicitly false.
    var pictureUri: Uri? = null
    // Caches the guide items from showGuideItems; while it is empty, a tap asks the presenter to
    // load them.
    private var markups: ArrayList<Markup> = arrayListOf()

    companion object {
        // Used both for the camera permission request and for the capture activity started in
        // openCamera.
        const val CAMERA_PERMISSION_REQUEST_CODE = 10002
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_identity_verification_form, container, false)
    }

    override fun initViews(view: View) {

        // Attached first, because loadGuideText at the end of this method and the span click both
        // go through the presenter.
        mPresenter.attachView(this)

        // Edits in these five fields reach afterTextChanged, which recomputes whether continue is
        // enabled.
        edtName.addTextWatcher(this)
        edtLastName.addTextWatcher(this)
        edtNationalId.addTextWatcher(this)
        edtPhoneNumber.addTextWatcher(this)
        edtShebaNumber.addTextWatcher(this)

        // fill data from the passed verification response
        viewModel.response.data?.account?.also { profileDetails ->
            edtName.setText(profileDetails.firstName)
            edtLastName.setText(profileDetails.lastName)
            edtNationalId.setText(profileDetails.nationalId)
            edtPhoneNumber.setText(profileDetails.phone)

            // the sheba is shown without its "IR" prefix
            edtShebaNumber.setText(try {
                // Strips the first two characters: "IR1234" becomes "1234". A null sheba gives "",
                // and a string shorter than two characters throws and falls back to "".
                profileDetails.bankAccount?.sheba?.removeRange(0, 2) ?: ""
            } catch (e: Exception) {
                ""
            })
            // Passes only a URL, so pictureUri stays null and a server face image alone does not
            // satisfy a required picture.
            setPicture(url = profileDetails.faceUrl)
        }

        request?.also {
            edtName.setText(it.firstName)
            edtLastName.setText(it.lastName)
            edtNationalId.setText(it.nationalId)
            edtPhoneNumber.setText(it.phone)
            edtShebaNumber.setText(it.iban)
            // Parsing the stored string sets pictureUri again through setPicture's Uri branch.
            it.pictureUri?.also { uriString ->
                Uri.parse(uriString)?.also {
                    setPicture(it)

                }
            }
        }

        selectImageFrame.setOnClickListener {
            // Opens a square 1:1 PNG cropper. Its result returns to this fragment's
            // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .start(requireContext(), this)
        }
        context?.getString(R.string.text_invalid_national_number)?.also {
            edtNationalId.setBottomTextViewText(it)
        }
        context?.getString(R.string.text_invalid_sheba_number)?.also {
            edtShebaNumber.setBottomTextViewText(it)
        }

        // The first tap loads the guide from the presenter; later taps reuse the cached markups.
        imageDescription.setOnSpanClickListener {
            if (markups.isEmpty()) {
                mPresenter.loadPictureGuide()
            } else {
                showGuideItems(markups)
            }
        }

        btnContinue.setOnClickListener {
            // Kept so a later initViews on this instance can restore the fields and picture.
            request = IdentityVerificationRequest(
                edtName.text,
                edtLastName.text,
                edtNationalId.text,
                edtPhoneNumber.text,
                edtShebaNumber.text,
                pictureUri = pictureUri?.toString()
            )
            // The sheba is sent with "IR" added back. faceUrl is copied from the incoming
            // response, or "" if there is none.
            findNavController().navigate(
                VerificationMapper.toArgs(
                    IdentityVerificationResponse(
                        true,
                        IdentityVerificationResponse.VerificationData(
                            account = IdentityVerificationResponse.VerificationDetails(
                                pictureUri = pictureUri?.toString(),
                                bankAccount = IdentityVerificationResponse.BankAccount(sheba = "IR${edtShebaNumber.text}"),
                                nationalId = edtNationalId.text,
                                firstName = edtName.text,
                                lastName = edtLastName.text,
                                phone = edtPhoneNumber.text,
                                faceUrl = viewModel.response.data?.account?.faceUrl ?: ""
                            )
                        )
                    )
                )
            )
        }

        mPresenter.loadGuideText()
    }

    // Called after loadGuideText, so the presenter's phone replaces any prefilled one, and any
    // error shown on that field is cleared.
    override fun showGuideText(userPhone: String?) {
        edtPhoneNumber.setText(userPhone)
        edtPhoneNumber.clearError()
    }

    override fun afterTextChanged(s: Editable?) {
        btnContinue.isEnabled = isFormValid()
    }

    // The national ID must be exactly 10 characters. The sheba is checked with "IR" added: "1234…"
    // is tested as "IR1234…". A missing imageConfig, or a null required flag, still counts as a
    // required picture.
    fun isFormValid() =
        edtName.text.isNotEmpty()
                && edtLastName.text.isNotEmpty()
                && edtNationalId.text.isNotEmpty()
                && edtNationalId.text.length == 10
                && PersianTextUtils.isMobileNumber(edtPhoneNumber.text)
                && PersianTextUtils.isValidSheba(
            "IR${edtShebaNumber.text}"
        )
                && (pictureUri != null || viewModel.response.data?.imageConfig?.required == false)


    fun setPicture(pictureUri: Uri? = null, url: String? = null) {
        // && binds tighter than ||, so the edit icon appears for any non-null Uri or a non-empty
        // URL.
        if (pictureUri != null || url != null && url.isNotEmpty()) {
            ivEditPicture.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.vector_edit))
        }

        // When the picture is optional, the stored Uri is cleared first. A Uri argument below sets
        // it again; a URL does not.
        if (viewModel.response.data?.imageConfig?.required == false) {
            this.pictureUri = null
        }

        (pictureUri ?: url)?.also { picture ->
            if (picture is String && picture.isNotEmpty()) {
                ivDocumnet.loadImageFromUrl(requireContext(), picture)
            }
            if (picture is Uri) {
                this.pictureUri = picture
                ivDocumnet.loadImageFromUri(requireContext(), picture)
            }
        }

        // This only ever enables the button; disabling is left to afterTextChanged.
        if (isFormValid()) {
            btnContinue.isEnabled = true
        }

    }

    // A null list is ignored. Otherwise the list is cached and shown in a bottom sheet.
    override fun showGuideItems(markups: ArrayList<Markup>?) {
        markups?.let {
            this.markups = it
            MarkupBottomSheet(requireContext()).apply {
                setTitle(getString(R.string.picturing_guide))
                setButtonText(getString(R.string.ok))
                setItems(it)
            }.show()
        }
    }

    // Detaches before the view goes away, so the presenter stops calling back into views that are
    // being destroyed.
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result may be null, which the error branch allows for with safe calls.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) run {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                pictureUri = result.uri
                setPicture(pictureUri)
                btnContinue.isEnabled = isFormValid()
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result?.error?.localizedMessage?.also {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls openCamera again, which checks the permission itself instead of reading
        // grantResults.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE &&
            permissions.isNotEmpty() && permissions[0] == Manifest.permission.CAMERA
        ) {
            openCamera()
        }
    }

    // With the permission, starts image capture. Without it, requests the permission; the answer
    // arrives in onRequestPermissionsResult.
    fun openCamera() {
        if (hasPermission(Manifest.permission.CAMERA)) {
            startActivityForResult(
                Intent("android.media.action.IMAGE_CAPTURE"),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        } else {
            requestPermissionsCompat(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }
}
