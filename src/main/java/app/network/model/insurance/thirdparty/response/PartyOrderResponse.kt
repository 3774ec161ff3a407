package app.network.model.insurance.thirdparty.response

import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse

/**
 * Answer of products/insurance/thirdparty/order under the name ApiService gives it; one type with
 * PriceResponse.
 */
typealias PartyOrderResponse = PriceResponse
