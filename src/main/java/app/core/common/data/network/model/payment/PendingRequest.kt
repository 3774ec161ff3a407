package app.core.common.data.network.model.payment

import ir.mimelin.android.Base
import ir.mimelin.android.R
import transaction.item.TransactionRequest

/**
 * The request a money transfer leaves pending on its activity: it carries nothing but the title,
 * and marks that a transfer's transaction is to be fetched when the activity resumes.
 */
class PendingRequest : TransactionRequest() {

    override fun getTitle() = Base.get().getString(R.string.money_transferring)
}
