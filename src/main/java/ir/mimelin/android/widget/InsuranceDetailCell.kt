/*
 * Builds a card-style cell that shows one insurance offer, with an icon, price lines, an optional
 * discount badge, two buttons and a details link that opens a bottom sheet of per-year prices. The
 * init block creates every child and constrains it, and the paths in dispatchDraw paint a rounded
 * white card behind the children, with rectangles sized in onSizeChanged. bindInsurance or
 * bindInsuranceDetail must be called to fill the details column; each call clears it and rebuilds
 * it from the model. Button taps are forwarded to the ActionListener given through
 * setOnItemClickListener, while the details link is wired again on each bind.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible

import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.ui.bottomsheet.ListItemModel
import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice
import insurance.model.InvoiceItem
import insurance.model.PartyInsuranceInvoice
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.loadImage
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.toDp
import ir.mimelin.android.utils.toDpFloat
import ir.mimelin.android.utils.toSmallSpannablePrice


class InsuranceDetailCell(context: Context) : ConstraintLayout(context) {

    private val logTag = "InsuranceDetailCell"
    /**
     * Fills the card body; it is drawn before the stroke so the border sits on top of the fill.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Card bounds, zero until the first onSizeChanged call; until then dispatchDraw adds an empty
     * rounded rectangle.
     */
    private val innerRect = RectF()
    private val outerRect = RectF()
    private val cornerRadius: Float = 6.toDpFloat()
    private val fillPath = Path()
    private val strokePath = Path()
    private val strokePaint: Paint = Paint()
    private val iconView: ImageView
    private val discountView: DiscountView
    private val detailsLayout: LinearLayout
    private val barrier: Barrier
    private val buttonsLayout: LinearLayout
    private val messageView: TextView
    private val primaryButton: HSButton
    private val secondaryButton: HSButton
    private val actionButton: RightIconButton
    /**
     * Passed unchanged to every InfoItemBottomSheet this cell opens.
     */
    private val sheetType = 1


    init {
        // The fixed ids in ViewIds are what the ConstraintSet connections below refer to, and the
        // cell's own id stands for the parent edges.
        id = ViewIds.rootId
        strokePaint.color = getColorCompat(context, R.color.fill_1)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 2.toDpFloat()
        val rootViewParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = rootViewParams

        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL


        //icon view
        iconView = ImageView(context).also {
            it.id = ViewIds.iconId
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.setPadding(0, 8.toDp(), 16.toDp(), 8.toDp())
            addView(it, ConstraintLayout.LayoutParams(88.toDp(), 88.toDp()))
            // Each child is constrained right after it is added: clone copies the current
            // children, and applyTo writes the new links back. A view that has not been added yet
            // cannot be referenced.
            ConstraintSet().let { helper ->
                helper.clone(this@InsuranceDetailCell)
                helper.connect(it.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 14.toDp())
                // Constrained to the right edge because the content is laid out right-aligned; the
                // 32dp margin places the icon 16dp inside the card border.
                helper.connect(it.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 32.toDp())
                helper.applyTo(this@InsuranceDetailCell)
            }

        }


        /**** discount view */

        discountView = DiscountView(context).also {
            // Starts INVISIBLE, and each bind sets it to VISIBLE or GONE by the discount percent.
            // It is constrained only at the top-left, so its visibility does not move any other
            // view.
            it.visibility = View.INVISIBLE
            it.id = ViewIds.discountId
            addView(it)
            ConstraintSet().let { helper ->
                helper.clone(this@InsuranceDetailCell)
                helper.connect(it.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 8.toDp())
                helper.connect(it.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 32.toDp())
                helper.applyTo(this@InsuranceDetailCell)
            }
        }

        /** details views */

        detailsLayout = LinearLayout(context).also {
            it.id = ViewIds.detailsId
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.RIGHT
            it.clipToPadding = false
            it.setPadding(8.toDp(), 0, 0, 8.toDp())
            // A width of 0 (match constraint) fills the space between the icon's left side (40dp
            // gap) and the cell's left edge (16dp).
            addView(it, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            ConstraintSet().let { helper ->
                helper.clone(this@InsuranceDetailCell)
                helper.connect(it.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 0)
                helper.connect(it.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, 40.toDp())
                helper.connect(it.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 16.toDp())
                helper.applyTo(this@InsuranceDetailCell)
            }
        }

        //barrier helps to detect line top
        barrier = Barrier(context).apply {
            id = ViewIds.barrierId
            referencedIds = intArrayOf(ViewIds.iconId, ViewIds.detailsId)
            type = Barrier.BOTTOM
            // A bare addView here would be the barrier's own (ConstraintHelper.addView, a
            // referenced view), so the cell's is named.
            this@InsuranceDetailCell.addView(this)
        }

        /*** buttons */
        buttonsLayout = LinearLayout(context).also {
            it.id = ViewIds.buttonsId
            it.orientation = LinearLayout.HORIZONTAL
            it.gravity = Gravity.CENTER
            it.clipToPadding = false
        }

        primaryButton = HSButton(
            context,
            2130968966,
            R.string.pay
        ).also {
            it.setTextColor(Color.WHITE)
            it.backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.green_7))
        }
        secondaryButton = HSButton(
            context,
            2130968966,
            R.string.Calculation
        ).also {
            it.setTextColor(Color.WHITE)
            it.backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.blue))
        }

        // LayoutParamsHelper.linear gets 48 for the height. Both buttons use weight 1 with width
        // 0, so they split the row equally after margins.
        val buttonParam1 = LayoutParamsHelper.linear(0, 48).also {
            it.weight = 1f
            it.rightMargin = 16.toDp()
            it.leftMargin = 16.toDp()
            it.bottomMargin = 8.toDp()
        }
        buttonsLayout.addView(primaryButton, buttonParam1)

        val buttonParam2 = LayoutParamsHelper.linear(0, 48).also {
            it.weight = 1f
            it.rightMargin = 16.toDp()
            it.bottomMargin = 8.toDp()
        }
        buttonsLayout.addView(secondaryButton, buttonParam2)


        // One shared instance. Each bind adds it again to detailsLayout only after removeAllViews
        // has detached it, because a view with a parent cannot be added twice.
        messageView = object : TextView(context) {
            init {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTextColor(getColorCompat(context, R.color.grey_5))
                gravity = Gravity.RIGHT
            }
        }


        addView(buttonsLayout, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        ConstraintSet().let { helper ->
            helper.clone(this@InsuranceDetailCell)
            helper.connect(buttonsLayout.id, ConstraintSet.TOP, barrier.id, ConstraintSet.BOTTOM, 8.toDp())
            helper.connect(buttonsLayout.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 16.toDp())
            helper.connect(buttonsLayout.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 16.toDp())
            helper.applyTo(this@InsuranceDetailCell)
        }

        // The listener field is read only when a tap happens, so a listener set after construction
        // is still used.
        primaryButton.setOnClickListener {
            listener?.onPrimaryClick()
        }

        secondaryButton.setOnClickListener {
            listener?.onSecondaryClick()
        }

        /** Action Button */
        actionButton = RightIconButton(context = context).also {
            it.id = ViewIds.actionId
            it.setValues(
                iconId = R.drawable.ic_insurance_details,
                text = it.getString2(R.string.details),
                textColor = R.color.blue_4,
                iconColor = R.color.blue_4
            )
            it.isVisible = false
            addView(it, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            ConstraintSet().let { helper ->
                helper.clone(this@InsuranceDetailCell)
                // Hangs under the buttons row. Its bottom constraint to the cell is what gives the
                // wrap-content cell its lower edge below the link.
                helper.connect(it.id, ConstraintSet.TOP, buttonsLayout.id, ConstraintSet.BOTTOM, (-8).toDp())
                helper.connect(it.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 32.toDp())
                helper.connect(it.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 14.toDp())
                helper.applyTo(this@InsuranceDetailCell)
            }
        }

    }

    /**
     * Paints the card before calling super, so the children are drawn on top of it. The eight
     * radii are x/y pairs for the four corners, all 6dp.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        fillPath.reset()
        strokePath.reset()
        strokePath.addRoundRect(
            outerRect,
            floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            ),
            Path.Direction.CW
        )
        fillPath.addRoundRect(
            innerRect,
            floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            ),
            Path.Direction.CW
        )
        // Canvas is nullable in this override, so a null canvas skips drawing the card but still
        // dispatches to the children.
        canvas?.drawPath(fillPath, fillPaint)
        canvas?.drawPath(strokePath, strokePaint)
        super.dispatchDraw(canvas)
    }

    /**
     * Insets the card 16dp left and right and 8dp top and bottom. For example, a 400×200 px cell
     * on a 1.0 density screen gets the card rect (16, 8, 384, 192).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        innerRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // The outer rect is a copy of the inner one. The 2dp stroke is centred on the card edge,
        // so half of it overlaps the fill.
        innerRect.inset(16.toDpFloat(), 8.toDpFloat())
        outerRect.set(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom)
    }

    private var listener: ActionListener? =
        null

    /**
     * A null listener is still stored, after logging; taps then do nothing because the click
     * handlers use a safe call.
     */
    fun setOnItemClickListener(listener: ActionListener?) {
        if (listener == null) {
            Logger.log("${logTag} , listener is null.")
        }
        this.listener = listener
    }

    /**
     * The ids only need to be unique among this cell's children. The constraints above depend on
     * them not changing.
     */
    object ViewIds {
        val rootId = 1
        val iconId = 2
        val discountId = 3
        val detailsId = 4
        val barrierId = 6
        val buttonsId = 7
        val actionId = 8
    }

    /**
     * Rebuilds the details column in this order: price, normal price when it is higher, validity
     * (always shown as annual), and the description when it is not empty. It then decides whether
     * the per-year breakdown is offered.
     */
    fun bindInsurance(model: BodyInsuranceInvoice) {

        iconView.loadImage(context, model.imageUrl)
        // Filled only when the breakdown is shown. The details-link handler below captures this
        // list, so an earlier bind's list is no longer reachable after a rebind.
        val items = ArrayList<ListItemModel>()

        detailsLayout.removeAllViews()
        detailsLayout.addView(
            DetailView(
                context
            ).apply {
                setValues("", model.price.toString().toSmallSpannablePrice())
            }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrap())
        )

        //show normal price when normal price is more than price
        if (model.price < model.normalPrice) {
            detailsLayout.addView(
                messageView,
                LayoutParamsHelper.linear(LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap())
            )
            messageView.setText(
                context.getString(
                    R.string.normal_price_is,
                    PersianTextUtils.formatNumberWithSeparators(model.normalPrice)
                )
            )
            if (model.discountPercent >= 1) {
                discountView.isVisible = true
                discountView.setDiscount("${model.discountPercent}")
            } else {
                discountView.isVisible = false
            }
        } else {
            discountView.isVisible = false
        }

        detailsLayout.addView(
            DetailView(
                context
            ).apply {
                setValues(context.getString(R.string.validity_duration), context.getString(R.string.annually))
            }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrap())
        )

        if (model.description != "") {
            detailsLayout.addView(
                HSTextView(context, R.font.iranyekanregular, 11f, R.color.black_2).apply {
                    text = model.description
                }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrap())
            )
        }
        var price: Int
        // The breakdown is hidden in two cases: the first item has year 0 and coefficient
        // exactly 1.0, or the base price is 0. 1.0f is exactly representable, so the equality test
        // is exact.
        val invoiceItem: InvoiceItem = model.items.first()
        if ((invoiceItem.year == 0 && invoiceItem.coefficient == 1.0f) || model.basePrice == 0) {
            secondaryButton.hide()
            actionButton.hide()
        } else {
            // Shown again explicitly because an earlier bind of a reused cell may have hidden it.
            secondaryButton.show()
            actionButton.show()
            /***  button */
            secondaryButton.backgroundTintList = ColorStateList.valueOf(
                getColorCompat(
                    context,
                    R.color.blue
                )
            )
            // Replaces the white text set in init for as long as the breakdown is shown.
            secondaryButton.setTextColor(
                getColorCompat(context, R.color.main_1)
            )
            for (item in model.items) {
                // Each row's price is basePrice times the coefficient, computed in Float and
                // truncated toward zero. For example, a base of 200000 with coefficient 1.5 gives
                // 300000.
                price = (model.basePrice * item.coefficient).toInt()
                val year = item.year
                items.add(
                    ListItemModel().apply {
                        // Year 0 is labelled as all years; any other year is formatted into the
                        // per-year string.
                        title = (if (year == 0) getString2(R.string.all_years) else context.getString(R.string.year_insurance, year))
                        leftSpannable = price.toString().toSmallSpannablePrice()
                        rightItemType = 1
                        leftItemType = 4
                        leftTextColor = R.color.grey_8
                    }
                )
            }
        }

        // Reassigned on every bind so that the sheet shows this model's rows. When the breakdown
        // is hidden, the button is hidden and the list stays empty.
        actionButton.setOnClickListener {
            InfoItemBottomSheet(context, sheetType).apply {
                setTitle(getString2(R.string.details))
                setItems(items)
                show()
            }
        }

    }

    /**
     * Follows the same flow as bindInsurance but reads its prices from invoicePrice. It shows the
     * model's own validity text and adds an obligation-ceiling line in place of the description.
     */
    fun bindInsuranceDetail(model: PartyInsuranceInvoice) {
        iconView.loadImage(context, model.imageUrl)
        // invoicePrice must be non-null, because the !! operator throws otherwise.
        val price = model.invoicePrice!!
        val basePrice = price.basePrice
        val items = ArrayList<ListItemModel>()

        detailsLayout.removeAllViews()
        detailsLayout.addView(
            DetailView(
                context
            ).apply {
                setValues("", price.price.toString().toSmallSpannablePrice())
            }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrap())
        )

        //show normal price when normal price is more than price
        if (price.price < price.normalPrice) {
            detailsLayout.addView(
                messageView,
                LayoutParamsHelper.linear(LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap())
            )
            messageView.setText(
                context.getString(
                    R.string.normal_price_is,
                    PersianTextUtils.formatNumberWithSeparators(price.normalPrice)
                )
            )
            if (price.discountPercent >= 1) {
                discountView.isVisible = true
                discountView.setDiscount("${price.discountPercent}")
            } else {
                discountView.isVisible = false
            }
        } else {
            discountView.isVisible = false

        }
        detailsLayout.addView(
            DetailView(
                context
            ).apply {
                setValues(context.getString(R.string.validity_duration), price.validityDuration)
            }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrap())
        )

        detailsLayout.addView(
            DetailView(context).apply {
                setValues(context.getString(2131887603), price.obligationCeiling.toString().toSmallSpannablePrice())
            }, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrap())
        )


        val invoiceItem: InvoiceItem = model.items.first()
        // Uses the same hide rule as bindInsurance, with the base price taken from invoicePrice.
        // model.items must not be empty here either.
        if ((invoiceItem.year == 0 && invoiceItem.coefficient == 1.0f) || basePrice == 0) {
            secondaryButton.hide()
            actionButton.hide()
        } else {
            secondaryButton.show()
            actionButton.show()
            /***  button */
            secondaryButton.backgroundTintList = ColorStateList.valueOf(
                getColorCompat(
                    context,
                    R.color.blue
                )
            )
            secondaryButton.setTextColor(
                getColorCompat(context, R.color.main_1)
            )
            for (item in model.items) {
                // The row price is truncated in the same way, using invoicePrice.basePrice.
                val itemPrice = (basePrice * item.coefficient).toInt()
                val year = item.year
                items.add(
                    ListItemModel().apply {
                        title = (if (year == 0) getString2(R.string.all_years) else context.getString(R.string.year_insurance, year))
                        leftSpannable = itemPrice.toString().toSmallSpannablePrice()
                        rightItemType = 1
                        leftItemType = 4
                        leftTextColor = R.color.grey_8
                    }
                )
            }
        }

        actionButton.setOnClickListener {
            InfoItemBottomSheet(context, sheetType).apply {
                setTitle(getString2(R.string.details))
                setItems(items)
                show()
            }
        }

    }

    /**
     * Reports taps on the two weighted buttons. The details link is handled inside the cell.
     */
    interface ActionListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    /**
     * Holds one hint-and-value row of the details column; setValues replaces both texts.
     */
    internal class DetailView(context: Context) : LinearLayout(context) {
        private val hintView: TextView
        private val valueView: TextView
        fun setValues(hint: CharSequence, value: CharSequence) {
            hintView.text = hint
            valueView.text = value
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.RIGHT
            hintView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(getColorCompat(context, R.color.grey_5))
                typeface = FontUtils.secondaryTypeface(context)
                gravity = Gravity.RIGHT
            }
            valueView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(getColorCompat(context, R.color.blue_3))
                typeface = FontUtils.primaryTypeface(context)
                gravity = Gravity.RIGHT
            }

            // The value is added before the hint and has a 4dp right margin, which keeps the two
            // apart. Gravity RIGHT packs both against the right edge.
            addView(
                valueView,
                LayoutParamsHelper.linear(
                    LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap()
                ).also {
                    it.rightMargin = 4.toDp()
                }
            )
            addView(
                hintView,
                LayoutParamsHelper.linear(
                    LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap()
                )
            )
        }
    }


}
