package app.model.api.transfer

import app.data.model.moneytransfer.TransactionsResponse

/**
 * Answer of services/availableBanks under the name RetrofitApiHelper gives it; one type with the
 * money-transfer TransactionsResponse.
 */
typealias BanksResponse = TransactionsResponse
