package product.response

import com.google.gson.annotations.SerializedName
import app.ui.common.BillType
import app.client.core.data.model.api.BaseModel
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable

class ProductResponse : BaseModel() , Serializable {

    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("data")
    private var data: ProductData? = null


    fun getData() = data

    inner class ProductData : Serializable {

        @SerializedName("info")
        private var info: ProductInfo? = null


        fun getInfo() = info

    }

    class ProductInfo : Serializable {
        @SerializedName("type")
        private var type: String? = null

        @SerializedName("typeId")
        private var typeId: Int = 0

        @SerializedName("priceToman")
        private var priceToman: String? = null

        @SerializedName("priceRial")
        private var priceRial: String? = null

        fun getPriceRial() = priceRial
        fun getPriceToman() = priceToman

        /**
         * typeId is turned into a string before the BillType lookup. The result is formatted into
         * bill_preview_title through the app instance, so Base must be set up first.
         */
        fun getTypeTitle() = Base.get().getString(
                (R.string.bill_preview_title),
                BillType.getName(  "" + typeId.toString()))

        fun getType() = type

        /**
         * These setters let the caller replace the parsed prices and type.
         */
        fun setPriceRial(priceRial: String?) {
            this.priceRial = priceRial
        }

        fun setPriceToman(priceToman: String?) {
            this.priceToman = priceToman
        }

        fun setType(type: String?) {
            this.type = type
        }

        fun setTypeId(typeId: Int) {
            this.typeId = typeId
        }
    }

}
