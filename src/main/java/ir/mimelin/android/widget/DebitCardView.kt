/*
 * Displays one owned card, destination card or IBAN row inside a CardView by inflating a shared
 * card layout and filling its views. init() inflates the layout, makes the inner container the
 * clickable surface with the selectable background, and attaches the card number watcher.
 * bindModel then writes the fields for the given row type and returns the view for chaining. Taps
 * on the container reach the listener set through setOnItemClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.debitcard.view.CardListFragment.CardRow
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.utils.hide
import app.ui.common.CardNumberWatcher
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class DebitCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    /**
     * Attached to tvCardNumber in init(), so every card number that bindModel writes passes
     * through it.
     */
    private val cardNumberWatcher = CardNumberWatcher(context, 16f)
    private var onItemClickListener: (() -> Unit)? = null

    init {
        init()
    }

    fun bindModel(model: CardRow): DebitCardView {
        // Owned header rows, other row types and rows whose card or sheba is null leave every view
        // untouched.
        when (model) {
            is CardRow.OwnedHeaderRow -> {

            }
            is CardRow.DebitCardRow -> {
                // Only this branch keeps the expiry block visible and fills tvExpire; an empty
                // iban hides tvSheba instead of showing a blank line.
                model.card?.let { card ->
                    findViewById<TextView>(R.id.tvBankName).text = card.persianName
                    findViewById<TextView>(R.id.tvDestinationCardOwnerName).text = card.ownerName
                    findViewById<TextView>(R.id.tvCardNumber).text = card.cardNumber
                    if (card.iban.isNotEmpty()) findViewById<TextView>(R.id.tvSheba).text = card.iban else findViewById<TextView>(R.id.tvSheba).hide()
                    findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.getDrawableCompat(DebitCard.getBankLogoRes(card.bankName)))
                    findViewById<TextView>(R.id.tvExpire).text = card.expDate
                }
            }
            is CardRow.DestinationCardRow -> {
                // Destination cards carry no expiry, so the expiry block is set to GONE; the
                // remaining fields are filled as in the owned-card branch.
                model.card?.let { card ->
                    findViewById<LinearLayout>(R.id.llExp).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBankName).text = card.persianName
                    findViewById<TextView>(R.id.tvDestinationCardOwnerName).text = card.ownerName
                    findViewById<TextView>(R.id.tvCardNumber).text = card.cardNumber
                    findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.getDrawableCompat(DebitCard.getBankLogoRes(card.bankName)))
                    if (card.iban.isNotEmpty()) findViewById<TextView>(R.id.tvSheba).text = card.iban else findViewById<TextView>(R.id.tvSheba).hide()
                }
            }
            is CardRow.ShebaRow -> {
                // IBAN rows fill tvSheba directly and hide the card number field.
                model.sheba?.let { sheba ->
                    findViewById<LinearLayout>(R.id.llExp).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBankName).text = sheba.persianName
                    findViewById<TextView>(R.id.tvDestinationCardOwnerName).text = sheba.ownerName
                    findViewById<TextView>(R.id.tvSheba).text = sheba.iban
                    findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.getDrawableCompat(DebitCard.getBankLogoRes(sheba.bankName)))
                    findViewById<TextView>(R.id.tvCardNumber).hide()
                }
            }
            else -> {
            }
        }
        return this
    }

    private fun init() {
        // The layout is inflated with this view as parent and attached to it, so the findViewById
        // calls here and in bindModel search its children.
        FrameLayout.inflate(context, R.layout.item_debit_card, this)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val container = findViewById<ConstraintLayout>(R.id.container)
        container.isClickable = true
        container.isFocusable = true
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        container.setBackgroundResource(outValue.resourceId)
        // The CardView's own background is cleared once the inner container has taken the
        // selectable background.
        background = null
        findViewById<TextView>(R.id.tvCardNumber).addTextChangedListener(cardNumberWatcher)
        // Does nothing until setOnItemClickListener has been called.
        container.setOnClickListener { onItemClickListener?.invoke() }
    }

    fun setOnItemClickListener(onClickListener: () -> Unit) {
        onItemClickListener = onClickListener
    }
}
