package app.network.model.charity

import app.bill.remote.model.charity.InfoResponse

/**
 * Answer of the schedule/payment/recurrent calls under the name ApiService gives it; one type with
 * InfoResponse.
 */
typealias CharityRecurrentResponse = InfoResponse
