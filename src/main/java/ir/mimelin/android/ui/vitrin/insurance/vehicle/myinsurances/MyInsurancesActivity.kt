/*
 * Shows the user's vehicle insurance requests as a pull-to-refresh list, with the whole view tree
 * built in code rather than inflated. onCreate builds the layout, attaches the injected
 * ReceiptPresenter and asks it for receipts. The activity implements ReceiptView, so the list, the
 * loading states and two kinds of detail bottom sheet are driven through those callbacks. Tapping
 * a row or its payment button picks a presenter call from the item's insurance type. Before each
 * payment-related presenter call, the request object is stored in pendingRequest.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ir.mimelin.android.R
import app.client.core.data.model.api.insurance.purchase.PurchaseDetail
import insurance.model.MyInsuranceItem
import insurance.model.ReceiptDetail
import transaction.item.BodyInsuranceItem
import transaction.item.InsuranceSelectionItem
import transaction.item.ThirdPartyInsuranceItem
import app.ui.common.LayoutParamsHelper
import app.ui.common.SeparatorItemDecoration
import app.ui.dialog.ListSheet
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.utils.NumberUtils
import app.persian.utils.ResourceUtils
import app.persian.utils.ResourceUtils.dp
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.utils.getColorInt
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding
import app.insurance.receipt.ReceiptPresenter
import app.insurance.receipt.ReceiptView

/**
 * The screen itself and the ReceiptView that receives list, loading and detail results. It keeps
 * the adapter and every view as fields so the callbacks can update them at any time after
 * onCreate.
 */
class MyInsurancesActivity : BaseActivity(), ReceiptView {

    /**
     * These lateinit views are assigned only inside createLayout, so reading any of them before
     * onCreate has called it throws UninitializedPropertyAccessException.
     */
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mEmptyStateView: EmptyStateView

    /**
     * Must be set by injection before onCreate reaches attachView, since the lateinit would throw
     * otherwise.
     */
    @Inject
    lateinit var presenter: ReceiptPresenter<ReceiptView>

    /**
     * Created empty on first access, which is the adapter assignment inside createLayout; after
     * that its rows change only through updateItems.
     */
    private val adapter by lazy { InsuranceAdapter(arrayListOf(), this) }

    /**
     * When the refresh layout is not involved, the empty state is shown; otherwise the
     * pull-to-refresh spinner is stopped.
     */
    override fun setListLoading(isRefreshLayout: Boolean) {
        if (!isRefreshLayout) {
            showEmpty()
        } else {
            mRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Posting the change defers it to the view's message queue, so the spinner is turned on after
     * the current layout work rather than during it. The non-refresh case shows the retry state
     * instead.
     */
    override fun setFullScreenLoading(isRefreshLayout: Boolean) {
        if (!isRefreshLayout) {
            showRetry()
        } else {
            mRefreshLayout.post { mRefreshLayout.isRefreshing = true }
        }
    }

    /**
     * FrameLayout draws later children above earlier ones, so the order of the addView calls sets
     * the stacking: toolbar, list, shadow on top of the list's top edge, then the empty state
     * above everything.
     */
    private fun createLayout(): View {
        mRootLayout = FrameLayout(this).apply {
            setBackgroundColor(getColorInt(R.color.background))
            mToolbar = CustomToolbar(context)
            mToolbar.setTitle(R.string.my_insurance_profile)
            mToolbar.setIcon(R.drawable.ic_close)
            mToolbar.setBackgroundColor(getColorInt(R.color.white))

            mRecyclerView = RecyclerView(context).apply {
                // With clipToPadding off, the 64dp bottom padding is added after the last row, and
                // rows still draw into that padding while scrolling.
                clipToPadding = false
                this.bottomPadding = dp(64)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(SeparatorItemDecoration(context, 0f))
                adapter = this@MyInsurancesActivity.adapter
                setBackgroundColor(Color.WHITE)
            }

            mRefreshLayout = SwipeRefreshLayout(context).apply {
                setColorSchemeResources(
                    R.color.colorPrimary,
                    R.color.refreshColor2,
                    R.color.refreshColor3
                )
                addView(
                    mRecyclerView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }

            addView(
                mToolbar,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getActionBarHeight()).apply {
                    gravity = Gravity.TOP
                }
            )

            addView(
                mRefreshLayout,
                LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent, LayoutParamsHelper.matchParentFloat).apply {
                    topMargin = context.getActionBarHeight()
                }
            )

            // A thin strip with the toolbar shadow drawable, placed at the same top margin as the
            // list so it overlaps the list's first pixels.
            val shadowView = View(context)
            shadowView.setBackgroundResource(R.drawable.toolbar_bottom_shadow)
            addView(
                shadowView,
                LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent, 3f).apply {
                    topMargin = context.getActionBarHeight()
                }
            )

            // INVISIBLE keeps the view in layout while hidden; showReceipts and showEmpty decide
            // when it appears.
            mEmptyStateView = EmptyStateView(context).apply {
                setLogo(R.drawable.ic_no_filter_results)
                setDescription(getString2(R.string.empty_insurance_message))
                setVisibility(View.INVISIBLE)
            }

            addView(
                mEmptyStateView,
                LayoutParamsHelper.createFrameWithGravity(
                    LayoutParamsHelper.matchParent,
                    LayoutParamsHelper.matchParentFloat,
                    Gravity.CENTER
                )
            )
        }

        return mRootLayout
    }

    /**
     * Position comes from the holder's adapterPosition and getItem indexes the list directly, so
     * it must be a valid row index.
     */
    private fun handleRootClick(position: Int) {
        val insuranceItem = adapter.getItem(position)

        // The two type checks are separate ifs, not else-if: an item reporting both types triggers
        // both fetches, and an item reporting neither does nothing.
        if (insuranceItem.isInsureTypeThirdParty()) {
            presenter.fetchReceiptInfo(insuranceItem)
        }

        if (insuranceItem.isInsureTypeBody()) {
            presenter.fetchPurchaseDetails(insuranceItem)
        }
    }

    /**
     * Body insurance goes to performInsuranceTransaction and third-party goes to
     * performInsuranceCancel. Both send an InsuranceSelectionItem whose price is the item's
     * receiptNumber, stored in pendingRequest before the call.
     */
    private fun handlePaymentClick(position: Int) {
        val insuranceItem = adapter.getItem(position)

        if (insuranceItem.isInsureTypeBody()) {
            val request = InsuranceSelectionItem().apply {
                price = insuranceItem.receiptNumber
            }

            pendingRequest = request
            presenter.performInsuranceTransaction(request, insuranceItem)
        }

        if (insuranceItem.isInsureTypeThirdParty()) {
            val request = InsuranceSelectionItem().apply {
                price = insuranceItem.receiptNumber
            }

            pendingRequest = request
            presenter.performInsuranceCancel(request, insuranceItem)
        }
    }

    /**
     * Has to run after createLayout and attachView, because it reads mToolbar and mRefreshLayout
     * and ends by fetching receipts right away. Pull-to-refresh repeats that same fetch.
     */
    private fun setupClickListeners() {
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        mRefreshLayout.setOnRefreshListener {
            presenter.fetchReceipts()
        }

        presenter.fetchReceipts()
    }

    /**
     * Builds a bottom sheet for body insurance from the list item plus the fetched PurchaseDetail.
     * The header joins the continuation_payment text, a space and insureType.
     */
    override fun showPurchaseDetails(
        insuranceItem: MyInsuranceItem,
        receiptInfo: PurchaseDetail
    ) {
        val listSheet = ListSheet(this@MyInsurancesActivity).apply {
            setShowDivider(false)
            setHeader(getString(R.string.continuation_payment) + " " + insuranceItem.insureType)
        }

        // Every sheet gets the continuation listener. Its click sends a BodyInsuranceItem carrying
        // the item, its receiptNumber as bodyPrice and the PurchaseDetail to performBillRequest,
        // after storing it in pendingRequest.
        listSheet.setOnContinuationPaymentClickListener(object : ListSheet.ListSheetListener {
            override fun onContinuationPaymentClick() {
                val request = BodyInsuranceItem().apply {
                    bodyPrice = insuranceItem.receiptNumber
                    bodyInfo = insuranceItem
                    mobileInfo = receiptInfo
                }

                pendingRequest = request
                presenter.performBillRequest(request)
            }
        })

        with(listSheet) {
            // The insurer row gets companyIconUrl as its detail and the company name as its
            // sub-detail.
            addItem(
                DetailRow(
                    title = getString(R.string.insurer),
                    detail = insuranceItem.companyIconUrl,
                    subDetail = insuranceItem.insureCompanyName,
                    subDetailFont = 2131296258
                )
            )
            addItem(DetailRow(title = getString(R.string.receipt_description), detail = insuranceItem.title))
            addItem(
                DetailRow(
                    title = getString(R.string.payment_amount),
                    hasSpannableDetail = true,
                    spannableDetail = toSmallSpannablePrice(receiptInfo.price.toString())
                )
            )
            addItem(DetailRow(title = getString(R.string.payment_date), detail = receiptInfo.transactionDate))
            // Fee and total are read from amount's label and value. When amount is null, the let
            // returns null and the row gets no spannable detail.
            addItem(
                DetailRow(
                    title = getString(R.string.fee),
                    hasSpannableDetail = true,
                    spannableDetail = receiptInfo.amount?.let { toSmallSpannablePrice(it.label.toString()) }
                )
            )
            addItem(
                DetailRow(
                    title = getString(R.string.total_price),
                    hasSpannableDetail = true,
                    spannableDetail = receiptInfo.amount?.let { toSmallSpannablePrice(it.value.toString()) }
                )
            )
            addItem(
                DetailRow(
                    title = getString(R.string.status),
                    detail = getString(if (receiptInfo.isPaid) R.string.success else R.string.not_success)
                )
            )
            // The footer is switched on only for items that allow continuing payment. Otherwise
            // the sheet shows the details without it.
            if (insuranceItem.isCanContinuePayment) {
                setShowFooter(true)
            }

            show()
        }
    }

    /**
     * Third-party counterpart of showPurchaseDetails. It adds the request number as the first row
     * and shows amount.label as plain text, not as a price. Its continuation sends a
     * ThirdPartyInsuranceItem to performThirdPartyRequest.
     */
    override fun showReceiptInfo(insuranceItem: MyInsuranceItem, receiptInfo: ReceiptDetail) {
        val listSheet = ListSheet(this@MyInsurancesActivity).apply {
            setShowDivider(false)
            setHeader(getString(R.string.continuation_payment) + " " + insuranceItem.insureType)
        }

        listSheet.setOnContinuationPaymentClickListener(object : ListSheet.ListSheetListener {
            override fun onContinuationPaymentClick() {
                val request = ThirdPartyInsuranceItem().apply {
                    price = insuranceItem.receiptNumber
                    bodyInfo = insuranceItem
                    thirdPartyInfo = receiptInfo
                }

                pendingRequest = request
                presenter.performThirdPartyRequest(request)
            }
        })

        with(listSheet) {
            // The request number is the same receiptNumber that the payment handlers send as a
            // price.
            addItem(DetailRow(title = getString(R.string.request_number), detail = insuranceItem.receiptNumber.toString()))
            addItem(
                DetailRow(
                    title = getString(R.string.insurer),
                    detail = insuranceItem.companyIconUrl,
                    subDetail = insuranceItem.insureCompanyName,
                    subDetailFont = 2131296258
                )
            )
            addItem(DetailRow(title = getString(R.string.receipt_description), detail = insuranceItem.title))
            addItem(
                DetailRow(
                    title = getString(R.string.payment_amount),
                    hasSpannableDetail = true,
                    spannableDetail = toSmallSpannablePrice(receiptInfo.price.toString())
                )
            )
            addItem(DetailRow(title = getString(R.string.payment_date), detail = receiptInfo.transactionDate))
            // Plain text row; when amount is null the detail is null.
            addItem(DetailRow(title = getString(2131887701), detail = receiptInfo.amount?.label))
            addItem(
                DetailRow(
                    title = getString(2131887603),
                    hasSpannableDetail = true,
                    spannableDetail = receiptInfo.amount?.let { toSmallSpannablePrice(it.value.toString()) }
                )
            )
            addItem(
                DetailRow(
                    title = getString(R.string.status),
                    detail = getString(if (receiptInfo.isPaid) R.string.success else R.string.not_success)
                )
            )
            if (insuranceItem.isCanContinuePayment) {
                setShowFooter(true)
            }

            show()
        }
    }

    /**
     * Every result replaces the adapter's rows. An empty result reveals the empty state, and a
     * non-empty result hides it.
     */
    override fun showReceipts(insurances: ArrayList<MyInsuranceItem>) {
        adapter.updateItems(insurances)
        if (insurances.isEmpty()) {
            mEmptyStateView.show()
        } else {
            mEmptyStateView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * The content view must exist before setupClickListeners touches the views. attachView must
     * come before it too, because setupClickListeners fetches at once. setPresenter hands the same
     * presenter to BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createLayout())

        presenter.attachView(this)
        setPresenter(presenter)

        setupClickListeners()
    }

    /**
     * The view is detached before the base teardown, so the presenter drops this activity while it
     * is being destroyed.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * One list row laid out right to left: icon at the right edge with title and subtitle beside
     * it, status and time at the left edge, and the waiting text and payment button below the
     * subtitle.
     */
    private class InsuranceItemView(context: Context) : ConstraintLayout(context) {
        private val icon: ImageView
        private val titleView: HSTextView
        private val subtitleView: HSTextView
        private val statusView: HSTextView
        private val timeView: HSTextView
        private val waitingView: HSTextView
        private val paymentButton: HSButton

        init {
            // ConstraintSet refers to views by id, so the row and each child get a generated id
            // before any constraint is made.
            id = View.generateViewId()
            // RecyclerView params make each row fill the list's width and wrap its own height.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.WHITE)
            setSimpleRippleBackground(this)

            icon = ImageView(context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(ResourceUtils.getColor(context, R.color.refreshColor3))
            }

            titleView = HSTextView(
                context,
                2131296261,
                14f,
                R.color.textColorPrimary
            )

            subtitleView = HSTextView(
                context,
                2131296259,
                12f,
                R.color.textColorSecondary
            )

            statusView = HSTextView(
                context,
                2131296258,
                14f,
                R.color.navy
            )

            timeView = HSTextView(
                context,
                2131296259,
                12f,
                R.color.textColorSecondary
            )

            waitingView = HSTextView(
                context,
                2131296259,
                14f,
                R.color.colorAccent
            ).apply {
                setRightDrawable(R.drawable.ic_alert)
            }

            paymentButton = HSButton(context, 2130969352, R.string.payment).apply {
                setBackColor(R.color.colorPrimary)
            }

            // Both start hidden; setHasWaitingPayment shows them only for rows with a waiting
            // transaction.
            waitingView.hide()
            paymentButton.hide()
            // ConstraintSet needs an id on every child, as on the icon.
            for (child in arrayOf(titleView, subtitleView, statusView, timeView, waitingView, paymentButton)) child.id = View.generateViewId()

            addView(icon, LayoutParams(dp(24), dp(24)))
            addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(timeView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(statusView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(waitingView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(paymentButton, LayoutParams(0, LayoutParams.WRAP_CONTENT))

            // clone(this) copies the params of children already added, so it has to come after the
            // addView calls. Nothing takes effect until applyTo.
            val constraints = ConstraintSet()
            constraints.clone(this)

            // Icon is pinned 16dp from the row's right and top edges; title and status align to
            // its top, so both columns start at one height.
            constraints.connect(icon.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
            constraints.connect(icon.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dp(16))

            constraints.connect(titleView.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, 0)
            constraints.connect(
                titleView.id,
                ConstraintSet.RIGHT,
                icon.id,
                ConstraintSet.LEFT,
                dp(16)
            )

            constraints.connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            constraints.connect(
                subtitleView.id,
                ConstraintSet.TOP,
                titleView.id,
                ConstraintSet.BOTTOM,
                dp(6)
            )

            constraints.connect(statusView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
            constraints.connect(statusView.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, 0)

            constraints.connect(timeView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
            constraints.connect(
                timeView.id,
                ConstraintSet.TOP,
                statusView.id,
                ConstraintSet.BOTTOM,
                dp(12)
            )

            // Constrained on both the left and the right with 16dp margins, so the width-0 params
            // stretch it between the edges. The payment button below does the same.
            constraints.connect(waitingView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
            constraints.connect(waitingView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
            constraints.connect(
                waitingView.id,
                ConstraintSet.TOP,
                subtitleView.id,
                ConstraintSet.BOTTOM,
                dp(8)
            )

            constraints.connect(paymentButton.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
            constraints.connect(
                paymentButton.id,
                ConstraintSet.LEFT,
                id,
                ConstraintSet.LEFT,
                dp(16)
            )
            constraints.connect(
                paymentButton.id,
                ConstraintSet.TOP,
                waitingView.id,
                ConstraintSet.BOTTOM,
                dp(8)
            )

            constraints.applyTo(this)
        }

        /**
         * Rows are recycled, so the false branch clears the text and hides both views. Without it,
         * a reused row would keep the previous item's waiting message and button.
         */
        fun setHasWaitingPayment(hasWaitingPayment: Boolean, text: String = "") {
            if (hasWaitingPayment) {
                waitingView.show()
                paymentButton.show()
                waitingView.text = text
            } else {
                waitingView.text = ""
                waitingView.hide()
                paymentButton.hide()
            }
        }

        /**
         * Called once per row from the view holder's init, so each click runs the handler passed
         * there.
         */
        fun setOnPaymentButtonClickListener(function: () -> Unit) {
            paymentButton.setOnClickListener { function() }
        }

        fun setOnRootClickListener(function: () -> Unit) {
            setOnClickListener { function() }
        }

        /**
         * logo is a drawable resource id, resolved through ResourceUtils on each bind.
         */
        fun bind(subtitle: String, type: String?, time: String?, status: String?, logo: Int) {
            subtitleView.text = subtitle
            titleView.text = type
            timeView.text = time
            statusView.text = status
            icon.setImageDrawable(ResourceUtils.getDrawable(context, logo))
        }
    }

    /**
     * Inner class so its holders can call the activity's click handlers. It owns its items list,
     * whose contents updateItems replaces.
     */
    private inner class InsuranceAdapter(private val items: ArrayList<MyInsuranceItem>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as InsuranceViewHolder
            viewHolder.view.bind(
                items[position].title,
                items[position].insureType,
                items[position].persianRequestDate,
                items[position].stateTitle,
                items[position].placeholderIcon
            )

            // Only a waiting transaction gets the formatted text: the amount is converted to Long
            // and passed through formatNumberWithSeparators into payment_price_toman.
            if (items[position].hasWaitingTransaction()) {
                viewHolder.view.setHasWaitingPayment(
                    items[position].hasWaitingTransaction(),
                    context.getString(
                        R.string.payment_price_toman,
                        NumberUtils.formatNumberWithSeparators(items[position].waitingTransactionAmountToman.toLong())
                    )
                )
            } else {
                // With false, setHasWaitingPayment does not use the text argument; it clears the
                // waiting view and hides the button.
                viewHolder.view.setHasWaitingPayment(false, context.getString(R.string.payment_price_toman, items[position]))
            }

        }

        /**
         * One row type, so viewType is ignored and each holder gets a fresh InsuranceItemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return InsuranceViewHolder(InsuranceItemView(context))
        }

        /**
         * Copies the given rows into the adapter's own list, then rebinds every row because
         * notifyDataSetChanged gives no finer change information.
         */
        fun updateItems(data: ArrayList<MyInsuranceItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun getItem(position: Int): MyInsuranceItem {
            return items[position]
        }

        /**
         * Click listeners are registered once per holder. adapterPosition is read at click time,
         * so a click maps to the row's current position even after the list has changed.
         */
        private inner class InsuranceViewHolder(val view: InsuranceItemView) :
            RecyclerView.ViewHolder(view) {

            init {
                view.setOnPaymentButtonClickListener {
                    this@MyInsurancesActivity.handlePaymentClick(adapterPosition)
                }

                view.setOnRootClickListener {
                    handleRootClick(adapterPosition)
                }
            }
        }
    }
}
