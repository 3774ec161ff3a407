/*
 * Gson fills this from a body insurance quote: a success flag, a message and the offered invoices
 * under data; absent keys stay false or null.
 */
package insurance.body.model

import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The body insurance offers of a quote (products/insurance/body/inquiry).
 */
class BodyInsuranceListResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val invoices: ArrayList<BodyInsuranceInvoice>? = null
    }
}
