package app.client.android.data.model.api.insurance.thirdparty

import ir.client.android.data.model.api.insurance.thirdparty.PriceRequest

/**
 * Body of products/insurance/thirdparty/order. The price presenter builds it as PriceRequest, so
 * both names are one type.
 */
typealias PartyOrderRequest = PriceRequest
