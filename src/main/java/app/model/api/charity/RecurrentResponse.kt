package app.model.api.charity

import app.bill.remote.model.charity.InfoResponse

/**
 * Answer of the schedule/payment/recurrent calls under the name RetrofitApiHelper gives it; one type
 * with InfoResponse.
 */
typealias RecurrentResponse = InfoResponse
