/*
 * Gson fills these fields from the JSON answer. A key the answer lacks keeps its default, so
 * isSuccess is false and data or items stays null.
 */
package app.insurance.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.location.region.City
import java.io.Serializable

/**
 * The cities of a province (services/geoData/cities/{provinceId}).
 */
class InsuranceDetailResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val items: ArrayList<City>? = null
    }
}
