/*
 * Builds and shows a Material bottom sheet that lists purchase detail rows and lets the user pick
 * a payment method from a horizontal strip: a credit tile, a card tile and any gateways from the
 * payment response. Callers chain the setters, add rows and then call show(), which fills the
 * content and opens the dialog fully expanded. Tapping a tile marks it as the only selected model,
 * and updateSelection restyles and enables the shared pay button. The pay button then dismisses
 * the dialog and reports the choice through PurchaseDetailCallback, using the credit flags and
 * shortfall stored by setPaymentInfo.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import transaction.item.InsuranceResult
import app.ui.bottomsheet.DetailRow
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.loadImageWithPlaceholderResource
import ir.mimelin.android.widget.VerticalLinearLayout
import org.jetbrains.anko.backgroundColor

/**
 * The views are inflated in init, so every setter can reach rootView before show() is called.
 */
class PurchaseDetailBottomSheet(
    private val context: Context
) {
    /**
     * Set to null by dismiss(); after that, show() no longer has a dialog to open.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null
    private var callback: PurchaseDetailCallback? = null
    /**
     * Payment response kept for the pay-button click, which reads isCreditEnough from it when that
     * happens.
     */
    private var paymentInfo: InsuranceResult? = null
    private var payButton: MaterialButton? = null
    /**
     * The last tile passed to updateSelection with a non-null value; the pay click handler
     * branches on it.
     */
    private var selectedModel: PaymentGetWayModel? = null;


    private val detailRows = ArrayList<DetailRow>()
    private var title: String = ""
    /**
     * Overwritten by setPaymentInfo from isCreditEnabled, so setPayEnabled only takes effect if it
     * is called afterwards.
     */
    private var payEnabled: Boolean = true;
    private var creditSufficient: Boolean = true
    private var showSecondButton: Boolean = true

    /**
     * Raw amount string from the response; it is parsed as a Long and divided by 10 before
     * display, and it is passed unparsed to onCreditRequired.
     */
    private var creditShortfall: String = ""

    interface PurchaseDetailCallback {
        /**
         * Called after dismissal when the credit tile is selected and the stored response reports
         * enough credit.
         */
        fun onCreditPaid()
        /**
         * Receives the raw shortfall string; it is also used when paymentInfo is null, because
         * isCreditEnough == true is then false.
         */
        fun onCreditRequired(amount: String)

        /**
         * Called for a selected tile that is neither credit nor a gateway, which in the built list
         * is the card tile.
         */
        fun onGatewayUnselected()

        /**
         * Receives the gateway's url, or an empty string when it is null.
         */
        fun onGatewayPay(identifier: String)
    }

    init {
        initViews()
    }

    private fun addDivider() {
        rootView?.findViewById<VerticalLinearLayout?>(R.id.llContent)?.addView(createDivider())
    }

    /**
     * The content starts with a divider, the first row gets one more divider above it, and each
     * row is followed by its own divider.
     */
    private fun populateRows() {
        rootView?.findViewById<TextView>(R.id.tvTitle)?.text = title
        rootView?.findViewById<VerticalLinearLayout?>(R.id.llContent)?.addView(createDivider())

        detailRows.forEachIndexed { index, row ->
            if (index == 0) {
                addDivider()
            }
            // Each row is inflated without a parent, so its layout params are set by hand below.
            val rowView = View.inflate(context, R.layout.view_purchase_detail_row, null)

            rowView.findViewById<TextView>(R.id.tvTitle).text = row.title
            rowView.findViewById<TextView>(R.id.tvData).text =
                if (row.isFormatted) row.formattedValue else row.value

            rowView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.InfoRowIcon)
            )

            // Rows alternate backgrounds starting from white2: index 0 and 2 use white2, index 1
            // uses white0.
            val backgroundColor =
                ResourceUtils.getColor(context, if (index % 2 == 0) R.color.white2 else R.color.white0)
            rowView.findViewById<View>(R.id.root).setBackgroundColor(backgroundColor)
            rootView?.findViewById<VerticalLinearLayout?>(R.id.llContent)?.addView(rowView)
            addDivider()
        }
    }

    /**
     * Rows are only stored here; they are inflated when show() calls populateRows.
     */
    fun addRow(row: DetailRow) = apply {
        detailRows.add(row)
    }

    /**
     * Full-width strip whose height is the gap dimension and whose colour is the divider colour.
     */
    private fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.gap)
            )
            setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    R.color.divider
                )
            )
        }
    }


    /**
     * Each pay-button branch calls this before invoking its callback, so the sheet is already
     * closed when the callback runs.
     */
    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The root, the dialog and the pay button are created once; the dialog gets the root as its
     * content only in show().
     */
    private fun initViews() {
        rootView = View.inflate(context, R.layout.view_purchase_detail_bottom_sheet, null)
        rootView?.let {
            it.backgroundColor = ResourceUtils.getColor(context, R.color.white100)
        }
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)

        payButton = rootView?.findViewById(R.id.btnPay)

        bindButtons()
    }

    fun setCallback(onButtonClick: PurchaseDetailCallback) = apply {
        this.callback = onButtonClick
    }

    /**
     * Only the sufficiency flag and the shortfall are stored; setPaymentInfo overwrites both.
     */
    fun setCredit(
        creditSufficient: Boolean,
        creditNeedsToIncrease: String,
        creditNote: String
    ): PurchaseDetailBottomSheet {
        this.creditSufficient = creditSufficient
        this.creditShortfall = creditNeedsToIncrease
        return this
    }


    fun setPayEnabled(
        payEnable: Boolean
    ): PurchaseDetailBottomSheet {
        this.payEnabled = payEnable
        return this
    }

    fun setShowSecondButton(isShowAddWallet: Boolean): PurchaseDetailBottomSheet {
        this.showSecondButton = isShowAddWallet
        return this
    }


    /**
     * A null selection disables the pay button and leaves the stored selection unchanged. Credit
     * with credit enabled but not enough credit gives an outlined white button showing the
     * shortfall. Credit with enough credit leaves the button's look as it was. Any other case gets
     * the green pay style.
     */
    private fun updateSelection(selectedIndex: PaymentGetWayModel?) {

        payButton?.isEnabled = selectedIndex != null
        if (selectedIndex == null) return

        if (selectedIndex.paymentGateway.isCredit && payEnabled) {
            // A null paymentInfo or a null flag does not match false, so the shortfall styling
            // applies only when the response explicitly reports too little credit.
            if (paymentInfo?.data?.isCreditEnough == false) {
                payButton?.apply {
                    val message = try {
                        // For example, "250000" becomes 25000 and is then formatted with
                        // separators. An empty or non-numeric string throws, and the catch branch
                        // builds the fallback text.
                        val totalPrice =
                            PersianTextUtils.formatNumberWithSeparators(creditShortfall.toLong() / 10)
                        context.getString(R.string.label_credit_shortfall, totalPrice)
                    } catch (e: Exception) {
                        // The array already holds two strings, so copyOf(2) keeps both, and they
                        // are joined with one space.
                        String.format(
                            "%s %s",
                            *arrayOf(
                                context.getString(R.string.label_add_credit),
                                context.getString(R.string.label_credit)
                            ).copyOf(2)
                        )
                    }

                    backgroundTintList =
                        ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.white0))
                    setTextColor(ResourceUtils.getColor(context, R.color.black0))
                    setStrokeColorResource(R.color.black0)
                    setStrokeWidth(ResourceUtils.dpToPx(1))
                    text = message


                }
            }
        } else {
            payButton?.apply {
                backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.success))
                setTextColor(ResourceUtils.getColor(context, R.color.white0))
                setStrokeColorResource(R.color.success)
                setStrokeWidth(0)
                text = context.getString(R.string.label_pay)
            }
        }

        // This is stored last, so bindButtons sees the new tile only after the styling has been
        // applied.
        selectedModel = selectedIndex

    }

    private fun bindButtons() {
        // All three extra buttons are hidden here; show() later only changes their text, alpha or
        // visibility again.
        rootView?.findViewById<View>(R.id.btnBuy)?.hide()
        rootView?.findViewById<View>(R.id.btnCredit)?.hide()
        rootView?.findViewById<View>(R.id.btnReset)?.hide()
        // The handler checks isCredit first, so a tile flagged as both credit and gateway takes
        // the credit path. With no selection it does nothing.
        payButton?.setOnClickListener {
            if (selectedModel?.paymentGateway?.isCredit == true) {
                dismiss()
                // isCreditEnough is read from the response at click time, not from the
                // creditSufficient field.
                if (paymentInfo?.data?.isCreditEnough == true) {
                    callback?.onCreditPaid()
                } else {
                    callback?.onCreditRequired(creditShortfall)
                }
            } else if (selectedModel?.paymentGateway?.isGateway == false) {
                dismiss()
                callback?.onGatewayUnselected()
            } else if (selectedModel?.paymentGateway?.isGateway == true) {
                // Gateways come from gatewayInfo items; only these tiles reach onGatewayPay.
                dismiss()
                // The gateway's address is opened (onGatewayPay takes a URL).
                callback?.onGatewayPay(selectedModel?.paymentGateway?.url ?: "")
            }
        }
    }

    /**
     * The credit flags are copied before the list is built because updateSelection, called inside
     * buildList, reads payEnabled and paymentInfo.
     */
    fun setPaymentInfo(
        paymentInfo: InsuranceResult?,
        selectCredit: Boolean
    ): PurchaseDetailBottomSheet {
        this.paymentInfo = paymentInfo
        this.creditSufficient = paymentInfo?.data?.isCreditEnough ?: false
        this.creditShortfall = paymentInfo?.data?.creditNeedsToIncrease ?: ""
        this.payEnabled = paymentInfo?.data?.isCreditEnabled ?: false

        // A missing data or gatewayInfo value gives an empty list, so only the local tiles remain.
        val gateways = paymentInfo?.data?.gatewayInfo?.items.orEmpty()
        val payWayList = rootView?.findViewById<RecyclerView>(R.id.rvPayWay)

        val finalList = buildList {


            // Built locally with a default PaymentGateway, so it has no title or logo and shows
            // ic_credit_180 through the icon fallback in PayWayView.
            val paymentGetWayModel = PaymentGetWayModel(
                InsuranceResult.PaymentGateway().apply {
                    this.setIconRes(R.drawable.ic_credit_180)
                    this.setGateway(false)
                    this.setCredit(true)
                },
                selectCredit
            )

            // A preselected credit tile enables the pay button at once. Because payEnabled equals
            // isCreditEnabled here, this tile is never removed below.
            if (paymentGetWayModel.isSelected && payEnabled) updateSelection(
                paymentGetWayModel
            )
            add(paymentGetWayModel)


            add(
                PaymentGetWayModel(
                    InsuranceResult.PaymentGateway().apply {
                        this.setIconRes(R.drawable.ic_credit_card_180)
                        this.setGateway(false)
                        this.setCredit(false)
                    },
                    false
                )
            )

            // Index 1 is removed before index 0, so the card tile's index is still valid.
            // Reversing the order would shift the card tile to 0 and remove the wrong entry. A
            // null flag does not match false, so the tile stays.
            try {
                if (paymentInfo?.data?.isCardEnabled == false) {
                    removeAt(1)
                }
                if (paymentInfo?.data?.isCreditEnabled == false) {
                    removeAt(0)
                }
            } catch (_: Exception) {
            }

            // Server gateways are appended unselected, after the local tiles.
            addAll(gateways.map { PaymentGetWayModel(it) })
        }


        payWayList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)

        // The adapter gets this exact list. Selection is changed by mutating these models in
        // place.
        payWayList?.adapter = PaymentGatewayAdapter(finalList)

        return this

    }

    /**
     * A frame that wraps item_pay_way and forwards its own clicks with the bound model.
     */
    class PayWayView(context: Context) : FrameLayout(context) {
        val layout: View
        val imageView: ImageView
        val textView: TextView
        val frame: FrameLayout
        val root: FrameLayout

        private var paymentModel: PaymentGetWayModel? = null

        private var onItemClickListener: ((PaymentGetWayModel?) -> Unit)? = null

        init {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white100))
            // Inflated with attachToRoot false and added by hand on the next line, so the inflated
            // root is kept in layout.
            layout = LayoutInflater.from(context).inflate(R.layout.item_pay_way, this, false)
            imageView = layout.findViewById(R.id.ivLogo)
            textView = layout.findViewById(R.id.tvTitle)
            frame = layout.findViewById(R.id.frame)
            root = layout.findViewById(R.id.root)

            addView(layout)

            // Before setPaymentGetWayModel runs, the listener receives null, which updateSelection
            // treats as clearing the selection.
            setOnClickListener {
                onItemClickListener?.invoke(paymentModel)
            }

        }

        fun setOnItemClickListener(onItemClickListener: (PaymentGetWayModel?) -> Unit) {
            this.onItemClickListener = onItemClickListener
        }

        fun setPaymentGetWayModel(item: PaymentGetWayModel) {
            paymentModel = item
            textView.text = item.paymentGateway.title

            // The frame overlay is fully transparent on the selected tile and half transparent on
            // the others, which dims unselected tiles.
            if (item.isSelected) {
                frame.alpha = 0f
                textView.setTextColor(ContextCompat.getColor(context, R.color.black2))
                layout.background =
                    ContextCompat.getDrawable(context, R.drawable.background_rectangle_8dp)
            } else {
                frame.alpha = 0.5f
                textView.setTextColor(ContextCompat.getColor(context, R.color.gray60))
                layout.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.background_rect_buy_event_primary_to_bottom_8dp_alpha
                )
            }

            val logoUrl = item.paymentGateway.logo
            val drawableRes = item.paymentGateway.icon

            // A non-blank logo URL takes priority over the local icon resource; the local credit
            // and card tiles rely on the icon.
            if (!logoUrl.isBlank()) {
                imageView.loadImageWithPlaceholderResource(
                    logoUrl,
                    R.drawable.ic_image_placeholder
                )
            } else if (drawableRes != null) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        drawableRes
                    )
                )
            }

            invalidate()
        }
    }

    /**
     * An inner class, so tile clicks can call the sheet's updateSelection.
     */
    inner class PaymentGatewayAdapter(private val gatewayList: List<PaymentGetWayModel>) :
        RecyclerView.Adapter<PaymentGatewayAdapter.PayWayViewHolder>() {

        inner class PayWayViewHolder(val payWayView: PayWayView) : RecyclerView.ViewHolder(payWayView) {
            fun bind(item: PaymentGetWayModel, isFirst: Boolean, isLast: Boolean) {
                // Outer edges get 8 and inner gaps get 4 on each side; a single item has 8 on both
                // sides because it is both first and last.
                val start = if (isFirst) 8f else 4f
                val end = if (isLast) 8f else 4f

                // Apply dynamic margins
                payWayView.layoutParams = LayoutParamsHelper.createFrame(
                    width = 96,
                    height = 96f,
                    gravity = Gravity.CENTER,
                    marginStart = start,
                    marginTop = 4f,
                    marginEnd = end,
                    marginBottom = 4f
                )

                payWayView.setPaymentGetWayModel(item)

                // Clearing every model first keeps at most one selected. The clicked model is the
                // same object stored in gatewayList, so setting its flag updates the list.
                payWayView.setOnItemClickListener { clickedItem ->
                    gatewayList.forEach { it.isSelected = false }
                    clickedItem?.isSelected = true
                    updateSelection(clickedItem)
                    // All items are rebound so that every tile redraws its selected or dimmed
                    // look.
                    notifyDataSetChanged()
                }
                // Each tile is turned upside down within the horizontal strip.
                payWayView.rotation = 180f

                // The height of 0 with weight 3 here and weight 4 on the logo gives the title and
                // the logo a 3 to 4 share of their LinearLayout parent's height.
                payWayView.textView.layoutParams = LayoutParamsHelper.createLinear(
                    width = LayoutParamsHelper.matchParent,
                    height = 0,
                    weight = 3f,
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP,
                    marginStart = 4,
                    marginEnd = 4
                )

                payWayView.imageView.layoutParams = LayoutParamsHelper.createLinear(
                    width = LayoutParamsHelper.matchParent,
                    height = 0,
                    weight = 4f,
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
                    marginStart = 4,
                    marginTop = 8,
                    marginEnd = 4
                )

                payWayView.imageView.adjustViewBounds = true

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayWayViewHolder {
            val context = parent.context
            val view = PayWayView(context)
            return PayWayViewHolder(view)
        }

        override fun getItemCount(): Int = gatewayList.size

        override fun onBindViewHolder(holder: PayWayViewHolder, position: Int) {
            // The first and last flags only control the edge margins in bind.
            holder.bind(gatewayList[position], position == 0, position == gatewayList.lastIndex)
        }
    }


    fun setTitle(title: String): PurchaseDetailBottomSheet {
        this.title = title
        return this
    }

    /**
     * Returns this for chaining.
     */
    fun setCancelable(cancelable: Boolean): PurchaseDetailBottomSheet {
        return this
    }

    /**
     * Rows are inflated here, so addRow and setTitle must be called before show().
     */
    fun show() {
        populateRows()
        // btnCredit was already hidden in bindButtons; in this branch only its text and alpha
        // change.
        if (!payEnabled) {
            rootView?.findViewById<View>(R.id.btnCredit)?.hide()
        } else if (payEnabled && !creditSufficient) {
            rootView?.findViewById<Button>(R.id.btnCredit)?.apply {

                val message = try {
                    val totalPrice =
                        PersianTextUtils.formatNumberWithSeparators(creditShortfall.toLong() / 10)
                    context.getString(R.string.label_credit_shortfall, totalPrice)
                } catch (e: Exception) {
                    String.format(
                        "%s %s",
                        *arrayOf(
                            context.getString(R.string.label_add_credit),
                            context.getString(R.string.label_credit)
                        ).copyOf(2)
                    )
                }

                text = message
            }

            rootView?.findViewById<MaterialButton>(R.id.btnCredit)?.alpha = 0.6f

        }

        // btnReset is hidden in bindButtons whatever this flag is.
        if (!showSecondButton) {
            rootView?.findViewById<Button>(R.id.btnReset)?.hide()
        }

        // rootView is assigned in init, so the non-null assertion holds while the object exists.
        dialog?.setContentView(rootView!!)

        // The root has a parent only after setContentView, so this must follow it. Setting the
        // state before show() makes the sheet open fully expanded.
        behavior = BottomSheetBehavior.from(rootView?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        dialog?.show()
    }

    /**
     * isSelected is mutable because the adapter changes it in place on each click.
     */
    data class PaymentGetWayModel(
        var paymentGateway: InsuranceResult.PaymentGateway,
        var isSelected: Boolean = false
    )
}
