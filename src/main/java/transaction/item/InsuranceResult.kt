package transaction.item

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to starting a payment (a purchase, a top-up, a bill, a booking, a transfer): the
 * payment's id and transaction code, whether it can be paid from credit (and what is missing),
 * which gateways can take it, and the texts to show. The payment screens read the same block as
 * data, verifyData or paymentVerifyData.
 */
class InsuranceResult : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    val verifyData: Data?
        get() = data

    val paymentVerifyData: Data?
        get() = data

    class Data : Serializable {

        val paymentId: String? = null

        val transactionCode: String? = null

        val transactionId: String? = null

        val title: String? = null

        val message: String? = null

        val description: String? = null

        val amount: String? = null

        val payEnabled: Boolean = false

        val creditEnabled: Boolean = false

        val creditSufficient: Boolean = false

        @SerializedName("cardEnabled")
        val isCardEnabled: Boolean = false

        @SerializedName("gatewayEnabled")
        val isGatewayEnabled: Boolean = false

        @SerializedName("paid")
        val isPaid: Boolean = false

        val credit: String? = null

        val creditShortfall: String = ""

        val creditNote: String? = null

        val creditTitle: String? = null

        val creditDescription: String? = null

        val paymentInfo: String? = null

        val defaultUrl: String? = null

        val gatewayInfo: Gateways? = null

        /** The payment's id, as the in-app payment validation takes it. */
        val identifier: String?
            get() = paymentId

        val isPayEnabled: Boolean
            get() = payEnabled

        val isCreditEnabled: Boolean
            get() = creditEnabled

        val hasCredit: Boolean
            get() = creditEnabled

        val isCreditPayment: Boolean
            get() = creditEnabled

        val isCreditSufficient: Boolean
            get() = creditSufficient

        val isCreditEnough: Boolean
            get() = creditSufficient

        val hasEnoughCredit: Boolean
            get() = creditSufficient

        /** The credit still missing to pay from credit. */
        val shortfall: String
            get() = creditShortfall

        val creditNeedsToIncrease: String
            get() = creditShortfall

        val neededCredit: String
            get() = creditShortfall

        val creditMessage: String?
            get() = creditNote

        val gateways: Gateways?
            get() = gatewayInfo

        val insuranceOptions: Gateways?
            get() = gatewayInfo
    }

    class Gateways : Serializable {
        val items: ArrayList<PaymentGateway>? = null
    }

    /**
     * A way to pay: a bank gateway (its id, title, logo and address) or one of the built-in
     * entries, credit or card, shown with a local icon.
     */
    open class PaymentGateway : Serializable {

        val id: String? = null

        val title: String? = null

        val logo: String = ""

        val url: String = ""

        val paymentToken: String? = null

        var icon: Int? = null

        @set:JvmName("assignCredit")
        var isCredit: Boolean = false

        @set:JvmName("assignGateway")
        var isGateway: Boolean = true

        var isSelectable: Boolean = true

        fun setIconRes(iconRes: Int) {
            icon = iconRes
        }

        fun setCredit(credit: Boolean) {
            isCredit = credit
        }

        fun setGateway(gateway: Boolean) {
            isGateway = gateway
        }
    }

    /** A payment option of a flight's purchase sheet; built like a gateway. */
    class InsuranceOption : PaymentGateway()
}
