package insurance.model

import app.ui.bottomsheet.ModelBase
import com.google.gson.annotations.SerializedName

/**
 * A third party financial cover on offer: its id, title and price (the cover amount invoices are
 * matched on).
 */
class ThirdPartyCover(
    private val id: Int = 0,
    @SerializedName("title") private val coverTitle: String = "",
    private val price: Long = 0
) : ModelBase() {

    fun id(): Int = id

    fun title(): String = coverTitle

    fun price(): Long = price

    override fun getId(): Int = id

    override fun getName(): String = coverTitle
}
