package app.bill.api.payment

import com.google.gson.annotations.SerializedName

/**
 * What is being paid for: the identifier of the order (receipt) and its amount in rials.
 */
class PaymentInfo(
    @SerializedName("identifier") val identifier: String = "",
    @SerializedName("amount") val amount: String = ""
)
