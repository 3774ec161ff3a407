package app.client.android.data.model.api.charity

import app.bill.remote.model.charity.InfoResponse

/**
 * Answer of the schedule/payment/recurrent calls (create, update, delete). The presenters read it as
 * InfoResponse (info), so both names are one type.
 */
typealias RecurrentPaymentResponse = InfoResponse
