package ir.mimelin.android.data.model.api.ticket

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A download link for a booked ticket's PDF.
 */
class TicketLinkResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val url: String? = null
    }
}
