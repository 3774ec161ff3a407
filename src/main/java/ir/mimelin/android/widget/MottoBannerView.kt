/*
 * Rounded card with no elevation that shows an icon next to a title, a subtitle and an arrow
 * button. The texts and icon come from the MottoBannerView styleable attributes. All child views
 * are created in code and arranged inside one horizontal right-to-left row, and callers only hook
 * the arrow button's click.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import org.jetbrains.anko.textColor

class MottoBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val arrowButton = LeftArrowButton(context)

    private val textLayout: LinearLayout
    private val rootLayout: LinearLayout

    init {
        radius = ResourceUtils.dpToPxFloat(8)
        cardElevation= ResourceUtils.dpToPxFloat(0)

        // Attributes are read by index: 1 is the icon, 3 the title, 0 the subtitle and 2 the
        // button text.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MottoBannerView, defStyle, 0)

        // If no icon resource is set, the icon is left empty.
        array.getResourceId(1, 0).takeIf { it != 0 }?.let { iconView.setImageDrawable(ContextCompat.getDrawable(context, it)) }
        titleView.text = array.getString(3)
        subtitleView.text = array.getString(0)
        // A missing button text becomes an empty label rather than null.
        val buttonText = array.getString(2) ?:""
        arrowButton.setText(buttonText)
        // Recycling the TypedArray must come after every read, since its values can't be used once
        // it is returned.
        array.recycle()

        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE


        titleView.typeface = FontUtils.getTitleTypeface(context)
        titleView.textColor = ContextCompat.getColor(context, R.color.textColorPrimary)
        titleView.textSize = 14f

        subtitleView.typeface = FontUtils.getTextTypeface(context)
        subtitleView.textColor = ContextCompat.getColor(context, R.color.textColorSecondary)
        subtitleView.textSize = 11f

        textLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView, LayoutParamsHelper.createLinear(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), 53, topMargin = 20))
            addView(subtitleView, LayoutParamsHelper.createLinear(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), 53, topMargin = 5))
            addView(arrowButton, LayoutParamsHelper.createLinear(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), 3, topMargin = 30))
        }

        rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // RTL order puts the icon first on the right and the text column to its left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            background = ContextCompat.getDrawable(context, R.drawable.bg_wallet_card)
            layoutParams = LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent())

            // Zero width with weight 1 gives the icon all the horizontal space the text column
            // does not use.
            addView(iconView, LayoutParamsHelper.createWeightedLinear(0, LayoutParamsHelper.wrapContent(), 1f, Gravity.CENTER, 0, 20, 16, 28))
            addView(textLayout, LayoutParamsHelper.createLinear(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(), 48, 12, 16, bottomMargin = 16))
        }

        addView(rootLayout)



    }

    /**
     * Only the arrow button triggers the callback; taps on the rest of the card are not wired
     * here.
     */
    fun setOnMoreClickListener(listener: () -> Unit) {
        arrowButton.setOnClickListener { listener.invoke() }
    }
}
