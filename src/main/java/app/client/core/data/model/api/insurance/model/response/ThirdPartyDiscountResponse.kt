package app.client.core.data.model.api.insurance.model.response

import app.insurance.model.response.DiscountsResponse

/**
 * Answer of products/insurance/body/thirdpartyDiscounts (the third-party insurance discounts that a
 * body insurance takes over) as the report presenter reads it; one type with DiscountsResponse.
 */
typealias ThirdPartyDiscountResponse = DiscountsResponse
