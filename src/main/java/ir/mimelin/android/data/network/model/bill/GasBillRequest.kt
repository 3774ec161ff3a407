package ir.mimelin.android.data.network.model.bill

import java.io.Serializable

/**
 * A gas bill found by an inquiry: its bill and payment ids (billNumber), kind (type, typeId)
 * and the amount to pay in Toman and Rial.
 */
class GasBillRequest(
    val billId: String = "",
    val billNumber: String = "",
    val type: String? = null,
    val typeId: Int = 0,
    val priceToman: Long = 0,
    val priceRial: Long = 0
) : Serializable
