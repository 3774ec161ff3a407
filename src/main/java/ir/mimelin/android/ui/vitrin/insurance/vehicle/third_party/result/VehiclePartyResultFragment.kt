/*
 * Shows third-party vehicle insurance quotes for the ThirdPartyInsuranceInfo passed in the
 * fragment arguments, lets the user filter them by cover amount and validity duration, sort them,
 * and pick one. The view tree is built in code by onCreateView. The presenter is attached in
 * onViewCreated and detached in onDestroyView, and its callbacks showCovers, showMonths and
 * showInquiryItems fill the local lists and copy them into insuranceInfo, which holds the state
 * carried to the next step. filterInvoices keeps only the quotes that have a price matching the
 * selected duration and cover, marks that price and hands the result to the adapter. Tapping a
 * quote writes the chosen price, invoice and installment flag into insuranceInfo and asks
 * VehicleActivity to open step 4.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.result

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
import insurance.model.PartyInquiry
import insurance.model.PartyInsuranceInvoice
import insurance.model.ThirdPartyCover
import insurance.model.ValidityDuration
import app.ui.common.LayoutParamsHelper.frameParams
import app.ui.common.LayoutParamsHelper.frameParamsWithMargins
import app.ui.common.LayoutParamsHelper.linearParams
import app.ui.common.LayoutParamsHelper.matchParent
import app.ui.common.LayoutParamsHelper.wrapContent
import app.glide.BaseFragment
import app.ui.bottomsheet.ListItemModel
import app.insurance.adapter.InsuranceListAdapter
import javax.inject.Inject
import thirdparty.insurance.covers.CoversMvpPresenter
import thirdparty.insurance.covers.CoversMvpView
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpF
import app.persian.core.utils.getColor
import app.persian.core.utils.getDrawable
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.RightIconButton

/**
 * Acts as the presenter's view, as the receiver of both selection bottom sheets (told apart by
 * tag) and as the click listener of the quote list adapter.
 */
class VehiclePartyResultFragment : BaseFragment(), CoversMvpView, SelectItemBottomSheet.OnItemClickListener, InsuranceListAdapter.PartyInvoiceClickListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before onAttach so that presenter callbacks have a target;
        // onDestroyView undoes this with onDetach.
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle, or an "info" value of another type, leaves insuranceInfo null
        // because of the safe cast.
        insuranceInfo = if (arguments != null) arguments!!.getSerializable("info") as? ThirdPartyInsuranceInfo else null
        // Set on every creation so that the first initViews after onCreate requests covers from
        // the presenter.
        needsInquiry = true
        Logger.log("result : $insuranceInfo")
    }

    override fun showPriceRequest(partyInquiry: PartyInquiry) {
        // Only stores the inquiry on insuranceInfo; nothing happens when insuranceInfo is null.
        insuranceInfo?.inquiry = partyInquiry
    }

    /**
     * Replaces the full quote list, fills the penalty sheet rows from the first quote, copies the
     * quotes into insuranceInfo and refilters with the current selections.
     */
    override fun showInquiryItems(partyInvoices: ArrayList<PartyInsuranceInvoice>) {
        this.partyInvoices.clear()
        this.partyInvoices.addAll(partyInvoices)
        // The penalty button is hidden only when the first quote's penalty is 0; an empty list or
        // a first penalty of 5 leaves it shown.
        if (partyInvoices.size > 0 && partyInvoices[0].penalty() == 0) {
            penaltyAttention.hide()
        } else {
            penaltyAttention.show()
        }
        if (partyInvoices.size > 0) {
        // These rows are appended to infoItems, the list the penalty button's sheet displays; all
        // three read the first quote only.
        infoItems.add(
                ListItemModel().apply {
                    title = getString(R.string.text_penalty)
                    leftText = partyInvoices[0].penalty().toString()
                    rightItemType = 1
                    leftItemType = 4
                    leftTextColor = R.color.green
                })

        infoItems.add(
                ListItemModel().apply {
                    title = getString(R.string.text_insurance_price)
                    leftSpannable = toSmallSpannablePrice(partyInvoices[0].totalPrice().toString())
                    rightItemType = 1
                    leftItemType = 4
                    leftTextColor = R.color.green
                })

        infoItems.add(
                ListItemModel().apply {
                    title = getString(R.string.text_discount)
                    leftSpannable = toSmallSpannablePrice(partyInvoices[0].discount().toString())
                    rightItemType = 1
                    leftItemType = 4
                    leftTextColor = R.color.green
                })
        }

        insuranceInfo?.partyInvoice?.clear()
        insuranceInfo?.partyInvoice?.addAll(partyInvoices)
        // Runs with its default arguments, so the currently selected duration and cover decide
        // which quotes are shown.
        filterInvoices()
    }

    /**
     * Passed as the second constructor argument of InfoItemBottomSheet when the penalty details
     * open.
     */
    private val infoSheetType = 3
    override fun showMonths(validityDurations: ArrayList<ValidityDuration>) {
        this.validityDurations.clear()
        this.validityDurations.addAll(validityDurations)
        insuranceInfo?.validityDuration?.addAll(validityDurations)
        // The first duration becomes the default selection, so an empty list throws here.
        selectedValidityDuration = this.validityDurations[0]
        validityFilter.setValues(R.string.label_validity_duration, selectedValidityDuration.title(), R.drawable.ic_duration)
    }

    override fun showCovers(thirdPartyCovers: ArrayList<ThirdPartyCover>) {
        thirdCovers.clear()
        thirdCovers.addAll(thirdPartyCovers)
        insuranceInfo?.thirdPartyCover?.addAll(thirdPartyCovers)
        // The first cover becomes the default; the header and its shadow become visible only once
        // a cover exists.
        selectedThirdCover = thirdCovers[0]
        headerContainer.show()
        shadowView.show()
        // The label shows the cover price with digit separators inside the credit_value format
        // string.
        thirdCoverFilter.setValues(R.string.label_third_party_cover, String.format(getString(R.string.credit_value), PersianTextUtils.formatNumberWithSeparators(selectedThirdCover.price())), R.drawable.ic_sort)
    }

    /**
     * Sets up the list, reuses covers and durations already stored on insuranceInfo, and either
     * asks for quotes or redisplays the stored ones.
     */
    override fun initViews(view: View) {

        insurancesList.setLayoutManager(LinearLayoutManager(view.context, RecyclerView.VERTICAL, false))
        adapter = InsuranceListAdapter(view.context)
        adapter!!.setListener(this)
        insurancesList.setAdapter(adapter)

        penaltyAttention.setOnClickListener {

            val infoItemBottomSheet = InfoItemBottomSheet(activity!!, infoSheetType)
            infoItemBottomSheet.setTitle(getString(R.string.penalty_info_detail))
            infoItemBottomSheet.setItems(infoItems)
            infoItemBottomSheet.show()

        }

        val thirdPartyCovers = if (insuranceInfo == null) null else insuranceInfo!!.thirdPartyCover
        // The block is skipped only when insuranceInfo has a cover list that is empty; the header
        // then stays hidden until showCovers runs.
        if (insuranceInfo == null || thirdPartyCovers == null || thirdPartyCovers.size != 0) {
            thirdCovers.clear()
            thirdCovers.addAll(insuranceInfo?.thirdPartyCover!!)
            selectedThirdCover = thirdCovers[0]
            headerContainer.show()
            shadowView.show()
            thirdCoverFilter.setValues(R.string.label_third_party_cover, String.format(getString(R.string.credit_value), PersianTextUtils.formatNumberWithSeparators(selectedThirdCover.price())), R.drawable.ic_sort)
        }

        val validityDurations = if (insuranceInfo == null) null else insuranceInfo!!.validityDuration
        // An empty stored duration list makes the presenter load durations, which come back
        // through showMonths; otherwise the stored list is reused and its first entry selected.
        if (insuranceInfo != null && validityDurations != null && validityDurations.size == 0) {
            presenter.loadMonths()
        } else {
            this.validityDurations.clear()
            this.validityDurations.addAll(insuranceInfo?.validityDuration!!)
            selectedValidityDuration = this.validityDurations[0]
            validityFilter.setValues(R.string.label_validity_duration, selectedValidityDuration.title(), R.drawable.ic_duration)
        }

        // needsInquiry is true only after onCreate, so a view rebuilt for the same fragment
        // instance shows insuranceInfo.partyInvoice again instead of requesting new quotes.
        if (needsInquiry == true) {
            presenter.requestCovers(insuranceInfo!!)
            needsInquiry = false
        } else {

            partyInvoices.clear()
            partyInvoices.addAll(insuranceInfo?.partyInvoice!!)

            filterInvoices()

        }

        // Builds a new popup on each tap; the entry whose tag equals sortKey is shown as checked.
        sortButton.setOnClickListener { v ->

            val popupWindow = PopupWindow(v.context)
            val sortView = SortView(v.context)
            sortView.addItem(getString(R.string.sort_by_satisfaction), sortKey == sortSatisfaction, sortSatisfaction)
            sortView.addItem(getString(R.string.sort_by_portion), sortKey == sortPortion, sortPortion)
            sortView.addItem(getString(R.string.sort_by_branch), sortKey == sortBranch, sortBranch)
            sortView.addItem(getString(R.string.sort_by_complain), sortKey == sortComplain, sortComplain)
            sortView.addItem(getString(R.string.sort_by_price_asc), sortKey == sortPriceAsc, sortPriceAsc)
            sortView.addItem(getString(R.string.sort_by_price_desc), sortKey == sortPriceDesc, sortPriceDesc)

            popupWindow.contentView = sortView
            sortView.setOnItemClickListener { tag ->
                popupWindow.dismiss()
                // Choosing the key that is already active only closes the popup.
                if (sortKey == tag) return@setOnItemClickListener
                sortKey = tag
                sortPartyInvoices()

            }

            popupWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow.isFocusable = true
            // Gives the popup a background drawable with no bitmap, so nothing is painted behind
            // SortView.
            popupWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
            // PopupWindow enter transitions exist only from API 23 (M), so older devices open it
            // without the slide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.enterTransition = Slide()
            }
            // The negative offsets move the popup left and up from the button at the bottom right,
            // so it opens above it.
            popupWindow.showAsDropDown(v, dp(-128), dp(-360))

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // No XML layout is inflated; every view is created by createRootLayout.
        return createRootLayout(inflater.context)
    }

    /**
     * The tag tells the two sheets apart. The picked value becomes both the pending and the
     * selected value, so the dimension that was not picked is filtered by its selected
     * value through filterInvoices' defaults.
     */
    override fun onItemSelected(index: Int, tag: Int) {
        if (tag == thirdCoverTag) {
            pendingThirdCover = thirdCovers[index]
            selectedThirdCover = pendingThirdCover
            thirdCoverFilter.setValue(pendingThirdCover.title())
            // The explicit argument equals the value just stored in selectedThirdCover.
            filterInvoices(thirdCover = pendingThirdCover)
        } else if (tag == validityTag) {
            pendingValidityDuration = validityDurations[index]
            selectedValidityDuration = pendingValidityDuration
            validityFilter.setValue(pendingValidityDuration.title())
            filterInvoices(validityDuration = pendingValidityDuration)
        }
    }

    // Filter UI
    private lateinit var rootLayout: FrameLayout
    private lateinit var headerContainer: LinearLayout
    private lateinit var filterContainer: LinearLayout
    private lateinit var thirdCoverFilter: FilterItemView
    private lateinit var validityFilter: FilterItemView
    private lateinit var shadowView: View
    private lateinit var penaltyAttention: RightIconButton

    // List UI
    private lateinit var insurancesList: RecyclerView

    // Empty State UI
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var sortButton: FloatingActionButton

    // Tags and Data
    private val thirdCoverTag = 1
    private val validityTag = 2
    /**
     * An empty key means no sort has been chosen, so no popup entry is checked.
     */
    private var sortKey = ""
    private val sortSatisfaction = "satisfaction"
    private val sortPortion = "portion"
    private val sortBranch = "branch"
    private val sortComplain = "complain"
    private val sortPriceAsc = "price_asc"
    private val sortPriceDesc = "price_desc"
    private var insuranceInfo: ThirdPartyInsuranceInfo? = null
    private var adapter: InsuranceListAdapter? = null
    /**
     * Every quote from the last inquiry; filteredPartyInvoices holds the displayed subset, and
     * adapter positions index into it in the click handlers.
     */
    private var partyInvoices = ArrayList<PartyInsuranceInvoice>()
    private var filteredPartyInvoices = ArrayList<PartyInsuranceInvoice>()
    /**
     * Rows of the penalty details sheet, added to by showInquiryItems.
     */
    private var infoItems = ArrayList<ListItemModel>()

    @Inject
    lateinit var presenter: CoversMvpPresenter<CoversMvpView>
    private var thirdCovers = ArrayList<ThirdPartyCover>()
    private var validityDurations = ArrayList<ValidityDuration>()

    // Selected State
    private var selectedThirdCover = ThirdPartyCover()
    private var pendingThirdCover = ThirdPartyCover()
    private var selectedValidityDuration = ValidityDuration()
    private var pendingValidityDuration = ValidityDuration()

    /**
     * Nullable, so it is compared with == true; initViews clears it after asking for covers.
     */
    private var needsInquiry: Boolean? = false


    /**
     * Creates the root FrameLayout with the header, the list, the empty state and the sort button,
     * and keeps the fields pointing at them.
     */
    private fun createRootLayout(context: Context): View {
        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isClickable = true
            setBackgroundColor(getColor(context, R.color.colorBackground))
        }
        rootLayout = root

        // Setup UI Components
        buildHeader(root)

        // The 100dp top padding leaves room under the header and the 64dp bottom padding keeps the
        // last item clear of the sort button; clipToPadding false lets items scroll through those
        // areas.
        insurancesList = RecyclerView(context).apply {
            clipToPadding = false
            setPadding(0, dp(100), 0, dp(64))
            setBackgroundColor(getColor(context, R.color.colorBackground))
        }
        root.addView(insurancesList, frameParams(matchParent(), matchParent()))

        emptyStateView = EmptyStateView(context).apply {
            setLogo(R.drawable.ic_vehicle_bg)
            setDescription(getString2(R.string.text_no_vehicle_found))
            // Starts invisible; showEmptyState and hideEmptyState switch it between visible and
            // gone.
            visibility = View.INVISIBLE
        }
        root.addView(emptyStateView, frameParams(matchParent(), wrapContent(), Gravity.CENTER_VERTICAL))

        sortButton = FloatingActionButton(context).apply {
            compatElevation = dpF(4)
            size = FloatingActionButton.SIZE_NORMAL
            setImageDrawable(getDrawable(context, R.drawable.ic_sort))
            supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            supportBackgroundTintList = ColorStateList.valueOf(getColor(context, R.color.primary_dark))
        }
        root.addView(sortButton, frameParamsWithMargins(wrapContent(), wrapContent(), Gravity.BOTTOM or Gravity.RIGHT, 0f, 0f, 16f, 16f))

        // The header is added before the list, so it is brought to the front to stay drawn above
        // the scrolling items.
        headerContainer.bringToFront()
        return root
    }

    /**
     * The header starts gone and is shown by showCovers or initViews once a cover is known.
     */
    private fun buildHeader(root: FrameLayout) {
        headerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setBackgroundColor(getColor(context, R.color.colorBackground))

            filterContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                setBackgroundColor(getColor(context, R.color.colorBackground))
                // In this horizontal row the duration filter comes first and the cover filter
                // second; zero width with weight 1 splits the row equally between them.
                gravity = Gravity.RIGHT

                thirdCoverFilter = FilterItemView(context).apply {
                    setOnClickListener { showThirdCoverSheet() }
                }
                validityFilter = FilterItemView(context).apply {
                    setOnClickListener { showValidityDurationSheet() }
                }

                addView(validityFilter, linearParams(0, matchParent()).apply { weight = 1f })
                addView(thirdCoverFilter, linearParams(0, matchParent()).apply { weight = 1f })

            }
            addView(filterContainer, linearParams(matchParent(), 52))

            // The penalty button is hidden at first and shown by showInquiryItems according to the
            // first quote's penalty.
            penaltyAttention = RightIconButton(context).apply {
                hide()
                setValues(R.drawable.ic_help_circle, getString2(R.string.text_info_about_penalty), R.color.green, R.color.green)
            }
            addView(penaltyAttention, linearParams(matchParent(), wrapContent()).apply { rightMargin = dp(24) })

            // Shadow under header
            shadowView = View(context).apply {
                visibility = View.GONE
                setBackgroundResource(R.drawable.filter_shadow)
            }
            addView(shadowView, frameParams(matchParent(), dpF(3)).apply {
                gravity = Gravity.TOP
                topMargin = dp(16)
            })
        }
        root.addView(headerContainer, frameParams(matchParent(), wrapContent(), Gravity.TOP))
    }

    /**
     * Differs from onActionClick only in setting installment to true; priceId comes from the price
     * that filterInvoices marked as selected on the quote.
     */
    override fun onDetailClick(position: Int) {
        val partyInsuranceInvoice = filteredPartyInvoices[position]
        insuranceInfo?.priceId = partyInsuranceInvoice.selectedPrice()?.id()
        insuranceInfo?.installment = true
        insuranceInfo?.selectedPartyInsuranceInvoice = partyInsuranceInvoice
        // Navigation happens only when the host activity is a VehicleActivity; otherwise the
        // selection is stored and nothing else happens.
        if (baseActivity is VehicleActivity)
            (baseActivity as VehicleActivity).openThirdPartyStep4()
    }

    /**
     * Same as onDetailClick, but records a purchase without installments.
     */
    override fun onActionClick(position: Int) {
        val partyInsuranceInvoice = filteredPartyInvoices[position]
        insuranceInfo?.priceId = partyInsuranceInvoice.selectedPrice()?.id()
        insuranceInfo?.installment = false
        insuranceInfo?.selectedPartyInsuranceInvoice = partyInsuranceInvoice
        if (baseActivity is VehicleActivity)
            (baseActivity as VehicleActivity).openThirdPartyStep4()
    }

    private fun showThirdCoverSheet() {
        SelectItemBottomSheet(activity!!, thirdCoverTag, false).apply {
            setTitle(getString(R.string.select_third_cover))
            // Before the first pick the preselected id comes from the placeholder
            // pendingThirdCover, not from the default shown in the header.
            setSelectedId(pendingThirdCover.id())
            setOnItemClickListener(this@VehiclePartyResultFragment)
            setItems(thirdCovers)
            show()
        }
    }

    private fun showValidityDurationSheet() {
        SelectItemBottomSheet(activity!!, validityTag, false).apply {
            setTitle(getString(R.string.select_validity_duration))
            // As with the cover sheet, the preselected id is the last picked duration, or the
            // placeholder before any pick.
            setSelectedId(pendingValidityDuration.id())
            setOnItemClickListener(this@VehiclePartyResultFragment)
            setItems(validityDurations)
            show()
        }
    }

    /**
     * A quote is kept when one of its prices has both the duration's value and the cover's price;
     * for example, with duration value 12 and cover price 20000000, a quote with prices (6,
     * 20000000) and (12, 20000000) is kept with the second one marked selected.
     */
    private fun filterInvoices(
            validityDuration: ValidityDuration = selectedValidityDuration,
            thirdCover: ThirdPartyCover = selectedThirdCover) {

        hideEmptyState()
        filteredPartyInvoices.clear()
        for (partyInsuranceInvoice in partyInvoices) {
            for (invoicePrice in partyInsuranceInvoice.invoicePrices()) {
                if ((invoicePrice.duration() == validityDuration.value() &&
                                invoicePrice.price() == thirdCover.price()))
                {
                    // This changes the quote objects shared with partyInvoices and insuranceInfo,
                    // so the selected price and duration go with the invoice into step 4.
                    partyInsuranceInvoice.setSelectedPrice(invoicePrice)
                    partyInsuranceInvoice.setValidityDuration(validityDuration)
                    filteredPartyInvoices.add(partyInsuranceInvoice)
                }
            }
        }
        // With no match the empty state is shown and the adapter is emptied; otherwise the matches
        // are handed to the adapter and added to insuranceInfo.filteredPartyInvoice.
        if (filteredPartyInvoices.size == 0) {
            showEmptyState()
            adapter?.clear()
        } else {
            adapter?.addAllThirdParty(filteredPartyInvoices)
            insuranceInfo?.filteredPartyInvoice?.addAll(filteredPartyInvoices)
        }
    }

    /**
     * Sorts the adapter's own item list in place with the comparator for sortKey and redraws it;
     * filteredPartyInvoices keeps its order, and an unknown key does nothing.
     */
    private fun sortPartyInvoices() {
        when (sortKey) {
            sortSatisfaction -> {
                adapter?.thirdPartyItems?.sortWith(SatisfactionComparator())
                adapter?.notifyDataSetChanged()
            }
            sortPortion -> {
                adapter?.thirdPartyItems?.sortWith(PortionComparator())
                adapter?.notifyDataSetChanged()
            }
            sortBranch -> {
                adapter?.thirdPartyItems?.sortWith(BranchComparator())
                adapter?.notifyDataSetChanged()
            }
            sortComplain -> {
                val items = adapter?.thirdPartyItems
                // Lists of zero or one item are left unsorted and are only redrawn.
                if (items != null && items.size > 1) items.sortWith(ComplainComparator())
                adapter?.notifyDataSetChanged()
            }
            sortPriceAsc -> {
                adapter?.thirdPartyItems?.sortWith(PriceAscComparator())
                adapter?.notifyDataSetChanged()
            }
            sortPriceDesc -> {
                val items = adapter?.thirdPartyItems
                if (items != null && items.size > 1) items.sortWith(PriceDescComparator())
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The empty state is shown over the list, which stays in place; filterInvoices also clears the
     * adapter in this case.
     */
    override fun showEmptyState() {
        emptyStateView.visibility = View.VISIBLE
    }

    /**
     * Uses GONE, while the view starts INVISIBLE, so it takes no space after the first filter.
     */
    override fun hideEmptyState() {
        emptyStateView.visibility = View.GONE
    }

}
