package app.bill.remote.model.charities

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Answer of schedule/payment/recurrent: the user's recurrent charity payments.
 */
class CharitiesResponse : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("items")
        val items: ArrayList<CharitiesResponseItem>? = null
    }

    /**
     * One recurrent payment: the charity and its plan, the amount in rials, the period in days (1,
     * 7 or 30) and the notifications the user chose.
     */
    open class RecurrentPayment(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("amount") val amount: Double = 0.0,
        @SerializedName("period") val period: Int = 30,
        @SerializedName("notifyOnPayment") val notifyOnPayment: Boolean = false,
        @SerializedName("notifyOnLowCredit") val notifyOnLowCredit: Boolean = false,
        @SerializedName("paymentPlan") val paymentPlan: CharitiesResponseItem.PaymentPlan? = null,
        @SerializedName("charity") val charity: CharityInfo? = null
    ) : Serializable {

        class CharityInfo(
            @SerializedName("detail") val detail: Detail? = null
        ) : Serializable {

            class Detail(
                @SerializedName("title") val title: String = "",
                @SerializedName("logo") val logo: String = ""
            ) : Serializable
        }
    }

    class CharitiesResponseItem(
        id: String = "",
        name: String = "",
        amount: Double = 0.0,
        period: Int = 30,
        notifyOnPayment: Boolean = false,
        notifyOnLowCredit: Boolean = false,
        paymentPlan: PaymentPlan? = null,
        charity: RecurrentPayment.CharityInfo? = null
    ) : RecurrentPayment(id, name, amount, period, notifyOnPayment, notifyOnLowCredit, paymentPlan, charity) {

        /**
         * The plan the payment follows; planDetail names the charity (its name is the charity's
         * id or name) with its title and image.
         */
        class PaymentPlan(
            @SerializedName("planDetail") val planDetail: PlanDetail? = null
        ) : Serializable {

            class PlanDetail(
                @SerializedName("name") val name: String = "",
                @SerializedName("title") val title: String = "",
                @SerializedName("imageUrl") val imageUrl: String = ""
            ) : Serializable
        }
    }
}
