/*
 * Models a product or bill inquiry reply: a success flag and data whose info carries the type,
 * prices, reading dates, owner, address and extraInfo rows of MobileBill.BillPart. ProductInfo is
 * a nested class, so it can be created without an outer ProductResponse, while ProductData is
 * inner. typeTitle builds a readable heading from the numeric type through string resources.
 */
package product.response

import com.google.gson.annotations.SerializedName
import app.ui.common.BillType
import app.client.core.data.model.api.BaseModel
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.network.model.bill.MobileBill
import java.io.Serializable

class ProductResponse : BaseModel() , Serializable {

    /**
     * The flag is private, and this class gives no accessor for it.
     */
    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("data")
    var data: ProductData? = null

    inner class ProductData : Serializable {

        @SerializedName("info")
        var info: ProductInfo? = null

    }

    class ProductInfo : Serializable {
        @SerializedName("type")
        var type: String? = null

        @SerializedName("typeId")
        var typeId: Int = 0

        @SerializedName("priceToman")
        var priceToman: String? = null

        @SerializedName("priceRial")
        var priceRial: String? = null

        /** The bill as the inquiry found it: its id, title, amount and the rows of its details. */
        @SerializedName("billId")
        var billId: String = ""

        @SerializedName("title")
        var title: String? = null

        @SerializedName("amount")
        var amount: Long = 0

        @SerializedName("price")
        var price: String? = null

        /**
         * Non-null strings default to "", so reading a missing key gives an empty string rather
         * than null.
         */
        @SerializedName("ownerName")
        var ownerName: String = ""

        @SerializedName("currentReadDate")
        var currentReadDate: String = ""

        @SerializedName("previousReadDate")
        var previousReadDate: String = ""

        @SerializedName("address")
        var address: String = ""

        /**
         * This starts as an empty list, so iterating a reply without detail rows yields nothing.
         */
        @SerializedName("extraInfo")
        var extraInfo: ArrayList<MobileBill.BillPart> = ArrayList()

        /**
         * The value is recomputed on every read and needs Base.get(). The type id is turned into a
         * string for BillType.getName (typeId 2 passes "2") and formatted into bill_preview_title.
         */
        val typeTitle get() = Base.get().getString(
                (R.string.bill_preview_title),
                BillType.getName(  "" + typeId.toString()))
    }

}
