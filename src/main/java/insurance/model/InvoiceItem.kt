package insurance.model

import java.io.Serializable

/**
 * One row of an invoice's price table: the price for a number of years without claims (0 for all
 * years) is the invoice's base price times coefficient. For an installment plan, a row is one
 * share: count 0 the cash share, otherwise the installment with that number, worth ratio of the
 * base price.
 */
class InvoiceItem(
    val year: Int = 0,
    val coefficient: Float = 1.0f,
    val count: Int = 0,
    val ratio: Float = 0f
) : Serializable
