package app.network.model.transaction

import transaction.item.WithdrawalResult

/**
 * Answer of transaction/credit/withdrawal under the name ApiService gives it; one type with
 * WithdrawalResult.
 */
typealias CreditWithdrawalResponse = WithdrawalResult
