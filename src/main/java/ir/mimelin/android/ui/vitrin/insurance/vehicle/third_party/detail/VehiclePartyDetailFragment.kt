package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import app.glide.BaseFragment
import app.insurance.history.HistoryPresenter
import app.insurance.history.HistoryView
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import insurance.CarConstructionYear
import insurance.model.CarModel
import insurance.model.InsuranceCompany
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import java.util.Calendar
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding

/**
 * The first step of the third party flow: the car (type, brand, model, construction year) and its
 * former insurer. A former insurer with id -1 means the car has no former policy (a new car): its
 * release date is then asked for instead, and the history step is passed over. Everything picked
 * goes into the shared thirdPartyInfo, then the flow moves on to openThirdPartyStep3.
 */
class VehiclePartyDetailFragment : BaseFragment(), HistoryView, SelectItemBottomSheet.OnItemClickListener,
    com.alirezaafkar.sundatepicker.interfaces.DateSetListener {

    /**
     * Set in onCreate and cleared once the lists are requested, so a view rebuilt from the back
     * stack reuses the lists already delivered.
     */
    private var presenterPending = false
    private var thirdPartyInfo: ThirdPartyInsuranceInfo? = null

    @Inject
    lateinit var presenter: HistoryPresenter<HistoryView>

    /**
     * These tags tell onItemSelected which sheet reported a click, so they must stay distinct.
     */
    private val carTypeTag = 0X01
    private val carBrandTag = 0X02
    private val carModelTag = 0X03
    private val constructionYearTag = 0X04
    private val formerCompanyTag = 0X05

    /**
     * The id of the release date picker, which onDateSet checks.
     */
    private val releaseDatePickerId = 1

    private lateinit var mScrollView: ScrollView
    private lateinit var mRootLayout: LinearLayout

    private lateinit var inputCarType: InputSelectable
    private lateinit var inputCarBrand: InputSelectable
    private lateinit var inputCarModel: InputSelectable
    private lateinit var inputConstructionYear: InputSelectable
    private lateinit var inputFormerCompany: InputSelectable
    private lateinit var inputReleaseDate: InputSelectableStroke
    private lateinit var submit: HSButton

    private val carTypes = ArrayList<CarModel>()
    private val constructionYears = ArrayList<CarConstructionYear>()
    private val insureCompanies = ArrayList<InsuranceCompany>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one of another type, leaves thirdPartyInfo null; every read and
        // write below then goes through ?. and nothing is kept.
        thirdPartyInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        presenterPending = true
        Logger.log("detail : $thirdPartyInfo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater.context)
    }

    fun createView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.bottomPadding = ResourceUtils.dpToPx(56)
        layout.clipToPadding = false
        layout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // A clickable root keeps taps on empty space from reaching views behind this fragment.
        layout.isClickable = true

        inputCarType = InputSelectable(context)
        // Brand waits for a type, and model waits for a brand.
        inputCarBrand = InputSelectable(context).apply {
            isEnabled = false
        }
        inputCarModel = InputSelectable(context).apply {
            isEnabled = false
        }
        inputConstructionYear = InputSelectable(context)
        inputFormerCompany = InputSelectable(context)
        // Shown only while the picked former insurer is the "no former insurance" entry.
        inputReleaseDate = InputSelectableStroke(context).apply {
            visibility = View.GONE
        }

        submit = HSButton(context, 2130969293, 2131887387)
        submit.setTextColor(ResourceUtils.getColor(context, 2131099738))
        submit.setStrokeColorResource(2131099738)
        submit.strokeWidth = ResourceUtils.dpToPx(1)

        for (input in arrayOf(inputCarType, inputCarBrand, inputCarModel, inputConstructionYear, inputFormerCompany, inputReleaseDate)) {
            layout.addView(input, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(16)
            })
        }
        layout.addView(submit, LinearLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(56)).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        mRootLayout = layout

        // mRootLayout is the scroll view's only child, so each input's top is its scroll offset.
        val scrollView = ScrollView(context)
        scrollView.setBackgroundColor(ResourceUtils.getColor(context, 2131099778))
        scrollView.addView(mRootLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mScrollView = scrollView
        return mScrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Paired with onAttach in onViewCreated, so the presenter holds this view only while it
     * exists.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        inputCarType.setTitle(getString(R.string.car_type))
        inputCarBrand.setTitle(getString(R.string.car_company))
        inputCarModel.setTitle(getString(R.string.car_model))
        inputConstructionYear.setTitle(getString(R.string.car_construction_year))
        inputFormerCompany.setTitle(getString(R.string.former_insurance_company))
        inputReleaseDate.setTitle(getString(R.string.car_release_date))

        inputCarType.setOnClickListener {
            if (inputCarType.isErrorMode()) {
                inputCarType.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, carTypeTag)
            sheet.setTitle(getString(R.string.select_car_type))
            sheet.setSelectedId(thirdPartyInfo?.carTypes?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDetailFragment)
            sheet.setItems(carTypes)
            sheet.show()
        }

        inputCarBrand.setOnClickListener {
            if (inputCarBrand.isErrorMode()) {
                inputCarBrand.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, carBrandTag)
            sheet.setTitle(getString(R.string.select_car_company))
            sheet.setSelectedId(thirdPartyInfo?.carBrand?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDetailFragment)
            // Enabled only once a type is chosen, so the type's brands are there.
            sheet.setItems(thirdPartyInfo?.carTypes?.brands ?: arrayListOf())
            sheet.show()
        }

        inputCarModel.setOnClickListener {
            if (inputCarModel.isErrorMode()) {
                inputCarModel.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, carModelTag)
            sheet.setTitle(getString(R.string.select_car_model))
            sheet.setSelectedId(thirdPartyInfo?.carModel?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDetailFragment)
            sheet.setItems(thirdPartyInfo?.carBrand?.models ?: arrayListOf())
            sheet.show()
        }

        inputConstructionYear.setOnClickListener {
            if (inputConstructionYear.isErrorMode()) {
                inputConstructionYear.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, constructionYearTag, false)
            sheet.setTitle(getString(R.string.select_construction_year))
            sheet.setSelectedId(thirdPartyInfo?.carConstructionYear?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDetailFragment)
            sheet.setItems(constructionYears)
            sheet.show()
        }

        inputFormerCompany.setOnClickListener {
            if (inputFormerCompany.isErrorMode()) {
                inputFormerCompany.setNormalMode()
            }
            val sheet = SelectItemBottomSheet(activity!!, formerCompanyTag)
            sheet.setTitle(getString(R.string.select_former_insurance_company))
            sheet.setSelectedId(thirdPartyInfo?.carOldInsureCompany?.id)
            sheet.setOnItemClickListener(this@VehiclePartyDetailFragment)
            sheet.setItems(insureCompanies)
            sheet.show()
        }

        inputReleaseDate.setOnClickListener {
            inputReleaseDate.setNormalMode()
            val datePicker = com.alirezaafkar.sundatepicker.DatePicker.Builder()
            datePicker.id(releaseDatePickerId)
            datePicker.setRetainInstance(true)
            // The picker opens on the day already picked, or on today.
            val date = com.alirezaafkar.sundatepicker.components.JDF(Calendar.getInstance())
            val picked = thirdPartyInfo?.carReleaseDate
            if (picked != null)
                datePicker.date(picked.day, picked.month, picked.year)
            else
                datePicker.date(date.iranianDay, date.iranianMonth, date.iranianYear)
            datePicker.build(this@VehiclePartyDetailFragment).show(activity!!.supportFragmentManager, "")
        }

        // Checks run top to bottom and stop at the first missing field, which is marked and
        // scrolled into view.
        submit.setOnClickListener {
            if (thirdPartyInfo?.carTypes == null) {
                inputCarType.setError(R.string.select_car_type)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarType.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.carBrand == null) {
                inputCarBrand.setError(2131887406)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarBrand.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.carModel == null) {
                inputCarModel.setError(2131887409)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputCarModel.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.carConstructionYear == null) {
                inputConstructionYear.setError(2131887407)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputConstructionYear.top) }
                return@setOnClickListener
            }
            if (thirdPartyInfo?.carOldInsureCompany == null) {
                inputFormerCompany.setError(R.string.error_select_former_insurance_company)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputFormerCompany.top) }
                return@setOnClickListener
            }
            // Without a former policy, the quote needs the car's release date instead.
            if (thirdPartyInfo?.carOldInsureCompany?.id == -1 && thirdPartyInfo?.carReleaseDate == null) {
                inputReleaseDate.setError(R.string.error_select_car_release_date)
                mScrollView.post { mScrollView.smoothScrollTo(0, inputReleaseDate.top) }
                return@setOnClickListener
            }
            (activity as? VehicleActivity?)?.openThirdPartyStep3()
        }

        // the lists are requested only once after the fragment is created
        if (presenterPending) {
            presenter.loadHistory()
            presenter.loadSummaries()
            presenter.loadYears()
            presenterPending = false
        }
    }

    /**
     * Redraws the saved choices from thirdPartyInfo into the freshly built view, including after
     * a return from a later step.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("NAVIGATION TEST , thirdPartyInsuranceInfo=$thirdPartyInfo")
        if (thirdPartyInfo?.carTypes != null) {
            inputCarType.setValues(thirdPartyInfo?.carTypes?.name ?: "")
            inputCarType.setValueSelected(true)
            inputCarBrand.isEnabled = true
        }
        if (thirdPartyInfo?.carBrand != null) {
            inputCarBrand.setValues(thirdPartyInfo?.carBrand?.name ?: "")
            inputCarBrand.setValueSelected(true)
            inputCarModel.isEnabled = true
        }
        if (thirdPartyInfo?.carModel != null) {
            inputCarModel.setValues(thirdPartyInfo?.carModel?.name ?: "")
            inputCarModel.setValueSelected(true)
        }
        if (thirdPartyInfo?.carConstructionYear != null) {
            inputConstructionYear.setValues(thirdPartyInfo?.carConstructionYear?.name ?: "")
            inputConstructionYear.setValueSelected(true)
        }
        if (thirdPartyInfo?.carOldInsureCompany != null) {
            inputFormerCompany.setValues(thirdPartyInfo?.carOldInsureCompany?.name ?: "")
            inputFormerCompany.setValueSelected(true)
        }
        updateReleaseDate()
    }

    /**
     * The release date row shows only for the "no former insurance" entry (id -1), with the date
     * picked so far.
     */
    private fun updateReleaseDate() {
        if (thirdPartyInfo?.carOldInsureCompany?.id == -1) {
            inputReleaseDate.visibility = View.VISIBLE
            val releaseDate = thirdPartyInfo?.carReleaseDate
            if (releaseDate != null) {
                inputReleaseDate.setValues(releaseDate.toDisplayString())
                inputReleaseDate.setValueSelected(true)
            }
        } else {
            inputReleaseDate.visibility = View.GONE
        }
    }

    override fun showHistory(models: ArrayList<CarModel>) {
        carTypes.clear()
        carTypes.addAll(models)
    }

    override fun showSummaries(summaries: ArrayList<InsuranceCompany>) {
        insureCompanies.clear()
        insureCompanies.addAll(summaries)
    }

    override fun showYears(summaries: ArrayList<CarConstructionYear>) {
        constructionYears.clear()
        constructionYears.addAll(summaries)
    }

    /**
     * One listener serves all the sheets. position indexes the list that the tagged sheet was
     * given. A new parent choice clears the choices that depend on it.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        when (tag) {
            carTypeTag -> {
                val carType = carTypes[position]
                inputCarType.setValues(carType.name)
                inputCarType.setValueSelected(true)
                inputCarBrand.isEnabled = true
                if (thirdPartyInfo?.carTypes?.id != carType.id) {
                    thirdPartyInfo?.carBrand = null
                    thirdPartyInfo?.carModel = null
                    inputCarBrand.setValues("")
                    inputCarBrand.setValueSelected(false)
                    inputCarModel.setValues("")
                    inputCarModel.setValueSelected(false)
                    inputCarModel.isEnabled = false
                }
                thirdPartyInfo?.carTypes = carType
            }
            carBrandTag -> {
                val carBrand = thirdPartyInfo?.carTypes?.brands?.get(position) ?: return
                inputCarBrand.setValues(carBrand.name)
                inputCarBrand.setValueSelected(true)
                inputCarModel.isEnabled = true
                if (thirdPartyInfo?.carBrand?.id != carBrand.id) {
                    thirdPartyInfo?.carModel = null
                    inputCarModel.setValues("")
                    inputCarModel.setValueSelected(false)
                }
                thirdPartyInfo?.carBrand = carBrand
            }
            carModelTag -> {
                val carModel = thirdPartyInfo?.carBrand?.models?.get(position) ?: return
                inputCarModel.setValues(carModel.name)
                inputCarModel.setValueSelected(true)
                thirdPartyInfo?.carModel = carModel
            }
            constructionYearTag -> {
                inputConstructionYear.setValues(constructionYears[position].name)
                inputConstructionYear.setValueSelected(true)
                thirdPartyInfo?.carConstructionYear = constructionYears[position]
            }
            formerCompanyTag -> {
                inputFormerCompany.setValues(insureCompanies[position].name)
                inputFormerCompany.setValueSelected(true)
                thirdPartyInfo?.carOldInsureCompany = insureCompanies[position]
                updateReleaseDate()
            }
        }
    }

    override fun onDateSet(id: Int, date: Calendar, day: Int, month: Int, year: Int) {
        if (id == releaseDatePickerId) {
            thirdPartyInfo?.carReleaseDate = ThirdPartyInsuranceInfo.DateInfo().apply { setDate(day, month, year) }
            updateReleaseDate()
        }
    }
}
