package ir.client.android.data.model.api.insurance.thirdparty

/**
 * Body of products/insurance/thirdparty/order: the car, the former policy and its damages, the
 * discounts and the chosen price of a third-party insurance. The damage ids are set only when a
 * former policy has been used.
 */
class PriceRequest {

    var carModelId: Int = 0

    var carConstructionYear: Int = 0

    var carType: Int = 0

    var oldInsuranceCompany: Int = 0

    var priceId: String = ""

    var installment: Boolean = false

    var formerInsuranceStartDate: String = ""

    var releaseOrEndDate: String = ""

    var thirdPartyDiscount: Int = 0

    var thirdPartyDriverDiscount: Int = 0

    var hasFormerInsuranceUse: Boolean = false

    var lifeDamage: Int = 0

    var financialDamage: Int = 0

    var driverLifeDamage: Int = 0
}
