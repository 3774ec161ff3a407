package transaction.amount

import java.io.Serializable

/**
 * One choice of a chip list (an amount, a charge or SIM type, a filter value...). type picks how
 * it is drawn: 1 one centred text (the title), 2 an amount (amountText) with its unit label
 * (the title), 3 a title over an optional description. value is the key the choice stands for.
 * The constructor takes either name of the selected flag, the type and the color.
 */
class AmountItem(
    title: String = "",
    amountText: String = "",
    value: String = "",
    isSelected: Boolean = false,
    selected: Boolean = isSelected,
    isChecked: Boolean = selected,
    type: Int = 0,
    viewType: Int = type,
    textColorRes: Int = 0,
    color: Int = textColorRes
) : Serializable {

    var title: String = title

    var description: String = ""

    var amountText: String = amountText

    var value: String = value

    var selected: Boolean = isChecked

    /** The same flag as selected. */
    var isSelected: Boolean
        get() = selected
        @JvmName("assignSelected") set(value) {
            selected = value
        }

    var columnCount: Int = 0

    private val type: Int = viewType

    @get:JvmName("colorResValue")
    @set:JvmName("colorResAssign")
    var colorRes: Int = color

    fun getType(): Int = type

    fun getKey(): String = value

    /** The key under the name the period choices read it by. */
    val code: String
        get() = value

    fun getLabel(): String = title

    /** The text of a type 2 chip is its amount; every other type shows its title. */
    fun getText(): String = if (type == 2) amountText else title

    fun getPrimaryText(): String = title

    fun getSecondaryText(): String = description

    fun isChecked(): Boolean = selected

    fun setChecked(checked: Boolean) {
        selected = checked
    }

    fun getColorRes(): Int = colorRes

    fun setColorRes(colorRes: Int) {
        this.colorRes = colorRes
    }
}
