/*
 * Builds, in code, a scrollable form in which the user picks a vehicle type, brand, model and
 * construction year, enters car and accessory prices, and opens sheets to choose extra covers and
 * discounts. Every choice is written straight into the BodyInsuranceInfo read from the fragment
 * arguments, and onResume reads that object back into the inputs, so it is the state shared by the
 * views, the sheets and the host activity. The injected presenter is attached in onViewCreated and
 * asked once for its lists when initViews first runs. Its results fill local lists through the
 * show* callbacks, and the selection sheets then read those lists. Choices cascade from type to
 * brand to model, and submit checks the required fields before asking VehicleActivity to move on.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.detail

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.common.PriceFormatWatcher
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import insurance.CarConstructionYear
import ir.mimelin.android.data.network.model.insurance.car.BankItem
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount
import insurance.model.CarModel
import insurance.model.InsuranceCompany
import insurance.model.ThirdPartyDiscount
import app.glide.BaseFragment
import ir.mimelin.android.ui.useful.CarBodyDiscountSelectBottomSheet
import ir.mimelin.android.ui.useful.ExtraCoverSelectBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import ir.mimelin.android.widget.bannerslider.ArrowButton
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding
import app.ui.report.ReportDataView
import app.ui.report.ReportView

/**
 * Implements ReportDataView so presenter results arrive in the show* methods, and
 * SelectItemBottomSheet.OnItemClickListener so every single-choice sheet reports back through
 * onItemSelected, where the sheet's tag tells them apart.
 */
class VehicleBodyDetailFragment : BaseFragment(), ReportDataView, SelectItemBottomSheet.OnItemClickListener {

    /**
     * Set in onCreate and cleared after the first load in initViews. Because onCreate runs once
     * per fragment instance, the lists are requested once even if the view is torn down and
     * rebuilt, and the filled lists survive in the fields below.
     */
    private var presenterPending = false
    /**
     * Form state taken from the "info" argument. If it is null, every ?. read and write below does
     * nothing, and the inputs stay empty.
     */
    private var bodyInsuranceInfo: BodyInsuranceInfo? = null

    /**
     * Attached in onViewCreated and detached in onDestroyView, so it is bound only while the view
     * exists.
     */
    @Inject
    lateinit var presenter: ReportView<ReportDataView>

    /**
     * Tags handed to each SelectItemBottomSheet and returned in onItemSelected to route the chosen
     * position to the right input. They only need to differ from one another.
     */
    private val carTypeTag = 0X01
    private val carBrandTag = 0X02
    private val carModelTag = 0X03
    private val constructionYearTag = 0X04

    /**
     * Kept so submit can scroll the first invalid input into view.
     */
    private lateinit var mScrollView: ScrollView

    private lateinit var mRootLayout: LinearLayout

    /**
     * Filled by showCities and shown by the car type sheet. onItemSelected indexes it with the
     * sheet's position, so it must still hold the same items when the pick comes back.
     */
    private val carTypes = ArrayList<CarModel>()
    private lateinit var inputCarType: InputSelectable

    /**
     * Brand and model start disabled and are enabled only once the level above them has a value.
     */
    private lateinit var inputCarBrand: InputSelectable
    private lateinit var inputCarModel: InputSelectable
    private lateinit var inputConstructionYear: InputSelectable

    /**
     * Filled by showYears and indexed by position in onItemSelected, in the same way as carTypes.
     */
    private val constructionYears = ArrayList<CarConstructionYear>()

    private lateinit var inputCarPrice: InputSelectableStroke
    private lateinit var inputAccessoryPrice: InputSelectableStroke

    /**
     * Header rows made of an arrow button and a title; the matching tvCovers and tvDiscounts
     * summaries sit beneath them.
     */
    private lateinit var llCovers: LinearLayout
    private lateinit var llDiscounts: LinearLayout

    private lateinit var btnChooseCovers: ArrowButton
    private lateinit var btnChooseDiscounts: ArrowButton

    private lateinit var tvCovers: HSTextView
    private lateinit var tvDiscounts: HSTextView

    private lateinit var submit: HSButton

    /**
     * The discount, bank and insurer lists below are handed to the discount sheet. Their show*
     * callbacks also add them to bodyInsuranceInfo.
     */
    private val carBodyDiscounts = ArrayList<CarBodyDiscount>()

    private val thirdPartyDiscounts = ArrayList<ThirdPartyDiscount>()

    private val bankList = ArrayList<BankItem>()

    private val insureCompanies = ArrayList<InsuranceCompany>()

    /**
     * Reads the form state and arms the one-time list load. Both happen once per fragment
     * instance, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The safe cast leaves bodyInsuranceInfo null when the argument is missing or of
            // another type, rather than throwing.
            bodyInsuranceInfo = getSerializable("info") as? BodyInsuranceInfo?
        }

        presenterPending = true
        Logger.log("persistBody detail : $bodyInsuranceInfo")
    }

    /**
     * Ignores the container and the inflater's layouts; the whole tree is built by createView from
     * the inflater's context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater.context)
    }

    /**
     * Returns the ScrollView that wraps a vertical column of inputs, and assigns every lateinit
     * view field on the way. It must therefore run before initViews, onResume or onItemSelected
     * touch those fields.
     */
    fun createView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // The 56dp bottom padding leaves room after the submit button. With clipToPadding off,
        // children still draw into that padding while scrolling.
        layout.bottomPadding = ResourceUtils.dpToPx(56)
        layout.clipToPadding = false
        layout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // A clickable root consumes touches on empty areas, so they do not reach views beneath the
        // fragment.
        layout.isClickable = true

        inputCarType = InputSelectable(context)
        // The brand and model inputs are created disabled. onResume or onItemSelected enables each
        // one once the level above is set.
        inputCarBrand = InputSelectable(context).apply {
            isEnabled = false
        }
        inputCarModel = InputSelectable(context).apply {
            isEnabled = false
        }
        inputConstructionYear = InputSelectable(context)
        inputCarPrice = InputSelectableStroke(context, true)
        inputAccessoryPrice = InputSelectableStroke(context, true)
        // Caps each price value at 11 characters and attaches a PriceFormatWatcher to it.
        inputCarPrice.setMaxLength(11)
        inputAccessoryPrice.setMaxLength(11)
        inputCarPrice.addValueTextWatcher(PriceFormatWatcher(context, 5.0f))
        inputAccessoryPrice.addValueTextWatcher(PriceFormatWatcher(context, 5.0f))

        // The two arrow buttons are built identically. They differ only in the click listeners set
        // in initViews.
        btnChooseCovers = ArrowButton(context, 2131887459)
        btnChooseDiscounts = ArrowButton(context, 2131887459)

        llCovers = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The button keeps its own width. The title gets zero width with weight 1, so it fills
            // the rest of the row.
            addView(btnChooseCovers, LayoutParamsHelper.linearParams(LayoutParamsHelper.wrapContent(), 48))
            val coversTitle = HSTextView(context, 2131296261, 16.0f, 2131099727)
            coversTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            coversTitle.setText(2131887330)
            addView(coversTitle, LayoutParamsHelper.linearParams(0, LayoutParamsHelper.wrapContent()).apply {
                weight = 1.0f
                leftMargin = ResourceUtils.dpToPx(16)
            })
        }
        // Starts hidden. updateCoversText shows it only when at least one cover is selected.
        tvCovers = HSTextView(context, 2131296261, 12.0f, 2131099727)
        tvCovers.visibility = View.GONE

        llDiscounts = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(btnChooseDiscounts, LayoutParamsHelper.linearParams(LayoutParamsHelper.wrapContent(), 48))
            val discountsTitle = HSTextView(context, 2131296261, 16.0f, 2131099727)
            discountsTitle.setText(2131887554)
            addView(discountsTitle, LayoutParamsHelper.linearParams(0, LayoutParamsHelper.wrapContent()).apply {
                weight = 1.0f
                leftMargin = ResourceUtils.dpToPx(16)
            })
        }
        // Starts hidden. updateDiscountsText shows it only when at least one discount is selected.
        tvDiscounts = HSTextView(context, 2131296261, 12.0f, 2131099727)
        tvDiscounts.visibility = View.GONE

        submit = HSButton(context, 2130969293, 2131887387)
        submit.setTextColor(ResourceUtils.getColor(context, 2131099738))
        submit.setStrokeColorResource(2131099738)
        submit.strokeWidth = ResourceUtils.dpToPx(1)

        // The order of these addView calls is the on-screen order: type, brand, model, year, the
        // two prices, the covers row and summary, the discounts row and summary, then submit.
        layout.addView(inputCarType, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        layout.addView(inputCarBrand, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        layout.addView(inputCarModel, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(inputConstructionYear, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(inputCarPrice, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(inputAccessoryPrice, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(llCovers, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(tvCovers, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(llDiscounts, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        layout.addView(tvDiscounts, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        // Submit has a fixed 56dp height, unlike the wrap-content rows above it.
        layout.addView(submit, LinearLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(56)).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        mRootLayout = layout

        // The column is wrapped in a ScrollView so the form can scroll when it is taller than the
        // screen.
        val scrollView = ScrollView(context)
        scrollView.setBackgroundColor(ResourceUtils.getColor(context, 2131099778))
        scrollView.addView(mRootLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mScrollView = scrollView
        return mScrollView
    }

    /**
     * Detaches the presenter before the view is destroyed. onViewCreated attaches it again if the
     * view is rebuilt.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Copies the stored selections back into the inputs each time the screen resumes. It enables
     * brand when a type is set and model when a brand is set, then rebuilds both summaries. Null
     * fields are skipped, so this never clears an input.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("NAVIGATION TEST , bodyInsuranceInfo=$bodyInsuranceInfo")
        if (bodyInsuranceInfo?.carTypes != null) {
            val carTypeItemName = bodyInsuranceInfo?.carTypes?.title ?: ""
            inputCarType.setValues(carTypeItemName)
            inputCarType.setValueSelected(true)
            inputCarBrand.isEnabled = true
        }
        if (bodyInsuranceInfo?.carBrand != null) {
            val carBrandItemName = bodyInsuranceInfo?.carBrand?.title ?: ""
            // The brand input gets a second value, the brand's imageUrl, next to its title.
            val carTypeKey = bodyInsuranceInfo?.carBrand?.imageUrl ?: ""
            inputCarBrand.setValues(carBrandItemName, carTypeKey)
            inputCarBrand.setValueSelected(true)
            inputCarModel.isEnabled = true
        }
        if (bodyInsuranceInfo?.carModel != null) {
            val carModelItemName = bodyInsuranceInfo?.carModel?.title ?: ""
            inputCarModel.setValues(carModelItemName)
            inputCarModel.setValueSelected(true)
        }
        if (bodyInsuranceInfo?.carConstructionYear != null) {
            val carYearItemName = bodyInsuranceInfo?.carConstructionYear?.title ?: ""
            inputConstructionYear.setValues(carYearItemName)
            inputConstructionYear.setValueSelected(true)
        }
        // An empty string is not null, so a cleared price still passes this check and is marked
        // selected here.
        if (bodyInsuranceInfo?.carPrice != null) {
            val carPrice = bodyInsuranceInfo?.carPrice ?: ""
            inputCarPrice.setValues(carPrice)
            inputCarPrice.setValueSelected(true)
        }
        if (bodyInsuranceInfo?.accessoryPrice != null) {
            val accessoryPrice = bodyInsuranceInfo?.accessoryPrice ?: ""
            inputAccessoryPrice.setValues(accessoryPrice)
            inputAccessoryPrice.setValueSelected(true)
        }
        // Rebuilt on every resume, so the summaries match whatever the sheets last wrote.
        updateCoversText()
        updateDiscountsText()
    }

    /**
     * Attaches this view and calls onAttach, both before super.onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Sets titles and listeners, then starts the one-time list load. It uses the views built by
     * createView, so it must run after them.
     */
    override fun initViews(view: View) {
        inputCarType.setTitle(getString(R.string.car_type))
        inputCarBrand.setTitle(getString(R.string.car_company))
        inputCarModel.setTitle(getString(R.string.car_model))
        inputConstructionYear.setTitle(getString(R.string.car_construction_year))
        inputCarPrice.setTitle(getString(R.string.car_price_toman))
        inputAccessoryPrice.setTitle(getString(R.string.car_accessory_price_toman))
        inputCarPrice.setInputType(InputType.TYPE_CLASS_NUMBER)
        inputAccessoryPrice.setInputType(InputType.TYPE_CLASS_NUMBER)

        // Each selector first clears any error that submit left on the input, then opens a sheet
        // with the stored item's id preselected.
        inputCarType.setOnClickListener {
            if (inputCarType.isErrorMode()) {
                inputCarType.setNormalMode()
            }
            // activity!! throws if the fragment is no longer attached to an activity when the
            // click arrives.
            val sheet = SelectItemBottomSheet(activity!!, carTypeTag)
            sheet.setTitle(getString(R.string.select_car_type))
            sheet.setSelectedId(bodyInsuranceInfo?.carTypes?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDetailFragment)
            // The sheet shows whatever carTypes holds, which is empty until showCities has run.
            sheet.setItems(carTypes)
            sheet.show()
        }

        inputCarBrand.setOnClickListener {
            if (inputCarBrand.isErrorMode()) {
                inputCarBrand.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, carBrandTag)
            sheet.setTitle(getString(R.string.select_car_company))
            sheet.setSelectedId(bodyInsuranceInfo?.carBrand?.id)
            sheet.setOnItemClickListener(this@VehicleBodyDetailFragment)
            // Brands come from the car type stored in bodyInsuranceInfo, so a type must already be
            // set before this sheet can open.
            sheet.setItems(bodyInsuranceInfo?.carTypes?.brands!!)
            sheet.show()
        }

        inputCarModel.setOnClickListener {
            if (inputCarModel.isErrorMode()) {
                inputCarModel.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, carModelTag)
            sheet.setTitle(getString(R.string.select_car_model))
            sheet.setOnItemClickListener(this@VehicleBodyDetailFragment)
            sheet.setSelectedId(bodyInsuranceInfo?.carModel?.id)
            // Models come from the stored brand. onItemSelected resets this choice whenever the
            // brand or type changes.
            sheet.setItems(bodyInsuranceInfo?.carBrand?.models!!)
            sheet.show()
        }

        inputConstructionYear.setOnClickListener {
            if (inputConstructionYear.isErrorMode()) {
                inputConstructionYear.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, constructionYearTag, false)
            sheet.setTitle(getString(R.string.select_construction_year))
            sheet.setOnItemClickListener(this@VehicleBodyDetailFragment)
            sheet.setSelectedId(bodyInsuranceInfo?.carConstructionYear?.id)
            // The years come from showYears.
            sheet.setItems(constructionYears)
            sheet.show()
        }

        // Every edit is written to carPrice, including the empty string that submit checks for.
        // Non-empty text marks the input as filled; empty text returns it to normal mode.
        inputCarPrice.setTextChangedCallback { text ->
            if (inputCarPrice.isActive()) {
                inputCarPrice.setNormalMode()
            }
            if (text == "") {
                inputCarPrice.setNormalMode()
            } else {
                inputCarPrice.setValueSelected(true)
            }
            bodyInsuranceInfo?.carPrice = text
        }

        // Same handling as the car price, but submit never validates this value.
        inputAccessoryPrice.setTextChangedCallback { text ->
            if (inputAccessoryPrice.isActive()) {
                inputAccessoryPrice.setNormalMode()
            }
            if (text == "") {
                inputAccessoryPrice.setNormalMode()
            } else {
                inputAccessoryPrice.setValueSelected(true)
            }
            bodyInsuranceInfo?.accessoryPrice = text
        }

        // The sheet receives the stored covers map, or a fresh empty map when none exists. In the
        // fresh-map case, the result is dropped, because the writes below go through ?.
        btnChooseCovers.setOnClickListener { view1 ->
            val sheet = ExtraCoverSelectBottomSheet(view1.context)
            sheet.setSelectedCovers(bodyInsuranceInfo?.mSelectedCovers ?: HashMap())
            sheet.setListener(object : ExtraCoverSelectBottomSheet.CoverSelectListener {
                override fun onCoversSelected(selectedCovers: HashMap<String, Boolean>) {
                    // Clear-then-putAll replaces the contents in place. For example, if the map
                    // held {glass_break=true} and the sheet returns {transportation=true}, only
                    // transportation remains.
                    bodyInsuranceInfo?.mSelectedCovers?.clear()
                    bodyInsuranceInfo?.mSelectedCovers?.putAll(selectedCovers)
                    updateCoversText()
                }
            })
            sheet.show()
        }

        // The sheet gets the bank, insurer and discount lists loaded by the presenter, plus all
        // seven stored discount selections, so it can open in its previous state.
        btnChooseDiscounts.setOnClickListener { view1 ->
            val sheet = CarBodyDiscountSelectBottomSheet(view1.context)
            sheet.setLongTermAccountBanks(bankList)
            sheet.setSelectedValues(
                bodyInsuranceInfo?.mSelectedDiscounts ?: HashMap(),
                bodyInsuranceInfo?.mSelectedCarBodyDiscount,
                bodyInsuranceInfo?.mCarBodyInsuranceExpiryDate,
                bodyInsuranceInfo?.mSelectedThirdPartyDiscount,
                bodyInsuranceInfo?.mSelectedCarThirdPartyInsureCompany,
                bodyInsuranceInfo?.mSelectedLifeInsureCompany,
                bodyInsuranceInfo?.mSelectedLongTermBank
            )
            sheet.setInsuranceCompanies(insureCompanies)
            sheet.setBodyDiscounts(carBodyDiscounts)
            sheet.setThirdPartyDiscounts(thirdPartyDiscounts)
            sheet.setListener(object : CarBodyDiscountSelectBottomSheet.ConfirmListener {
                override fun onConfirm(
                    selectedCovers: HashMap<String, Boolean>,
                    bodyDiscount: CarBodyDiscount?,
                    expiryDate: com.alirezaafkar.sundatepicker.components.DateItem?,
                    thirdPartyDiscount: ThirdPartyDiscount?,
                    thirdPartyCompany: InsuranceCompany?,
                    lifeInsuranceCompany: InsuranceCompany?,
                    longTermBank: BankItem?
                ) {
                    // Replaces the discount flags and overwrites the six other fields, setting
                    // null wherever the sheet returned null.
                    bodyInsuranceInfo?.mSelectedDiscounts?.clear()
                    bodyInsuranceInfo?.mSelectedDiscounts?.putAll(selectedCovers)
                    bodyInsuranceInfo?.mSelectedCarBodyDiscount = bodyDiscount
                    bodyInsuranceInfo?.mCarBodyInsuranceExpiryDate = expiryDate
                    bodyInsuranceInfo?.mSelectedThirdPartyDiscount = thirdPartyDiscount
                    bodyInsuranceInfo?.mSelectedCarThirdPartyInsureCompany = thirdPartyCompany
                    bodyInsuranceInfo?.mSelectedLifeInsureCompany = lifeInsuranceCompany
                    bodyInsuranceInfo?.mSelectedLongTermBank = longTermBank
                    updateDiscountsText()
                }
            })
            sheet.show()
        }

        // Checks type, brand, model, year and car price in that order and stops at the first one
        // missing. It marks that input and scrolls to its top; only when all pass does it ask
        // VehicleActivity to open the next step.
        submit.setOnClickListener { view1 ->
            if (bodyInsuranceInfo?.carTypes == null) {
                inputCarType.setError(R.string.select_car_type)
                // Posting defers the scroll to a later turn of the UI loop, after the error state
                // has been applied.
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarType.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carBrand == null) {
                inputCarBrand.setError(2131887406)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarBrand.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carModel == null) {
                inputCarModel.setError(2131887409)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarModel.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carConstructionYear == null) {
                inputConstructionYear.setError(2131887407)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputConstructionYear.top) }
                return@setOnClickListener
            }
            // This blocks only on an empty string, which is what the price callback writes when
            // the field is cleared.
            if (bodyInsuranceInfo?.carPrice == "") {
                inputCarPrice.setError(R.string.car_price_error)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarPrice.top) }
                return@setOnClickListener
            }
            (activity as? VehicleActivity?)?.openBodyInsuranceStep4()
        }

        // the lists are requested only once after the fragment is created
        if (presenterPending) {
            // The results come back through the show* methods below. Until they do, the sheets
            // show empty lists.
            presenter.loadCities()
            presenter.loadYears()
            presenter.loadHospitals()
            presenter.loadDayTimes()
            presenter.loadDistricts()
            presenter.loadVisitTimes()
            // Cleared so that later calls to initViews skip the load.
            presenterPending = false
        }
        // Unlike the loads above, this is called on every pass through initViews.
        presenter.onViewPrepared()
    }

    /**
     * Replaces the car types that the type sheet shows.
     */
    override fun showCities(carTypesList: ArrayList<CarModel>) {
        carTypes.clear()
        carTypes.addAll(carTypesList)
    }

    /**
     * Replaces the local list but appends to the list on bodyInsuranceInfo with addAll. The same
     * pattern applies in showHospitals, showDistricts and showVisitTimes.
     */
    override fun showRegions(thirdPartyDiscounts: ArrayList<ThirdPartyDiscount>) {
        this.thirdPartyDiscounts.clear()
        this.thirdPartyDiscounts.addAll(thirdPartyDiscounts)
        bodyInsuranceInfo?.thirdPartyDiscountList?.addAll(thirdPartyDiscounts)
    }

    override fun showYears(carConstructionYearList: ArrayList<CarConstructionYear>) {
        constructionYears.clear()
        constructionYears.addAll(carConstructionYearList)
    }

    override fun showHospitals(carBodyDiscounts: ArrayList<CarBodyDiscount>) {
        this.carBodyDiscounts.clear()
        this.carBodyDiscounts.addAll(carBodyDiscounts)
        bodyInsuranceInfo?.carBodyDiscountList?.addAll(carBodyDiscounts)
    }


    override fun showDistricts(bankList: ArrayList<BankItem>) {
        this.bankList.clear()
        this.bankList.addAll(bankList)
        bodyInsuranceInfo?.bankList?.addAll(bankList)
    }

    override fun showVisitTimes(insureCompanyList: ArrayList<InsuranceCompany>) {
        insureCompanies.clear()
        insureCompanies.addAll(insureCompanyList)
        bodyInsuranceInfo?.insuranceCompanyList?.addAll(insureCompanyList)
    }

    /**
     * Routes a pick by tag. Changing a choice at a higher level clears everything below it. For
     * example, switching from type id 3 to id 5 nulls the brand and model and empties their
     * inputs. Picking type 3 again keeps them.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        when {
            tag == carTypeTag -> {
                // The comparison uses ids, so reselecting the same item does not reset the
                // dependent choices.
                if (bodyInsuranceInfo?.carTypes?.id != carTypes[position].id) {
                    bodyInsuranceInfo?.carBrand = null
                    bodyInsuranceInfo?.carModel = null
                    inputCarBrand.setValues("")
                    inputCarBrand.setValueSelected(false)
                    inputCarModel.setValues("")
                    inputCarModel.setValueSelected(false)
                    // The model stays disabled until a brand is picked again; the brand input is
                    // re-enabled just below.
                    inputCarModel.isEnabled = false
                }
                inputCarType.setValues(carTypes[position].title)
                inputCarType.setValueSelected(true)
                inputCarBrand.isEnabled = true
                bodyInsuranceInfo?.carTypes = carTypes[position]
            }
            tag == carBrandTag -> {
                // The brand is looked up by position in the stored type's brand list, the same
                // list the brand sheet displayed.
                val carBrand = bodyInsuranceInfo?.carTypes?.brands?.get(position)
                if (bodyInsuranceInfo?.carBrand?.id != carBrand?.id) {
                    bodyInsuranceInfo?.carModel = null
                    inputCarModel.setValues("")
                    inputCarModel.setValueSelected(false)
                }
                // The brand's name is shown here, while onResume shows its title.
                inputCarBrand.setValues(carBrand!!.name)
                inputCarBrand.setValueSelected(true)
                inputCarModel.isEnabled = true
                bodyInsuranceInfo?.carBrand = carBrand
            }
            tag == carModelTag -> {
                val carModel = bodyInsuranceInfo?.carBrand?.models?.get(position)
                inputCarModel.setValues(carModel!!.name)
                inputCarModel.setValueSelected(true)
                bodyInsuranceInfo?.carModel = carModel
            }
            // The year has no dependent inputs, so changing it resets nothing.
            tag == constructionYearTag -> {
                inputConstructionYear.setValues(constructionYears[position].title)
                inputConstructionYear.setValueSelected(true)
                bodyInsuranceInfo?.carConstructionYear = constructionYears[position]
            }
        }
    }

    /**
     * Builds a newline-joined summary from six fixed cover keys, always in this order. A key
     * counts only when its value is true; false, missing or null entries are skipped. For example,
     * if glass_break and transportation are true, the text is the glass title, a newline, then the
     * transport title.
     */
    private fun updateCoversText() {
        var text = ""
        var separate = ""
        if (bodyInsuranceInfo?.mSelectedCovers?.get("glass_break") == true) {
            text += separate + (getString(R.string.glass_cover_title))
            // The separator becomes a newline only after the first title is added, so the text
            // never starts with a blank line.
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedCovers?.get("acidic_spray") == true) {
            text += separate + (getString(R.string.acidic_cover_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedCovers?.get("natural_disaster") == true) {
            text += separate + (getString(R.string.natural_cover_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedCovers?.get("accessory_robbery") == true) {
            text += separate + (getString(R.string.accessory_cover_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedCovers?.get("market_fluctuation") == true) {
            text += separate + (getString(R.string.fluctuation_cover_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedCovers?.get("transportation") == true) {
            text += separate + (getString(R.string.transport_cover_title))
        }
        // An empty summary hides the view, so no blank gap is left under the covers row.
        if (text == "") {
            tvCovers.visibility = View.GONE
        } else {
            tvCovers.visibility = View.VISIBLE
            tvCovers.text = text
        }
    }

    /**
     * Works like updateCoversText, but over six fixed discount keys in mSelectedDiscounts.
     */
    private fun updateDiscountsText() {
        var text = ""
        var separate = ""
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("imported") == true) {
            text += separate + (getString(R.string.import_discount_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("zero_kilometers") == true) {
            text += separate + (getString(R.string.zero_km_discount_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("have_body_discount") == true) {
            text += separate + (getString(R.string.body_discount_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("third_party_discount") == true) {
            text += separate + (getString(R.string.third_party_discount_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("life_insurance") == true) {
            text += separate + (getString(R.string.life_insurance_discount_title))
            separate = "\n"
        }
        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("long_term_account") == true) {
            text += separate + (getString(R.string.long_term_bank_account_discount_title))
        }
        // Hides the discount summary when no discount flag is true.
        if (text == "") {
            tvDiscounts.visibility = View.GONE
        } else {
            tvDiscounts.visibility = View.VISIBLE
            tvDiscounts.text = text
        }
    }

}
