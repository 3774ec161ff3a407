package app.client.android.data.model.api.bill.inquiry

import ir.mimelin.android.data.model.api.bill.responses.BillInfoResponse

/**
 * Answer of services/bill/v2/inquiry/tickets/{barcode}: the traffic-fine tickets of a barcode.
 * The fines screen (SelnoRelPresenterImpl) reads the barcode inquiry as BillInfoResponse, so both
 * names are one type.
 */
typealias TicketBarcodeResponse = BillInfoResponse
