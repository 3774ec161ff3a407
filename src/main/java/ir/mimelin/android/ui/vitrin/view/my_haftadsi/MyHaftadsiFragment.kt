/*
 * Shows a pull-to-refresh list of the user's favorite transactions, saved bills, insurances and
 * debit cards. Each entry is a sealed Row built from a ListItemModel and handed to
 * MyHaftadsiAdapter. The presenter drives the screen: loadData is called at the end of initViews,
 * on pull-to-refresh and after a cancel or remove is reported. Its answers come back through the
 * DebitCardTransactionView callbacks, which rebuild the shared rows list and push it to the
 * adapter. Taps and long presses are dispatched by Row subtype to open a bill page, confirm a
 * removal, start an add screen or show shortcut help. The views are built in code in onCreateView,
 * so initViews relies on createLayout having already set rv.
 */
package ir.mimelin.android.ui.vitrin.view.my_haftadsi

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.R
import app.ui.common.BillType
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.bill.saved.SavedBill
import insurance.model.MyInsuranceItem
import app.bill.guide.GuideResponse.Markup
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.glide.BaseFragment
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import i.a.a.g.n.i.debitcard.DebitCardTransactionPresenter
import i.a.a.g.n.i.debitcard.DebitCardTransactionView
import ir.mimelin.android.ui.vitrin.view.debitcard.MyHaftadsiAdapter
import app.ui.dialog.SpannableSheet
import app.ui.bottomsheet.ListItemModel
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getString
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.utils.show
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import org.jetbrains.anko.support.v4.intentFor

/**
 * Acts as the view side of DebitCardTransactionPresenter. Every rebuild of the list starts from
 * one of the show* callbacks below, and every removal ends with a presenter callback that calls
 * loadData again.
 */
class MyHaftadsiFragment : BaseFragment(), DebitCardTransactionView {

    /**
     * Must be injected before onCreate reads it, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: DebitCardTransactionPresenter<DebitCardTransactionView>

    /**
     * Assigned in initViews, which runs after onCreateView. The click listeners and every show*
     * callback read it, so none of them may run before initViews.
     */
    lateinit var mAdapter: MyHaftadsiAdapter
    /**
     * These view fields are all assigned inside createLayout, which runs from onCreateView.
     */
    lateinit var mRootLayout: ConstraintLayout
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var rv: RecyclerView
    lateinit var emptyStateView: EmptyStateView
    lateinit var btnLayout: LinearLayout
    lateinit var btnIcon: ImageView
    lateinit var btnText: HSTextView
    lateinit var shadow: View

    /**
     * Holds the shortcut guide entries given by showFavoriteTransactions. When it is empty, the
     * help actions show a plain explanation sheet instead of the MarkupBottomSheet list.
     */
    private var markups: ArrayList<Markup> = ArrayList()
    /**
     * Both showTransactionList and showData clear and refill this one list. Each rebuild therefore
     * drops whatever the other put into it before the adapter's update method is called.
     */
    private val rows: ArrayList<Row> = ArrayList()

    /**
     * Registers the presenter with the hosting activity. The safe call skips this when
     * baseActivity is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseActivity?.setPresenter(mPresenter)
    }

    /**
     * Detaches before super so the presenter stops calling back into views that are about to be
     * torn down.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Attaching before super means the presenter already holds this view when the base class's own
     * onViewCreated work runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns a hierarchy built entirely in code instead of inflated XML, so the inflater is used
     * only for its context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        return createLayout(context)
    }

    /**
     * Creates the adapter with an empty list and wires the tap and long-press dispatch by Row
     * subtype. It then asks the presenter for data, so the list fills once the presenter answers
     * through showData or showTransactionList.
     */
    override fun initViews(view: View) {
        mAdapter = MyHaftadsiAdapter(ArrayList(), view.context)
        rv.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, _, _ ->
        }

        // Only transaction and saved-bill rows react to a normal tap. The transaction goes to
        // openTransactionShortcut, and the bill goes to openBillDetail, which chooses a screen by
        // bill type.
        mAdapter.setOnRowClickListener { _, row ->
            when (row) {
                is Row.TransactionRow -> openTransactionShortcut(row.transaction)
                is Row.SavedBillRow -> openBillDetail(row.savedBill)
                is Row.InsuranceRow -> {
                }
                is Row.DebitCardRow -> {
                }
                else -> {
                }
            }
        }

        // A long press on a removable row opens a confirmation sheet, and only the done button
        // triggers the presenter. A long press on a placeholder row opens the matching add screen
        // or shortcut help instead.
        mAdapter.setOnRowLongClickListener { position, row ->
            when (row) {
                is Row.TransactionRow -> {
                    // activity?.let makes the long press do nothing when the fragment is not
                    // attached.
                    activity?.let { activity ->
                        SpannableSheet(activity).apply {
                            setDescription(getString(R.string.remove_shortcut_description))
                            setButtonText(2131886512)
                            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                                override fun onDoneClick() {
                                    // After asking the presenter to cancel, the spinner is started
                                    // with showRetry. onTransactionCancelled then reloads the list
                                    // through loadData.
                                    mPresenter.cancelTransaction(row.transaction)
                                    showRetry()
                                }
                            })
                        }.show()
                    }
                }
                is Row.SavedBillRow -> {
                    activity?.let { activity ->
                        SpannableSheet(activity).apply {
                            setDescription(getString(R.string.remove_bill_description))
                            setButtonText(2131886501)
                            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                                override fun onDoneClick() {
                                    // position is the index the adapter reports for the pressed
                                    // row. In the list built by showData the first bill sits at
                                    // index 2, after the header and spacer rows.
                                    mPresenter.refreshSavedBill(position, row.savedBill)
                                    showRetry()
                                }
                            })
                        }.show()
                    }
                }
                is Row.InsuranceRow -> {
                    activity?.let { activity ->
                        SpannableSheet(activity).apply {
                            setDescription(getString(R.string.remove_insurance_description))
                            setButtonText(2131886506)
                            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                                override fun onDoneClick() {
                                }
                            })
                        }.show()
                    }
                }
                is Row.DebitCardRow -> {
                    activity?.let { activity ->
                        SpannableSheet(activity).apply {
                            setDescription(getString(2131887345))
                            setButtonText(2131886504)
                            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                                override fun onDoneClick() {
                                    // The spinner is started right away, and onDebitCardRemoved
                                    // reloads the whole list instead of removing just this row.
                                    mPresenter.removeDebitCard(row.debitCard, position)
                                    showRetry()
                                }
                            })
                        }.show()
                    }
                }
                is Row.AddBillRow -> startActivity(intentFor<AddBillActivity>())
                is Row.AddCardRow -> startActivity(intentFor<AddCardActivity>())
                is Row.EmptyFavoritesRow -> {
                    // Repeats showShortcutHelp. The `!!` on baseActivity and activity throws if
                    // this runs while the fragment is detached, unlike the activity?.let branches
                    // above.
                    if (markups.isEmpty()) {
                        SpannableSheet(baseActivity!!).apply {
                            setDescription(getString(R.string.shortcuts_explain))
                            setButtonText(2131887173)
                            buttonTint = ResourceUtils.getColor(baseActivity!!, 2131099764)
                            iconTint = ResourceUtils.getColor(baseActivity!!, 2131099764)
                        }.show()
                    } else {
                        MarkupBottomSheet(activity!!).apply {
                            title = getString(R.string.add_shortcut_guide)
                            items = markups
                        }.show()
                    }
                }
                else -> {
                }
            }
        }

        // Called last, after the adapter and listeners exist, so the first callbacks from the
        // presenter find mAdapter initialized.
        mPresenter.loadData()
    }

    /**
     * Wraps one ListItemView in a white, vertical LinearLayout padded on two sides. Every setter
     * forwards to that inner view, so callers bind data and listeners without touching
     * ListItemView directly.
     */
    class QuickAccessItemView(context: Context) : LinearLayout(context) {
        private val mListItemView: ListItemView

        init {
            orientation = VERTICAL
            setPaddings(8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)
            mListItemView = ListItemView(context)
            addView(mListItemView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        fun bind(itemModel: ListItemModel) {
            mListItemView.bind(itemModel)
        }

        /**
         * The ripple background is applied only when true is passed. Passing false changes
         * clickability but leaves whatever background is already set.
         */
        fun setIsClickable(isClickable: Boolean) {
            mListItemView.isClickable = isClickable
            if (isClickable) mListItemView.setRippleBackground()
        }

        /**
         * Adapts the Kotlin lambda to a View.OnClickListener on the inner ListItemView. The
         * clicked view is not passed on.
         */
        fun setOnItemClickListener(onClickListener: () -> Unit) {
            mListItemView.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    onClickListener.invoke()
                }
            })
        }

        /**
         * Routes ListItemView's left-icon callback to the lambda. The left icon acts as the remove
         * control for this item.
         */
        fun setOnRemoveClickListener(onClickListener: () -> Unit) {
            mListItemView.mLeftIconClickListener = object : ListItemView.LeftIconClickListener {
                override fun onLeftIconClick() {
                    onClickListener.invoke()
                }
            }
        }

        fun setOnItemLongClickListener(onLongClickListener: () -> Unit) {

        }
    }

    /**
     * Reloads everything rather than editing rows in place, so the list always reflects the
     * presenter's current data after a cancel.
     */
    override fun onTransactionCancelled(transaction: Transaction) {
        mPresenter.loadData()
    }

    /**
     * Removal also ends with a full reload, which rebuilds rows through showData.
     */
    override fun onDebitCardRemoved(debitCard: DebitCard) {
        mPresenter.loadData()
    }

    /**
     * Builds a ConstraintLayout holding the refresh list, an empty-state block, a help button
     * under it and a top shadow. It stores each piece in its field and returns the root.
     */
    private fun createLayout(context: Context): View {
        val layout = ConstraintLayout(context)
        layout.id = View.generateViewId()
        layout.setBackgroundColor(ResourceUtils.getColor(context, 2131099744))

        // Pull-to-refresh simply calls loadData again, and showEmpty is the callback that turns
        // the spinner off.
        mSwipeRefreshLayout = SwipeRefreshLayout(context).apply {
            id = View.generateViewId()
            setColorSchemeResources(2131099740, 2131099764, 2131099728)
            setOnRefreshListener { mPresenter.loadData() }
        }

        // The RecyclerView needs no id because it sits inside the SwipeRefreshLayout and is not
        // part of the ConstraintSet below.
        rv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            clipToPadding = false
        }
        mSwipeRefreshLayout.addView(rv, LayoutParamsHelper.layoutParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()))
        // Width and height of 0 mean match-constraints in ConstraintLayout. The four edge
        // connections below then stretch the list over the whole root.
        layout.addView(mSwipeRefreshLayout, ConstraintLayout.LayoutParams(0, 0))

        val emptyView = EmptyStateView(context)
        emptyView.id = View.generateViewId()
        emptyView.setLogo(2131231212)
        emptyView.setDescription(emptyView.getString(2131887266))
        // The empty state and the button start INVISIBLE. showEmptyState and showContent toggle
        // both of them together.
        emptyView.visibility = View.INVISIBLE
        emptyStateView = emptyView
        layout.addView(emptyStateView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))

        val buttonLayout = LinearLayout(context)
        buttonLayout.id = View.generateViewId()
        buttonLayout.gravity = Gravity.CENTER
        buttonLayout.orientation = LinearLayout.HORIZONTAL
        // Tapping anywhere on the icon-and-text row opens the same help as the empty-favorites
        // placeholder.
        buttonLayout.visibility = View.INVISIBLE
        buttonLayout.setOnClickListener {
            showShortcutHelp()
        }

        btnIcon = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, 2131231177))
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, 2131099764))
        }
        // The 24dp icon gets an 8dp right margin to separate it from the text in this horizontal
        // row.
        buttonLayout.addView(btnIcon, LinearLayout.LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)).apply {
            rightMargin = ResourceUtils.dp(8)
        })

        val buttonTextView = HSTextView(context, 2131296260, 16f, 2131099764)
        buttonTextView.text = buttonTextView.getString(2131887067)
        buttonTextView.gravity = Gravity.CENTER
        btnText = buttonTextView
        buttonLayout.addView(btnText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        btnLayout = buttonLayout
        layout.addView(btnLayout, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The shadow is added after the list, so it draws above the top of the list as a 3dp
        // strip.
        shadow = View(context).apply {
            id = View.generateViewId()
            setBackgroundResource(2131231071)
        }
        layout.addView(shadow, ConstraintLayout.LayoutParams(0, ResourceUtils.dp(3)))

        // ConstraintSet.clone requires every direct child of the layout to have an id. That is why
        // each constrained child gets generateViewId before this point.
        ConstraintSet().apply {
            clone(layout)

            connect(mSwipeRefreshLayout.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
            connect(mSwipeRefreshLayout.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
            connect(mSwipeRefreshLayout.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
            connect(mSwipeRefreshLayout.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)

            // Constrained to both top and bottom, the empty state is centered vertically in the
            // space below an 80dp top margin.
            connect(emptyStateView.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP, ResourceUtils.dp(80))
            connect(emptyStateView.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
            connect(emptyStateView.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
            connect(emptyStateView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)

            // Placing the button's top against the empty state's bottom keeps it directly under
            // that block wherever the block ends up.
            connect(btnLayout.id, ConstraintSet.TOP, emptyStateView.id, ConstraintSet.BOTTOM)
            connect(btnLayout.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            connect(btnLayout.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT, ResourceUtils.dp(16))

            connect(shadow.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
            connect(shadow.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
            connect(shadow.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)

            // applyTo replaces the layout params set when the children were added with these
            // connections. Sizes of 0 then resolve as match-constraints.
            applyTo(layout)
        }

        mRootLayout = layout
        return mRootLayout
    }

    /**
     * Rebuilds rows as header, spacer, then either one EmptyFavoritesRow or one TransactionRow per
     * transaction, then a divider. Two transactions give 5 rows; none gives 4.
     */
    override fun showTransactionList(transactions: ArrayList<Transaction>) {
        rows.clear()
        rows.add(Row.HeaderRow(createHeaderRow(2131231358, getString(R.string.favorites), 2)))
        rows.add(Row.SpacerRow)
        if (transactions.isEmpty()) {
            rows.add(Row.EmptyFavoritesRow(createEmptyFavoritesRow(getString(R.string.save_favorite_transactions), getString(2131887313))))
        } else {
            transactions.forEach {
                rows.add(Row.TransactionRow(createTransactionRow(it).apply { iconColorRes = 2131099731 }, it))
            }
        }
        rows.add(Row.DividerRow)
        // Passes the shared rows list, which at this point holds only the favorites section.
        mAdapter.updateTransactionRows(rows)
    }

    /**
     * Copies the elements into this fragment's own list, so later clearing of the caller's list
     * does not empty the help sheet.
     */
    override fun showFavoriteTransactions(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Builds an insurance row with no left icon. The title joins a fixed prefix, insureType and
     * title with spaces, and the subtitle is label colon receiptNumber.
     */
    private fun createInsuranceRow(myInsuranceItem: MyInsuranceItem): ListItemModel {
        return ListItemModel().apply {
            itemType = 2
            leftItemType = 2
            textItemType = 1
            rightItemType = 2

            rightIconRes = myInsuranceItem.placeholderIcon
            leftIconRes = null

            title = String.format("%s %s %s", getString(2131886882), myInsuranceItem.insureType, myInsuranceItem.title)
            subTitle = String.format("%s: %s", getString(2131886888), myInsuranceItem.receiptNumber)

            titleFont = 2131296261
            titleColor = colorOf(2131099727)
            subTitleFontRes = 2131296261
            subTitleColor = colorOf(2131099749)
        }
    }

    /**
     * Builds three sections in order: bills, optional insurances, then debit cards. For example, 2
     * bills, no insurances and no cards give header, spacer, bill, bill, divider, header, spacer,
     * AddCardRow and divider, 9 rows in all.
     */
    override fun showData(bills: ArrayList<SavedBill>, insurances: ArrayList<MyInsuranceItem>, debitCards: List<DebitCard>) {
        rows.clear()

        // An empty bills list still shows this section, with an AddBillRow placeholder whose long
        // press opens AddBillActivity.
        rows.add(Row.HeaderRow(createHeaderRow(2131231128, getString(R.string.my_bills), 3)))
        rows.add(Row.SpacerRow)
        if (bills.isEmpty()) {
            rows.add(Row.AddBillRow(createPlaceholderRow(getString(R.string.save_bill_ids), getString(2131887025))))
        } else {
            bills.forEach {
                rows.add(Row.SavedBillRow(createBillRow(it).apply { iconColorRes = 2131099728 }, it))
            }
        }
        rows.add(Row.DividerRow)

        // The insurance section is left out entirely when the list is empty; it has no
        // placeholder. It starts with a spacer before its header, unlike the other two sections.
        if (insurances.isNotEmpty()) {
            rows.add(Row.SpacerRow)
            rows.add(Row.HeaderRow(createHeaderRow(2131231388, getString(R.string.my_insurances), 4)))
            insurances.forEach {
                rows.add(Row.InsuranceRow(createInsuranceRow(it).apply { iconColorRes = 2131099738 }, it))
            }
            rows.add(Row.DividerRow)
        }

        // The cards section always appears. An empty list gets an AddCardRow whose long press
        // opens AddCardActivity.
        rows.add(Row.HeaderRow(createHeaderRow(2131231154, getString(R.string.my_debit_cards), 5)))
        rows.add(Row.SpacerRow)
        if (debitCards.isEmpty()) {
            rows.add(Row.AddCardRow(createPlaceholderRow(getString(R.string.save_debit_card_numbers), getString(2131886786))))
        } else {
            debitCards.forEach {
                rows.add(Row.DebitCardRow(createDebitCardRow(it).apply { iconColorRes = 2131099731 }, it))
            }
        }
        rows.add(Row.DividerRow)

        // Each item row's iconColorRes was overridden above to the same color id its section
        // header uses.
        mAdapter.updateRows(rows)
    }

    /**
     * The given list is not used directly. A fresh loadData rebuilds every section through
     * showData.
     */
    override fun showSavedBills(savedBills: ArrayList<SavedBill>) {
        mPresenter.loadData()
    }

    /**
     * Hides both the empty-state block and its help button together.
     */
    override fun showContent() {
        emptyStateView.hide()
        btnLayout.hide()
    }

    /**
     * Only stops the refresh spinner; it does not show the empty-state views.
     */
    override fun showEmpty() {
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Shows the empty-state block and the help button together; showContent hides them again.
     */
    override fun showEmptyState() {
        emptyStateView.show()
        btnLayout.show()
    }

    /**
     * Posting to the view's message queue sets the refreshing flag on a later pass of the UI
     * thread instead of during the current call.
     */
    override fun showRetry() {
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = true }
    }

    /**
     * With no guide entries it shows a plain explanation sheet. Otherwise it lists the markups in
     * a MarkupBottomSheet. Both branches use `!!`, so the fragment must be attached.
     */
    private fun showShortcutHelp() {
        if (markups.isEmpty()) {
            SpannableSheet(baseActivity!!).apply {
                setDescription(getString(R.string.shortcuts_explain))
                setButtonText(2131887173)
                buttonTint = ResourceUtils.getColor(baseActivity!!, 2131099764)
                iconTint = ResourceUtils.getColor(baseActivity!!, 2131099764)
            }.show()
        } else {
            MarkupBottomSheet(activity!!).apply {
                title = getString(R.string.add_shortcut_guide)
                items = markups
            }.show()
        }
    }

    /**
     * Picks the screen and its extras from billType. "page" is passed as a string, and a missing
     * nested info field becomes "". For example, an ELECTRICITY bill opens BillUtilityActivity
     * with page "1" and the billIdentifier value. A billType matching none of the cases opens
     * nothing.
     */
    private fun openBillDetail(bill: SavedBill) {
        when {
            bill.billType == BillType.WATER.value -> {
                startActivity(intentFor<BillUtilityActivity>()
                        .putExtra("page", "2")
                        .putExtra("bill_id", bill.info?.waterBillInfo?.billId
                                ?: ""))
            }
            bill.billType == BillType.ELECTRICITY.value -> {
                startActivity(intentFor<BillUtilityActivity>()
                        .putExtra("page", "1")
                        .putExtra("bill_id", bill.info?.billIdentifier?.value
                                ?: ""))
            }
            bill.billType == BillType.GAS.value -> {
                startActivity(intentFor<BillUtilityActivity>()
                        .putExtra("page", "0")
                        .putExtra("bill_id", bill.info?.gasBillInfo?.billId
                                ?: ""))
            }
            bill.billType == BillType.MOBILE.value -> {
                startActivity(intentFor<BillPhoneActivity>()
                        .putExtra("page", "0")
                        .putExtra("phone", bill.info?.billSubscriber?.phone
                                ?: ""))
            }
            bill.billType == BillType.LANDLINE.value -> {
                startActivity(intentFor<BillPhoneActivity>()
                        .putExtra("page", "1")
                        .putExtra("phone", bill.info?.personName?.phone
                                ?: ""))
            }
            bill.billType == BillType.TICKET.value -> {
                startActivity(intentFor<BillFinesActivity>()
                        .putExtra("page", "1")
                        .putExtra("param_barcode", bill.info?.finesInfo?.barcode
                                ?: ""))
            }
        }
    }

    /**
     * Returns null instead of a color when the fragment has no activity, so color fields built
     * here can end up null.
     */
    private fun colorOf(res: Int) = activity?.let { ResourceUtils.getColor(it, res) }

    /**
     * typeHeader picks the icon and title color. Any value outside the four listed cases leaves
     * both at ListItemModel's defaults.
     */
    private fun createHeaderRow(icon: Int, headerText: String, typeHeader: Int) = ListItemModel().apply {
        itemType = 1
        leftItemType = 1
        rightItemType = 2

        rightIconRes = icon
        title = headerText
        titleFont = 2131296258

        // 2: favorites, 3: bills, 4: insurances, 5: debit cards
        when (typeHeader) {
            2 -> {
                iconColorRes = 2131099740
                titleColor = colorOf(2131099740)
            }
            3 -> {
                iconColorRes = 2131099728
                titleColor = colorOf(2131099728)
            }
            4 -> {
                iconColorRes = 2131099738
                titleColor = colorOf(2131099738)
            }
            5 -> {
                iconColorRes = 2131099731
                titleColor = colorOf(2131099731)
            }
        }
    }

    /**
     * Builds a transaction row with the transaction's type icon on the right and a colored left
     * icon. The subtitle is a label followed by formattedIssuedAt.
     */
    private fun createTransactionRow(transaction: Transaction) = ListItemModel().apply {
        itemType = 2
        leftItemType = 2
        textItemType = 1
        rightItemType = 2

        rightIconRes = transaction.typeIcon
        leftIconColor = colorOf(2131099747)
        leftIconRes = 2131231140
        leftIconVisible = true

        title = transaction.persianDescription
        subTitle = String.format("%s: %s", getString(2131887643), transaction.formattedIssuedAt)

        titleFont = 2131296261
        titleColor = colorOf(2131099727)
        subTitleFontRes = 2131296261
        subTitleColor = colorOf(2131099749)
    }

    /**
     * Placeholder shown in place of favorites when none exist. It has no right icon, and its long
     * press opens the shortcut help.
     */
    private fun createEmptyFavoritesRow(title: String, subtitle: String) = ListItemModel().apply {
        itemType = 2

        leftItemType = 2
        textItemType = 1
        rightItemType = 2

        rightIconRes = null
        leftIconColor = colorOf(2131099764)
        leftIconRes = 2131231177
        leftIconVisible = true

        this.title = title
        this.subTitle = subtitle
        titleFont = 2131296261
        titleColor = colorOf(2131099727)
        subTitleFontRes = 2131296261
        subTitleColor = colorOf(2131099749)
    }

    /**
     * The right icon is chosen by BillType.getIcon from the bill type and the subscriber name,
     * with "" when either the info or the subscriber is null.
     */
    private fun createBillRow(bill: SavedBill) = ListItemModel().apply {
        itemType = 2
        leftItemType = 2
        textItemType = 1
        rightItemType = 2

        // BillType.getIcon receives "" whenever info or billSubscriber is missing.
        rightIconRes = BillType.getIcon(bill.billType, bill.info?.billSubscriber?.name ?: "")
        leftIconColor = colorOf(2131099747)
        leftIconRes = 2131231140
        leftIconVisible = true

        title = bill.billTitle
        subTitle = String.format("%s: %s", getString(bill.titleRes), bill.identifierValue)
        titleFont = 2131296261
        titleColor = colorOf(2131099727)
        subTitleFontRes = 2131296261
        subTitleColor = colorOf(2131099749)
    }


    /**
     * Builds a card row with the bank icon looked up by bankName and the card number as the title.
     */
    private fun createDebitCardRow(debitCard: DebitCard) = ListItemModel().apply {
        itemType = 2
        leftItemType = 2
        textItemType = 1
        rightItemType = 2

        rightIconRes = DebitCard.getBankIcon(debitCard.bankName)
        leftIconColor = colorOf(2131099747)
        leftIconRes = 2131231140
        leftIconVisible = true

        title = debitCard.cardNumber
        // The subtitle is the owner name and persianName joined by " - ".
        subTitle = String.format("%s - %s", debitCard.ownerName, debitCard.persianName)
        titleFont = 2131296261
        titleColor = colorOf(2131099727)
        subTitleFontRes = 2131296261
        subTitleColor = colorOf(2131099749)
    }


    /**
     * Shared by the empty-bills and empty-cards placeholders. The two differ only in title,
     * subtitle and the Row subtype that wraps them.
     */
    private fun createPlaceholderRow(title: String, subtitle: String) = ListItemModel().apply {
        itemType = 2
        leftItemType = 2
        textItemType = 1
        rightItemType = 2

        rightIconRes = null
        leftIconColor = colorOf(2131099764)
        leftIconRes = 2131231187
        leftIconVisible = true

        this.title = title
        this.subTitle = subtitle
        titleFont = 2131296261
        titleColor = colorOf(2131099727)
        subTitleFontRes = 2131296261
        subTitleColor = colorOf(2131099749)
    }

    /**
     * create builds an instance with the no-argument constructor and sets no arguments.
     */
    companion object FACTORY {
        fun create(): MyHaftadsiFragment {
            return MyHaftadsiFragment()
        }
    }

    /**
     * Each variant that carries an itemViewModel supplies the ListItemModel the adapter binds.
     * Only SavedBillRow, TransactionRow and DebitCardRow also keep the model object the click
     * handlers need.
     */
    sealed class Row {

        class HeaderRow(val itemViewModel: ListItemModel) : Row()

        class SavedBillRow(val itemViewModel: ListItemModel, val savedBill: SavedBill) : Row()

        class InsuranceRow(val itemViewModel: ListItemModel, myInsuranceItem: MyInsuranceItem) : Row()

        class TransactionRow(val itemViewModel: ListItemModel, val transaction: Transaction) : Row()

        class DebitCardRow(val itemViewModel: ListItemModel, val debitCard: DebitCard) : Row()

        class AddBillRow(val itemViewModel: ListItemModel) : Row()

        class AddCardRow(val itemViewModel: ListItemModel) : Row()

        class EmptyFavoritesRow(val itemViewModel: ListItemModel) : Row()

        /**
         * DividerRow and SpacerRow are singletons, so the same instance can appear several times
         * in one rows list; showData can add SpacerRow three times.
         */
        object DividerRow : Row()

        object SpacerRow : Row()
    }
}
