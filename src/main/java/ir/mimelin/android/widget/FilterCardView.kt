/*
 * Renders a rounded, outlined card holding one centred label, acting as a toggleable filter chip.
 * A caller supplies six color resource ids through setColors and flips state with setIsSelected.
 * Both calls go through updateColors, which picks the three ids for the current state and paints
 * the fill, stroke and text. The nested FilterState types pair a FilterColors set with a mutable
 * selected flag. Their field order matches setColors, so a state's colors can be passed into the
 * view field by field.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import product.response.ChargeResponse
import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils

class FilterCardView @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val titleView: TextView
    // Color resource ids, -1 until setColors is called
    private var selectedTextColor = -1
    private var selectedFillColor = -1
    private var selectedStrokeColor = -1
    private var unselectedTextColor = -1
    private var unselectedFillColor = -1
    private var unselectedStrokeColor = -1
    // Starts unselected, so the first setColors call paints the unselected set.
    private var selected: Boolean = false

    // This sets the look before any setColors call: BHButton fill, a one-unit BHGray stroke and no
    // elevation. updateColors later replaces the fill and stroke.
    init {
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.BHButton))
        setRadius(ResourceUtils.dpFloat(16))
        cardElevation = 0f
        strokeColor = ContextCompat.getColor(context, R.color.BHGray)
        strokeWidth = ResourceUtils.px(1)

        // Layout param
        layoutParams =
                LayoutParamsHelper.LayoutParamsBuilder.create(LayoutParamsHelper.wrapContent(), 32f)
        // Text displayed
        titleView = TextView(context)
        titleView.textSize = 12f
        titleView.typeface = FontUtils.getTypeface(context)
        titleView.minWidth = ResourceUtils.px(76)
        titleView.gravity = Gravity.CENTER

        // The label is the card's only child and is centred in it.
        addView(
            titleView,
            LayoutParamsHelper.createFrame(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER,
                8f,
                rightMargin = 8f
            )
        )
    }

    // Picks the fill, stroke and text ids for the current selected flag and resolves each with
    // ContextCompat.getColor. With the BankCardFilterState defaults, selected gives a BHBlue fill,
    // BHBlueDark stroke and BHButton text, and unselected gives XH_SURFACE, BHBlueLight and
    // BHWhite. The stored ids must be real color resources, so setColors has to run before
    // setIsSelected.
    private fun updateColors() {
        val fillColorResourceId = if (selected) (selectedFillColor) else (unselectedFillColor)
        setCardBackgroundColor(ContextCompat.getColor(context, fillColorResourceId))
        val strokeColorResourceId =
                if (selected) (selectedStrokeColor) else (unselectedStrokeColor)
        strokeColor = ContextCompat.getColor(context, strokeColorResourceId)
        val textColorResourceId = if (selected) (selectedTextColor) else (unselectedTextColor)
        titleView.setTextColor(ContextCompat.getColor(context, textColorResourceId))
    }

    // Stores both color sets and repaints at once under the current selected flag. The parameter
    // order is the same as in FilterColors.
    fun setColors(
        selectedTextColor: Int,
        selectedFillColor: Int,
        selectedStrokeColor: Int,
        unselectedTextColor: Int,
        unselectedFillColor: Int,
        unselectedStrokeColor: Int
    ) {
        this.selectedTextColor = selectedTextColor
        this.selectedFillColor = selectedFillColor
        this.selectedStrokeColor = selectedStrokeColor
        this.unselectedTextColor = unselectedTextColor
        this.unselectedFillColor = unselectedFillColor
        this.unselectedStrokeColor = unselectedStrokeColor
        updateColors()
    }

    // Switches which of the two stored color sets is shown. The label text is left as it is.
    fun setIsSelected(isSelected: Boolean) {
        this.selected = isSelected
        updateColors()
    }

    fun setText(text: String) {
        titleView.text = text
    }

    // Filter kinds for bank cards, where title is a string resource id for the chip label. @Keep
    // stops code shrinking from removing or renaming the enum.
    @Keep
    enum class BankCardFilter(@StringRes val title: Int) {
        ALL(R.string.all),
        MY_CARDS(R.string.cards),
        DESTINATION_CARDS(R.string.destination_cards),
        MY_SHBAS(R.string.shbas)
    }

    @Keep
    data class FilterColors(
        @ColorRes val selectedTextColor: Int,
        @ColorRes val selectedFillColor: Int,
        @ColorRes val selectedStrokeColor: Int,
        @ColorRes val unselectedTextColor: Int,
        @ColorRes val unselectedFillColor: Int,
        @ColorRes val unselectedStrokeColor: Int
    )

    // Pairs a color set with a selected flag that stays mutable, so a state can be toggled in
    // place. Each subclass adds the item it filters and its own default palette.
    sealed class FilterState(
        val colors: FilterColors,
        var selected: Boolean
    ) {
        class BankCardFilterState(
            val bankCardFilter: BankCardFilter,
            selected: Boolean = false,
            filterColors: FilterColors = FilterColors(
                R.color.BHButton,
                R.color.BHBlue,
                R.color.BHBlueDark,
                R.color.BHWhite,
                R.color.XH_SURFACE,
                R.color.BHBlueLight
            )
        ) :
            FilterState(filterColors, selected)

        /**
         * Same shape as BankCardFilterState, but keyed by a ChargeResponse.Category and with an
         * orange default palette.
         */
        class NetPackageState(
            val netPackage: ChargeResponse.Category,
            selected: Boolean = false,
            filterColors: FilterColors = FilterColors(
                R.color.BHOrange,
                R.color.BHOrangeLight,
                R.color.BHOrange,
                R.color.BHWhite,
                R.color.XH_SURFACE,
                R.color.BHGrayDark
            )
        ) :
            FilterState(filterColors, selected)
    }
}
