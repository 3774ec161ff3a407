package app.bill.remote.model.charity

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.charity.Charity

/**
 * Answer of products/charity/showcase/all: the charities, grouped by center.
 */
class CharityRows : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: ArrayList<CenterGroup>? = null

    /**
     * One group of charities under its title.
     */
    class CenterGroup(
        @SerializedName("title") val title: String = "",
        @SerializedName("items") val items: ArrayList<Charity> = ArrayList()
    ) {
        /** The same list under the name some screens read it by. */
        val charities: ArrayList<Charity>
            get() = items
    }
}
