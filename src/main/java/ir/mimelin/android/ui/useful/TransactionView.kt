/*
 * Shows one transaction as a flat, full-width list row with touch feedback. initView inflates
 * item_transaction and styles the root. bindTransaction copies the title, price, status, time and
 * icons from the Transaction into the inflated views. When a field is null, icons fall back to
 * resource id 0 and the status text falls back to the espresso color.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.persian.utils.PersianTextUtils
import app.persian.core.utils.getColor
import app.persian.core.utils.getDrawable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import kotlinx.android.synthetic.main.item_transaction.view.*

class TransactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    init {
        initView()
    }

    fun initView() = with(context) {
        inflate(this, R.layout.item_transaction, this@TransactionView)
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val root = findViewById<ConstraintLayout>(R.id.root)
        root.isClickable = true
        root.isFocusable = true

        radius = 0f
        cardElevation = 0f
        val outValue = TypedValue()
        // With resolveRefs true, outValue.resourceId holds the theme's selectable background,
        // which the root then uses so that presses on the row show the standard feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        root.setBackgroundResource(outValue.resourceId)
    }

    fun bindTransaction(t: Transaction?) {
        tvTransactionTitle.text = t?.title2
        try {
            // The price is formatted with digit separators and placed into the price_toman string.
            // A NumberFormatException from the conversion is printed and the price is shown as
            // "0".
            tvPrice.text = context.getString(
                R.string.price_toman,
                PersianTextUtils.formatNumberWithSeparators(t?.priceToman?.toLong())
            )
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            tvPrice.text = context.getString(R.string.price_toman, "0")
        }
        tvInviteId.text = t?.statusText
        tvTime.text = t?.formattedIssuedAt
        ivLogo.setImageDrawable(getDrawable(context, t?.typeIcon ?: 0))
        ivLogo.setColorFilter(getColor(context, R.color.iconTint))
        tvInviteId.setTextColor(getColor(context, t?.statusColor ?: R.color.espresso))
        ivStatus.setImageDrawable(getDrawable(context, t?.statusIcon ?: 0))
    }
}
