package app.client.android.data.model.api.transaction

import transaction.item.WithdrawalResult

/**
 * Answer of transaction/credit/withdrawal. The presenter that reads it (BasePresenter) observes it
 * as WithdrawalResult, so both names are one type.
 */
typealias WithdrawalResponse = WithdrawalResult
