/*
 * Gson fills these fields from the JSON answer. isSuccess comes from the success key, and a
 * missing key leaves data or items null.
 */
package app.insurance.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.location.region.Province
import java.io.Serializable

/**
 * The provinces (services/geoData/provinces).
 */
class InsuranceTypeResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val items: ArrayList<Province>? = null
    }
}
