/*
 * Declares the view callback through which a money-transfer presenter hands over the payment
 * token, the transfer result and the optional cards and description.
 */
package app.di.moneytransfer

import app.glide.PaymentView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import token.response.TokenResponse
import transaction.item.InsuranceResult

interface MoneyTransferView : PaymentView {

    fun openMplActivity(
        tokenResponse: TokenResponse?,
        paymentResponse: InsuranceResult,
        sourceCard: DebitCard? = null,
        destinationCard: DebitCard? = null,
        description: String? = null
    )

}
