package ir.mimelin.android.data.network.model.insurance.car

import java.io.Serializable

/**
 * A bank whose long-term account gives a body insurance discount.
 */
class BankItem(
    val id: Int = 0,
    val title: String? = null
) : Serializable
