package app.insurance.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user's Dana insurance requests, as listed, created or updated.
 */
class InsuranceListResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val items: ArrayList<InsuranceItem>? = null
    }
}
