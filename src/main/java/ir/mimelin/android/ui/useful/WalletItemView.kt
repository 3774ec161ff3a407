/*
 * Shows one wallet transaction as a flat, clickable card row inflated from a layout. Construction
 * inflates and styles the row, then calls resetViews to set defaults. setValues fills the title,
 * amount, time, logo and the two ids taken from the subtitle. Some views change only in certain
 * branches, such as the red colors and hidden chart for a negative amount, so a reused row needs
 * resetViews before its next setValues.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.persian.utils.PersianTextUtils
import app.persian.utils.drawable
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.view_wallet_row.view.*

class WalletItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    init {
        initViews()
    }

    /**
     * Initializes view elements
     */
    fun initViews() {
        FrameLayout.inflate(this.context, R.layout.view_wallet_row, this)
        this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Click handling and the ripple go on the inflated root, while the card keeps zero radius
        // and elevation.
        root.isClickable = true
        root.isFocusable = true
        radius = 0F
        cardElevation = 0F
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        root.setBackgroundResource(value.resourceId)

        resetViews()

    }

    /**
     * Set attributes programmatically
     */
    fun resetViews() {
        tvPrice.text = ""
        tvTime.text = ""
        tvTransactionTitle.text = ""
        ivArrow.hide()
        tvInviteId.show()
        tvReferId.show()
        tvInviteId.text = ""
        tvReferId.text = ""
        tvPrice.setTextColor(ContextCompat.getColor(context, R.color.dark_green))
        tvToman.setTextColor(ContextCompat.getColor(context, R.color.dark_green))
        ivChartbox.show()
        ivLogo.setImageDrawable(null)
    }

    // If icon is 0 the current logo is kept, and the fallback at the end applies only when no logo
    // is set; iconColor is always looked up as a color resource.
    fun setValues(title: String, subTitle: String, time: String, priceToman: Int, icon: Int = 0, iconColor: Int) {
        tvTransactionTitle.text = title
        if (icon != 0)
            ivLogo.setImageDrawable(context.drawable(icon))
        ivLogo.setColorFilter(ContextCompat.getColor(context, iconColor))
        try {
            // Widening to Long before abs keeps Int.MIN_VALUE from staying negative; for example,
            // -2500 formats 2500 and then gets a leading "-".
            val price = PersianTextUtils.formatNumberWithSeparators(Math.abs(priceToman.toLong()))
            var formattedPrice = price
            if (priceToman < 0) {
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvToman.setTextColor(ContextCompat.getColor(context, R.color.red))
                formattedPrice = "-$price"
                ivChartbox.hide()
            }
            val toman: String = context.getString(R.string.toman)
            tvPrice.text = formattedPrice
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            tvToman.visibility = View.GONE
            tvPrice.text = context.getString(R.string.multiple)
        }

        tvTime.text = time
        try {
            ivArrow.show()
            // subTitle holds both ids, separated by '-'
            val friendMobileNo = subTitle.substring(0, subTitle.indexOf('-'))
            tvInviteId.text = friendMobileNo
            val invitationId = subTitle.substring(subTitle.indexOf('-') + 1, subTitle.length)
            tvReferId.text = invitationId
            if (friendMobileNo.trim().isEmpty()) {
                tvInviteId.visibility = View.GONE
            }
            if (invitationId.trim().isEmpty()) {
                tvReferId.visibility = View.GONE
            }
            // The arrow stays only when both parts are non-blank; "-34" hides the invite id and
            // the arrow.
            if (friendMobileNo.trim().isEmpty() || invitationId.trim().isEmpty()) {
                ivArrow.visibility = View.GONE
            }
        } catch (e: Exception) {
            ivArrow.visibility = View.GONE
        }

        // A zero amount counts as incoming and gets the cash-in icon.
        if (ivLogo.drawable == null)
            ivLogo.setImageDrawable(ContextCompat.getDrawable(context, if (priceToman >= 0) R.drawable.ic_cash_in else R.drawable.ic_cash_out))
    }
}
