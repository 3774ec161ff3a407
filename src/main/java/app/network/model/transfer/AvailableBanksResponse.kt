package app.network.model.transfer

import app.data.model.moneytransfer.TransactionsResponse

/**
 * Answer of services/availableBanks under the name ApiService gives it; the transfer presenter reads
 * it as the money-transfer TransactionsResponse (the banks), so both names are one type.
 */
typealias AvailableBanksResponse = TransactionsResponse
