/*
 * Gson fills this from the insurance companies answer: a success flag, a message and the companies
 * under data; absent keys stay false or null.
 */
package insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.InsuranceCompany
import java.io.Serializable

/**
 * The insurance companies of a kind of insurance.
 */
class SummaryResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val summaries: ArrayList<InsuranceCompany>? = null

        /**
         * Only another name for summaries, giving the same list.
         */
        val items: ArrayList<InsuranceCompany>?
            get() = summaries
    }
}
