/*
 * Builds and shows a bottom sheet that sums up a transaction result: a header with a title, a
 * colour and a status icon, a row of action buttons, and a list of label and value rows. The
 * constructor inflates the layout and binds all button clicks once. Chained setters then record
 * flags, rows and the transaction, and show() runs bindDetails to turn that state into view text,
 * colours and visibility before it attaches the view to the dialog. Button clicks close the sheet
 * and then forward to the listener set with setButtonListener. The favourite toggle instead flips
 * the transaction's flag in place and reports it through both the listener and the constructor
 * callback.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import app.persian.utils.setTint
import ir.mimelin.android.utils.show
import app.ui.bottomsheet.DetailRow
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.airbnb.paris.Paris
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColor
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import java.net.URL

/**
 * Builder-style wrapper around a bottom sheet. Setters only record flags and rows, and show()
 * applies them. The views are inflated at construction, so the setters that touch views act at
 * once.
 */
class TransactionResultDialog(val context: Context, private val onTransactionChanged: ((Transaction?) -> Unit)? = null) {

    /**
     * Set once in init(). Every setter and bindDetails look up views inside it.
     */
    private var rootView: View? = null
    /**
     * dismiss() sets this to null. After that, show() no longer displays anything, because every
     * dialog call is null-safe.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Read when a click happens, not when the click is bound, so setButtonListener still works
     * after init() has bound the clicks.
     */
    private var listener: TransactionResultListener? = null
    /**
     * Drives the title, colour and status icon in bindDetails. The favourite button flips its
     * isFavorite flag in place.
     */
    private var transaction: Transaction? = null
    private var compactLayout: Boolean = false
    private var showSaveBill: Boolean = false
    private var showAuthorize: Boolean = false
    private var showRepeat: Boolean = false
    private var useTransactionTitle: Boolean = false
    private var hideTitle: Boolean = false
    private var showOverlay: Boolean = false
    private var errorMessage: String? = null
    private var title: String? = null
    private var colorResId: Int? = null
    private var iconResId: Int? = null
    private var rows: ArrayList<DetailRow> = arrayListOf()
    /**
     * Defaults to true, so the favourite button is shown unless a caller turns actions off.
     */
    private var showActions: Boolean = true
    /**
     * Defaults to false, which makes the delete icon INVISIBLE rather than GONE, so it still takes
     * up its space.
     */
    private var deleteEnabled: Boolean = false
    /**
     * Used only to register the favourite icon callback in the favourite click handler.
     */
    private var fragment: TransactionsFragment = TransactionsFragment.getInstance()

    /**
     * Runs after the property initializers above it, so rootView, dialog and rows already hold
     * their defaults. Moving those declarations below this block would let their initializers
     * overwrite what init() sets.
     */
    init {
        init()
    }

    /**
     * Callbacks for the sheet's buttons. Every one except onStatusChanged is called after the
     * sheet has been dismissed.
     */
    interface TransactionResultListener {
        fun onDelete(identifier: String)
        fun onRefund()
        fun onAuthorize()
        fun onClose()
        fun onDownload(transaction: Transaction?)
        fun onRepeat(transaction: Transaction?)
        fun onShare(transaction: Transaction?)
        fun onCopy(transaction: Transaction?, rows: java.util.ArrayList<DetailRow>)
        fun onSaveBill(transaction: Transaction?)
        fun onStatusChanged(transaction: Transaction?, isFavorite: Boolean)
    }

    private fun bindClickListeners() {
        // Toggles the favourite state without closing the sheet. With a null transaction no flag
        // is set, and onStatusChanged receives null and true because of the elvis fallback.
        rootView?.findViewById<View>(R.id.ll_to_favorites)?.setOnClickListener {
            transaction?.isFavorite = !(transaction?.isFavorite ?: false)
            listener?.onStatusChanged(transaction, transaction?.isFavorite ?: true)
            // The constructor callback gets the same transaction object that was just changed.
            onTransactionChanged?.invoke(transaction)
            if (transaction?.isFavorite == true) {
                rootView?.findViewById<ImageView>(R.id.iv_favorites_button)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_favorited))
                // Registers with the fragment a callback that sets the filled icon again. The
                // fragment decides when it runs.
                fragment.setAlwaysTransactionListener {
                    rootView?.findViewById<ImageView>(R.id.iv_favorites_button)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_favorited))

                }
            } else {
                rootView?.findViewById<ImageView>(R.id.iv_favorites_button)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_favorite_outline))
                // Only the unfavourite branch recolours the label.
                rootView?.findViewById<TextView>(R.id.tv_favorites_button)?.setTextColor(ContextCompat.getColor(context, R.color.main))
            }

        }
        rootView?.findViewById<View>(R.id.ll_repeat)?.setOnClickListener {
            // Each action closes the sheet first, so the listener runs when dialog is already
            // null.
            dismiss()
            Logger.log("transactionResultHelper: ll_repeat click")
            listener?.onRepeat(transaction)
        }
        rootView?.findViewById<View>(R.id.ll_copy)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: ll_copy click")
            listener?.onCopy(transaction, rows)
        }
        rootView?.findViewById<View>(R.id.ll_close)?.setOnClickListener {
            dismiss()
            listener?.onClose()
        }
        rootView?.findViewById<View>(R.id.ll_authorize)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: ll_authorize click")
            listener?.onAuthorize()
        }
        rootView?.findViewById<View>(R.id.ll_refund)?.setOnClickListener {
            dismiss()
            listener?.onRefund()
        }
        rootView?.findViewById<View>(R.id.ll_download)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: ll_download click")
            listener?.onDownload(transaction)
        }
        rootView?.findViewById<View>(R.id.ll_share)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: ll_download click")
            listener?.onShare(transaction)
        }
        rootView?.findViewById<View>(R.id.iv_delete)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: ivDelete click")
            // A null transaction sends an empty identifier.
            listener?.onDelete(transaction?.identifier ?: "")
        }
        rootView?.findViewById<View>(R.id.save_bill_button)?.setOnClickListener {
            dismiss()
            Logger.log("transactionResultHelper: saveBillButton click")
            listener?.onSaveBill(transaction)
        }
        // The overlay is only visible when showOverlay was set before show().
        rootView?.findViewById<View>(R.id.overlay)?.setOnClickListener {
            dismiss()
        }
    }

    fun setShowAuthorize(show: Boolean): TransactionResultDialog {
        this.showAuthorize = show
        return this
    }

    fun setShowOverlay(show: Boolean): TransactionResultDialog {
        this.showOverlay = show
        return this
    }

    fun setShowRepeat(show: Boolean): TransactionResultDialog {
        this.showRepeat = show
        return this
    }

    fun setShowActions(show: Boolean): TransactionResultDialog {
        this.showActions = show
        return this
    }

    fun setCompactLayout(show: Boolean): TransactionResultDialog {
        this.compactLayout = show
        return this
    }

    fun setShowSaveBill(show: Boolean): TransactionResultDialog {
        this.showSaveBill = show
        return this
    }

    fun applyTitleStyle(): TransactionResultDialog {

        val bottomSheetLayout = rootView?.findViewById<LinearLayout>(R.id.bottomsheet)
        // Acts on the already inflated layout, so it works before show().
        Paris.style(bottomSheetLayout).apply(R.style.YekanTypography_H4)

        return this
    }

    /**
     * Only the favourite icon updates here. Title, colour and status icon are derived from the
     * transaction later, in show().
     */
    fun setTransaction(transaction: Transaction?): TransactionResultDialog {
        this.transaction = transaction
        // show the favorite icon matching the transaction's favorite state
        rootView?.findViewById<ImageView>(R.id.iv_favorites_button)?.setImageDrawable(
            if (transaction?.isFavorite == true) {
                ResourceUtils.getDrawable(context, R.drawable.ic_favorited)
            } else {
                ResourceUtils.getDrawable(context, R.drawable.ic_favorite_outline)
            }
        )
        return this
    }

    /**
     * Order matters here: bindDetails fills rootView, setContentView gives it a parent inside the
     * sheet, and only then can the behaviour be read from that parent. Each call appends the
     * detail rows again, because bindDetails never clears ll_details.
     */
    fun show() {
        bindDetails()
        dialog?.setContentView(rootView!!)
        // The parent exists only after setContentView. Before that call, rootView has no parent
        // and this cast fails.
        behavior = BottomSheetBehavior.from(rootView?.parent as View)
        // Setting EXPANDED before show() opens the sheet at full height instead of its peek
        // height.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }

    private fun addDivider() {
        rootView?.findViewById<LinearLayout>(R.id.ll_details)?.addView(createDivider())
    }

    /**
     * Moves the recorded state into the views in a fixed order: title text and colour, status
     * icon, error message, button visibility, then the detail rows.
     */
    private fun bindDetails() {

        rootView?.findViewById<TextView>(R.id.tv_title)?.apply {
            // With a transaction, the text depends on useTransactionTitle, or else on the paid
            // flag and transactionType. For example, a paid moneyTransfer gives
            // operation_successful and an unpaid withdrawal gives withdrawal_failed. With no
            // transaction, or when this block yields null, the text falls back to title and then
            // to transaction_failed.
            text = transaction?.run {
                if (useTransactionTitle) {
                    statusText
                } else {
                    if (this.paymentDetails?.isPayed == true) {
                        when (this.transactionType) {
                            "bill", "charity" -> {
                                context.getString(R.string.bill_pay_success)
                            }
                            "moneyTransfer" -> {
                                context.getString(R.string.operation_successful)
                            }
                            "addCredit" -> {
                                context.getString(R.string.credit_increase_success)
                            }
                            "insurance" -> {
                                // A paid insurance uses the insurance status text, or an empty
                                // title when there is none.
                                this.info?.insurance?.status ?: ""
                            }
                            "withdrawal" -> context.getString(R.string.withdrawal_success)
                            else -> {
                                context.getString(R.string.transaction_success)
                            }
                        }
                    } else {
                        when (this.transactionType) {
                            "addCredit" -> {
                                context.getString(R.string.credit_increase_failed)
                            }
                            "addCredit" -> {
                                this.info?.insurance?.status ?: ""
                            }
                            "withdrawal" -> context.getString(R.string.withdrawal_failed)
                            else -> {
                                context.getString(R.string.transaction_failed)
                            }
                        }
                    }
                }
            } ?: title ?: context.getString(R.string.transaction_failed)
        }
        rootView?.findViewById<TextView>(R.id.tv_title)?.apply {
            // Paid is green, an unpaid withdrawal is orange and any other unpaid result is red.
            // Without a transaction, colorResId is used, with text_default as the default.
            textColor = (transaction?.let {
                val color =
                    if (it.paymentDetails?.isPayed == true) {
                        ResourceUtils.getColor(context, R.color.green)
                    } else {
                        if (it.isWithdrawal) {
                            ResourceUtils.getColor(context, R.color.orange)
                        } else {
                            ResourceUtils.getColor(context, R.color.red)
                        }
                    }
                return@let color
            } ?: run {
                ResourceUtils.getColor(context, colorResId ?: R.color.text_default)
            })
        }
        // The status icon is a check when paid, an orange warning for an unpaid withdrawal, and a
        // close icon otherwise.
        transaction?.let {
            if (transaction?.paymentDetails?.isPayed == true) {
                rootView?.findViewById<ImageView>(R.id.ivStatus)?.apply {
                    this.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_check))
                }
            } else {
                if (transaction?.isWithdrawal == true) {
                    rootView?.findViewById<ImageView>(R.id.ivStatus)?.apply {
                        this.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_warning))
                        this.setColorFilter(ResourceUtils.getColor(context, R.color.orange))
                    }
                } else {
                    rootView?.findViewById<ImageView>(R.id.ivStatus)?.apply {
                        this.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_close))
                    }
                }
                // Only unpaid results make the status icon close the sheet on tap.
                rootView?.findViewById<ImageView>(R.id.ivStatus)?.setOnClickListener { dismiss() }
            }
        } ?: run {
            // With no transaction, the icon comes from iconResId, or ic_finger_up when that is not
            // set.
            rootView?.findViewById<ImageView>(R.id.ivStatus)?.apply {

                this.setImageDrawable(ResourceUtils.getDrawable(context, iconResId ?: R.drawable.ic_finger_up))
                setTint(R.color.status_icon_tint)

            }
            // Applied after setTint, as a colour filter from colorResId.
            colorResId?.let {
                rootView?.findViewById<ImageView>(R.id.ivStatus)?.setColorFilter(ResourceUtils.getColor(context, it))
            }
        }

        // The error view keeps its layout state unless a message was set. Withdrawals use the
        // warning colour.
        errorMessage?.let {
            rootView?.findViewById<TextView>(R.id.error_message)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.error_message)?.text = it
            if (transaction?.isWithdrawal == true) {
                rootView?.findViewById<TextView>(R.id.error_message)?.setTextColor(ResourceUtils.getColor(context, R.color.error_warning))
            }
        }

        if (hideTitle) {
            // hide tv_title
            rootView?.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        }

        // ll_repeat is only ever hidden in this method, never shown.
        if (showActions) {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.VISIBLE
        } else {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
        }

        // The flag blocks below run in sequence, and later ones win. For example, showSaveBill
        // together with showAuthorize leaves ll_copy GONE, because the authorize block runs after
        // the save-bill block made it VISIBLE.
        if (compactLayout) {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_close)?.visibility = View.VISIBLE
        }

        if (showSaveBill) {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.VISIBLE
            rootView?.findViewById<View>(R.id.ll_close)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.save_bill_button)?.visibility = View.VISIBLE
        }
        if (showAuthorize) {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_authorize)?.visibility = View.VISIBLE
        }
        if (showRepeat) {
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_refund)?.visibility = View.VISIBLE
        }
        // INVISIBLE keeps the icon's space in the header.
        if (!deleteEnabled) {
            rootView?.findViewById<View>(R.id.iv_delete)?.visibility = View.INVISIBLE
        }
        // airline condition
        if (transaction?.isAirlineTicket == true) {
            // This runs last among the button rules, so an airline ticket hides copy, repeat,
            // favourite and refund whatever flags were set. That includes the copy button that
            // bindTransactionDetails made visible.
            rootView?.findViewById<View>(R.id.ll_to_favorites)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_refund)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.ll_download)?.visibility = View.VISIBLE
        }
        // Swaps the content for the overlay view, and a click on the overlay dismisses the sheet.
        if (showOverlay) {
            rootView?.findViewById<View>(R.id.ll_content)?.hide()
            rootView?.findViewById<View>(R.id.overlay)?.show()
        }

        // index counts every row in the list, including skipped ones. A leading divider is added
        // only when row 0 is drawn, and stripes follow the list index: with rows 0 and 2 drawn and
        // row 1 skipped, both drawn rows are white.
        rows.forEachIndexed { index, model ->
            val value = (if (model.isAlternate) model.alternateValue else model.value)
            // Alternate rows are drawn even when their alternate value is null or empty. Other
            // rows need a non-empty value.
            if (value != null && value != "" || model.isAlternate) {
                if (index == 0) {
                    addDivider()
                }
                // Inflated without a parent, so the fixed row height is set explicitly through
                // layoutParams.
                val row = View.inflate(context, R.layout.row_details, null)
                row.findViewById<TextView>(R.id.tvTitle).text = model.title
                row.findViewById<TextView>(R.id.tvData).text = value
                row.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.row_height)
                )
                // Odd indices get the alternate colour and even ones get white.
                val backgroundColor = !(index % 2 == 0)
                row.findViewById<View>(R.id.background).setBackgroundColor(
                    ResourceUtils.getColor(
                        context,
                        if (backgroundColor) {
                            R.color.details_alternate_row_color
                        } else {
                            R.color.white
                        }
                    )
                )
                model.statusIcon?.let {
                    row.findViewById<View>(R.id.ivStatus).visibility = View.VISIBLE
                    row.findViewById<ImageView>(R.id.ivStatus)
                        .setImageDrawable(ResourceUtils.getDrawable(context, it))

                }
                // Checked after statusIcon, so when both are present the loaded image replaces the
                // resource icon. clearColorFilter removes any tint first.
                model.statusImageUrl?.let {
                    row.findViewById<View>(R.id.ivStatus).visibility = View.VISIBLE
                    row.findViewById<ImageView>(R.id.ivStatus).clearColorFilter()
                    Glide.with(context)
                        .load(it)
                        .into(row.findViewById<ImageView>(R.id.ivStatus))
                }
                model.fontResId?.let {
                    row.findViewById<TextView>(R.id.tvData).typeface = FontUtils.getTypeface(context, it)
                }
                // Copyable rows get selectable green text and a copy icon. The icon copies
                // model.value through CopyClickListener, even for alternate rows.
                if (model.isCopyable) {
                    row.findViewById<TextView>(R.id.tvData).setTextIsSelectable(true)
                    row.findViewById<TextView>(R.id.tvData).setTextColor(
                        ResourceUtils.getColor(
                            context,
                            R.color.copyable_green
                        )
                    )
                    row.findViewById<ImageView>(R.id.ivCopy).visibility = View.VISIBLE
                    row.findViewById<ImageView>(R.id.ivCopy)
                        .setOnClickListener(CopyClickListener(model, this))

                }
                if (model.isSelectable) {
                    row.findViewById<TextView>(R.id.tvData).setTextIsSelectable(true)
                }
                rootView?.findViewById<LinearLayout>(R.id.ll_details)?.addView(row)

                // Each drawn row is followed by a divider, so dividers sit between rows and after
                // the last one.
                addDivider()
            }
        }
    }

    /**
     * Rows are only drawn in show(), so rows added afterwards never appear.
     */
    fun addRow(model: DetailRow): TransactionResultDialog {
        rows.add(model)
        return this
    }

    fun addRows(model: ArrayList<DetailRow>): TransactionResultDialog {
        rows.addAll(model)
        return this
    }

    /**
     * Applies at once to the inflated layout, unlike the flag setters that wait for show().
     */
    fun setBackgroundColor(colorResId: Int): TransactionResultDialog {
        rootView?.findViewById<View>(R.id.ll_content)?.setBackgroundColor(
            ContextCompat.getColor(context, colorResId)
        )
        return this
    }

    /**
     * A thin full-width ImageView used as a horizontal rule between detail rows.
     */
    private fun createDivider(): ImageView =
        ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.details_divider_height)
            )
            setBackgroundColor(ResourceUtils.getColor(context, R.color.ground_1))
        }

    /**
     * Setting the dialog to null makes later dismiss() and show() calls do nothing, so after the
     * first dismiss this instance cannot show the sheet again.
     */
    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Reads from the network and decodes in a blocking way, and any exception, including one from
     * a null or malformed URL, gives null. It must run off the main thread, as it does in
     * bindTransactionDetails.
     */
    private fun loadBitmapFromUrl(urlString: String?): Drawable? {
        var drawable: Drawable?
        try {
            val url = URL(urlString)
            drawable = BitmapDrawable(BitmapFactory.decodeStream(url.openConnection().getInputStream()))
        } catch (e: Exception) {
            drawable = null
        }
        return drawable
    }

    private fun init() {
        // Inflated with no parent; the dialog becomes its parent in show(). Clicks are bound
        // once, here.
        rootView = View.inflate(context, R.layout.transaction_details, null)
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        bindClickListeners()
    }

    fun setButtonListener(onButtonClick: TransactionResultListener): TransactionResultDialog {
        Logger.log("setButtonListener")
        this.listener = onButtonClick
        return this
    }

    fun setIconResId(iconResId: Int): TransactionResultDialog {
        this.iconResId = iconResId
        return this
    }

    /**
     * Used only when there is no transaction, or when the transaction-based title is null.
     */
    fun setTitle(title: String): TransactionResultDialog {
        this.title = title
        return this
    }

    /**
     * Used for the title colour and status icon only when no transaction is set.
     */
    fun setColorResId(colorResId: Int): TransactionResultDialog {
        this.colorResId = colorResId
        return this
    }

    fun setErrorMessage(message: String): TransactionResultDialog {
        this.errorMessage = message
        return this
    }

    fun setHideTitle(hide: Boolean): TransactionResultDialog {
        this.hideTitle = hide
        return this
    }

    fun setDeleteEnabled(enabled: Boolean): TransactionResultDialog {
        this.deleteEnabled = enabled
        return this
    }

    /**
     * When true, a transaction's statusText becomes the title in place of the text based on paid
     * state and type.
     */
    fun setUseTransactionTitle(use: Boolean): TransactionResultDialog {
        this.useTransactionTitle = use
        return this
    }
    /**
     * Switches the header to the airline ticket views, using the flight that first() returns. Call
     * this before show(), because bindDetails can override it; for an airline ticket, ll_copy
     * goes GONE again.
     */
    fun bindTransactionDetails(): TransactionResultDialog {
        // Reads the first departure flight. A flights list that is present but empty makes first()
        // throw NoSuchElementException.
        var url = transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.airline?.logoUrl
        rootView?.findViewById<View>(R.id.ll_copy)?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.ll_share)?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.ivStatus)?.visibility = View.GONE
        rootView?.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        rootView?.findViewById<ImageView>(R.id.airline_iv)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView>(R.id.flight_route)?.visibility = View.VISIBLE
        rootView?.findViewById<ConstraintLayout>(R.id.ticket_details)?.visibility = View.VISIBLE
        rootView?.findViewById<AppCompatTextView>(R.id.airline_name)?.apply {
            // The logo is read off the main thread and set on it.
            doAsync {
                val logo = loadBitmapFromUrl(url)
                post { setCompoundDrawablesWithIntrinsicBounds(null, null, logo, null) }
            }
        }
        rootView?.findViewById<AppCompatTextView>(R.id.airline_name)?.apply {
            // The airline name gets a fixed Persian prefix. The route line below joins the same
            // first flight's departure and arrival names with fixed Persian words.
            text = "هواپیمایی " + transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.airline?.name
        }
        rootView?.findViewById<AppCompatTextView>(R.id.flight_no)?.text = transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.flightNumber
        rootView?.findViewById<AppCompatTextView>(R.id.source_airport_name)?.text = transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.departure?.name
        rootView?.findViewById<AppCompatTextView>(R.id.destination_airport_name)?.text = transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.arrival?.name
        rootView?.findViewById<TextView>(R.id.flight_route)?.text = "پرواز " + transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.departure?.name + " به " + transaction?.info?.airlineTicket?.travels?.departure?.flights?.let { it.first() }?.arrival?.name
        return this
    }
}
