/*
 * Shows one daily profit entry as a row with the formatted amount on the left and a right-aligned
 * column of day label over title, followed by a divider. init builds the three text views once,
 * and setValue fills them, so the same row can be rebound by calling setValue again.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.recurrent.user.TransactionListResponse
import app.persian.utils.PersianTextUtils as FormatUtils
import ir.mimelin.android.utils.dpToPx
import app.base.core.utils.getFontNormal
import app.base.core.utils.getFontYekan
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import ui.view.properties.textColor
import java.util.Date

class DailyIncomeRow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    val titleView: TextView
    val valueView: TextView
    val dateView: TextView

    init {
        setPadding(16.dpToPx(), 0, 16.dpToPx(), 0)
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg))
        val row = LinearLayout(context)
        dateView = TextView(context).apply {
            typeface = context.getFontNormal()
            textSize = 16f
            textColor = ContextCompat.getColor(context, R.color.black)
        }
        titleView = TextView(context).apply {
            typeface = context.getFontNormal()
            textSize = 12f
            textColor = ContextCompat.getColor(context, 2131099749)
        }
        valueView = TextView(context).apply {
            typeface = context.getFontYekan()
            textSize = 12f
            textColor = ContextCompat.getColor(context, 2131099764)
        }
        // The value is added first, so it sits at the left; the column, with width 0 and weight 1,
        // fills the remaining width to its right.
        row.addView(valueView, LayoutParamsHelper.linearGravity(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.LEFT))
        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.addView(dateView, LayoutParamsHelper.linearGravity(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.RIGHT))
        column.addView(titleView, LayoutParamsHelper.linearGravity(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.RIGHT))
        row.addView(column, LayoutParamsHelper.linearWeight(0, LayoutParamsHelper.wrapContent(), 1f, Gravity.CENTER_VERTICAL or Gravity.RIGHT))
        addView(row, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
        // A divider of height 1 with a top margin of 10 closes the entry below the row.
        addView(DividerView(context), LayoutParamsHelper.linearMargins(LayoutParamsHelper.matchParent(), 1, marginTop = 10f))
    }

    fun setValue(dailyProfit: TransactionListResponse.DailyProfit) {
        titleView.text = dailyProfit.title
        // The amount is divided by 10 before separator formatting, so 125000 becomes 12500, and
        // the result is inserted into the dailyProfitAmount string.
        valueView.text = context.getString(R.string.dailyProfitAmount, FormatUtils.formatNumberWithSeparators(dailyProfit.amount / 10))
        // toLong() comes before the multiplication so large offsets do not overflow Int: 30 days
        // is 2,592,000,000 ms, above Int.MAX_VALUE.
        val date = Date()
        // The day offset is relative to today (0 = today, -1 = yesterday).
        date.time = date.time + (dailyProfit.dayOffset ?: 0).toLong() * 24 * 60 * 60 * 1000
        val pDate = FormatUtils.PersianDate(date)

        // A null dayOffset counts as 0 for the date but matches neither branch, so it shows
        // today's weekday name instead of the today string; other offsets such as -3 show the
        // weekday of that day.
        dateView.text = when (dailyProfit.dayOffset) {
            0 -> context.getString(R.string.today)
            -1 -> "دیروز"
            else -> pDate.weekName
        }
    }
}
