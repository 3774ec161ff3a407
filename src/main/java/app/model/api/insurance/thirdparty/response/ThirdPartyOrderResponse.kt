package app.model.api.insurance.thirdparty.response

import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse

/**
 * Answer of products/insurance/thirdparty/order under the name RetrofitApiHelper gives it; one type
 * with PriceResponse.
 */
typealias ThirdPartyOrderResponse = PriceResponse
