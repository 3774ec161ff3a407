package insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.CarModel
import java.io.Serializable

/**
 * The car types, with their brands and models, an insurance can be bought for.
 */
class HistoryResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val models: ArrayList<CarModel>? = null

        val items: ArrayList<CarModel>?
            get() = models
    }
}
