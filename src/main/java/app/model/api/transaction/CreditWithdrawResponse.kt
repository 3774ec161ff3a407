package app.model.api.transaction

import transaction.item.WithdrawalResult

/**
 * Answer of transaction/credit/withdrawal under the name RetrofitApiHelper gives it; one type with
 * WithdrawalResult.
 */
typealias CreditWithdrawResponse = WithdrawalResult
