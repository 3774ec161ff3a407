/*
 * Shows body-insurance quotes for the BodyInsuranceInfo passed in the fragment arguments, with a
 * view tree built entirely in code. The extra-cover and discount filters open bottom sheets whose
 * results are written back into that same bodyInfo object, and each change asks the presenter for
 * a fresh quote. The presenter answers through onInvoicesLoaded, which refills the adapter and a
 * local invoice list. The sort button reorders the adapter's rows in place. Tapping an invoice
 * stores it on bodyInfo and moves the hosting VehicleActivity to step 3. The presenter is attached
 * in onViewCreated and detached in onDestroyView.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.data.network.model.insurance.car.BankItem
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount
import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice
import insurance.model.InsuranceCompany
import insurance.model.ThirdPartyDiscount
import app.ui.common.LayoutParamsHelper
import app.glide.BaseFragment
import app.insurance.adapter.InsuranceListAdapter
import app.insurance.body.discounts.BodyDiscountsMvpView
import app.insurance.body.discounts.BodyDiscountsPresenter
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.CarBodyDiscountSelectBottomSheet
import ir.mimelin.android.ui.useful.ExtraCoverSelectBottomSheet
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import javax.inject.Inject

/**
 * Acts as the presenter's view, the listener for the adapter's invoice clicks, and the listener
 * for SelectItemBottomSheet.
 */
class VehicleBodyResultFragment : BaseFragment(), BodyDiscountsMvpView, SelectItemBottomSheet.OnItemClickListener, InsuranceListAdapter.PartyInvoiceClickListener {

    private lateinit var rootLayout: FrameLayout
    private lateinit var filterRow: LinearLayout
    private lateinit var discountFilter: FilterItemView
    private lateinit var coverFilter: FilterItemView
    private lateinit var insuranceList: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var sortButton: FloatingActionButton
    /**
     * Created in initViews; until then every adapter?. call in this class does nothing.
     */
    private var adapter: InsuranceListAdapter? = null

    /**
     * Holds the request state shared with the activity flow: the bottom sheets overwrite its
     * selection fields and the click handlers store the chosen invoice on it. It is null when the
     * "info" argument is missing or of another type, and the !! uses in initViews would then
     * throw.
     */
    private var bodyInfo: BodyInsuranceInfo? = null
    /**
     * Keeps the invoices in the order the presenter delivered them; the click handlers look up an
     * invoice here by adapter position.
     */
    private var bodyInvoiceList = ArrayList<BodyInsuranceInvoice>()

    /**
     * Empty means no sort has been chosen yet, so no popup item is shown as selected.
     */
    private var sortKey = ""
    /**
     * These tags identify the SortView items and come back in onItemClick, where they become
     * sortKey.
     */
    private val sortSatisfaction = "satisfaction"
    private val sortPortion = "portion"
    private val sortBranch = "branch"
    private val sortComplain = "complain"
    private val sortPriceAsc = "price_asc"
    private val sortPriceDesc = "price_desc"
    /**
     * This must be injected before onViewCreated, because touching an unset lateinit property
     * throws.
     */
    @Inject
    lateinit var presenter:BodyDiscountsPresenter<BodyDiscountsMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With as?, a missing argument or a value of another type yields null rather than a cast
        // exception.
        bodyInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.log("persistBody result : "  +bodyInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildContentView(inflater.context)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached here so that quote results can reach onInvoicesLoaded.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each filter has width 0 and weight 1, so the two split the row's width evenly; the row is
     * pinned to the top with height 52.
     */
    private fun buildFilterRow(parent: FrameLayout) {
        filterRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The working click handlers are attached in initViews
            coverFilter = FilterItemView(context).apply {
                setValues(R.string.extraCover, context.getString(R.string.select), R.drawable.ic_filter)
                setOnClickListener { }
            }
            addView(coverFilter, LayoutParamsHelper.linearParams(0, LayoutParamsHelper.matchParent()).apply { weight = 1f })

            discountFilter = FilterItemView(context).apply {
                setValues(R.string.discount, context.getString(R.string.select), R.drawable.ic_sort)
                setOnClickListener { }
            }
            addView(discountFilter, LayoutParamsHelper.linearParams(0, LayoutParamsHelper.matchParent()).apply { weight = 1f })
        }
        parent.addView(filterRow, LayoutParamsHelper.frameParamsWithGravity(LayoutParamsHelper.matchParent(), 52, Gravity.TOP))
    }

    /**
     * In the FrameLayout, later children draw on top. The list gets a top margin of dp(52) so it
     * starts below the filter row, the shadow strip sits at the same offset over the list, the
     * empty state is centred and invisible, and the FAB sits at the bottom-right.
     */
    private fun buildContentView(context: Context): View {
        rootLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // As a clickable root, the layout consumes touches so they do not fall through to
            // views behind the fragment.
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(context, R.color.background))

            buildFilterRow(this)

            insuranceList = RecyclerView(context).apply {
                // With clipToPadding off, rows scroll through the 8dp top padding instead of being
                // clipped at it.
                clipToPadding = false
                setPadding(0, ResourceUtils.dp(8), 0, 0)
            }
            addView(insuranceList, LayoutParamsHelper.frameParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()).apply { topMargin = ResourceUtils.dp(52) })

            val v = View(context).apply { setBackgroundResource(R.drawable.shadow_downward) }
            addView(v, LayoutParamsHelper.frameParams(LayoutParamsHelper.matchParent(), ResourceUtils.dpValue(5)).apply {
                gravity = Gravity.TOP
                topMargin = ResourceUtils.dp(52)
            })

            emptyStateView = EmptyStateView(context).apply {
                setLogo(R.drawable.no_item_found)
                setDescription(getString2(R.string.searchPolicyTemplate))
                visibility = View.INVISIBLE
            }
            addView(emptyStateView, LayoutParamsHelper.frameParamsWithGravity(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL))

            sortButton = FloatingActionButton(context).apply {
                compatElevation = ResourceUtils.dpValue(4).toFloat()
                size = FloatingActionButton.SIZE_NORMAL
                setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_sort))
                supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                supportBackgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.accent))
            }
            addView(sortButton, LayoutParamsHelper.marginParams(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), Gravity.BOTTOM or Gravity.RIGHT, 0.toFloat(), 0.toFloat(), 16.toFloat(), 16.toFloat()))
        }

        return rootLayout
    }

    /**
     * Wires the list and adapter, replaces the placeholder click handlers from buildFilterRow, and
     * sends the first quote request. It relies on buildContentView having already created the
     * views.
     */
    override fun initViews(view: View) {
        insuranceList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        adapter = InsuranceListAdapter(view.context).apply {
            setListener(this@VehicleBodyResultFragment)
        }
        insuranceList.adapter = adapter
        discountFilter.setOnClickListener {
            val sheet = CarBodyDiscountSelectBottomSheet(it.context)
            // Each !! here throws if bodyInfo or that list is null.
            sheet.setLongTermAccountBanks(bodyInfo?.bankList!!)
            // The sheet is prefilled from bodyInfo, so it opens showing the current choices.
            sheet.setSelectedValues(bodyInfo?.mSelectedDiscounts
                    ?: HashMap(), bodyInfo?.mSelectedCarBodyDiscount, bodyInfo?.mCarBodyInsuranceExpiryDate, bodyInfo?.mSelectedThirdPartyDiscount, bodyInfo?.mSelectedCarThirdPartyInsureCompany, bodyInfo?.mSelectedLifeInsureCompany, bodyInfo?.mSelectedLongTermBank)
            sheet.setInsuranceCompanies(bodyInfo?.insuranceCompanyList!!)
            sheet.setBodyDiscounts(bodyInfo?.carBodyDiscountList!!)
            sheet.setThirdPartyDiscounts(bodyInfo?.thirdPartyDiscountList!!)
            sheet.setListener(object : CarBodyDiscountSelectBottomSheet.ConfirmListener {
                override fun onConfirm(selectedCovers: HashMap<String, Boolean>, carBodyDiscount: CarBodyDiscount?, expiryDate: com.alirezaafkar.sundatepicker.components.DateItem?, thirdPartyDiscount: ThirdPartyDiscount?, thirdPartyCompany: InsuranceCompany?, lifeCompany: InsuranceCompany?, bank: BankItem?) {
                    // Clearing and then refilling keeps the same map instance that bodyInfo holds.
                    // If mSelectedDiscounts is null, the selections are dropped.
                    bodyInfo?.mSelectedDiscounts?.clear()
                    bodyInfo?.mSelectedDiscounts?.putAll(selectedCovers)
                    bodyInfo?.mSelectedCarBodyDiscount = carBodyDiscount
                    bodyInfo?.mCarBodyInsuranceExpiryDate = expiryDate
                    bodyInfo?.mSelectedThirdPartyDiscount = thirdPartyDiscount
                    bodyInfo?.mSelectedCarThirdPartyInsureCompany = thirdPartyCompany
                    bodyInfo?.mSelectedLifeInsureCompany = lifeCompany
                    bodyInfo?.mSelectedLongTermBank = bank
                    // Every confirm re-requests a quote with the whole updated bodyInfo; the
                    // results arrive through onInvoicesLoaded.
                    presenter.requestBodyInsuranceQuote(bodyInfo!!)
                }
            })
            sheet.show()
        }
        coverFilter.setOnClickListener {
            val sheet = ExtraCoverSelectBottomSheet(it.context)
            sheet.setSelectedCovers(bodyInfo?.mSelectedCovers ?: HashMap())
            sheet.setListener(object : ExtraCoverSelectBottomSheet.CoverSelectListener {
                override fun onCoversSelected(selectedCovers: HashMap<String, Boolean>) {
                    // The map is replaced in place here too, then a new quote is requested.
                    bodyInfo?.mSelectedCovers?.clear()
                    bodyInfo?.mSelectedCovers?.putAll(selectedCovers)
                    presenter.requestBodyInsuranceQuote(bodyInfo!!)
                }
            })
            sheet.show()
        }
        // Sends the initial quote request for the arguments as received.
        presenter.requestBodyInsuranceQuote(bodyInfo!!)
        sortButton.setOnClickListener {
            // A new popup is built on every tap. An item is marked selected only when its tag
            // equals the current sortKey.
            val sortWindow = PopupWindow(it.context)
            val sortView = SortView(it.context).apply {
                addItem(getString(R.string.sort_by_satisfaction), sortKey == sortSatisfaction, sortSatisfaction)
                addItem(getString(R.string.sort_by_portion), sortKey == sortPortion, sortPortion)
                addItem(getString(R.string.sort_by_branch), sortKey == sortBranch, sortBranch)
                addItem(getString(R.string.sort_by_complain), sortKey == sortComplain, sortComplain)
                addItem(getString(R.string.sort_by_price_asc), sortKey == sortPriceAsc, sortPriceAsc)
                addItem(getString(R.string.sort_by_price_desc), sortKey == sortPriceDesc, sortPriceDesc)
            }
            sortWindow.contentView = sortView
            sortView.setOnItemClickListener(object : SortView.OnItemClickListener {
                override fun onItemClick(tag: String) {
                    sortWindow.dismiss()
                    // Picking the option that is already active just closes the popup, without
                    // re-sorting.
                    if (sortKey == tag) return
                    sortKey = tag
                    sortList()
                }
            })
            sortWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            sortWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Being focusable lets the popup receive key events such as back.
            sortWindow.isFocusable = true
            sortWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
            // PopupWindow.setEnterTransition only exists from API 23, so older devices show the
            // popup without the slide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sortWindow.enterTransition = Slide()
            }
            // showAsDropDown places the popup at the anchor's bottom-left plus the offsets, so the
            // negative values move it left and up above the bottom-corner FAB.
            sortWindow.showAsDropDown(it, ResourceUtils.dp(-128), ResourceUtils.dp(-360))
        }
    }

    override fun onItemSelected(position: Int, tag: Int) {
        when (tag) {
            TAG_DEFAULT -> {
            }
            TAG_OTHER -> {
            }
        }
    }

    private val TAG_DEFAULT = 1
    private val TAG_OTHER = 2

    /**
     * Replaces the adapter's rows and the mirror list together, so positions match right after a
     * load. sortKey is left unchanged and is not reapplied to the new rows.
     */
    override fun onInvoicesLoaded(bodyInvoice: ArrayList<BodyInsuranceInvoice>) {
        adapter?.clear()
        adapter?.addAllBody(bodyInvoice)
        bodyInvoiceList.clear()
        bodyInvoiceList.addAll(bodyInvoice)
    }

    /**
     * Sorts adapter.bodyItems in place by the chosen key, then redraws every row with
     * notifyDataSetChanged. The satisfaction and price keys use String.compareTo with ignoreCase,
     * which is character by character: "10" sorts before "9" because '1' is less than '9'.
     */
    private fun sortList() {
        if (sortKey == sortSatisfaction) {
            adapter?.bodyItems?.let { it.sortWith(Comparator { a, b -> a.getPersentCompleted().compareTo(b.getPersentCompleted(), true) }) }
            adapter?.notifyDataSetChanged()
        } else if (sortKey == sortPortion) {
            // The operands are swapped (b before a), so the highest portion comes first.
            adapter?.bodyItems?.let { it.sortWith(Comparator { a, b -> b.getBranchPrecent().compareTo(a.getBranchPrecent(), false) }) }
            adapter?.notifyDataSetChanged()
        } else if (sortKey == sortBranch) {
            // Sorts ascending by the sum of the company's distance and tempDistance, so the
            // smallest sum comes first.
            adapter?.bodyItems?.let {
                it.sortWith(Comparator { a, b ->
                    (a.company.distance + a.company.tempDistance).compareTo(b.company.distance + b.company.tempDistance)
                })
            }
            adapter?.notifyDataSetChanged()
        } else if (sortKey == sortComplain) {
            // Sorting is skipped for fewer than two rows, but the redraw still runs.
            if (adapter?.bodyItems != null && adapter?.bodyItems!!.size > 1)
                adapter?.bodyItems!!.sortWith(Comparator { a, b -> a.companyInfo.complaint.compareTo(b.companyInfo.complaint) })
            adapter?.notifyDataSetChanged()
        } else if (sortKey == sortPriceAsc) {
            // Ascending price compares premiumValue text, so "1200" comes before "950".
            adapter?.bodyItems?.let { it.sortWith(Comparator { a, b -> a.premiumValue.compareTo(b.premiumValue, true) }) }
            adapter?.notifyDataSetChanged()
        } else if (sortKey == sortPriceDesc) {
            if (adapter?.bodyItems != null && adapter?.bodyItems!!.size > 1)
                // The swapped operands give descending order of the premiumValue text.
                adapter?.bodyItems!!.sortWith(Comparator { a, b -> b.premiumValue.compareTo(a.premiumValue, false) })
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A detail tap marks the purchase as installment and stores the invoice. The as? cast means
     * nothing happens if the host is not a VehicleActivity.
     */
    override fun onDetailClick(position: Int) {
        val invoice = bodyInvoiceList[position]
        bodyInfo?.installment = true
        bodyInfo?.selectedBodyInsuranceInvoice = invoice
        (baseActivity as? VehicleActivity)?.openBodyInsuranceStep3()
    }

    /**
     * An action tap stores the invoice with installment set to false and opens the same step 3.
     */
    override fun onActionClick(position: Int) {
        val invoice = bodyInvoiceList[position]
        bodyInfo?.installment = false
        bodyInfo?.selectedBodyInsuranceInvoice = invoice
        (baseActivity as? VehicleActivity)?.openBodyInsuranceStep3()
    }
}
