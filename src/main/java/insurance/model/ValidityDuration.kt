package insurance.model

import app.ui.bottomsheet.ModelBase

/**
 * A policy length on offer: the duration code invoices are matched on (7 for a year down to 1
 * for two months) and its label.
 */
class ValidityDuration(
    private val id: Int = 0,
    val label: String = ""
) : ModelBase() {

    fun id(): Int = id

    fun title(): String = label

    fun value(): Int = id

    override fun getId(): Int = id

    override fun getName(): String = label
}
