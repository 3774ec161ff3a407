package app.client.android.data.model.api.insurance.thirdparty.response

import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse

/**
 * Answer of products/insurance/thirdparty/order under the name AppDataManager gives it; the price
 * presenter reads it as PriceResponse, so both names are one type.
 */
typealias OrderThirdPartyInsuranceResponse = PriceResponse
