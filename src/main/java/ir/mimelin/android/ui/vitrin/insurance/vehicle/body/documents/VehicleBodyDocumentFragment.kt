/*
 * Collects the driver's details, birth date, region and inspection choices, and photos of the
 * vehicle documents for a body insurance order, and writes each value into a BodyInsuranceInfo
 * taken from the fragment arguments. onCreate reads that model before createView builds the view
 * tree in code, so its discount flags decide which document tiles enter the grid; initViews then
 * wires the listeners, and onResume copies stored values back into the views. A photo goes through
 * permission, picker, uCrop, handleCropResult and presenter.uploadPicture, and showUploadResult
 * records whether it uploaded. Region and day choices cascade through onItemSelected. Submit
 * checks fields in screen order and stops at the first failure before calling
 * presenter.submitInsurance.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import app.ui.common.BillTitleWatcher
import app.ui.common.DateTextWatcher
import app.ui.common.Gender
import app.ui.common.LayoutParamsHelper
import insurance.model.InsuranceDistrict
import insurance.model.InsuranceZone
import javax.inject.Inject
import transaction.item.InsuranceSelectionItem
import transaction.amount.AmountItem
import app.glide.BaseFragment
import app.ui.insurance.InsuranceDataView
import app.ui.insurance.InsuranceView
import app.ui.bottomsheet.ListItemModel
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.ignoreEnglishCharacters
import ir.mimelin.android.utils.show
import app.shared.core.utils.string
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb
import com.yalantis.ucrop.UCrop
import ext.ui.widget.text.input.EditTextStyler
import org.jetbrains.anko.bottomPadding
import java.io.File
import java.util.ArrayList

class VehicleBodyDocumentFragment : BaseFragment(), InsuranceDataView, SelectItemBottomSheet.OnItemClickListener {

    /**
     * onCreate hands this presenter to the host activity, and onViewCreated attaches the view and
     * asks it for the region lists. Every picture upload, the final submit and the payment in
     * showSubmitSuccess go through it.
     */
    @Inject
    lateinit var presenter: InsuranceView<InsuranceDataView>

    /**
     * Assigned as the last step of createView. Each failed submit check posts smoothScrollTo on
     * it, so the scroll runs after the error text has been laid out and lands on the top of the
     * field that failed.
     */
    private lateinit var svRootLayout: ScrollView
    private lateinit var contentLayout: LinearLayout

    private lateinit var etName: HSTextInputLayout
    private lateinit var etLandNumber: HSTextInputLayout
    private lateinit var etMobilePhone: HSTextInputLayout

    private lateinit var tvGender: HSTextView
    private lateinit var rtMen: RadioThumb
    private lateinit var rtWomen: RadioThumb

    private lateinit var tvBirthday: HSTextView
    private lateinit var tvDay: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvYear: TextView

    private lateinit var llGender: LinearLayout
    private lateinit var llBirthday: LinearLayout

    /**
     * Two columns by three rows. Row 0 always holds the two car card tiles, and the rows below
     * hold only the optional policy tiles that the discounts turn on.
     */
    private lateinit var glDocuments: GridLayout
    private lateinit var imageSelectorCarCardFront: ImageSelectorView
    private lateinit var imageSelectorCarCardBack: ImageSelectorView
    private lateinit var imageSelectorOwnershipPolicy: ImageSelectorView
    private lateinit var imageSelectorThirdPartyPolicy: ImageSelectorView
    private lateinit var imageSelectorBodyPolicy: ImageSelectorView

    private lateinit var tvDocumentsTitle: HSTextView

    private lateinit var iZone: InputSelectable
    private lateinit var iCity: InputSelectable
    private lateinit var iDistrict: InputSelectable
    private lateinit var liExpressAvailable: ListItemView
    private lateinit var iVisitDay: InputSelectable
    private lateinit var iVisitTime: InputSelectable
    private lateinit var iDeliveryDay: InputSelectable
    private lateinit var iDayTimes: InputSelectable

    private lateinit var etVisitAddress: HSTextInputLayout
    private lateinit var etAddress: HSTextInputLayout
    private lateinit var etBimenameAddress: HSTextInputLayout
    private lateinit var etPostalCode: HSTextInputLayout
    private lateinit var etDescription: HSTextInputLayout
    private lateinit var etEmail: HSTextInputLayout

    private lateinit var btnSubmit: HSButton

    // model
    private var bodyInfo: BodyInsuranceInfo? = null

    /**
     * createView sets each show/require pair from the discount map. The show flags only steer
     * which tiles are added and are reset to false once the grid is built. The require flags stay
     * set and make submit insist on the matching upload.
     */
    private var showBodyPolicy: Boolean = false
    private var requireBodyPolicy: Boolean = false
    private var showThirdPartyPolicy: Boolean = false
    private var requireThirdPartyPolicy: Boolean = false
    private var showOwnershipPolicy: Boolean = false
    private var requireOwnershipPolicy: Boolean = false

    /**
     * Each bottom sheet is built with one of these tags and passes it back to onItemSelected,
     * which decides which list the chosen position indexes. The seven values must stay distinct.
     */
    private val zoneTag = 1
    private val cityTag = 2
    private val districtTag = 3
    private val deliveryDayTag = 4
    private val dayTimeTag = 5
    private val visitDayTag = 6
    private val visitTimeTag = 7

    /**
     * Codes for the storage permission request, one per document tile. onRequestPermissionsResult
     * maps each one to the pick code of the same tile, so a grant resumes the tap that asked for
     * it.
     */
    private val permissionFrontRequest = 200
    private val permissionBackRequest = 210
    private val permissionOwnershipRequest = 220
    private val permissionThirdPartyRequest = 230
    private val permissionBodyRequest = 240

    /**
     * Returned to onActivityResult after the system picker. They must differ from the crop codes,
     * because the same callback tells the two stages apart only by this number.
     */
    private val pickFrontRequest = 108
    private val pickBackRequest = 109
    private val pickOwnershipRequest = 110
    private val pickThirdPartyRequest = 111
    private val pickBodyRequest = 112

    /**
     * Passed to startImageCrop and returned with the uCrop result. onActivityResult forwards them
     * to handleCropResult, which picks the tile, the model path and the picture number from the
     * code.
     */
    private val cropFrontRequest = 130
    private val cropBackRequest = 140
    private val cropOwnershipRequest = 150
    private val cropThirdPartyRequest = 160
    private val cropBodyRequest = 170

    /**
     * Fixed crop targets in the activity cache directory, one per tile. A new crop for the same
     * tile replaces the earlier file.
     */
    private val fileNameCarCardFront = "img-carTypes-card-front.png"
    private val fileNameCarCardBack = "img-carTypes-card-back.png"
    private val fileNameCarPolicy = "img-carTypes-policy.png"
    private val fileNameCarThirdPartyPolicy = "img-carTypes-third-party-policy.png"
    private val fileNameCarBodyPolicy = "img-carTypes-body-policy.png"

    /**
     * The next free grid cell for an optional tile. It starts at row 1, column 1 because row 0 is
     * taken by the two card tiles. createView moves it as tiles are placed and never sets it back.
     */
    private var gridRow = 1
    private var gridColumn = 1

    /**
     * Filled in place by showDistricts (zones) and showRegions (districts) when the presenter
     * replies. The sheets read them when tapped, so they are empty until then, and onItemSelected
     * indexes them with the position the sheet returns.
     */
    private var zoneList: ArrayList<InsuranceZone> = arrayListOf()
    private var districtList: ArrayList<InsuranceDistrict> = arrayListOf()

    override fun initViews(view: View) {
        Logger.debug("VehicleBodyDocumentFragment , model = $bodyInfo")

        // set initial labels
        iZone.setTitle(getString(R.string.province))
        iCity.setTitle(getString(R.string.city))
        iDistrict.setTitle(getString(R.string.district_of_municipality))

        // Each text listener clears its field's error and mirrors the text into bodyInfo, so that
        // onResume can put it back after the view is rebuilt. With no model, the text is only kept
        // in the view.
        etName.onTextChanged {
            etName.setErrorEnabled(false)
            bodyInfo?.name = it
        }
        etLandNumber.onTextChanged {
            etLandNumber.setErrorEnabled(false)
            bodyInfo?.landNumber = it
            // Once PersianTextUtils.isLandlineNumber accepts the text, focus jumps to the mobile
            // field so the user can keep typing.
            if (PersianTextUtils.isLandlineNumber(it))
                etMobilePhone.requestFocus()
        }
        etMobilePhone.onTextChanged {
            etMobilePhone.setErrorEnabled(false)
            bodyInfo?.mobileNumber = it
            if (PersianTextUtils.isMobileNumber(it))
                showSuccess()
        }
        etVisitAddress.onTextChanged {
            etVisitAddress.setErrorEnabled(false)
            bodyInfo?.visitorAddress = it
        }
        etAddress.onTextChanged {
            etAddress.setErrorEnabled(false)
            bodyInfo?.address = it
        }
        etBimenameAddress.onTextChanged {
            etBimenameAddress.setErrorEnabled(false)
            bodyInfo?.policyAddress = it
        }
        etPostalCode.onTextChanged {
            etPostalCode.setErrorEnabled(false)
            bodyInfo?.postalCode = it
        }

        // The two RadioThumb views are kept exclusive by hand: each click checks one and unchecks
        // the other, and stores the matching Gender value. Submit treats an empty gender as not
        // chosen.
        rtWomen.setOnClickListener {
            showSuccess()
            bodyInfo?.gender = Gender.WOMAN.value
            rtWomen.setChecked(true)
            rtMen.setChecked(false)
        }

        rtMen.setOnClickListener {
            showSuccess()
            bodyInfo?.gender = Gender.MAN.value
            rtWomen.setChecked(false)
            rtMen.setChecked(true)
        }

        // Builds a fresh PopupMenu on every tap from R.array.days. The chosen title is stored
        // as-is in birthday, and the label switches from hint colour to the value colour and font.
        tvDay.setOnClickListener { view ->
            showSuccess()
            val popup = PopupMenu(view.context, view)
            // PopupMenu gravity is set only on API 23 and above; older versions keep the default
            // anchor placement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.gravity = Gravity.BOTTOM

            val days = view.context.resources.getStringArray(R.array.days)

            for (day in days)
                popup.menu.add(day)

            // Set a listener so we are notified if a menu item is clicked
            popup.setOnMenuItemClickListener { menuItem ->
                tvDay.text = menuItem.title

                bodyInfo?.birthday = menuItem.title.toString()

                tvDay.setTextColor(ResourceUtils.color(view.context, R.color.black))
                tvDay.typeface = FontUtils.valueTypeface(view.context)
                true
            }
            // Finally show the PopupMenu
            popup.show()
        }

        // The label shows the month name, but the model stores its 1-based position in
        // R.array.months.
        tvMonth.setOnClickListener { view ->
            showSuccess()
            val popup = PopupMenu(view.context, view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.gravity = Gravity.BOTTOM
            val months = view.context.resources.getStringArray(R.array.months)

            for (month in months)
                popup.menu.add(month)

            // Set a listener so we are notified if a menu item is clicked
            popup.setOnMenuItemClickListener { menuItem ->
                tvMonth.text = menuItem.title

                tvMonth.setTextColor(ResourceUtils.color(view.context, R.color.black))
                tvMonth.typeface = FontUtils.valueTypeface(view.context)

                bodyInfo?.let {
                    // For example, the third entry has index 2 and is stored as "3". A title
                    // missing from the array gives -1 and falls back to "1". Because the number is
                    // stored, onResume later shows the number in tvMonth, not the name.
                    var month = months.indexOf(menuItem.title.toString())
                    if (month >= 0)
                        month++
                    else
                        month = 1

                    it.birthMonth = month.toString()
                }
                true
            }
            // Finally show the PopupMenu
            popup.show()
        }

        tvYear.setOnClickListener { view ->
            showSuccess()
            val popup = PopupMenu(view.context, view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.gravity = Gravity.BOTTOM

            (1400 downTo 1300).forEach {
                popup.menu.add(it.toString())
            }

            // Set a listener so we are notified if a menu item is clicked
            popup.setOnMenuItemClickListener { menuItem ->
                tvYear.text = menuItem.title
                tvYear.setTextColor(ResourceUtils.color(view.context, R.color.black))
                tvYear.typeface = FontUtils.valueTypeface(view.context)

                bodyInfo?.birthYear = menuItem.title.toString()
                true
            }
            // Finally show the PopupMenu
            popup.show()
        }

        imageSelectorCarCardFront.setOnClickListener {
            // In retry mode (set by showUploadResult after a failed upload) with a cropped file
            // still on record, a tap sends the same file again as picture 1 instead of picking a
            // new one. Otherwise the pick flow starts, first asking for WRITE_EXTERNAL_STORAGE if
            // it is missing. receiptId!! throws if the model has no receipt id.
            if (imageSelectorCarCardFront.isRetryMode() && bodyInfo?.documentCarCardFrontPath.isNullOrBlank() == false) {
                presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarCardFrontPath
                        ?: "", 1)
            } else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickFrontRequest)
                } else {
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionFrontRequest)
                }
            }
        }

        // A long press on a failed tile drops the image: it leaves retry mode, clears the preview
        // and empties the stored path, so the next tap opens the picker. Outside retry mode it
        // does nothing, but it still reports the press as handled.
        imageSelectorCarCardFront.setOnLongClickListener {
            if (imageSelectorCarCardFront.isRetryMode() && bodyInfo?.documentCarCardFrontPath.isNullOrBlank() == false) {
                imageSelectorCarCardFront.setRetryMode(false)
                imageSelectorCarCardFront.setImageBitmap(null)
                bodyInfo?.documentCarCardFrontPath = ""
            }
            true
        }

        // Same flow as the front tile, with the back card path, picture number 2 and the back
        // permission and pick codes.
        imageSelectorCarCardBack.setOnClickListener {
            if (imageSelectorCarCardBack.isRetryMode() && bodyInfo?.documentCarCardBackPath.isNullOrBlank() == false) {
                presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarCardBackPath
                        ?: "", 2)
            } else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickBackRequest)
                } else {
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionBackRequest)
                }
            }
        }

        imageSelectorCarCardBack.setOnLongClickListener {
            if (imageSelectorCarCardBack.isRetryMode() && bodyInfo?.documentCarCardBackPath.isNullOrBlank() == false) {
                imageSelectorCarCardBack.setRetryMode(false)
                imageSelectorCarCardBack.setImageBitmap(null)
                bodyInfo?.documentCarCardBackPath = ""
            }
            true
        }

        // Same flow for the tile shown under the zero_kilometers label, using documentCarOwnership
        // and picture number 5.
        imageSelectorOwnershipPolicy.setOnClickListener {
            if (imageSelectorOwnershipPolicy.isRetryMode() && bodyInfo?.documentCarOwnership.isNullOrBlank() == false) {
                presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarOwnership
                        ?: "", 5)
            } else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickOwnershipRequest)
                } else {
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionOwnershipRequest)
                }
            }
        }

        imageSelectorOwnershipPolicy.setOnLongClickListener {
            if (imageSelectorOwnershipPolicy.isRetryMode() && bodyInfo?.documentCarOwnership.isNullOrBlank() == false) {
                imageSelectorOwnershipPolicy.setRetryMode(false)
                imageSelectorOwnershipPolicy.setImageBitmap(null)
                bodyInfo?.documentCarOwnership = ""
            }
            true
        }

        // Same flow for the third-party policy tile, using picture number 3.
        imageSelectorThirdPartyPolicy.setOnClickListener {
            if (imageSelectorThirdPartyPolicy.isRetryMode() && bodyInfo?.documentCarThirdPartyInsurance.isNullOrBlank() == false) {
                presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarThirdPartyInsurance
                        ?: "", 3)
            } else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickThirdPartyRequest)
                } else {
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionThirdPartyRequest)
                }
            }
        }

        imageSelectorThirdPartyPolicy.setOnLongClickListener {
            if (imageSelectorThirdPartyPolicy.isRetryMode() && bodyInfo?.documentCarThirdPartyInsurance.isNullOrBlank() == false) {
                imageSelectorThirdPartyPolicy.setRetryMode(false)
                imageSelectorThirdPartyPolicy.setImageBitmap(null)
                bodyInfo?.documentCarThirdPartyInsurance = ""
            }
            true
        }

        // Same flow for the body policy tile.
        imageSelectorBodyPolicy.setOnClickListener {
            // Picture number 4 is the number showUploadResult maps to the body policy tile.
            if (imageSelectorBodyPolicy.isRetryMode() && bodyInfo?.documentCarBodyInsurance.isNullOrBlank() == false) {
                presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarBodyInsurance
                        ?: "", 4)
            } else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickBodyRequest)
                } else {
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionBodyRequest)
                }
            }
        }

        imageSelectorBodyPolicy.setOnLongClickListener {
            if (imageSelectorBodyPolicy.isRetryMode() && bodyInfo?.documentCarBodyInsurance.isNullOrBlank() == false) {
                imageSelectorBodyPolicy.setRetryMode(false)
                imageSelectorBodyPolicy.setImageBitmap(null)
                bodyInfo?.documentCarBodyInsurance = ""
            }
            true
        }

        // Opening a selector clears its error state first. The sheet gets the current choice so it
        // can mark it, and reports back to onItemSelected with zoneTag.
        iZone.setOnClickListener {
            if (iZone.isErrorMode())
                iZone.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, zoneTag)
            sheet.setTitle(getString(R.string.select_province))
            sheet.setSelectedId(bodyInfo?.zone?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(zoneList)

            sheet.show()
        }

        // The list is the selected zone's cities. The !! throws if no zone or city list is set.
        // createView disables iCity, and only choosing a zone in onItemSelected enables it.
        iCity.setOnClickListener {
            if (iCity.isErrorMode())
                iCity.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, cityTag)
            sheet.setTitle(getString(R.string.select_city))
            sheet.setSelectedId(bodyInfo?.city?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(bodyInfo?.zone?.cities!!)

            sheet.show()
        }

        // Districts come from districtList, filled by showRegions once the presenter replies.
        iDistrict.setOnClickListener {
            if (iDistrict.isErrorMode())
                iDistrict.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, districtTag)
            sheet.setTitle(getString(R.string.select_district))
            sheet.setSelectedId(bodyInfo?.district?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(districtList)

            sheet.show()
        }

        // The switch state decides express. When it is on, the delivery day and time rows are
        // hidden, and submit skips their checks because it tests express != true.
        liExpressAvailable.setOnClickListener {
            liExpressAvailable.toggleSwitch()
            if (liExpressAvailable.isSwitchChecked()) {
                bodyInfo?.express = true
                iDeliveryDay.visibility = View.GONE
                iDayTimes.visibility = View.GONE
            } else {
                bodyInfo?.express = false
                iDeliveryDay.visibility = View.VISIBLE
                iDayTimes.visibility = View.VISIBLE
            }
        }

        // Visit days come from the chosen city's delivery options. An empty list is shown if the
        // city or its options are missing.
        iVisitDay.setOnClickListener {
            if (iVisitDay.isErrorMode())
                iVisitDay.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, visitDayTag)
            sheet.setTitle(getString(R.string.select_car_visit_day))
            sheet.setSelectedId(bodyInfo?.visitDay?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(bodyInfo?.city?.deliveryOptions?.visitDays
                    ?: arrayListOf())

            sheet.show()
        }

        iVisitTime.setOnClickListener {
            if (iVisitTime.isErrorMode())
                iVisitTime.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, visitTimeTag)
            sheet.setTitle(getString(R.string.select_car_visit_time))
            sheet.setSelectedId(bodyInfo?.visitTime?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(bodyInfo?.visitDay?.times
                    ?: arrayListOf())

            sheet.show()
        }

        // Unlike the visit selectors, these two use !!, so opening them without a city with
        // delivery days, or without a delivery day with times, throws.
        iDeliveryDay.setOnClickListener {
            if (iDeliveryDay.isErrorMode())
                iDeliveryDay.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, deliveryDayTag)
            sheet.setTitle(getString(R.string.select_delivery_day))
            sheet.setSelectedId(bodyInfo?.deliveryDay?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(bodyInfo?.city?.deliveryOptions?.deliveryDays!!)

            sheet.show()
        }

        iDayTimes.setOnClickListener {
            if (iDayTimes.isErrorMode())
                iDayTimes.setNormalMode()

            val sheet = SelectItemBottomSheet(activity!!, dayTimeTag)
            sheet.setTitle(getString(R.string.select_delivery_day_time))
            sheet.setSelectedId(bodyInfo?.dayTime?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDocumentFragment)
            sheet.setItems(bodyInfo?.deliveryDay?.times!!)

            sheet.show()
        }

        // Checks run top to bottom in screen order. Each failure shows a message or field error,
        // scrolls to the field and returns, so only the first problem is reported per tap. Text
        // fields count as empty only when equal to "".
        btnSubmit.setOnClickListener {
            if (etName.getText() == "") {
                etName.setError(getString(R.string.error_enter_driver_name))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etName.top) }
                return@setOnClickListener
            }
            if (etLandNumber.getText() == "") {
                etLandNumber.setError(getString(R.string.error_enter_land_number))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etLandNumber.top) }
                return@setOnClickListener
            }
            if (etMobilePhone.getText() == "") {
                etMobilePhone.setError(getString(R.string.error_enter_mobile_number))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etMobilePhone.top) }
                return@setOnClickListener
            }
            // These compare against "", so a null value passes. If bodyInfo itself is null, every
            // == "" check passes and the zone check is the first to fail.
            if (bodyInfo?.gender == "") {
                showMessage(R.string.hint_pick_gender)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, rtMen.top) }
                rtMen.startErrorAnimation()
                rtWomen.startErrorAnimation()

                // Both gender thumbs shake for 1000 ms, and the Handler then stops the animation
                // on the main thread.
                Handler().postDelayed({
                    rtMen.stopErrorAnimation()
                    rtWomen.stopErrorAnimation()
                }, 1000)
                return@setOnClickListener
            }
            if (bodyInfo?.birthday == "") {
                showMessage(R.string.hint_pick_day_birth)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvDay.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.birthMonth == "") {
                showMessage(R.string.hint_pick_month_birth)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvMonth.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.birthYear == "") {
                showMessage(R.string.hint_pick_year_birth)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvYear.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.zone == null) {
                iZone.setError(R.string.select_province)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iZone.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.city == null) {
                iCity.setError(R.string.select_city)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iCity.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.district == null) {
                iDistrict.setError(2131887427)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDistrict.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.visitDay == null) {
                iVisitDay.setError(R.string.select_car_visit_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iVisitDay.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.visitTime == null) {
                iVisitTime.setError(R.string.select_car_visit_time)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iVisitTime.top) }
                return@setOnClickListener
            }
            // Delivery day and time are required only when express is not true.
            if (bodyInfo?.express != true && bodyInfo?.deliveryDay == null) {
                iDeliveryDay.setError(R.string.select_delivery_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDeliveryDay.top) }
                return@setOnClickListener
            }
            if (bodyInfo?.express != true && bodyInfo?.dayTime == null) {
                iDayTimes.setError(R.string.select_delivery_day_time)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDayTimes.top) }
                return@setOnClickListener
            }
            if (etVisitAddress.getText() == "") {
                etVisitAddress.setError(getString(R.string.error_enter_visit_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etVisitAddress.top) }
                return@setOnClickListener
            }
            if (etAddress.getText() == "") {
                etAddress.setError(getString(R.string.error_enter_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etAddress.top) }
                return@setOnClickListener
            }
            if (etBimenameAddress.getText() == "") {
                etBimenameAddress.setError(getString(R.string.error_enter_bimename_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etBimenameAddress.top) }
                return@setOnClickListener
            }
            // Upload flags are compared with false, so a null flag passes. The two card images are
            // always required. The three policy images are required only when createView set their
            // require flag from the discounts.
            if (bodyInfo?.isDocumentCarCardBackUploaded == false) {
                showMessage(R.string.error_enter_card_back)
                return@setOnClickListener
            }
            if (bodyInfo?.isDocumentCarCardFrontUploaded == false) {
                showMessage(R.string.error_enter_card_back)
                return@setOnClickListener
            }
            if (requireBodyPolicy && bodyInfo?.isDocumentCarBodyInsuranceUploaded == false) {
                showMessage(R.string.error_enter_card_back)
                return@setOnClickListener
            }
            if (requireThirdPartyPolicy && bodyInfo?.isDocumentCarThirdPartyInsuranceUploaded == false) {
                showMessage(R.string.error_enter_card_back)
                return@setOnClickListener
            }
            if (requireOwnershipPolicy && bodyInfo?.isDocumentCarPolicyUploaded == false) {
                showMessage(R.string.error_enter_card_back)
                return@setOnClickListener
            }

            // The text fields are copied once more from the inputs so the model matches what is on
            // screen, even where no listener stored a field, such as description and email.
            // bodyInfo!! throws if the fragment got no model.
            bodyInfo?.name = etName.getText()
            bodyInfo?.landNumber = etLandNumber.getText()
            bodyInfo?.mobileNumber = etMobilePhone.getText()
            bodyInfo?.visitorAddress = etVisitAddress.getText()
            bodyInfo?.address = etAddress.getText()
            bodyInfo?.policyAddress = etBimenameAddress.getText()
            bodyInfo?.userDescription = etDescription.getText()
            bodyInfo?.userEmail = etEmail.getText()

            presenter.submitInsurance(bodyInfo!!)
        }
    }

    /**
     * Gives every text input the same single-line, centred, right-to-left look with hint, error
     * and helper colours, then hands it to EditTextStyler for the shared style and alignment. The
     * 8dp bottom padding is set last, after that styling.
     */
    fun styleInput(editText: HSTextInputLayout) {
        editText.apply {
            setSingleLine()
            setHintTextColor(R.color.text_color_hint)
            setTextSize(16f)
            setTextTypeface(FontUtils.inputTypeface(context))
            setTextGravity(Gravity.CENTER)
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.color(context, R.color.form_input_error)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.color(context, R.color.text_color_hint)))
            applyStyle()
            EditTextStyler.style(editText)
            EditTextStyler.align(editText, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()
            editText.bottomPadding = ResourceUtils.dp(8)
        }
    }

    /**
     * Builds the whole screen in code and assigns every lateinit view field, so it must run before
     * initViews or onResume touch them. The order of the addView calls at the end sets the
     * on-screen order, which the submit checks follow.
     */
    fun createView(context: Context): View {

        return ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isClickable = true
            setBackgroundColor(ResourceUtils.color(context, R.color.data_entering_inputs_background))

            contentLayout = LinearLayout(context).apply content@{
                orientation = LinearLayout.VERTICAL

                val wWidth = LayoutParamsHelper.matchParent()
                val hHeight = LayoutParamsHelper.wrapContent()

                etName = HSTextInputLayout(context).apply {
                    setHintRes(R.string.full_name)
                    setHelperText(string(R.string.helper_text_full_name))
                    // The name field rejects English characters through the
                    // ignoreEnglishCharacters extension.
                    mEditText.ignoreEnglishCharacters()
                    setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)

                    styleInput(this)
                }

                etLandNumber = HSTextInputLayout(context).apply {
                    setHintRes(R.string.land_number)
                    // Digits only, capped at 11 characters. The landline and mobile fields use the
                    // same setup.
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    addTextChangedListener(BillTitleWatcher(mEditText, 1f))
                    setHelperText(string(R.string.error_enter_land_number))

                    styleInput(this)
                }

                etMobilePhone = HSTextInputLayout(context).apply {
                    setHintRes(R.string.phone_number)
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    addTextChangedListener(BillTitleWatcher(mEditText, 1f))
                    setHelperText(string(R.string.error_enter_mobile_number))

                    styleInput(this)
                }

                // The gender row is right-aligned. The two thumbs take 96 each and the label is
                // added last with wrap-content size.
                llGender = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setPadding(0, ResourceUtils.dp(8), 0, ResourceUtils.dp(8))
                    clipToPadding = false

                    tvGender = HSTextView(context, 2131296261, 15f, R.color.black)
                    tvGender.setText(string(R.string.gender))
                    rtWomen = RadioThumb(context).apply {
                        setModel(AmountItem(string(R.string.woman), value = Gender.WOMAN.value, type = 1))
                    }
                    rtMen = RadioThumb(context).apply {
                        setModel(AmountItem(string(R.string.man), value = Gender.MAN.value, type = 1))
                    }

                    addView(rtWomen, LayoutParamsHelper.linear(96, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(rtMen, LayoutParamsHelper.linear(96, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(tvGender, LayoutParamsHelper.linear(hHeight, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                }

                // The birth date row holds year, month and day boxes of fixed sizes, then the
                // label. Each starts in hint colour and turns black when a value is picked or
                // restored.
                llBirthday = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setPadding(ResourceUtils.dp(16), 0, 0, ResourceUtils.dp(16))
                    clipToPadding = false

                    tvBirthday = HSTextView(context, 2131296261, 15f, R.color.black)
                    tvBirthday.setText(string(R.string.birth_date))
                    tvDay = HSTextView(context, 2131296261, 12f, R.color.text_color_hint).apply {
                        setText(R.string.date_birth_day)
                    }
                    tvMonth = HSTextView(context, 2131296261, 12f, R.color.text_color_hint).apply {
                        setText(R.string.date_birth_month)
                    }
                    tvYear = HSTextView(context, 2131296261, 12f, R.color.text_color_hint).apply {
                        setText(R.string.date_birth_year)
                    }

                    addView(tvYear, LayoutParamsHelper.linear(68, 40).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(tvMonth, LayoutParamsHelper.linear(100, 40).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(tvDay, LayoutParamsHelper.linear(40, 40).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(tvBirthday, LayoutParamsHelper.linear(hHeight, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                }

                glDocuments = GridLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    columnCount = 2
                    rowCount = 3
                    gravity = Gravity.CENTER

                    imageSelectorCarCardFront = ImageSelectorView(context, this@content.string(R.string.car_card_front))
                    imageSelectorCarCardBack = ImageSelectorView(context, this@content.string(R.string.car_card_back))

                    imageSelectorOwnershipPolicy = ImageSelectorView(context, this@content.string(R.string.zero_kilometers))
                    imageSelectorThirdPartyPolicy = ImageSelectorView(context, this@content.string(R.string.third_party))
                    imageSelectorBodyPolicy = ImageSelectorView(context, this@content.string(R.string.body))

                    // show selected discounts views according to user data
                    val discounts = bodyInfo?.mSelectedDiscounts
                    // Reads the discount map on the model, which onCreate loaded before createView
                    // runs. Each key whose value is true both shows and requires its policy tile,
                    // while a missing or false key leaves the tile out of the grid.
                    if (discounts != null
                            && discounts.containsKey("have_body_discount")
                            && discounts["have_body_discount"] == true) {
                        showBodyPolicy = true
                        requireBodyPolicy = true
                        Logger.debug("discounts list: bodyInsurance = true")
                    }
                    if (discounts != null
                            && discounts.containsKey("third_party_discount")
                            && discounts["third_party_discount"] == true) {
                        showThirdPartyPolicy = true
                        requireThirdPartyPolicy = true
                        Logger.debug("discounts list: partyDiscounts = true")

                    }
                    if (discounts != null
                            && discounts.containsKey("zero_kilometers")
                            && discounts["zero_kilometers"] == true) {
                        showOwnershipPolicy = true
                        requireOwnershipPolicy = true
                        Logger.debug("discounts list: zeroKilometer = true")

                    }

                    //card
                    addView(imageSelectorCarCardBack, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER),
                            GridLayout.spec(0, GridLayout.CENTER)).apply {
                        // Row 0: the back card goes in column 0 and the front card in column 1.
                        gravity = Gravity.CENTER
                        setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                    })
                    addView(imageSelectorCarCardFront, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER),
                            GridLayout.spec(1, GridLayout.CENTER)).apply {
                        gravity = Gravity.CENTER
                        setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                    })

                    // bodyInsurance
                    if (showBodyPolicy) {
                        addView(imageSelectorBodyPolicy, GridLayout.LayoutParams(GridLayout.spec(gridRow, GridLayout.CENTER),
                                GridLayout.spec(gridColumn, GridLayout.CENTER)).apply {
                            gravity = Gravity.CENTER
                            setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                        })
                        gridColumn = 0
                    }
                    // add partyInsurance
                    if (showThirdPartyPolicy) {
                        addView(imageSelectorThirdPartyPolicy, GridLayout.LayoutParams(GridLayout.spec(gridRow, GridLayout.CENTER),
                                GridLayout.spec(gridColumn, GridLayout.CENTER)).apply {
                            gravity = Gravity.CENTER
                            setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                        })
                        // After the third-party tile, the next cell is (2,1) if the body tile took
                        // (1,1), otherwise (1,0).
                        if (showBodyPolicy) {
                            gridRow = 2
                            gridColumn = 1
                        } else {
                            gridRow = 1
                            gridColumn = 0
                        }
                    }
                    // add ownershipPolicy
                    if (showOwnershipPolicy) {
                        addView(imageSelectorOwnershipPolicy, GridLayout.LayoutParams(GridLayout.spec(gridRow, GridLayout.CENTER),
                                GridLayout.spec(gridColumn, GridLayout.CENTER)).apply {
                            gravity = Gravity.CENTER
                            setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                        })
                    }

                    // reset show flags
                    showBodyPolicy = false
                    // The show flags matter only while the grid is built. The require flags set
                    // beside them stay for submit.
                    showThirdPartyPolicy = false
                    showOwnershipPolicy = false
                }

                tvDocumentsTitle = HSTextView(context, 2131296261, 15f, R.color.black).apply {
                    setText(string(R.string.files))
                }

                // Only the zone selector starts enabled. The city, district, visit and delivery
                // selectors wait for onItemSelected to enable them once the choice above is made.
                iZone = InputSelectable(context).apply {
                    setTitle(string(2131887556))
                }

                iCity = InputSelectable(context).apply {
                    setTitle(string(R.string.city))
                    isEnabled = false
                }

                iDistrict = InputSelectable(context).apply {
                    setTitle(string(R.string.city))
                    isEnabled = false
                }

                // Hidden until a city whose delivery options report express as available is chosen
                // in onItemSelected.
                liExpressAvailable = ListItemView(context, 1, 1, 1).apply {
                    visibility = View.GONE

                    val block = ListItemModel()
                    block.titleRes = R.string.is_express
                    block.leftItemType = 3
                    block.rightItemType = 1
                    block.itemType = 1

                    bind(block)
                }

                iVisitDay = InputSelectable(context).apply {
                    setTitle(string(2131886342))
                    isEnabled = false
                }

                iVisitTime = InputSelectable(context).apply {
                    setTitle(string(2131886343))
                    isEnabled = false
                }

                iDeliveryDay = InputSelectable(context).apply {
                    setTitle(string(2131886517))
                    isEnabled = false
                }

                iDayTimes = InputSelectable(context).apply {
                    setTitle(string(2131886518))
                    isEnabled = false
                }

                etVisitAddress = HSTextInputLayout(context).apply {
                    setHintRes(R.string.visit_address)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)

                    styleInput(this)
                }

                etAddress = HSTextInputLayout(context).apply {
                    setHintRes(R.string.address)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleInput(this)
                }

                etBimenameAddress = HSTextInputLayout(context).apply {
                    setHintRes(R.string.bimenameAddress)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)

                    styleInput(this)
                }

                etPostalCode = HSTextInputLayout(context).apply {
                    setHintRes(R.string.postal_code)
                    styleInput(this)

                    setImeOption(EditorInfo.IME_ACTION_DONE)

                    // Numeric keyboard, at most 10 characters, with a DateTextWatcher on the inner
                    // edit text.
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                    addTextChangedListener(DateTextWatcher(mEditText, 2f))
                }

                etDescription = HSTextInputLayout(context).apply {
                    setHintRes(R.string.description)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleInput(this)
                }

                etEmail = HSTextInputLayout(context).apply {
                    setHintRes(R.string.email)

                    setImeOption(EditorInfo.IME_ACTION_NEXT)

                    styleInput(this)
                }

                btnSubmit = HSButton(context, 2130968966, R.string.issue).apply {
                    setTextColor(ResourceUtils.color(context, R.color.accent))
                    setBackColor(R.color.primary)
                }

                // Inputs are stacked vertically with 16dp side margins, in the same order the
                // submit handler checks them.
                addView(etName, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etLandNumber, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etMobilePhone, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(llGender, LayoutParamsHelper.linear(wWidth, hHeight).apply { topMargin = ResourceUtils.dp(16) })

                addView(llBirthday, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                })

                // The grid wraps its content and is centred horizontally, so with few tiles it
                // stays narrow in the middle.
                addView(glDocuments, LayoutParamsHelper.linear(hHeight, hHeight).apply { gravity = Gravity.CENTER_HORIZONTAL })

                addView(tvDocumentsTitle, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                })

                addView(iZone, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iCity, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iDistrict, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(liExpressAvailable, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })
                addView(iVisitDay, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iVisitTime, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iDeliveryDay, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iDayTimes, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })

                addView(etVisitAddress, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etAddress, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etBimenameAddress, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etPostalCode, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                    bottomMargin = ResourceUtils.dp(32)
                })

                addView(etDescription, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                addView(etEmail, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })

                // Full width, 56dp tall, last in the column.
                addView(btnSubmit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56)).apply {
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                    topMargin = ResourceUtils.dp(16)
                    bottomMargin = ResourceUtils.dp(16)
                })

            }

            // The ScrollView holds the column as its only child. It is stored in svRootLayout only
            // after the tree is complete.
            addView(contentLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            this@VehicleBodyDocumentFragment.svRootLayout = this
        }

    }

    /**
     * Reads the uCrop output, stores its file path in the model field for the tile named by the
     * crop code, shows a decoded preview, and starts the upload. Picture numbers follow the same
     * mapping as showUploadResult: 1 front, 2 back, 3 third-party, 4 body, 5 ownership. A null
     * output only shows the crop error message.
     */
    private fun handleCropResult(data: Intent, reqCode: Int) {
        val resultUri = UCrop.getOutput(data)
        if (resultUri != null) {
            when (reqCode) {
                cropFrontRequest -> {
                    // The destination was built with Uri.fromFile, so path gives a local file path
                    // that BitmapFactory and the upload can read.
                    bodyInfo?.documentCarCardFrontPath = resultUri.path ?: ""
                    imageSelectorCarCardFront.setImageBitmap(BitmapFactory.decodeFile(bodyInfo?.documentCarCardFrontPath, BitmapFactory.Options()))
                    presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarCardFrontPath
                            ?: "", 1)
                }
                cropBackRequest -> {
                    bodyInfo?.documentCarCardBackPath = resultUri.path ?: ""
                    imageSelectorCarCardBack.setImageBitmap(BitmapFactory.decodeFile(bodyInfo?.documentCarCardBackPath, BitmapFactory.Options()))
                    presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarCardBackPath
                            ?: "", 2)
                }
                cropOwnershipRequest -> {
                    bodyInfo?.documentCarOwnership = resultUri.path ?: ""
                    imageSelectorOwnershipPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo?.documentCarOwnership, BitmapFactory.Options()))
                    presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarOwnership
                            ?: "", 5)
                }
                cropThirdPartyRequest -> {
                    bodyInfo?.documentCarThirdPartyInsurance = resultUri.path ?: ""
                    imageSelectorThirdPartyPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo?.documentCarThirdPartyInsurance, BitmapFactory.Options()))
                    presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarThirdPartyInsurance
                            ?: "", 3)
                }
                cropBodyRequest -> {
                    bodyInfo?.documentCarBodyInsurance = resultUri.path ?: ""
                    imageSelectorBodyPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo?.documentCarBodyInsurance, BitmapFactory.Options()))
                    presenter.uploadPicture(bodyInfo?.receiptId!!, bodyInfo?.documentCarBodyInsurance
                            ?: "", 4)
                }
            }
        } else
            showMessage(R.string.error_crop_picture)
    }

    /**
     * Handles two stages. A pick code with OK sends the chosen image to uCrop with a per-tile
     * cache file and the matching crop code. A crop code with OK and data goes to
     * handleCropResult. A cancelled pick or crop does nothing, and uCrop's error result code only
     * shows a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("VehicleBodyDocumentFragment , uCrop reqCode = $requestCode , resultCode = $resultCode ${data?.data}")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickFrontRequest) {
                // crop just picked image , then after cropping it crop will call
                if (data?.data != null) {
                    val src = data.data!!
                    // activity?.cacheDir is the crop target folder, and activity!! throws if the
                    // fragment has already been detached.
                    val dest = Uri.fromFile(File(activity?.cacheDir, fileNameCarCardFront))
                    startImageCrop(src, dest, activity!!, this, cropFrontRequest)
                } else
                    showMessage(R.string.error_pick_picture)

            } else if (requestCode == pickBackRequest) {
                // crop just picked image , then after cropping it crop will call
                if (data?.data != null) {
                    val src = data.data!!
                    val dest = Uri.fromFile(File(activity?.cacheDir, fileNameCarCardBack))
                    startImageCrop(src, dest, activity!!, this, cropBackRequest)
                } else
                    showMessage(R.string.error_pick_picture)
            } else if (requestCode == pickOwnershipRequest) {
                // crop just picked image , then after cropping it crop will call
                if (data?.data != null) {
                    val src = data.data!!
                    val dest = Uri.fromFile(File(activity?.cacheDir, fileNameCarPolicy))
                    startImageCrop(src, dest, activity!!, this, cropOwnershipRequest)
                } else
                    showMessage(R.string.error_pick_picture)
            } else if (requestCode == pickThirdPartyRequest) {
                // crop just picked image , then after cropping it crop will call
                if (data?.data != null) {
                    val src = data.data!!
                    val dest = Uri.fromFile(File(activity?.cacheDir, fileNameCarThirdPartyPolicy))
                    startImageCrop(src, dest, activity!!, this, cropThirdPartyRequest)
                } else
                    showMessage(R.string.error_pick_picture)
            } else if (requestCode == pickBodyRequest) {
                // crop just picked image , then after cropping it crop will call
                if (data?.data != null) {
                    val src = data.data!!
                    val dest = Uri.fromFile(File(activity?.cacheDir, fileNameCarBodyPolicy))
                    startImageCrop(src, dest, activity!!, this, cropBodyRequest)
                } else
                    showMessage(R.string.error_pick_picture)
            } else if (requestCode == cropFrontRequest) {

                if (data != null)
                    handleCropResult(data, cropFrontRequest)

            } else if (requestCode == cropBackRequest) {

                if (data != null)
                    handleCropResult(data, cropBackRequest)

            } else if (requestCode == cropOwnershipRequest) {

                if (data != null)
                    handleCropResult(data, cropOwnershipRequest)

            } else if (requestCode == cropThirdPartyRequest) {

                if (data != null)
                    handleCropResult(data, cropThirdPartyRequest)

            } else if (requestCode == cropBodyRequest) {

                if (data != null)
                    handleCropResult(data, cropBodyRequest)

            }
        }
        // Checked apart from RESULT_OK, so a crop failure is reported whatever request code comes
        // with it.
        if (resultCode == UCrop.RESULT_ERROR) {
            Logger.debug("VehicleBodyDocumentFragment , uCrop result error")
            showMessage(R.string.error_crop_picture)
        }
    }

    /**
     * The model comes from the "info" argument. The safe cast leaves bodyInfo null if it is
     * missing or of another type, and the later !! uses then throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity?.setPresenter(presenter)
        bodyInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.debug("persistBody documents : $bodyInfo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater.context)
    }

    /**
     * Only the first grant result is checked, since each request asks for one permission. On a
     * grant, the picker for the same tile opens; a denial or empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionFrontRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker(pickFrontRequest)
        } else if (requestCode == permissionBackRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker(pickBackRequest)
        } else if (requestCode == permissionOwnershipRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker(pickOwnershipRequest)
        } else if (requestCode == permissionThirdPartyRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker(pickThirdPartyRequest)
        } else if (requestCode == permissionBodyRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker(pickBodyRequest)
        }
    }

    /**
     * Writes the stored model back into the views whenever the fragment resumes. Fields equal to
     * "" are skipped so the hints stay visible. The month label gets the stored month number,
     * because the month picker saves the position rather than the name.
     */
    override fun onResume() {
        super.onResume()
        if (bodyInfo != null) {
            if (bodyInfo!!.name != "")
                etName.setText(bodyInfo!!.name ?: "")
            if (bodyInfo!!.mobileNumber != "")
                etMobilePhone.setText(bodyInfo!!.mobileNumber ?: "")
            if (bodyInfo!!.landNumber != "")
                etLandNumber.setText(bodyInfo!!.landNumber ?: "")
            if (bodyInfo!!.visitorAddress != "")
                etVisitAddress.setText(bodyInfo!!.visitorAddress ?: "")
            if (bodyInfo!!.address != "")
                etAddress.setText(bodyInfo!!.address ?: "")
            if (bodyInfo!!.policyAddress != "")
                etBimenameAddress.setText(bodyInfo!!.policyAddress ?: "")
            if (bodyInfo!!.postalCode != "")
                etPostalCode.setText(bodyInfo!!.postalCode ?: "")

            if (bodyInfo!!.birthday != "") {
                tvDay.text = bodyInfo!!.birthday
                tvDay.setTextColor(ResourceUtils.color(tvDay.context, R.color.black))
                tvDay.typeface = FontUtils.valueTypeface(tvDay.context)
            }
            if (bodyInfo!!.birthMonth != "") {
                tvMonth.text = bodyInfo!!.birthMonth
                tvMonth.setTextColor(ResourceUtils.color(tvMonth.context, R.color.black))
                tvMonth.typeface = FontUtils.valueTypeface(tvMonth.context)
            }
            if (bodyInfo!!.birthYear != "") {
                tvYear.text = bodyInfo!!.birthYear
                tvYear.setTextColor(ResourceUtils.color(tvYear.context, R.color.black))
                tvYear.typeface = FontUtils.valueTypeface(tvYear.context)
            }
            // A gender matching neither value leaves both thumbs as they are.
            if (bodyInfo!!.gender == Gender.WOMAN.value) {
                rtWomen.setChecked(true)
                rtMen.setChecked(false)
            } else if (bodyInfo!!.gender == Gender.MAN.value) {
                rtWomen.setChecked(false)
                rtMen.setChecked(true)
            }

            // Previews are rebuilt by decoding the cropped files from the cache directory.
            if (bodyInfo!!.documentCarCardFrontPath != "")
                imageSelectorCarCardFront.setImageBitmap(BitmapFactory.decodeFile(bodyInfo!!.documentCarCardFrontPath, BitmapFactory.Options()))

            if (bodyInfo!!.documentCarCardBackPath != "")
                imageSelectorCarCardBack.setImageBitmap(BitmapFactory.decodeFile(bodyInfo!!.documentCarCardBackPath, BitmapFactory.Options()))

            if (bodyInfo!!.documentCarOwnership != "")
                imageSelectorOwnershipPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo!!.documentCarOwnership, BitmapFactory.Options()))

            if (bodyInfo!!.documentCarThirdPartyInsurance != "")
                imageSelectorThirdPartyPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo!!.documentCarThirdPartyInsurance, BitmapFactory.Options()))

            if (bodyInfo!!.documentCarBodyInsurance != "")
                imageSelectorBodyPolicy.setImageBitmap(BitmapFactory.decodeFile(bodyInfo!!.documentCarBodyInsurance, BitmapFactory.Options()))
        }
    }

    /**
     * The view is attached before any load so the presenter's replies can reach showDistricts and
     * showRegions. receiptId!! throws if the model has no receipt id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenter.onAttach()
        presenter.loadDistricts(bodyInfo?.receiptId!!)
        presenter.loadRegions()

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Marks the tile for the given picture number. On failure the tile enters retry mode, which
     * makes a tap re-upload and a long press discard. The model's uploaded flag, which submit
     * checks, takes the result. An unknown number is ignored.
     */
    override fun showUploadResult(isSuccess: Boolean, pictureNumber: Int) {
        when (pictureNumber) {
            1 -> {
                imageSelectorCarCardFront.showUploadState(isSuccess)
                imageSelectorCarCardFront.setRetryMode(!isSuccess)
                bodyInfo?.isDocumentCarCardFrontUploaded = isSuccess
            }
            2 -> {
                imageSelectorCarCardBack.showUploadState(isSuccess)
                imageSelectorCarCardBack.setRetryMode(!isSuccess)
                bodyInfo?.isDocumentCarCardBackUploaded = isSuccess
            }
            5 -> {
                imageSelectorOwnershipPolicy.showUploadState(isSuccess)
                imageSelectorOwnershipPolicy.setRetryMode(!isSuccess)
                bodyInfo?.isDocumentCarPolicyUploaded = isSuccess
            }
            3 -> {
                imageSelectorThirdPartyPolicy.showUploadState(isSuccess)
                imageSelectorThirdPartyPolicy.setRetryMode(!isSuccess)
                bodyInfo?.isDocumentCarThirdPartyInsuranceUploaded = isSuccess
            }
            4 -> {
                imageSelectorBodyPolicy.showUploadState(isSuccess)
                imageSelectorBodyPolicy.setRetryMode(!isSuccess)
                bodyInfo?.isDocumentCarBodyInsuranceUploaded = isSuccess
            }
        }
    }

    /**
     * Applies the choice from the sheet that has this tag and resets what depends on it.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        if (tag == zoneTag) {
            iZone.setValues(zoneList[position].name)
            iZone.setValueSelected(true)
            iCity.isEnabled = true

            // A new zone clears the city, visit and delivery choices in the model and blanks their
            // labels. The district label is blanked, but bodyInfo.district keeps its old value.
            bodyInfo?.zone = zoneList[position]
            bodyInfo?.let {
                it.city = null
                it.visitDay = null
                it.visitTime = null
                it.deliveryDay = null
                it.dayTime = null
            }

            iCity.setValues("")
            iVisitTime.setValues("")
            iDistrict.setValues("")
            iVisitDay.setValues("")
            iDeliveryDay.setValues("")
            iDayTimes.setValues("")
        } else if (tag == cityTag) {
            // position indexes the zone's city list, and the !! throws if that list or entry is
            // missing.
            iCity.setValues(bodyInfo?.zone?.cities?.get(position)!!.name)
            iCity.setValueSelected(true)
            iDistrict.isEnabled = true
            iDeliveryDay.isEnabled = true
            iVisitDay.isEnabled = true

            bodyInfo?.let {
                it.city = it.zone?.cities?.get(position)
            }

            // If the city offers express, the switch row appears. Otherwise the switch is turned
            // off if it was on, the row is hidden, express is false and the delivery selectors
            // come back.
            if (bodyInfo?.city?.deliveryOptions?.isExpressAvailable == true) {
                liExpressAvailable.show()
            } else {
                if (liExpressAvailable.isSwitchChecked())
                    liExpressAvailable.toggleSwitch()
                liExpressAvailable.visibility = View.GONE
                bodyInfo?.express = false
                iDeliveryDay.visibility = View.VISIBLE
                iDayTimes.visibility = View.VISIBLE
            }

            // Only the labels of the dependent selectors are cleared here; the model keeps any
            // earlier visit or delivery choice.
            iDistrict.setValues("")
            iDeliveryDay.setValues("")
            iVisitDay.setValues("")
            iDayTimes.setValues("")
        } else if (tag == districtTag) {
            iDistrict.setValues(districtList[position].name)
            iDistrict.setValueSelected(true)

            bodyInfo?.district = districtList[position]

            iDeliveryDay.setValues("")
            iDayTimes.setValues("")
            iVisitDay.setValues("")
            iVisitTime.setValues("")
        } else if (tag == visitDayTag) {
            // Visit and delivery entries show title, while day times show name.
            iVisitDay.setValues(bodyInfo?.city?.deliveryOptions?.visitDays?.get(position)!!.title)
            iVisitDay.setValueSelected(true)
            iVisitTime.isEnabled = true

            bodyInfo?.let {
                it.visitDay = it.city?.deliveryOptions?.visitDays?.get(position)
            }
            iVisitTime.setValues("")
        } else if (tag == visitTimeTag) {
            iVisitTime.setValues(bodyInfo?.visitDay?.times?.get(position)!!.title)
            iVisitTime.setValueSelected(true)

            bodyInfo?.let {
                it.visitTime = it.visitDay?.times?.get(position)
            }
        } else if (tag == deliveryDayTag) {
            iDeliveryDay.setValues(bodyInfo?.city?.deliveryOptions?.deliveryDays?.get(position)!!.title)
            iDeliveryDay.setValueSelected(true)
            iDayTimes.isEnabled = true

            bodyInfo?.let {
                it.deliveryDay = it.city?.deliveryOptions?.deliveryDays?.get(position)
            }
            iDayTimes.setValues("")
        } else if (tag == dayTimeTag) {
            iDayTimes.setValues(bodyInfo?.deliveryDay?.times?.get(position)!!.name)
            iDayTimes.setValueSelected(true)

            bodyInfo?.let {
                it.dayTime = it.deliveryDay?.times?.get(position)
            }
        }
    }

    /**
     * Replaces the contents of districtList in place, so the district sheet, which reads the field
     * when tapped, sees the new entries.
     */
    override fun showRegions(district: ArrayList<InsuranceDistrict>) {
        this.districtList.clear()
        this.districtList.addAll(district)
    }

    /**
     * Fills zoneList, which the zone sheet and onItemSelected index by position.
     */
    override fun showDistricts(insuranceZone: ArrayList<InsuranceZone>) {
        this.zoneList.clear()
        this.zoneList.addAll(insuranceZone)
    }

    /**
     * Wraps the model in an InsuranceSelectionItem whose price is the receipt id, or 0 if there is
     * none. It is registered as the activity's pending request before the presenter starts the
     * payment.
     */
    override fun showSubmitSuccess() {
        val sus = InsuranceSelectionItem()
        sus.price = bodyInfo?.receiptId ?: 0
        sus.setBodyInfo(bodyInfo)

        baseActivity?.setPendingRequest(sus)
        presenter.performInsurancePayment(sus)
    }

}
