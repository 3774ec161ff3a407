package ir.mimelin.android.data.network.model.bill

import app.bill.request.BillPart
import java.io.Serializable

/**
 * A gas bill found by an inquiry (services/bill/v2/inquiry/gas/{gasId}/{type}): its bill and
 * payment ids (billNumber, paymentId), kind (type, typeId), the amount to pay in Toman and Rial,
 * and what the gas screen lists under it: five detail values, the bill code and the title/value
 * parts.
 */
class GasBillRequest(
    val billId: String = "",
    val billNumber: String = "",
    val type: String? = null,
    val typeId: Int = 0,
    val priceToman: Long = 0,
    val priceRial: Long = 0,
    val paymentId: String = "",
    val billCode: String? = null,
    val firstValue: String? = null,
    val secondValue: String? = null,
    val thirdValue: String? = null,
    val fourthValue: String? = null,
    val fifthValue: String? = null,
    val parts: ArrayList<BillPart> = ArrayList()
) : Serializable
