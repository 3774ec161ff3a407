package app.format

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * An amount with its currency name, formatted with thousands separators: 12500 and "تومان" give
 * "12,500 تومان".
 */
class CurrencyAmount(
    val amount: BigDecimal,
    val currency: String
) {

    fun format(): String {
        val number = NumberFormat.getNumberInstance(Locale.US).format(amount)
        return "$number $currency"
    }
}
