package app.network.model.bill.inquiry

import ir.mimelin.android.data.model.api.bill.responses.BillInfoResponse

/**
 * Answer of services/bill/v2/inquiry/tickets/{barcode} under the name ApiService gives it; one type
 * with BillInfoResponse.
 */
typealias TicketBillResponse = BillInfoResponse
