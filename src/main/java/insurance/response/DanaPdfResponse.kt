/*
 * Gson fills these fields from the answer: the key success maps to isSuccess, and the PDF address
 * sits in data.link.
 */
package insurance.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The link to a Dana policy's PDF.
 */
class DanaPdfResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val link: String? = null
    }
}
