/*
 * Builds the last form of the third party flow entirely in code and keeps thirdPartyInfo, read
 * from the "info" argument, in step with what the user enters. Text listeners and sheet choices
 * write into it as they happen, and onResume writes it back into the views. Each document tile
 * runs pick, crop and upload through onActivityResult and reports back by picture number in
 * onPictureUploaded, which sets the flags the submit checks read. The province, city, district,
 * delivery day and time selectors form a chain in onItemSelected: each choice enables the next and
 * clears what depended on the old value. Submit walks its checks in the same top-to-bottom order
 * as the screen, sends the info, and onInfoSubmitted then starts the payment.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.net.Uri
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
import android.widget.ScrollView
import app.glide.BaseFragment
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceMvpPresenter
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceMvpView
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import app.shared.core.utils.string
import app.ui.bottomsheet.ListItemModel
import app.ui.common.Gender
import app.ui.common.LayoutParamsHelper
import com.yalantis.ucrop.UCrop
import ext.ui.widget.text.input.EditTextStyler
import insurance.model.InsuranceDistrict
import insurance.model.InsuranceZone
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.startImageCrop
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding
import transaction.amount.AmountItem
import transaction.item.InsuranceSelectionItem

/**
 * The last step of the third party flow: the policy holder's details, the pictures of the
 * documents, and where and when the policy is delivered. Each picture is cropped, then uploaded at
 * once under its own picture number; the recipient is submitted last, and a successful submit
 * starts the payment of the receipt.
 */
class VehiclePartyDocumentFragment : BaseFragment(), ThirdPartyInsuranceMvpView, SelectItemBottomSheet.OnItemClickListener,
    com.alirezaafkar.sundatepicker.interfaces.DateSetListener {

    /**
     * Attached in onViewCreated and detached in onDestroyView. Every view callback below touches
     * the lateinit view fields, which exist only once createView has run.
     */
    @Inject
    lateinit var presenter: ThirdPartyInsuranceMvpPresenter<ThirdPartyInsuranceMvpView>

    /**
     * Assigned at the end of createView. The submit checks scroll it to the field that failed.
     */
    private lateinit var svRootLayout: ScrollView
    private lateinit var contentLayout: LinearLayout

    /**
     * StepWarningView and ShowDetailsButton set their own text, ripple and rounded fill in init,
     * so createView only pads, sizes and places them.
     */
    private lateinit var tvWarning: StepWarningView
    private lateinit var btnRecheckData: RecheckDataButton
    private lateinit var btnShowDetails: ShowDetailsButton

    /**
     * Each of these three has a change listener in initViews that copies its text into
     * thirdPartyInfo and clears its error.
     */
    private lateinit var etName: HSTextInputLayout
    private lateinit var etLandNumber: HSTextInputLayout
    private lateinit var etMobilePhone: HSTextInputLayout

    /**
     * The gender choice lives only in thirdPartyInfo.gender. The two thumbs just show it, and
     * onResume restores them from it.
     */
    private lateinit var tvGender: HSTextView
    private lateinit var rtMen: RadioThumb
    private lateinit var rtWomen: RadioThumb
    private lateinit var iBirthday: InputSelectable

    /**
     * The grid always holds the two car card tiles and holds the former policy tile only when
     * showFormerPolicy is true.
     */
    private lateinit var tvDocumentsTitle: HSTextView
    private lateinit var glDocuments: GridLayout
    private lateinit var imageSelectorCarCardFront: ImageSelectorView
    private lateinit var imageSelectorCarCardBack: ImageSelectorView
    private lateinit var imageSelectorFormerPolicy: ImageSelectorView

    /**
     * The chain of selectors. Only iZone starts enabled; the rest are enabled by onItemSelected as
     * earlier choices are made.
     */
    private lateinit var iZone: InputSelectable
    private lateinit var iCity: InputSelectable
    private lateinit var iDistrict: InputSelectable
    private lateinit var liExpressAvailable: ListItemView
    private lateinit var iDeliveryDay: InputSelectable
    private lateinit var iDayTimes: InputSelectable

    /**
     * Address and policy address are mirrored into thirdPartyInfo on every change. Description and
     * email are read only at submit.
     */
    private lateinit var etAddress: HSTextInputLayout
    private lateinit var etBimenameAddress: HSTextInputLayout
    private lateinit var etDescription: HSTextInputLayout
    private lateinit var etEmail: HSTextInputLayout

    /**
     * Runs the ordered checks in initViews and, if all of them pass, calls
     * presenter.submitInsuranceInfo.
     */
    private lateinit var btnSubmit: HSButton

    // model
    private var thirdPartyInfo: ThirdPartyInsuranceInfo? = null

    /**
     * The former policy picture is asked for only when the car had a former insurer (id not
     * negative); then it is required like the two card pictures.
     */
    private var showFormerPolicy: Boolean = false

    /**
     * The zone and delivery day are only steps towards the city and the day time, which
     * thirdPartyInfo keeps, so they are kept here.
     */
    private var zone: InsuranceZone? = null
    /**
     * Cleared whenever the zone or city changes, because its times belong to the previous city's
     * delivery days.
     */
    private var deliveryDay: InsuranceZone.Day? = null

    /**
     * The cropped picture of each tile and whether its upload went through.
     */
    private var carCardFrontPath = ""
    private var carCardBackPath = ""
    private var formerPolicyPath = ""
    /**
     * Set only in onPictureUploaded, from the upload's success. Submit needs front and back true,
     * and former policy true only when showFormerPolicy is set.
     */
    private var isCarCardFrontUploaded = false
    private var isCarCardBackUploaded = false
    private var isFormerPolicyUploaded = false

    /**
     * Each sheet is created with one of these tags, and onItemSelected gets it back.
     */
    private val zoneTag = 1
    private val cityTag = 2
    private val districtTag = 3
    private val deliveryDayTag = 4
    private val dayTimeTag = 5

    /**
     * The id of the birthday picker, which onDateSet checks.
     */
    private val birthdayPickerId = 1

    /**
     * Permission codes are only compared in onRequestPermissionsResult. Pick and crop codes share
     * onActivityResult, so the two sets must never overlap.
     */
    private val permissionFrontRequest = 200
    private val permissionBackRequest = 210
    private val permissionFormerPolicyRequest = 220

    /**
     * Worked example for the front tile: pick returns 108, cropPicked starts a crop with 130, and
     * when 130 returns, handleCropResult uploads under picture number 1.
     */
    private val pickFrontRequest = 108
    private val pickBackRequest = 109
    private val pickFormerPolicyRequest = 110

    /**
     * Each crop code is handed to startImageCrop in cropPicked and comes back to onActivityResult
     * once cropping has finished.
     */
    private val cropFrontRequest = 130
    private val cropBackRequest = 140
    private val cropFormerPolicyRequest = 150

    /**
     * The picture numbers the server files each document under; showUploadResult maps them back
     * to the tiles.
     */
    private val frontPictureNumber = 1
    private val backPictureNumber = 2
    private val formerPolicyPictureNumber = 3

    /**
     * Each tile crops into its own fixed file in the cache directory, so cropping again overwrites
     * the earlier file.
     */
    private val fileNameCarCardFront = "img-third-party-card-front.png"
    private val fileNameCarCardBack = "img-third-party-card-back.png"
    private val fileNameFormerPolicy = "img-third-party-former-policy.png"

    /**
     * Empty until showSubCategories fills it, so a zone sheet opened before then lists nothing.
     * onItemSelected indexes it directly with the sheet's position.
     */
    private var zoneList: ArrayList<InsuranceZone> = arrayListOf()
    /**
     * One list for every city: it is not filtered by the chosen zone or city, and it is filled by
     * showRegions.
     */
    private var districtList: ArrayList<InsuranceDistrict> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is handed to the hosting activity here, before any view exists.
        baseActivity?.setPresenter(presenter)
        // thirdPartyInfo is null when the "info" argument is missing or is not a
        // ThirdPartyInsuranceInfo; onViewCreated then throws on receiptId!!.
        thirdPartyInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        // A former insurer id of 0 or more means a former policy exists. For example, an id of 5
        // gives true; a missing company, id or info falls back to -1 and gives false. It is set in
        // onCreate, before createView decides whether to add the former policy tile.
        showFormerPolicy = (thirdPartyInfo?.carOldInsureCompany?.id ?: -1) >= 0
        Logger.debug("VehiclePartyDocumentFragment : $thirdPartyInfo")
    }

    /**
     * No layout is inflated. The whole view comes from createView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before the two loads start, so this fragment is already the
        // presenter's view when their results come back.
        presenter.attachView(this)
        presenter.onAttach()
        // The zones are loaded for this receipt, so receiptId must be present when the view is
        // created.
        presenter.loadSubCategories(thirdPartyInfo?.receiptId!!)
        // Regions are loaded without a receipt or zone, which matches districtList being one
        // shared list.
        presenter.loadRegions()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Pairs with onAttach in onViewCreated, so the presenter lets go of this view together
        // with the view tree.
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Sets the selector titles and wires every listener. It reads the lateinit views, so it needs
     * createView to have run first.
     */
    override fun initViews(view: View) {
        iZone.setTitle(getString(R.string.province))
        iCity.setTitle(getString(R.string.city))
        iDistrict.setTitle(getString(R.string.district_of_municipality))
        iDeliveryDay.setTitle(getString(R.string.select_delivery_day))
        iDayTimes.setTitle(getString(R.string.select_delivery_day_time))
        iBirthday.setTitle(getString(R.string.birth_date))

        // Each text listener clears the field's error and mirrors the text into thirdPartyInfo.
        etName.onTextChanged {
            etName.setErrorEnabled(false)
            thirdPartyInfo?.name = it
        }
        etLandNumber.onTextChanged {
            etLandNumber.setErrorEnabled(false)
            thirdPartyInfo?.landNumber = it
            // Once the landline text passes the check, focus moves on to the mobile field without
            // the user tapping it.
            if (PersianTextUtils.isLandlineNumber(it))
                etMobilePhone.requestFocus()
        }
        etMobilePhone.onTextChanged {
            etMobilePhone.setErrorEnabled(false)
            thirdPartyInfo?.mobileNumber = it
        }
        etAddress.onTextChanged {
            etAddress.setErrorEnabled(false)
            thirdPartyInfo?.address = it
        }
        etBimenameAddress.onTextChanged {
            etBimenameAddress.setErrorEnabled(false)
            thirdPartyInfo?.policyAddress = it
        }

        // The two gender thumbs are kept mutually exclusive by hand.
        rtWomen.setOnClickListener {
            thirdPartyInfo?.gender = Gender.WOMAN.value
            rtWomen.setChecked(true)
            rtMen.setChecked(false)
        }
        rtMen.setOnClickListener {
            thirdPartyInfo?.gender = Gender.MAN.value
            rtWomen.setChecked(false)
            rtMen.setChecked(true)
        }

        // Clears any error mode left by submit, then opens a Persian-calendar picker that reports
        // back through onDateSet.
        iBirthday.setOnClickListener {
            iBirthday.setNormalMode()
            val datePicker = com.alirezaafkar.sundatepicker.DatePicker.Builder()
            datePicker.id(birthdayPickerId)
            // Lets the dialog fragment survive a configuration change instead of being rebuilt.
            datePicker.setRetainInstance(true)
            // JDF converts today's Calendar into Iranian day, month and year, which become the
            // picker's starting date.
            val today = com.alirezaafkar.sundatepicker.components.JDF(Calendar.getInstance())
            datePicker.date(today.iranianDay, today.iranianMonth, today.iranianYear)
            // activity!! throws if the fragment is no longer attached when the tap arrives.
            datePicker.build(this@VehiclePartyDocumentFragment).show(activity!!.supportFragmentManager, "")
        }

        // Each tile gets its own picture number, pick code and permission code. For example, the
        // front tile gets 1, 108 and 200.
        setupImageSelector(imageSelectorCarCardFront, frontPictureNumber, pickFrontRequest, permissionFrontRequest)
        setupImageSelector(imageSelectorCarCardBack, backPictureNumber, pickBackRequest, permissionBackRequest)
        setupImageSelector(imageSelectorFormerPolicy, formerPolicyPictureNumber, pickFormerPolicyRequest, permissionFormerPolicyRequest)

        iZone.setOnClickListener {
            // The red error from a failed submit is cleared as soon as the user opens the sheet to
            // fix it.
            if (iZone.isErrorMode())
                iZone.setNormalMode()
            val sheet = SelectItemBottomSheet(activity!!, zoneTag)
            sheet.setTitle(getString(R.string.select_province))
            // Marks the current zone in the sheet. A null id means nothing has been chosen yet.
            sheet.setSelectedId(zone?.id)
            // Choices come back through onItemSelected with zoneTag, which then uses zoneList to
            // resolve the position.
            sheet.setOnItemClickListener(this@VehiclePartyDocumentFragment)
            sheet.setItems(zoneList)
            sheet.show()
        }

        iCity.setOnClickListener {
            if (iCity.isErrorMode())
                iCity.setNormalMode()
            val sheet = SelectItemBottomSheet(activity!!, cityTag)
            sheet.setTitle(getString(R.string.select_city))
            sheet.setSelectedId(thirdPartyInfo?.city?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDocumentFragment)
            // iCity is enabled only after a zone is picked.
            sheet.setItems(zone?.cities ?: arrayListOf())
            // The sheet gets the cities of the zone held at the moment of the tap, and
            // onItemSelected looks the position up in that same zone.
            sheet.show()
        }

        iDistrict.setOnClickListener {
            if (iDistrict.isErrorMode())
                iDistrict.setNormalMode()
            val sheet = SelectItemBottomSheet(activity!!, districtTag)
            sheet.setTitle(getString(R.string.select_district))
            sheet.setSelectedId(thirdPartyInfo?.district?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDocumentFragment)
            // Every district sheet offers the same districtList, whatever city is chosen.
            sheet.setItems(districtList)
            sheet.show()
        }

        // When express is on, the delivery day and time pickers are hidden.
        liExpressAvailable.setOnClickListener {
            // The switch is toggled first and then read, so the branch below follows its new
            // state.
            liExpressAvailable.toggleSwitch()
            if (liExpressAvailable.isSwitchChecked()) {
                thirdPartyInfo?.isExpress = true
                iDeliveryDay.visibility = View.GONE
                iDayTimes.visibility = View.GONE
            } else {
                thirdPartyInfo?.isExpress = false
                iDeliveryDay.visibility = View.VISIBLE
                iDayTimes.visibility = View.VISIBLE
            }
        }

        iDeliveryDay.setOnClickListener {
            if (iDeliveryDay.isErrorMode())
                iDeliveryDay.setNormalMode()
            val sheet = SelectItemBottomSheet(activity!!, deliveryDayTag)
            sheet.setTitle(getString(R.string.select_delivery_day))
            sheet.setSelectedId(deliveryDay?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDocumentFragment)
            // The days come from the chosen city. When no city has been chosen, the sheet gets an
            // empty list.
            sheet.setItems(thirdPartyInfo?.city?.deliveryOptions?.deliveryDays ?: arrayListOf())
            sheet.show()
        }

        iDayTimes.setOnClickListener {
            if (iDayTimes.isErrorMode())
                iDayTimes.setNormalMode()
            val sheet = SelectItemBottomSheet(activity!!, dayTimeTag)
            sheet.setTitle(getString(R.string.select_delivery_day_time))
            sheet.setSelectedId(thirdPartyInfo?.dayTime?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDocumentFragment)
            // Times come from the chosen delivery day. An empty list is shown until a day is
            // picked.
            sheet.setItems(deliveryDay?.times ?: arrayListOf())
            sheet.show()
        }

        // Back to the previous steps, to check what was entered there.
        btnRecheckData.setOnClickListener {
            // Goes back through the activity's back handling, so the previous step of the flow
            // shows again.
            baseActivity?.onBackPressed()
        }

        // The chosen offer, as it will be paid.
        btnShowDetails.setOnClickListener {
            // Every field below is read through null-safe calls, so a missing invoice leaves the
            // rows without values instead of failing.
            val invoice = thirdPartyInfo?.selectedPartyInsuranceInvoice
            val items = arrayListOf(
                ListItemModel().apply {
                    title = getString(R.string.insurer)
                    leftText = invoice?.companyName
                    rightItemType = 1
                    leftItemType = 4
                },
                ListItemModel().apply {
                    title = getString(R.string.insurance_price)
                    // The numeric price is turned into a string before it is formatted as a small
                    // spannable price.
                    leftSpannable = invoice?.invoicePrice?.price?.toString().toSmallSpannablePrice()
                    rightItemType = 1
                    leftItemType = 4
                },
                ListItemModel().apply {
                    title = getString(R.string.validity_duration)
                    leftText = invoice?.invoicePrice?.validityDuration
                    rightItemType = 1
                    leftItemType = 4
                }
            )
            val sheet = InfoItemBottomSheet(activity!!, 1)
            sheet.setTitle(getString(R.string.details))
            sheet.setItems(items)
            sheet.show()
        }

        // Checks run in a fixed order. The first one that fails shows its message, scrolls to its
        // field and stops the submit.
        btnSubmit.setOnClickListener {
            // Only an exactly empty text fails this check; a text of spaces passes it.
            if (etName.getText() == "") {
                etName.setError(getString(R.string.error_enter_driver_name))
                // etName is a direct child of contentLayout, which is the scroll view's only
                // child, so its top is the scroll offset at which the field appears. The scroll is
                // posted so it runs on a later pass of the main thread, after the error has been
                // set.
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
            // The gender value stays empty until one of the two thumbs is tapped or onResume finds
            // a stored value.
            if (thirdPartyInfo?.gender == "") {
                showMessage(R.string.hint_pick_gender)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, rtMen.top) }
                rtMen.startErrorAnimation()
                rtWomen.startErrorAnimation()
                // Both thumbs stay highlighted for 1000 ms.
                Handler().postDelayed({
                    rtMen.stopErrorAnimation()
                    rtWomen.stopErrorAnimation()
                }, 1000)
                return@setOnClickListener
            }
            // birthdayStr is filled only by onDateSet, so this fails until a date has been picked.
            if (thirdPartyInfo?.birthdayStr == "") {
                iBirthday.setError(R.string.hint_pick_day_birth)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iBirthday.top) }
                return@setOnClickListener
            }
            // A picked picture is not enough. Its upload must have reported success in
            // onPictureUploaded.
            if (!isCarCardFrontUploaded || !isCarCardBackUploaded) {
                showMessage(R.string.error_enter_card_back)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, glDocuments.top) }
                return@setOnClickListener
            }
            // Skipped when the car had no former insurer, because the former policy tile was then
            // never added to the grid.
            if (showFormerPolicy && !isFormerPolicyUploaded) {
                showMessage(R.string.error_enter_card_back)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, glDocuments.top) }
                return@setOnClickListener
            }
            // The zone is checked on its own because only the fragment keeps it. The city and
            // district checks below read thirdPartyInfo.
            if (zone == null) {
                iZone.setError(R.string.select_province)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iZone.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.city == null) {
                iCity.setError(R.string.select_city)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iCity.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.district == null) {
                iDistrict.setError(R.string.select_district)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDistrict.top) }
                return@setOnClickListener
            }
            // The delivery time is needed unless the policy is delivered express.
            if (thirdPartyInfo?.isExpress != true && thirdPartyInfo?.dayTime == null) {
                // With no day chosen, the day selector is flagged; otherwise the day is set and
                // only its time is missing, so the time selector is flagged.
                if (deliveryDay == null) {
                    iDeliveryDay.setError(R.string.select_delivery_day)
                    svRootLayout.post { svRootLayout.smoothScrollTo(0, iDeliveryDay.top) }
                } else {
                    iDayTimes.setError(R.string.select_delivery_day_time)
                    svRootLayout.post { svRootLayout.smoothScrollTo(0, iDayTimes.top) }
                }
                return@setOnClickListener
            }
            // The address checks come last because these fields sit below the delivery selectors
            // on screen.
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

            // Description and email have no change listeners, so this is where they reach
            // thirdPartyInfo.
            thirdPartyInfo?.name = etName.getText()
            thirdPartyInfo?.landNumber = etLandNumber.getText()
            thirdPartyInfo?.mobileNumber = etMobilePhone.getText()
            thirdPartyInfo?.address = etAddress.getText()
            thirdPartyInfo?.policyAddress = etBimenameAddress.getText()
            thirdPartyInfo?.userDescription = etDescription.getText()
            thirdPartyInfo?.userEmail = etEmail.getText()

            // Each text is copied again just before sending, so the values sent are the ones on
            // screen. thirdPartyInfo!! throws if the info argument was never read.
            presenter.submitInsuranceInfo(thirdPartyInfo!!)
        }
    }

    /**
     * A tap on a tile in retry mode re-uploads its picture; otherwise it picks a new one, asking
     * for the storage permission first. A long press on a failed tile drops its picture.
     */
    private fun setupImageSelector(selector: ImageSelectorView, pictureNumber: Int, pickRequest: Int, permissionRequest: Int) {
        selector.setOnClickListener {
            // The path is looked up at tap time, so a retry sends the most recent cropped file.
            val path = picturePath(pictureNumber)
            // A retry sends the same cropped file again under the same picture number without
            // picking a new picture.
            if (selector.isRetryMode() && path.isNotBlank()) {
                presenter.uploadPicture(thirdPartyInfo?.receiptId!!, path, pictureNumber)
            } else {
                // With the permission already granted, the picker opens at once under this tile's
                // pick code.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker(pickRequest)
                } else {
                    // The answer arrives in onRequestPermissionsResult, which turns this
                    // permission code into the same tile's pick code.
                    requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequest)
                }
            }
        }
        // Only a tile in retry mode that still has a file is cleared. In this file retry mode is
        // turned on only by a failed upload, so the tile's uploaded flag is already false.
        selector.setOnLongClickListener {
            if (selector.isRetryMode() && picturePath(pictureNumber).isNotBlank()) {
                // Leaving retry mode makes the next tap pick a new picture instead of uploading
                // again.
                selector.setRetryMode(false)
                selector.setImageBitmap(null)
                setPicturePath(pictureNumber, "")
            }
            // The long press is always reported as handled, so it is never followed by a click.
            true
        }
    }

    /**
     * Every number other than 1 and 2 falls to the former policy. For example, 3 gives
     * formerPolicyPath.
     */
    private fun picturePath(pictureNumber: Int): String = when (pictureNumber) {
        frontPictureNumber -> carCardFrontPath
        backPictureNumber -> carCardBackPath
        else -> formerPolicyPath
    }

    /**
     * Mirrors picturePath, so a path written under a number is read back under the same number.
     */
    private fun setPicturePath(pictureNumber: Int, path: String) {
        when (pictureNumber) {
            frontPictureNumber -> carCardFrontPath = path
            backPictureNumber -> carCardBackPath = path
            else -> formerPolicyPath = path
        }
    }

    /**
     * The same mapping from picture number to tile that picturePath uses, applied to the views.
     */
    private fun selectorOf(pictureNumber: Int): ImageSelectorView = when (pictureNumber) {
        frontPictureNumber -> imageSelectorCarCardFront
        backPictureNumber -> imageSelectorCarCardBack
        else -> imageSelectorFormerPolicy
    }

    /**
     * The shared look for all seven text inputs. createView calls it inside each input's apply
     * block, after that input's own hint, keys and filters are set.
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
            // The external styler runs after applyStyle, so its styling and alignment are applied
            // last.
            EditTextStyler.style(editText)
            EditTextStyler.align(editText, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()
            // The bottom padding is set after both styling passes.
            editText.bottomPadding = ResourceUtils.dp(8)
        }
    }

    /**
     * Builds the whole view tree in code and assigns every lateinit view field.
     */
    fun createView(context: Context): View {
        // The ScrollView is the root that onCreateView returns.
        return ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable root takes the taps that land on empty space, so they do not reach views
            // beneath the fragment.
            isClickable = true
            setBackgroundColor(ResourceUtils.color(context, R.color.data_entering_inputs_background))

            // The content label names this LinearLayout, so the grid block below can call string
            // through it while its own receiver is the grid.
            contentLayout = LinearLayout(context).apply content@{
                orientation = LinearLayout.VERTICAL

                // Shared width and height values used for most of the layout params below.
                val wWidth = LayoutParamsHelper.matchParent()
                val hHeight = LayoutParamsHelper.wrapContent()

                // The view sets its own warning text in init. Only padding is added here.
                tvWarning = StepWarningView(context, R.color.white, 13f, 2131296261,
                    this@VehiclePartyDocumentFragment, context).apply {
                    setPadding(ResourceUtils.dp(16), ResourceUtils.dp(12), ResourceUtils.dp(16), ResourceUtils.dp(12))
                }

                etName = HSTextInputLayout(context).apply {
                    setHintRes(R.string.full_name)
                    setHelperText(string(R.string.helper_text_full_name))
                    setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleInput(this)
                }

                // Only the digits 0 to 9 can be typed, and the length filter stops input at 11
                // characters.
                etLandNumber = HSTextInputLayout(context).apply {
                    setHintRes(R.string.land_number)
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    setHelperText(string(R.string.error_enter_land_number))
                    styleInput(this)
                }

                etMobilePhone = HSTextInputLayout(context).apply {
                    setHintRes(R.string.phone_number)
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    setHelperText(string(R.string.error_enter_mobile_number))
                    styleInput(this)
                }

                // Holds the two gender thumbs and the label in one row.
                val llGender = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setPadding(0, ResourceUtils.dp(8), 0, ResourceUtils.dp(8))
                    // With clipping turned off, the thumbs can draw into the row's padding.
                    clipToPadding = false

                    tvGender = HSTextView(context, 2131296261, 15f, R.color.black)
                    tvGender.setText(string(R.string.gender))
                    rtWomen = RadioThumb(context).apply {
                        // The model's value is the same Gender value that the click listeners
                        // store and onResume compares.
                        setModel(AmountItem(string(R.string.woman), value = Gender.WOMAN.value, type = 1))
                    }
                    rtMen = RadioThumb(context).apply {
                        setModel(AmountItem(string(R.string.man), value = Gender.MAN.value, type = 1))
                    }

                    addView(rtWomen, LayoutParamsHelper.linear(96, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(rtMen, LayoutParamsHelper.linear(96, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                    addView(tvGender, LayoutParamsHelper.linear(hHeight, hHeight).apply { rightMargin = ResourceUtils.dp(16) })
                }

                // The birthday selector is titled in initViews and gets its value in onDateSet or
                // onResume.
                iBirthday = InputSelectable(context)

                tvDocumentsTitle = HSTextView(context, 2131296261, 15f, R.color.black).apply {
                    setText(string(R.string.files))
                }

                // Two columns: the card tiles in row 0, the former policy tile in row 1.
                glDocuments = GridLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    columnCount = 2
                    rowCount = 2
                    gravity = Gravity.CENTER

                    // All three tiles are created whatever the case, so their lateinit fields and
                    // listeners exist even when the former policy tile is never added.
                    imageSelectorCarCardFront = ImageSelectorView(context, this@content.string(R.string.car_card_front))
                    imageSelectorCarCardBack = ImageSelectorView(context, this@content.string(R.string.car_card_back))
                    imageSelectorFormerPolicy = ImageSelectorView(context, this@content.string(R.string.former_insurance_company))

                    // GridLayout.LayoutParams takes the row spec first and the column spec second,
                    // so the back card goes to row 0, column 0.
                    addView(imageSelectorCarCardBack, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER),
                        GridLayout.spec(0, GridLayout.CENTER)).apply {
                        setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                    })
                    // The front card goes to row 0, column 1, next to the back card.
                    addView(imageSelectorCarCardFront, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER),
                        GridLayout.spec(1, GridLayout.CENTER)).apply {
                        setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                    })
                    // Row 1 stays empty when there is no former insurer.
                    if (showFormerPolicy) {
                        addView(imageSelectorFormerPolicy, GridLayout.LayoutParams(GridLayout.spec(1, GridLayout.CENTER),
                            GridLayout.spec(1, GridLayout.CENTER)).apply {
                            setMargins(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
                        })
                    }
                }

                // The only selector in the chain that starts enabled.
                iZone = InputSelectable(context)

                // The dependent selectors start disabled. onItemSelected enables them one step at
                // a time: zone enables city, city enables district and the delivery day, and the
                // delivery day enables its times.
                iCity = InputSelectable(context).apply {
                    isEnabled = false
                }
                iDistrict = InputSelectable(context).apply {
                    isEnabled = false
                }

                // Stays hidden until a city offering express delivery is picked.
                liExpressAvailable = ListItemView(context, 1, 1, 1).apply {
                    visibility = View.GONE
                    val block = ListItemModel()
                    block.titleRes = R.string.is_express
                    block.leftItemType = 3
                    block.rightItemType = 1
                    block.itemType = 1
                    bind(block)
                }

                // Enabled once a city has been picked, since its days come from that city.
                iDeliveryDay = InputSelectable(context).apply {
                    isEnabled = false
                }
                iDayTimes = InputSelectable(context).apply {
                    isEnabled = false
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

                etDescription = HSTextInputLayout(context).apply {
                    setHintRes(R.string.description)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleInput(this)
                }

                etEmail = HSTextInputLayout(context).apply {
                    setHintRes(R.string.email)
                    setImeOption(EditorInfo.IME_ACTION_DONE)
                    styleInput(this)
                }

                // The two action buttons share the same white text and size. Their clicks are
                // wired in initViews.
                btnRecheckData = RecheckDataButton(context, R.color.white, 14f, 2131296261,
                    this@VehiclePartyDocumentFragment, context)
                btnShowDetails = ShowDetailsButton(context, R.color.white, 14f, 2131296261,
                    this@VehiclePartyDocumentFragment, context)

                btnSubmit = HSButton(context, 2130968966, R.string.issue).apply {
                    setTextColor(ResourceUtils.color(context, R.color.accent))
                    setBackColor(R.color.primary)
                }

                // Children are added from top to bottom, and the submit checks run in this same
                // order.
                addView(tvWarning, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    setMargins(ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16), 0)
                })
                // The three contact inputs share the same margins.
                for (input in arrayOf(etName, etLandNumber, etMobilePhone)) {
                    addView(input, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                        topMargin = ResourceUtils.dp(16)
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                    })
                }
                addView(llGender, LayoutParamsHelper.linear(wWidth, hHeight).apply { topMargin = ResourceUtils.dp(16) })
                addView(iBirthday, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(tvDocumentsTitle, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    topMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                })
                // The grid wraps its tiles and is centred across the width.
                addView(glDocuments, LayoutParamsHelper.linear(hHeight, hHeight).apply { gravity = Gravity.CENTER_HORIZONTAL })
                addView(iZone, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iCity, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iDistrict, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(liExpressAvailable, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })
                addView(iDeliveryDay, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                addView(iDayTimes, LayoutParamsHelper.linear(wWidth, hHeight).apply { setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8)) })
                for (input in arrayOf(etAddress, etBimenameAddress, etDescription, etEmail)) {
                    addView(input, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                        topMargin = ResourceUtils.dp(16)
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                    })
                }

                // "Recheck data" and "show details" side by side, above the submit button.
                val llActions = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // A width of 0 with weight 1 on both buttons splits the row into two equal
                    // halves.
                    addView(btnRecheckData, LinearLayout.LayoutParams(0, ResourceUtils.dp(48), 1f).apply {
                        rightMargin = ResourceUtils.dp(8)
                    })
                    addView(btnShowDetails, LinearLayout.LayoutParams(0, ResourceUtils.dp(48), 1f).apply {
                        leftMargin = ResourceUtils.dp(8)
                    })
                }
                addView(llActions, LayoutParamsHelper.linear(wWidth, hHeight).apply {
                    setMargins(ResourceUtils.dp(16), ResourceUtils.dp(24), ResourceUtils.dp(16), 0)
                })

                // The submit button takes the full width at a fixed 56 dp height.
                addView(btnSubmit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56)).apply {
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                    topMargin = ResourceUtils.dp(16)
                    bottomMargin = ResourceUtils.dp(16)
                })
            }

            // The scroll view has this one child, so each field's top inside contentLayout is also
            // its scroll offset.
            addView(contentLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Stored so the submit checks can scroll to the field that failed.
            this@VehiclePartyDocumentFragment.svRootLayout = this
        }
    }

    /**
     * Every resume copies the saved values back into the views, for example after returning from
     * the picker or the crop screen.
     */
    override fun onResume() {
        super.onResume()
        // With no info, nothing can be restored.
        val info = thirdPartyInfo ?: return
        // Only non-empty values are written back, so an empty stored value leaves the field as it
        // is.
        if (info.name != "") etName.setText(info.name)
        if (info.mobileNumber != "") etMobilePhone.setText(info.mobileNumber)
        if (info.landNumber != "") etLandNumber.setText(info.landNumber)
        if (info.address != "") etAddress.setText(info.address)
        if (info.policyAddress != "") etBimenameAddress.setText(info.policyAddress)
        if (info.birthdayStr != "") {
            iBirthday.setValues(info.birthdayStr)
            iBirthday.setValueSelected(true)
        }
        // When gender is still empty, neither thumb is touched.
        if (info.gender == Gender.WOMAN.value) {
            rtWomen.setChecked(true)
            rtMen.setChecked(false)
        } else if (info.gender == Gender.MAN.value) {
            rtWomen.setChecked(false)
            rtMen.setChecked(true)
        }
        // Re-decodes each cropped file so its image comes back on every resume.
        for (pictureNumber in arrayOf(frontPictureNumber, backPictureNumber, formerPolicyPictureNumber)) {
            val path = picturePath(pictureNumber)
            // Tiles with no cropped file keep whatever they show.
            if (path != "")
                selectorOf(pictureNumber).setImageBitmap(BitmapFactory.decodeFile(path, BitmapFactory.Options()))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only one permission is requested, so index 0 is its result. A denial does nothing.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return
        // Any other request code is ignored.
        when (requestCode) {
            permissionFrontRequest -> openImagePicker(pickFrontRequest)
            permissionBackRequest -> openImagePicker(pickBackRequest)
            permissionFormerPolicyRequest -> openImagePicker(pickFormerPolicyRequest)
        }
    }

    /**
     * An image goes through three steps: pick, then crop into the tile's cache file, then
     * handleCropResult, which uploads it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("VehiclePartyDocumentFragment , uCrop reqCode = $requestCode , resultCode = $resultCode ${data?.data}")
        // Any other result code, such as a cancelled pick or crop, is dropped without a message.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A picked image is sent on to cropping, along with the tile's cache file name and
                // its crop code.
                pickFrontRequest -> cropPicked(data, fileNameCarCardFront, cropFrontRequest)
                pickBackRequest -> cropPicked(data, fileNameCarCardBack, cropBackRequest)
                pickFormerPolicyRequest -> cropPicked(data, fileNameFormerPolicy, cropFormerPolicyRequest)
                // A crop result with no Intent does nothing at all.
                cropFrontRequest -> if (data != null) handleCropResult(data, frontPictureNumber)
                cropBackRequest -> if (data != null) handleCropResult(data, backPictureNumber)
                cropFormerPolicyRequest -> if (data != null) handleCropResult(data, formerPolicyPictureNumber)
            }
        }
        // A failed crop comes back with UCrop.RESULT_ERROR instead of RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            showMessage(R.string.error_crop_picture)
        }
    }

    private fun cropPicked(data: Intent?, fileName: String, cropRequest: Int) {
        // The picked image's Uri, which the crop reads as its source.
        val src = data?.data
        if (src != null) {
            // The crop writes into the tile's fixed file in the activity's cache directory.
            val dest = Uri.fromFile(File(activity?.cacheDir, fileName))
            // The crop result comes back to this fragment's onActivityResult under cropRequest.
            startImageCrop(src, dest, activity!!, this, cropRequest)
        } else
            showMessage(R.string.error_pick_picture)
    }

    /**
     * The tile shows the cropped file and its upload starts at once. A null output Uri only shows
     * an error.
     */
    private fun handleCropResult(data: Intent, pictureNumber: Int) {
        val resultUri = UCrop.getOutput(data)
        if (resultUri != null) {
            // A Uri without a path becomes an empty string.
            val path = resultUri.path ?: ""
            // The path is stored before the upload, so a later retry or onResume can find the
            // file.
            setPicturePath(pictureNumber, path)
            selectorOf(pictureNumber).setImageBitmap(BitmapFactory.decodeFile(path, BitmapFactory.Options()))
            // The picture number goes along with the upload and returns as the id in
            // onPictureUploaded.
            presenter.uploadPicture(thirdPartyInfo?.receiptId!!, path, pictureNumber)
        } else
            showMessage(R.string.error_crop_picture)
    }

    /**
     * id is the picture number given to uploadPicture. A failure puts the tile in retry mode.
     */
    override fun onPictureUploaded(success: Boolean, id: Int) {
        val selector = selectorOf(id)
        // The tile shows whether the upload succeeded.
        selector.showUploadState(success)
        // A failed upload puts the tile in retry mode, so the next tap resends the file and a long
        // press can clear it.
        selector.setRetryMode(!success)
        when (id) {
            // A failed retry sets the flag back to false, so submit again reports the missing
            // document.
            frontPictureNumber -> isCarCardFrontUploaded = success
            backPictureNumber -> isCarCardBackUploaded = success
            formerPolicyPictureNumber -> isFormerPolicyUploaded = success
        }
    }

    /**
     * The districts are replaced, not appended, so a repeated load leaves no duplicates.
     */
    override fun showRegions(districts: ArrayList<InsuranceDistrict>) {
        districtList.clear()
        districtList.addAll(districts)
    }

    /**
     * The zones are replaced, not appended. The zone field keeps any earlier chosen object.
     */
    override fun showSubCategories(list: ArrayList<InsuranceZone>) {
        zoneList.clear()
        // After this, sheet positions match the new list.
        zoneList.addAll(list)
    }

    /**
     * The recipient is stored; the receipt is paid next. The request is kept as the activity's
     * pending request, the way the checkout reads it.
     */
    override fun onInfoSubmitted() {
        val request = InsuranceSelectionItem()
        request.price = thirdPartyInfo?.receiptId ?: 0
        request.thirdPartyInfo = thirdPartyInfo
        // The request is stored on the activity before the payment starts.
        baseActivity?.setPendingRequest(request)
        // Payment runs on the same request object that was stored as pending.
        presenter.performThirdPartyPayment(request)
    }

    override fun onDateSet(id: Int, date: Calendar, day: Int, month: Int, year: Int) {
        // Only the birthday picker's id is handled. Any other id is ignored.
        if (id == birthdayPickerId) {
            // DateInfo turns the picked day, month and year into the text that is stored and
            // shown.
            val birthday = ThirdPartyInsuranceInfo.DateInfo().apply { setDate(day, month, year) }
            // Setting this text is what satisfies the birthday check at submit.
            thirdPartyInfo?.birthdayStr = birthday.text
            iBirthday.setValues(birthday.text)
            iBirthday.setValueSelected(true)
        }
    }

    /**
     * position indexes the same list that was handed to the sheet with that tag. Each choice
     * clears the selectors that depend on it.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        when (tag) {
            zoneTag -> {
                // The position indexes zoneList, the same list the zone sheet was given.
                zone = zoneList[position]
                iZone.setValues(zoneList[position].name)
                iZone.setValueSelected(true)
                iCity.isEnabled = true
                // For example, picking a new zone after a city and time clears the city, the time
                // and the day. The district is kept, because districts are not tied to a zone.
                thirdPartyInfo?.city = null
                thirdPartyInfo?.dayTime = null
                deliveryDay = null
                // The selectors are emptied to match the cleared fields.
                iCity.setValues("")
                iDeliveryDay.setValues("")
                iDayTimes.setValues("")
            }
            cityTag -> {
                // Returns when no zone or no cities are held. The position indexes the list the
                // city sheet was built from.
                val city = zone?.cities?.get(position) ?: return
                thirdPartyInfo?.city = city
                iCity.setValues(city.name)
                iCity.setValueSelected(true)
                // A city unlocks both the district and the delivery day.
                iDistrict.isEnabled = true
                iDeliveryDay.isEnabled = true
                // The express switch is shown only when the chosen city offers express delivery.
                if (city.deliveryOptions?.isExpressAvailable == true) {
                    liExpressAvailable.show()
                } else {
                    liExpressAvailable.visibility = View.GONE
                    thirdPartyInfo?.isExpress = false
                    // The switch is turned off if it was on, so it matches isExpress being false.
                    if (liExpressAvailable.isSwitchChecked()) liExpressAvailable.toggleSwitch()
                    iDeliveryDay.visibility = View.VISIBLE
                    iDayTimes.visibility = View.VISIBLE
                }
                // Days and times belong to the previous city, so they are cleared.
                thirdPartyInfo?.dayTime = null
                deliveryDay = null
                iDeliveryDay.setValues("")
                iDayTimes.setValues("")
            }
            districtTag -> {
                // The position indexes districtList, the list the district sheet shows.
                thirdPartyInfo?.district = districtList[position]
                iDistrict.setValues(districtList[position].name)
                iDistrict.setValueSelected(true)
            }
            deliveryDayTag -> {
                // Resolves the position against the chosen city's days, the same list the day
                // sheet got. It returns when any step is null.
                val day = thirdPartyInfo?.city?.deliveryOptions?.deliveryDays?.get(position) ?: return
                deliveryDay = day
                iDeliveryDay.setValues(day.name)
                iDeliveryDay.setValueSelected(true)
                // A day unlocks its times, and any time picked for the previous day is cleared.
                iDayTimes.isEnabled = true
                thirdPartyInfo?.dayTime = null
                iDayTimes.setValues("")
            }
            dayTimeTag -> {
                // The position indexes the chosen day's times. With no day held, nothing changes.
                val time = deliveryDay?.times?.get(position) ?: return
                thirdPartyInfo?.dayTime = time
                iDayTimes.setValues(time.name)
                iDayTimes.setValueSelected(true)
            }
        }
    }
}
