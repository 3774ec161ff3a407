/*
 * Card that inflates the bill_info_bottom_sheet layout into itself at construction and shows one
 * saved bill's title and id through bind. The inner containerCard takes the theme's selectable
 * background for touch feedback, while the card's own background is cleared.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.bill.saved.SavedBill
import ir.mimelin.android.R

class BillInfoBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    /**
     * Later info kinds overwrite tvBillId, so when several are present landline wins over gas,
     * electricity and mobile. With no info, the id keeps its previous text.
     */
    fun bind(model: SavedBill): BillInfoBottomSheetView {
        findViewById<TextView>(R.id.tvBillTitle).text = model.getBillTitle()
        model.getInfo()?.let { info ->
            info.getMobileInfo()?.let { findViewById<TextView>(R.id.tvBillId).text = it.getBillId() }
            info.getElectricityInfo()?.let { findViewById<TextView>(R.id.tvBillId).text = it.getBillId() }
            info.getGasInfo()?.let { findViewById<TextView>(R.id.tvBillId).text = it.getBillId() }
            info.getLandlineInfo()?.let { findViewById<TextView>(R.id.tvBillId).text = it.getBillId() }
        }
        return this
    }

    fun initView() {
        // Inflating with this as root attaches the views to the card, so a second call to initView
        // would add a second copy.
        LayoutInflater.from(context).inflate(R.layout.bill_info_bottom_sheet, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        findViewById<HorizontalLinearLayout>(R.id.containerCard).apply {
            isClickable = true
            isFocusable = true

            val typedValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            setBackgroundResource(typedValue.resourceId)
        }

        background = null
    }
}
