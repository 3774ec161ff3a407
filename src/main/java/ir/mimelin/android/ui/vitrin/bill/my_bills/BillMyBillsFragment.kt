/*
 * Shows the user's saved bills in a pull-to-refresh list built in code. The list is grouped into
 * utility, phone and fines sections, and an add button appears either under an empty-state view or
 * in a bottom bar. The injected presenter is handed to the base activity in onCreate, attached in
 * onViewCreated and detached in onDestroyView. initViews creates the adapter and requests the
 * first load, and the presenter answers through SavedBillsView callbacks such as showSavedBillList
 * and showListLayout. Tapping a row opens an inquiry screen chosen by bill type, the row's menu
 * icon deletes only after confirmation, and an OK result from the add screen reloads the list.
 */
package ir.mimelin.android.ui.vitrin.bill.my_bills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.R
import app.ui.common.BillType
import app.ui.common.LayoutParamsHelper
import app.bill.saved.SavedBill
import app.glide.BaseFragment
import app.ui.dialog.SpannableSheet
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getString
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.utils.show
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import app.ui.bill.saved.SavedBillsPresenter
import app.ui.bill.saved.SavedBillsView

class BillMyBillsFragment: BaseFragment(), SavedBillsView {

    /**
     * Injected and lateinit, so any use before injection throws; onCreate already reads it.
     */
    @Inject
    lateinit var mPresenter: SavedBillsPresenter<SavedBillsView>

    /**
     * All view fields below are assigned in buildLayout, so they can only be used after
     * onCreateView; none of them is cleared in onDestroyView.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnAddBill: HSButton
    /**
     * Holds the bottom add button; showListLayout shows it while showLoginRequired hides it and
     * shows btnAddBill instead, so only one add button is visible at a time.
     */
    private lateinit var llButtonContainer: LinearLayout
    private lateinit var shadow: View
    private lateinit var btnAddBottom: HSButton
    private lateinit var rootLayout: ConstraintLayout

    /**
     * Created in initViews, which has to run before showSavedBillList because that method calls
     * setRows on it.
     */
    private lateinit var mAdapter: BillMyBillsAdapter

    /**
     * Reused row buffer that showSavedBillList clears and rebuilds on every call, so rows never
     * pile up across reloads.
     */
    private val items = ArrayList<ListRow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe call: if baseActivity is null, the presenter is not registered with the activity.
        baseActivity?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return buildLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter gets this view here and releases it in onDestroyView, so it holds a view
        // only while the fragment's view exists.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Builds the whole layout of this screen in code.
     */
    private fun buildLayout(context: Context): View {
        val layout = ConstraintLayout(context)
        // The root needs an id because every ConstraintSet.connect below uses layout.id as the
        // parent anchor.
        layout.id = View.generateViewId()
        layout.setBackgroundColor(ResourceUtils.getColor(context, 2131099744))

        mSwipeRefreshLayout = SwipeRefreshLayout(context).apply {
            id = View.generateViewId()
            setColorSchemeResources(2131099740, 2131099764, R.color.colorBrandPrimary)
            // A pull reloads from the presenter; showEmpty turns the spinner off and showRetry
            // turns it on.
            setOnRefreshListener { mPresenter.loadSavedBills() }
        }

        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Lets rows scroll through the padding area instead of being clipped at it.
        recyclerView.clipToPadding = false
        rv = recyclerView
        mSwipeRefreshLayout.addView(recyclerView, LayoutParamsHelper.create(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()))
        // A size of 0 by 0 means match-constraint, so the final size comes from the constraints:
        // parent top down to the button container's top.
        layout.addView(mSwipeRefreshLayout, ConstraintLayout.LayoutParams(0, 0))

        val emptyView = EmptyStateView(context)
        emptyView.id = View.generateViewId()
        emptyView.setLogo(2131231209)
        emptyView.setDescription(emptyView.getString(2131887604))
        // Starts invisible; only showLoginRequired reveals it, and showSavedBillList calls that
        // for an empty list.
        emptyView.visibility = View.INVISIBLE
        emptyStateView = emptyView
        layout.addView(emptyView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))

        val addButton = HSButton(context, 2130969293, 2131886141)
        addButton.id = View.generateViewId()
        addButton.setOnClickListener { openAddBill() }
        // Hidden until the list is empty, together with the empty-state view.
        addButton.visibility = View.INVISIBLE
        addButton.setTextColor(ResourceUtils.getColor(context, 2131099764))
        addButton.setStrokeColor(ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099764)))
        btnAddBill = addButton
        layout.addView(addButton, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))

        // No id is generated because this button sits in the LinearLayout and takes no part in the
        // ConstraintSet.
        val bottomButton = HSButton(context, 2130969293, 2131886141)
        bottomButton.setOnClickListener { openAddBill() }
        bottomButton.setTextColor(ResourceUtils.getColor(context, 2131099764))
        bottomButton.setStrokeColor(ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099764)))
        btnAddBottom = bottomButton

        val container = LinearLayout(context)
        container.id = View.generateViewId()
        container.setBackgroundColor(Color.WHITE)
        // Hidden until showListLayout runs for a non-empty list.
        container.visibility = View.INVISIBLE
        container.orientation = LinearLayout.VERTICAL
        llButtonContainer = container
        // 48dp high with 12dp above and below, so the wrap-content bar comes out at 72dp.
        container.addView(btnAddBottom, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(48)).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(12)
            bottomMargin = ResourceUtils.dpToPx(12)
        })

        val shadowView = View(context)
        shadowView.id = View.generateViewId()
        shadowView.setBackgroundResource(2131231072)
        shadow = shadowView
        layout.addView(llButtonContainer, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Width 0 plus the left and right constraints make the 3dp shadow span the screen, and its
        // bottom is pinned to the bar's top so it sits just above the bar.
        layout.addView(shadow, ConstraintLayout.LayoutParams(0, ResourceUtils.dpToPx(3)))

        val constraintSet = ConstraintSet()
        // Cloning copies the constraints of the children already added, so the connections below
        // extend them and applyTo writes the whole set back.
        constraintSet.clone(layout)
        constraintSet.connect(llButtonContainer.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(llButtonContainer.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        constraintSet.connect(llButtonContainer.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        // The list ends at the top of the bottom bar, so the last rows are not covered by the add
        // button.
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP)
        constraintSet.connect(emptyStateView.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
        constraintSet.connect(emptyStateView.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(emptyStateView.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        // Top and bottom both tie to the parent, so the wrap-content empty view is centred
        // vertically.
        constraintSet.connect(emptyStateView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)
        // Only a top constraint, so the button sits directly under the empty view with 16dp side
        // margins.
        constraintSet.connect(btnAddBill.id, ConstraintSet.TOP, emptyStateView.id, ConstraintSet.BOTTOM)
        constraintSet.connect(btnAddBill.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        constraintSet.connect(btnAddBill.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
        constraintSet.connect(shadow.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(shadow.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        constraintSet.connect(shadow.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP)
        constraintSet.applyTo(layout)

        rootLayout = layout
        return layout
    }

    /**
     * Initializes the list adapter and its click listeners, then loads the saved bills.
     *
     * @param view the created root view
     */
    override fun initViews(view: View) {
        // Starts with no rows; showSavedBillList later supplies them through setRows.
        mAdapter = BillMyBillsAdapter(ArrayList(), view.context)
        rv.adapter = mAdapter

        // The click opens the bill stored in the tapped BillRow, not a lookup by position.
        mAdapter.setOnBillClick { _, item ->
            openBillDetail(item.savedBill)
        }
        // Deleting waits for the confirmation sheet; the position and bill captured at tap time go
        // to the presenter. With no activity attached, nothing is shown and nothing is removed.
        mAdapter.setOnBillRemove { position, item ->
            activity?.let {
                val spannableSheet = SpannableSheet(it)
                spannableSheet.setDescription(getString(R.string.remove_bill_description))
                spannableSheet.setButtonText(R.string.remove)
                spannableSheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                    override fun onDoneClick() {
                        mPresenter.deleteSavedBill(position, item.savedBill)
                    }
                })
                spannableSheet.show()
            }
        }

        // First load; the results come back through showSavedBillList or the other view callbacks.
        mPresenter.loadSavedBills()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 101 is the request code used in openAddBill; a cancelled add screen leaves the list
        // unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
            mPresenter.loadSavedBills()
    }

    /**
     * Open add bill activity
     */
    private fun openAddBill() {
        startActivityForResult(requireActivity().intentFor<AddBillActivity>(), 101)
    }

    /**
     * Open detail of clicked bill
     */
    private fun openBillDetail(bill: SavedBill) {
        // Each type picks a target screen, a "page" string and an identifier extra. For example,
        // an electricity bill opens BillUtilityActivity with page "1" and bill_id taken from
        // billIdentifier. Missing info sends "", and a type not listed here opens nothing.
        if (bill.billType == BillType.WATER.value) {
            startActivity(requireActivity().intentFor<BillUtilityActivity>()
                .putExtra("page", "2")
                .putExtra("bill_id", bill.info?.waterBillInfo?.value ?: ""))
        } else if (bill.billType == BillType.ELECTRICITY.value) {
            startActivity(requireActivity().intentFor<BillUtilityActivity>()
                .putExtra("page", "1")
                .putExtra("bill_id", bill.info?.billIdentifier?.value ?: ""))
        } else if (bill.billType == BillType.GAS.value) {
            startActivity(requireActivity().intentFor<BillUtilityActivity>()
                .putExtra("page", "0")
                .putExtra("bill_id", bill.info?.gasBillInfo?.value ?: ""))
        } else if (bill.billType == BillType.MOBILE.value) {
            startActivity(requireActivity().intentFor<BillPhoneActivity>()
                .putExtra("page", "0")
                .putExtra("phone", bill.info?.billSubscriber?.value ?: ""))
        } else if (bill.billType == BillType.LANDLINE.value) {
            startActivity(requireActivity().intentFor<BillPhoneActivity>()
                .putExtra("page", "1")
                .putExtra("phone", bill.info?.personName?.value ?: ""))
        } else if (bill.billType == BillType.TICKET.value) {
            startActivity(requireActivity().intentFor<BillFinesActivity>()
                .putExtra("page", "1")
                .putExtra("param_barcode", bill.info?.finesInfo?.value ?: ""))
        }
    }

    override fun showEmpty() {
        // Only stops the refresh spinner; visibility of the empty state is left to the other
        // callbacks.
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun showLoginRequired() {
        btnAddBill.show()
        emptyStateView.show()
        llButtonContainer.hide()
    }

    override fun showListLayout() {
        emptyStateView.hide()
        btnAddBill.hide()
        llButtonContainer.show()
    }

    /**
     * Rows are built in a fixed order: for [gas, mobile, water] the result is header, spacer,
     * water, gas, divider, header, spacer, mobile, divider.
     */
    override fun showSavedBillList(bills: ArrayList<SavedBill>) {
        items.clear()
        // An empty list switches to the empty-state layout, but the code still runs on and hands
        // the adapter an empty row list.
        when {
            bills.isEmpty() -> showLoginRequired()
            else -> showListLayout()
        }

        // A section header and spacer appear only when at least one bill of the section exists,
        // and the matching divider check below uses the same condition.
        if (bills.any { b -> b.billType == BillType.WATER.value || b.billType == BillType.ELECTRICITY.value || b.billType == BillType.GAS.value }) {
            createHeaderItem(R.drawable.ic_title_bill_water, getString(R.string.water_gas_and_electricity)).let {
                items.add(ListRow.HeaderRow(it))
                items.add(ListRow.SpacerRow)
            }
        }

        // One pass per type keeps the section ordered water, then electricity, then gas, while
        // bills of the same type stay in incoming order.
        bills.forEach {
            when(it.billType) {
                BillType.WATER.value -> items.add(ListRow.BillRow(createBillItem(it), it))
            }
        }
        bills.forEach {
            when(it.billType) {
                BillType.ELECTRICITY.value -> items.add(ListRow.BillRow(createBillItem(it), it))
            }
        }
        bills.forEach {
            when(it.billType) {
                BillType.GAS.value -> items.add(ListRow.BillRow(createBillItem(it), it))
            }
        }

        if (bills.any { b -> b.billType == BillType.WATER.value || b.billType == BillType.ELECTRICITY.value || b.billType == BillType.GAS.value }) {
            items.add(ListRow.DividerRow)
        }

        if (bills.any { b -> b.billType == BillType.MOBILE.value || b.billType == BillType.LANDLINE.value }) {
            createHeaderItem(R.drawable.ic_title_bill_mobile, getString(R.string.telephone_and_mobile)).let {
                items.add(ListRow.HeaderRow(it))
                items.add(ListRow.SpacerRow)
            }
        }
        bills.forEach {
            when(it.billType) {
                BillType.MOBILE.value -> items.add(ListRow.BillRow(createBillItem(it), it))
            }
        }
        bills.forEach {
            when(it.billType) {
                BillType.LANDLINE.value -> items.add(ListRow.BillRow(createBillItem(it), it))
            }
        }

        if (bills.any { b -> b.billType == BillType.MOBILE.value || b.billType == BillType.LANDLINE.value}) {
            items.add(ListRow.DividerRow)
        }

        if (bills.any { b -> b.billType == BillType.TICKET.value}) {
            createHeaderItem(R.drawable.ic_title_bill_ticket, getString(R.string.fines)).let {
                items.add(ListRow.HeaderRow(it))
                items.add(ListRow.SpacerRow)
            }
        }
        bills.forEach {
            when(it.billType) {
                // Fines rows also set iconColorRes to the brand colour on top of the common bill
                // item settings.
                BillType.TICKET.value -> items.add(ListRow.BillRow(createBillItem(it).apply { iconColorRes = R.color.colorBrandPrimary }, it))
            }
        }

        if (bills.any { b -> b.billType == BillType.TICKET.value}) {
            items.add(ListRow.DividerRow)
        }

        // Bills whose type matches none of the sections produce no rows at all.
        mAdapter.setRows(items)
    }

    override fun showRetry() {
        // Posted to the view's queue so the spinner change runs after the current work instead of
        // inside it.
        mSwipeRefreshLayout.post {
            mSwipeRefreshLayout.isRefreshing = true
        }
    }

    /**
     * Builds one bill row model; the right logo comes from BillType.getLogoRes using the
     * subscriber's operator, with "" when the operator is missing.
     */
    private fun createBillItem(bill: SavedBill): ListItemModel {
        return ListItemModel().apply {
            itemType = 2
            leftItemType = 2
            textItemType = 1
            rightItemType = 2
            rightIconRes = BillType.getLogoRes(bill.billType, bill.info?.billSubscriber?.operator.orEmpty())
            // Colours resolve only while an activity is attached; when it is not, the colour
            // fields are null.
            leftIconColor = activity?.let { ResourceUtils.getColor(it, R.color.colorTextSecondaryLight) }
            leftIconRes = R.drawable.ic_dots_vertical
            // The clickable dots icon is the remove trigger that
            // BillItemView.setOnRemoveClickListener wires up.
            leftIconClickable = true
            title = bill.billTitle
            // Subtitle has the form "label: identifier", where the label comes from the bill's
            // titleRes string.
            subTitle = java.lang.String.format("%s: %s", getString(bill.titleRes), bill.identifierValue)
            titleFont = R.font.yekan_regular
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.colorTextPrimary) }
            subTitleFontRes = R.font.yekan_regular
            subTitleColor = activity?.let { ResourceUtils.getColor(it, R.color.colorTextSecondary) }
        }
    }

    /**
     * Builds a section header model with the given icon tinted in the brand colour and a bold
     * title in the same colour.
     */
    private fun createHeaderItem(icon: Int, headerText: String): ListItemModel {
        return ListItemModel().apply {
            itemType = 1
            leftItemType = 1
            rightItemType = 2
            rightIconRes = icon
            iconColorRes = R.color.colorBrandPrimary
            title = headerText
            titleFont = R.font.yekan_bold
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.colorBrandPrimary) }
        }
    }

    /**
     * Row kinds given to the adapter. SpacerRow and DividerRow are singletons with no data, and
     * only BillRow carries the SavedBill that the click and remove handlers need.
     */
    sealed class ListRow {
        object SpacerRow : ListRow()
        object DividerRow : ListRow()

        class HeaderRow(val itemViewModel: ListItemModel) : ListRow()

        class BillRow(val itemViewModel: ListItemModel, val savedBill: SavedBill) : ListRow()
    }

    /**
     * Row view that wraps a single ListItemView on a white, padded vertical layout and forwards
     * binding and click hooks to it.
     */
    class BillItemView(context: Context): LinearLayout(context) {

        private val itemView: ListItemView

        init {
            orientation = VERTICAL
            setPaddings(8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)

            itemView = ListItemView(context)
            this.addView(itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        fun bind(itemModel: ListItemModel) {
            itemView.bind(itemModel)
        }

        fun setIsClickable(isClickable: Boolean) {
            itemView.isClickable = isClickable
            // The ripple background is applied only when the row is made clickable.
            if (isClickable) itemView.setRippleBackground()
        }

        fun setOnItemClickListener(onClickListener: () -> Unit) {
            this.itemView.setOnClickListener { onClickListener() }
        }

        fun setOnRemoveClickListener(onClickListener: () -> Unit) {
            // Removal is routed through the left-icon listener, so it fires only for models built
            // with a clickable left icon, as createBillItem does.
            this.itemView.mLeftIconClickListener = object : ListItemView.LeftIconClickListener {
                override fun onLeftIconClick() {
                    onClickListener()
                }
            }
        }
    }

}
