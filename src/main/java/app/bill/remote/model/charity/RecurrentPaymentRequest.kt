package app.bill.remote.model.charity

import com.google.gson.annotations.SerializedName

/**
 * JSON body of schedule/payment/recurrent/charity (POST creates, PUT updates): the charity, the
 * amount in rials, the period in days and the notifications wanted.
 */
class RecurrentPaymentRequest {

    @SerializedName("charity")
    var charity: String? = null

    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("period")
    var period: Int = 30

    @SerializedName("notifyOnPayment")
    var notifyOnPayment: Boolean = false

    @SerializedName("notifyOnLowCredit")
    var notifyOnLowCredit: Boolean = false
}
