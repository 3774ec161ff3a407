package insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The receipt id given to an ordered body insurance (products/insurance/body/order).
 */
class InsuranceIdResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val id: Int = 0
    }
}
