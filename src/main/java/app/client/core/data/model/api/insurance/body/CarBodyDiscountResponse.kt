package app.client.core.data.model.api.insurance.body

import app.client.android.data.model.api.insurance.body.BodyDiscountsResponse

/**
 * Answer of products/insurance/body/bodyDiscounts as the report presenter reads it; one type with
 * BodyDiscountsResponse.
 */
typealias CarBodyDiscountResponse = BodyDiscountsResponse
