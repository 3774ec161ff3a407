/*
 * Collects a vehicle's former third-party insurance history as one step of a multi-step flow, and
 * writes every choice into the ThirdPartyInsuranceInfo passed in the fragment arguments under
 * "info". createView builds the screen in code, and applyConstraints lays it out as one vertical
 * column inside a ScrollView. initViews then wires up the two date pickers, five selection sheets,
 * the guide icons, the prior-use switch and submit. Selection lists arrive asynchronously through
 * the CatalogMvpView callbacks, are kept in fields, and are indexed again in onItemSelected.
 * onResume refills the inputs from thirdPartyInfo, and submit checks the fields in a fixed order
 * before moving on to step 5.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.data.model.api.insurance.thirdparty.DamageItem
import insurance.model.ThirdPartyDiscount
import app.glide.BaseFragment
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import ir.mimelin.android.widget.ListItemView
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.bottomPadding
import app.insurance.catalog.presenter.CatalogMvpPresenter
import app.insurance.catalog.presenter.CatalogMvpView
import javax.inject.Inject

/**
 * Serves as its own presenter view, as the item listener for every SelectItemBottomSheet, and as
 * the date listener for both pickers. The callbacks can tell their sources apart only by the tag
 * or id each one carries.
 */
class VehiclePartyHistoryFragment : BaseFragment(), CatalogMvpView,
    SelectItemBottomSheet.OnItemClickListener,
    com.alirezaafkar.sundatepicker.interfaces.DateSetListener {

    /**
     * Tags given to each SelectItemBottomSheet and handed back in onItemSelected. They must stay
     * distinct, because that value alone chooses the branch there, and with it which list is
     * indexed and which thirdPartyInfo field is written.
     */
    private val thirdPartyDiscountTag = 1
    private val driverDiscountTag = 2
    private val financialDamageTag = 3
    private val lifeDamageTag = 4
    private val driverLifeDamageTag = 5

    @Inject
    lateinit var presenter: CatalogMvpPresenter<CatalogMvpView>
    /**
     * Read once in onCreate from the arguments. Every choice on this screen is written straight
     * into this object, and onResume reads it back. If it is null, the ?. writes are skipped
     * without notice, but the !! reads of carOldInsureCompany throw.
     */
    private var thirdPartyInfo: ThirdPartyInsuranceInfo? = null

    /**
     * onCreate sets this, and initViews clears it once the five presenter loads have been issued,
     * so a later initViews on the same instance does not request them again. It stays set when the
     * company id is negative, because initViews then skips the loads.
     */
    private var needsPresenterLoad: Boolean = false
    /**
     * The toggle's click handler and onResume set this, and initViews clears it for a fresh switch.
     * It alone decides whether submit requires the three damage counts.
     */
    private var formerInsuranceUsed: Boolean = false


    /**
     * Each list is empty until its presenter callback arrives, so a sheet opened before then shows
     * no items. A callback replaces the list reference outright instead of merging into it.
     */
    private var thirdPartyDiscountItems = arrayListOf<ThirdPartyDiscount>()
    private var driverDiscountItems = arrayListOf<ThirdPartyDiscount>()
    private var thirdPartyLifeItems = arrayListOf<DamageItem>()
    private var thirdPartyFinancialItems = arrayListOf<DamageItem>()
    private var driverLifeItems = arrayListOf<DamageItem>()


    /**
     * These hold the picker results for display only. thirdPartyInfo gets its own DateInfo objects
     * in onDateSet.
     */
    private var startDate = InsuranceDate()
    private var endDate = InsuranceDate()
    private val today = com.alirezaafkar.sundatepicker.components.DateItem()


    /**
     * Stores the list that the financialDamageTag sheet shows and that onItemSelected indexes for
     * that same tag, so the position shown and the item stored stay aligned.
     */
    override fun showInsuranceTypes(thirdPartyLifeDamage: ArrayList<DamageItem>) {
        this.thirdPartyLifeItems = thirdPartyLifeDamage
    }

    /**
     * Stores the list shown by the lifeDamageTag sheet and indexed by its branch in
     * onItemSelected.
     */
    override fun showInsuranceOptions(thirdPartyFinancialDamage: ArrayList<DamageItem>) {
        this.thirdPartyFinancialItems = thirdPartyFinancialDamage
    }

    /**
     * Stores the list shown by the driverLifeDamageTag sheet and indexed by its branch in
     * onItemSelected.
     */
    override fun showInsurancePlans(driverLifeDamage: ArrayList<DamageItem>) {
        this.driverLifeItems = driverLifeDamage
    }

    /**
     * Stores the list shown by the thirdPartyDiscountTag sheet and indexed by its branch in
     * onItemSelected.
     */
    override fun showCities(thirdPartyDiscount: ArrayList<ThirdPartyDiscount>) {
        this.thirdPartyDiscountItems = thirdPartyDiscount
    }

    /**
     * Stores the list shown by the driverDiscountTag sheet and indexed by its branch in
     * onItemSelected.
     */
    override fun showDistricts(driverDamageDiscount: ArrayList<ThirdPartyDiscount>) {
        this.driverDiscountItems = driverDamageDiscount
    }

    /**
     * Set by createView and used by submit to scroll to the first invalid field. The only child of
     * this ScrollView is clRootLayout, so a field's getTop is also the scroll offset that brings
     * that field to the top.
     */
    lateinit var mScrollView: ScrollView

    /**
     * The presenter is attached before super.onViewCreated, so anything the base class runs from
     * that call already finds the view attached. onDestroyView detaches it again.
     */
    override fun onViewCreated(view: View, state: Bundle?) {
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, state)
    }

    override fun initViews(view: View) {
        // set() writes back the current year, month and day, which leaves the date unchanged. JDF
        // then converts that Calendar into the DateItem that the start picker uses as its base.
        val cal = Calendar.getInstance()
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        today.setDate(com.alirezaafkar.sundatepicker.components.JDF(cal))

        tvHeader.text = getString(2131886670)
        inputFormerInsuranceCompany.setTitle(getString(R.string.former_insurance_company))
        inputFormerInsuranceStart.setTitle(getString(R.string.former_insurance_start_date))
        inputFormerInsuranceEnd.setTitle(getString(R.string.former_insurance_end_date))
        inputThirdPartyDiscount.setTitle(getString(R.string.third_party_discount))
        inputDriverDamageDiscount.setTitle(getString(R.string.driver_damage_discount))
        inputFinancialDamageCount.setTitle(getString(R.string.property_damage_count))
        inputLifeDamageCount.setTitle(getString(R.string.health_damage_count))
        inputDriverDamageCount.setTitle(getString(R.string.driver_damage_count))

        // The !! throws if the info or its former company is null. The field is disabled right
        // after this, so it only displays the company name and opens nothing.
        inputFormerInsuranceCompany.setValues(thirdPartyInfo?.carOldInsureCompany!!.name)

        inputFormerInsuranceCompany.isEnabled = false

        // The start picker is created with id 1, which onDateSet uses to store the result as the start
        // date.
        inputFormerInsuranceStart.setOnClickListener {
            inputFormerInsuranceStart.setNormalMode()
            val datePicker = com.alirezaafkar.sundatepicker.DatePicker.Builder()
            // This id comes back in onDateSet, where 1 is stored as the start date and 2 as the
            // end date.
            datePicker.id(1)
            datePicker.setRetainInstance(true)
            // Latest selectable start date is one year from today
            val start = com.alirezaafkar.sundatepicker.components.JDF(today.year, today.month, today.day)
            start.previousDay(365)
            // previousDay(365) runs on a new JDF built from today's fields, so today itself is not
            // moved. The picker receives the shifted date in day, month, year order.
            datePicker.date(start.iranianDay, start.iranianMonth, start.iranianYear)
            val dialog = datePicker.build(this@VehiclePartyHistoryFragment)
            dialog.show(
                activity!!.supportFragmentManager,
                ""
            )
        }
        // The end picker opens at startDate plus 365 days, so it follows the start chosen in this
        // session through onDateSet. onResume restores the start text shown on screen but does not
        // refill startDate.
        inputFormerInsuranceEnd.setOnClickListener {
            inputFormerInsuranceEnd.setNormalMode()
            val datePicker = com.alirezaafkar.sundatepicker.DatePicker.Builder()
            datePicker.id(2)
            datePicker.setRetainInstance(true)
            // End date picker is based on the chosen start date
            val start = com.alirezaafkar.sundatepicker.components.JDF(startDate.year, startDate.month, startDate.day)
            start.nextDay(365)
            datePicker.date(start.iranianDay, start.iranianMonth, start.iranianYear)
            val dialog = datePicker.build(this@VehiclePartyHistoryFragment)
            dialog.show(
                activity!!.supportFragmentManager,
                ""
            )
        }


        // The sheet preselects the id already stored in thirdPartyInfo, so reopening it marks the
        // current choice. The pick returns through onItemSelected with thirdPartyDiscountTag.
        inputThirdPartyDiscount.setOnClickListener {
            inputThirdPartyDiscount.setNormalMode()
            val bottomSheet = SelectItemBottomSheet(activity!!, thirdPartyDiscountTag, false)
            bottomSheet.setTitle(getString(R.string.third_party_discount))
            bottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            bottomSheet.setSelectedId(thirdPartyInfo?.thirdPartyDiscount?.id)
            bottomSheet.setItems(thirdPartyDiscountItems)
            bottomSheet.show()
        }

        // This lookup by the key ThirdDiscountIcon runs only once, to decide whether the info icon
        // stays on the field.
        var thirdPartyDiscountIcon =
            thirdPartyInfo?.carOldInsureCompany?.guides
                ?.firstOrNull() { it.key == "ThirdDiscountIcon" }?.markups

        // Hide the info icon when there is no guide for this field
        if (thirdPartyDiscountIcon == null || thirdPartyDiscountIcon.size == 0) {
            inputThirdPartyDiscount.setLeftIconRes(0)
        }

        inputThirdPartyDiscount.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                // The guide is looked up again at click time, and an empty list is used when the
                // key is missing, so the markup sheet still opens, with no items.
                val guideList = thirdPartyInfo?.carOldInsureCompany?.guides
                    ?.firstOrNull { it.key == "ThirdDiscountIcon" }?.markups
                    ?: arrayListOf()
                Logger.log("markup " + guideList)

                val markupSheet = MarkupBottomSheet(activity!!)
                markupSheet.setTitle(getString(R.string.third_party_discount))
                markupSheet.setItems(guideList)
                markupSheet.show()
            }

        })

        // Same pattern as the third-party discount, using driverDiscountTag, driverDiscountItems
        // and the stored thirdPartyDriverDiscount id.
        inputDriverDamageDiscount.setOnClickListener {
            inputDriverDamageDiscount.setNormalMode()
            val bottomSheet = SelectItemBottomSheet(activity!!, driverDiscountTag, false)
            bottomSheet.setTitle(getString(R.string.driver_damage_discount))
            bottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            bottomSheet.setSelectedId(thirdPartyInfo?.thirdPartyDriverDiscount?.id)
            bottomSheet.setItems(driverDiscountItems)
            bottomSheet.show()
        }
        var driverDiscountIcon =
            thirdPartyInfo?.carOldInsureCompany?.guides
                ?.firstOrNull() { it.key == "DriverDiscountIcon" }?.markups

        // With no DriverDiscountIcon guide, the left icon is set to 0, the same value createView
        // gives the company field.
        if (driverDiscountIcon == null || driverDiscountIcon.size == 0) {
            inputDriverDamageDiscount.setLeftIconRes(0)
        }

        inputDriverDamageDiscount.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val guideList = thirdPartyInfo?.carOldInsureCompany?.guides
                    ?.firstOrNull { it.key == "DriverDiscountIcon" }?.markups ?: arrayListOf()

                val markupSheet = MarkupBottomSheet(activity!!)
                markupSheet.setTitle(getString(R.string.driver_damage_discount))
                markupSheet.setItems(guideList)
                markupSheet.show()
            }
        })


        // This sheet lists thirdPartyLifeItems. onItemSelected reads that same list for
        // financialDamageTag and stores the item as thirdPartyFinancialDamage.
        inputFinancialDamageCount.setOnClickListener {
            inputFinancialDamageCount.setNormalMode()
            val bottomSheet = SelectItemBottomSheet(activity!!, financialDamageTag, false)
            bottomSheet.setTitle(getString(R.string.property_damage_count))
            bottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            bottomSheet.setSelectedId(thirdPartyInfo?.thirdPartyFinancialDamage?.id)
            bottomSheet.setItems(thirdPartyLifeItems)
            bottomSheet.show()
        }
        // The guide key ThirdLifeDamageIcon decides whether the icon stays on
        // inputFinancialDamageCount, and its click handler shows that same key.
        var thirdLifeIcon =
            thirdPartyInfo?.carOldInsureCompany?.guides
                ?.firstOrNull() { it.key == "ThirdLifeDamageIcon" }?.markups
        if (thirdLifeIcon == null || thirdLifeIcon.size == 0) {
            inputFinancialDamageCount.setLeftIconRes(0)
        }
        inputFinancialDamageCount.setLeftIconCLickListener(object :
            InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val guideList = thirdPartyInfo?.carOldInsureCompany?.guides
                    ?.firstOrNull { it.key == "ThirdLifeDamageIcon" }?.markups ?: arrayListOf()

                val markupSheet = MarkupBottomSheet(activity!!)
                markupSheet.setTitle(getString(R.string.third_party_financial_damage))
                markupSheet.setItems(guideList)
                markupSheet.show()
            }
        })

        // This sheet lists thirdPartyFinancialItems. onItemSelected reads that same list for
        // lifeDamageTag and stores the item as thirdPartyLifeDamage.
        inputLifeDamageCount.setOnClickListener {
            inputLifeDamageCount.setNormalMode()
            val bottomSheet = SelectItemBottomSheet(activity!!, lifeDamageTag, false)
            bottomSheet.setTitle(getString(R.string.health_damage_count))
            bottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            bottomSheet.setSelectedId(thirdPartyInfo?.thirdPartyLifeDamage?.id)
            bottomSheet.setItems(thirdPartyFinancialItems)
            bottomSheet.show()
        }
        // The guide key ThirdFinancialDamageIcon decides whether the icon stays on
        // inputLifeDamageCount, and its click handler shows that same key.
        var thirdFinancialIcon =
            thirdPartyInfo?.carOldInsureCompany?.guides
                ?.firstOrNull() { it.key == "ThirdFinancialDamageIcon" }?.markups
        if (thirdFinancialIcon == null || thirdFinancialIcon.size == 0) {
            inputLifeDamageCount.setLeftIconRes(0)
        }
        inputLifeDamageCount.setLeftIconCLickListener(object :
            InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val guideList = thirdPartyInfo?.carOldInsureCompany?.guides
                    ?.firstOrNull { it.key == "ThirdFinancialDamageIcon" }?.markups ?: arrayListOf()

                val markupSheet = MarkupBottomSheet(activity!!)
                markupSheet.setTitle(getString(R.string.driver_life_damage))
                markupSheet.setItems(guideList)
                markupSheet.show()
            }
        })


        // Lists driverLifeItems under driverLifeDamageTag, and the pick is stored as
        // driverLifeDamage.
        inputDriverDamageCount.setOnClickListener {
            inputDriverDamageCount.setNormalMode()
            val bottomSheet = SelectItemBottomSheet(activity!!, driverLifeDamageTag, false)
            bottomSheet.setTitle(getString(R.string.driver_damage_count))
            bottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            bottomSheet.setSelectedId(thirdPartyInfo?.driverLifeDamage?.id)
            bottomSheet.setItems(driverLifeItems)
            bottomSheet.show()
        }
        var driverLifeIcon =
            thirdPartyInfo?.carOldInsureCompany?.guides
                ?.firstOrNull() { it.key == "DriverLifeDamageIcon" }?.markups
        // With no DriverLifeDamageIcon guide, the left icon on inputDriverDamageCount is set to 0.
        if (driverLifeIcon == null || driverLifeIcon.size == 0) {
            inputDriverDamageCount.setLeftIconRes(0)
        }
        inputDriverDamageCount.setLeftIconCLickListener(object :
            InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val guideList = thirdPartyInfo?.carOldInsureCompany?.guides
                    ?.firstOrNull { it.key == "DriverLifeDamageIcon" }?.markups ?: arrayListOf()

                val markupSheet = MarkupBottomSheet(activity!!)
                markupSheet.setTitle(getString(R.string.driver_damage_count))
                markupSheet.setItems(guideList)
                markupSheet.show()
            }
        })

        // The three count fields start hidden and the flag starts cleared. onResume shows them
        // again and sets the flag when the stored info records prior use.
        inputFinancialDamageCount.visibility = View.GONE
        inputLifeDamageCount.visibility = View.GONE
        inputDriverDamageCount.visibility = View.GONE
        formerInsuranceUsed = false

        // Flips the switch and the stored flag together, then sets visibility and
        // formerInsuranceUsed from the stored flag. If thirdPartyInfo is null the check is false,
        // so the else branch hides the fields. beginDelayedTransition animates the fields
        // appearing and submit shifting.
        liHasFormerInsuranceUse.setOnClickListener {
            liHasFormerInsuranceUse.toggleSwitch()
            thirdPartyInfo?.let { it.hasFormerInsuranceUse = it.hasFormerInsuranceUse.not() }
            if (thirdPartyInfo?.hasFormerInsuranceUse == true) {
                androidx.transition.TransitionManager.beginDelayedTransition(clRootLayout)
                inputFinancialDamageCount.visibility = View.VISIBLE
                inputLifeDamageCount.visibility = View.VISIBLE
                inputDriverDamageCount.visibility = View.VISIBLE
                formerInsuranceUsed = true
            } else {
                androidx.transition.TransitionManager.beginDelayedTransition(clRootLayout)
                inputFinancialDamageCount.visibility = View.GONE
                inputLifeDamageCount.visibility = View.GONE
                inputDriverDamageCount.visibility = View.GONE
                formerInsuranceUsed = false
            }
        }

        // Checks fields in on-screen order and stops at the first missing value: start date, end
        // date, both discounts, then the three counts, but only while formerInsuranceUsed is true.
        // For example, with both dates set but no third-party discount, only that field gets its
        // error and the view scrolls to it.
        submit.setOnClickListener {
            if (thirdPartyInfo?.formerInsuranceStartDate == null) {
                inputFormerInsuranceStart.setError(2131886497)
                // The scroll is posted to the ScrollView's queue instead of running inside the
                // click. The same pattern repeats for every check below.
                mScrollView.post(object : Runnable {
                    override fun run() {
                        mScrollView.smoothScrollTo(0, inputFormerInsuranceStart.getTop())
                    }
                })

                return@setOnClickListener
            }
            if (thirdPartyInfo?.formerInsuranceEndDate == null) {
                inputFormerInsuranceEnd.setError(2131886496)
                mScrollView.post(object : Runnable {
                    override fun run() {
                        mScrollView.smoothScrollTo(0, inputFormerInsuranceEnd.getTop())
                    }
                })

                return@setOnClickListener
            }
            if (thirdPartyInfo?.thirdPartyDiscount == null) {
                inputThirdPartyDiscount.setError(2131887453)
                mScrollView.post(object : Runnable {
                    override fun run() {
                        mScrollView.smoothScrollTo(0, inputThirdPartyDiscount.getTop())
                    }
                })

                return@setOnClickListener
            }
            if (thirdPartyInfo?.thirdPartyDriverDiscount == null) {
                inputDriverDamageDiscount.setError(2131887428)
                mScrollView.post(object : Runnable {
                    override fun run() {
                        mScrollView.smoothScrollTo(0, inputDriverDamageDiscount.getTop())
                    }
                })

                return@setOnClickListener
            }


            if (formerInsuranceUsed) {
                if (thirdPartyInfo?.thirdPartyFinancialDamage == null) {
                    inputFinancialDamageCount.setError(2131887454)
                    mScrollView.post(object : Runnable {
                        override fun run() {
                            mScrollView.smoothScrollTo(0, inputFinancialDamageCount.getTop())
                        }
                    })

                    return@setOnClickListener
                }
                if (thirdPartyInfo?.thirdPartyLifeDamage == null) {
                    inputLifeDamageCount.setError(2131887455)
                    mScrollView.post(object : Runnable {
                        override fun run() {
                            mScrollView.smoothScrollTo(0, inputLifeDamageCount.getTop())
                        }
                    })

                    return@setOnClickListener
                }
                if (thirdPartyInfo?.driverLifeDamage == null) {
                    inputDriverDamageCount.setError(2131887429)
                    mScrollView.post(object : Runnable {
                        override fun run() {
                            mScrollView.smoothScrollTo(0, inputDriverDamageCount.getTop())
                        }

                    })

                    return@setOnClickListener
                }
            }

            (baseActivity as VehicleActivity).openThirdPartyStep5()
        }


        // Load the selectable lists only once, and only when a former insurer exists
        if (needsPresenterLoad) {
            val companyId = thirdPartyInfo?.carOldInsureCompany?.id
            // companyId!! throws if the id is missing. For a negative id, onCreate has already
            // opened step 5, and the flag stays set.
            if (companyId!! >= 0) {
                presenter.loadCities()
                presenter.loadDistricts()
                presenter.loadInsuranceTypes()
                presenter.loadInsuranceOptions()
                presenter.loadInsurancePlans()
                needsPresenterLoad = false
            }
        }
    }

    /**
     * id is the value given to the builder, 1 for start and 2 for end, and any other id is
     * ignored. Each pick stores a new DateInfo in thirdPartyInfo and shows the InsuranceDate
     * formatting of the same day, month and year.
     */
    override fun onDateSet(id: Int, date: Calendar, day: Int, month: Int, year: Int) {
        when (id) {
            1 -> {
                startDate.setDate(day, month, year)
                thirdPartyInfo?.formerInsuranceStartDate =
                    ThirdPartyInsuranceInfo.DateInfo().apply { setDate(day, month, year) }
                inputFormerInsuranceStart.setValues(startDate.formattedDate())
                inputFormerInsuranceStart.setValueSelected(true)
            }

            2 -> {
                endDate.setDate(day, month, year)
                thirdPartyInfo?.formerInsuranceEndDate =
                    ThirdPartyInsuranceInfo.DateInfo().apply { setDate(day, month, year) }
                inputFormerInsuranceEnd.setValues(endDate.formattedDate())
                inputFormerInsuranceEnd.setValueSelected(true)
            }
        }
    }

    /**
     * position indexes the list that the sheet was given for this tag. If a presenter callback
     * replaces that list between opening and choosing, the index may point to a different item or
     * fall out of range. A tag that matches no branch is ignored.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        if (tag == thirdPartyDiscountTag) {
            inputThirdPartyDiscount.setValues(thirdPartyDiscountItems[position].title)
            inputThirdPartyDiscount.setValueSelected(true)
            thirdPartyInfo?.thirdPartyDiscount = thirdPartyDiscountItems[position]
        } else if (tag == driverDiscountTag) {
            inputDriverDamageDiscount.setValues(driverDiscountItems[position].title)
            inputDriverDamageDiscount.setValueSelected(true)
            thirdPartyInfo?.thirdPartyDriverDiscount = driverDiscountItems[position]
        } else if (tag == financialDamageTag) {
            // financialDamageTag reads thirdPartyLifeItems, the same list its sheet showed.
            inputFinancialDamageCount.setValues(thirdPartyLifeItems[position].title)
            inputFinancialDamageCount.setValueSelected(true)
            thirdPartyInfo?.thirdPartyFinancialDamage = thirdPartyLifeItems[position]
        } else if (tag == lifeDamageTag) {
            // lifeDamageTag reads thirdPartyFinancialItems, the same list its sheet showed.
            inputLifeDamageCount.setValues(thirdPartyFinancialItems[position].title)
            inputLifeDamageCount.setValueSelected(true)
            thirdPartyInfo?.thirdPartyLifeDamage = thirdPartyFinancialItems[position]
        } else if (tag == driverLifeDamageTag) {
            inputDriverDamageCount.setValues(driverLifeItems[position].title)
            inputDriverDamageCount.setValueSelected(true)
            thirdPartyInfo?.driverLifeDamage = driverLifeItems[position]
        }
    }

    /**
     * All of these views are created by createView and wired by initViews, so they must not be
     * touched before the view exists.
     */
    lateinit var clRootLayout: ConstraintLayout

    lateinit var tvHeader: HSTextView
    lateinit var inputFormerInsuranceCompany: InputSelectable
    lateinit var inputFormerInsuranceStart: InputSelectableStroke
    lateinit var inputFormerInsuranceEnd: InputSelectableStroke
    lateinit var inputThirdPartyDiscount: InputSelectable
    lateinit var inputDriverDamageDiscount: InputSelectable
    lateinit var liHasFormerInsuranceUse: ListItemView
    lateinit var inputFinancialDamageCount: InputSelectable
    lateinit var inputLifeDamageCount: InputSelectable
    lateinit var inputDriverDamageCount: InputSelectable
    lateinit var submit: HSButton


    /**
     * Builds the whole widget tree in code. Each child gets a generated id before applyConstraints
     * runs, because ConstraintSet links views by id. The root has 56dp of bottom padding with
     * clipToPadding off. The returned ScrollView becomes the fragment's root through onCreateView.
     */
    fun createView(context: Context): View {
        val layout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            this.bottomPadding = ResourceUtils.dpToPx(56)
            clipToPadding = false
            layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            isClickable = true
        }

        tvHeader = HSTextView(context, 2131296258, 16f, 2131099738).apply {
            id = View.generateViewId()
        }
        // The company field starts without a left icon, since initViews makes it read-only.
        inputFormerInsuranceCompany = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(0)
        }
        inputFormerInsuranceStart = InputSelectableStroke(context).apply {
            id = View.generateViewId()
        }
        inputFormerInsuranceEnd = InputSelectableStroke(context).apply {
            id = View.generateViewId()
        }
        inputThirdPartyDiscount = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231177)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099738))
        }
        inputDriverDamageDiscount = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231177)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099738))
        }
        // The switch row that the initViews click handler toggles to show or hide the three count
        // fields.
        liHasFormerInsuranceUse = ListItemView(context, 1, 1, 1).apply {
            id = View.generateViewId()
            bind(ListItemModel().apply {
                titleRes = 2131886771
                leftItemType = 3
                rightItemType = 1
                itemType = 1
            })
        }
        inputFinancialDamageCount = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231177)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099738))
        }
        inputLifeDamageCount = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231177)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099738))
        }
        inputDriverDamageCount = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231177)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099738))
        }



        // The two apply blocks configure the same button in turn: first its id, then its text
        // color, stroke color and 1dp stroke width.
        submit = HSButton(context, 2130969293, 2131887387).apply {
            id = View.generateViewId()
        }.apply {
            setTextColor(ResourceUtils.getColor(context, 2131099738))
            setStrokeColorResource(2131099738)
            this.strokeWidth = ResourceUtils.dpToPx(1)
        }


        layout.addView(tvHeader,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputFormerInsuranceCompany,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputFormerInsuranceStart,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputFormerInsuranceEnd,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputThirdPartyDiscount,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputDriverDamageDiscount,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(liHasFormerInsuranceUse,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputFinancialDamageCount,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputLifeDamageCount,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(inputDriverDamageCount,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        // submit gets a fixed height of 56dp, unlike the wrap-content inputs above it.
        layout.addView(submit, LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(56)))


        clRootLayout = layout

        // Must run after every addView, because clone copies the layout params of the children
        // present at that moment.
        applyConstraints()

        // clRootLayout becomes the only child of the ScrollView, which lets the column scroll when
        // the count fields are shown.
        mScrollView = ScrollView(context)
        mScrollView.setBackgroundColor(ResourceUtils.getColor(context, 2131099778))
        mScrollView.addView(clRootLayout, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return mScrollView
    }

    /**
     * Stacks every child in one column, 16dp apart, with each top tied to the previous view's
     * bottom and both sides to the parent with 16dp margins. submit hangs from
     * inputDriverDamageCount, so while the three count fields are GONE, ConstraintLayout resolves
     * them as zero-size points and submit sits just under the switch row.
     */
    private fun applyConstraints() {
        val set = ConstraintSet()
        // clone carries over each child's existing params, such as the MATCH_PARENT widths, so
        // only the connections added below change.
        set.clone(clRootLayout)

        set.connect(tvHeader.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(tvHeader.id, ConstraintSet.TOP, clRootLayout.id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
        set.connect(tvHeader.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))

        set.connect(inputFormerInsuranceCompany.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceCompany.id, ConstraintSet.TOP, tvHeader.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceCompany.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))

        set.connect(inputFormerInsuranceStart.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceStart.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceStart.id, ConstraintSet.TOP, inputFormerInsuranceCompany.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputFormerInsuranceEnd.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceEnd.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputFormerInsuranceEnd.id, ConstraintSet.TOP, inputFormerInsuranceStart.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputThirdPartyDiscount.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputThirdPartyDiscount.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputThirdPartyDiscount.id, ConstraintSet.TOP, inputFormerInsuranceEnd.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputDriverDamageDiscount.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputDriverDamageDiscount.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputDriverDamageDiscount.id, ConstraintSet.TOP, inputThirdPartyDiscount.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(liHasFormerInsuranceUse.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(liHasFormerInsuranceUse.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(liHasFormerInsuranceUse.id, ConstraintSet.TOP, inputDriverDamageDiscount.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputFinancialDamageCount.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputFinancialDamageCount.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputFinancialDamageCount.id, ConstraintSet.TOP, liHasFormerInsuranceUse.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputLifeDamageCount.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputLifeDamageCount.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputLifeDamageCount.id, ConstraintSet.TOP, inputFinancialDamageCount.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(inputDriverDamageCount.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(inputDriverDamageCount.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(inputDriverDamageCount.id, ConstraintSet.TOP, inputLifeDamageCount.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

        set.connect(submit.id, ConstraintSet.LEFT, clRootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        set.connect(submit.id, ConstraintSet.RIGHT, clRootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        set.connect(submit.id, ConstraintSet.TOP, inputDriverDamageCount.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
        // Nothing takes effect on the layout until applyTo writes the set back.
        set.applyTo(clRootLayout)
    }


    /**
     * Reads the shared info and decides, before any view exists, whether this step is needed at
     * all.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? yields null when the argument is missing or of another type, and the companyId!!
        // below then throws.
        thirdPartyInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo

        // Arms the one-time presenter load that initViews performs.
        needsPresenterLoad = true
        Logger.log("history : " + thirdPartyInfo)

        // No former insurer: skip this step
        val companyId = thirdPartyInfo?.carOldInsureCompany?.id
        // A negative company id means there is no former insurer, so the prior-use flag is cleared
        // and step 5 opens at once. onCreate does not return early here, so needsPresenterLoad
        // stays true.
        if (companyId!! < 0) {
            thirdPartyInfo?.hasFormerInsuranceUse = false
            (baseActivity as VehicleActivity).openThirdPartyStep5()
        }
    }

    /**
     * Ignores the inflater and container, and returns the code-built tree from createView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater.context)
    }

    /**
     * Rebuilds the visible state from thirdPartyInfo each time the fragment resumes, so choices
     * made on this step survive moving to another step and back.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("NAVIGATION TEST , thirdPartyInsuranceInfo=" + thirdPartyInfo)

        // Shows the stored date through toDisplayString. startDate and endDate are not updated
        // here, so the end picker's base stays as it was in this session.
        if (thirdPartyInfo?.formerInsuranceStartDate != null) {
            inputFormerInsuranceStart.setValues(thirdPartyInfo?.formerInsuranceStartDate?.toDisplayString() ?: "")
            inputFormerInsuranceStart.setValueSelected(true)
            inputFormerInsuranceStart.isEnabled = true
        }
        if (thirdPartyInfo?.formerInsuranceEndDate != null) {
            inputFormerInsuranceEnd.setValues(thirdPartyInfo?.formerInsuranceEndDate?.toDisplayString() ?: "")
            inputFormerInsuranceEnd.setValueSelected(true)
            inputFormerInsuranceEnd.isEnabled = true
        }
        if (thirdPartyInfo?.thirdPartyDiscount != null) {
            // The !! throws if the stored discount has a null title.
            inputThirdPartyDiscount.setValues(thirdPartyInfo?.thirdPartyDiscount?.title!!)
            inputThirdPartyDiscount.setValueSelected(true)
        }
        if (thirdPartyInfo?.thirdPartyDriverDiscount != null) {
            inputDriverDamageDiscount.setValues(thirdPartyInfo?.thirdPartyDriverDiscount?.title!!)
            inputDriverDamageDiscount.setValueSelected(true)
        }

        // This shows the count fields to match the stored flag and sets formerInsuranceUsed, turning
        // the switch on only if it is not on already.
        if (thirdPartyInfo?.hasFormerInsuranceUse == true) {
            // formerInsuranceUsed stops the switch from flipping again when onResume runs a second
            // time with the flag already applied.
            if (!formerInsuranceUsed) liHasFormerInsuranceUse.toggleSwitch()
            formerInsuranceUsed = true
            androidx.transition.TransitionManager.beginDelayedTransition(clRootLayout)
            inputFinancialDamageCount.visibility = View.VISIBLE
            inputLifeDamageCount.visibility = View.VISIBLE
            inputDriverDamageCount.visibility = View.VISIBLE
        }
        // Shown values are refilled whether or not the count fields are visible, since visibility
        // follows only the stored flag.
        if (thirdPartyInfo?.thirdPartyFinancialDamage != null) {
            inputFinancialDamageCount.setValues(thirdPartyInfo?.thirdPartyFinancialDamage?.title!!)
            inputFinancialDamageCount.setValueSelected(true)
        }

        if (thirdPartyInfo?.thirdPartyLifeDamage != null) {
            inputLifeDamageCount.setValues(thirdPartyInfo?.thirdPartyLifeDamage?.title!!)
            inputLifeDamageCount.setValueSelected(true)
        }

        if (thirdPartyInfo?.driverLifeDamage != null) {
            inputDriverDamageCount.setValues(thirdPartyInfo?.driverLifeDamage?.title!!)
            inputDriverDamageCount.setValueSelected(true)
        }
    }

    /**
     * Detaches the presenter that onViewCreated attached, so callbacks do not reach views that are
     * being torn down.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * A DateItem that adds the year/MM/dd text used by onDateSet. For example, month 3 becomes
     * "03" and month 11 stays "11", and days are padded the same way.
     */
    inner class InsuranceDate : com.alirezaafkar.sundatepicker.components.DateItem() {

        // Formats as year/MM/dd with zero-padded month and day
        fun formattedDate(): String =
            String.format(Locale.US, "%d/%s/%s", year,
                if (month < 10) "0" + month else month,
                if (day < 10) "0" + day else day
            )
    }
}
