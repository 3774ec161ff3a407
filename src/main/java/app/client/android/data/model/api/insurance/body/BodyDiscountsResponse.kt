/*
 * Gson model of the body-insurance discount list: a success flag, with the discounts under
 * data.items.
 */
package app.client.android.data.model.api.insurance.body

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount

/**
 * Answer of products/insurance/body/bodyDiscounts: the no-claim discounts of a body insurance.
 */
class BodyDiscountsResponse : BaseModel() {

    /**
     * The backing field is named isSuccess, so the annotation maps the success key onto it.
     */
    @SerializedName("success")
    var isSuccess: Boolean = false

    /**
     * Without an annotation, Gson matches the key data.
     */
    var data: Data? = null

    class Data {

        var items: ArrayList<CarBodyDiscount>? = null
    }
}
