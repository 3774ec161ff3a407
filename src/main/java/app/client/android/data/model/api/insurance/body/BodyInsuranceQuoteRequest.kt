package app.client.android.data.model.api.insurance.body

/**
 * Body of products/insurance/body/inquiry: the car, its prices, the covers and the discounts a
 * body-insurance quote is asked for. Covers are false and ids 0 until set.
 */
class BodyInsuranceQuoteRequest {

    var carModelId: Int = 0

    var carConstructionYear: Int = 0

    var carTypeId: Int = 0

    var carPrice: Int = 0

    var accessoryPrice: Int = 0

    var glassBreak: Boolean = false

    var acidicSpray: Boolean = false

    var naturalDisaster: Boolean = false

    var accessoryRobbery: Boolean = false

    var marketFluctuation: Boolean = false

    var transportation: Boolean = false

    var bodyDiscount: Int = 0

    var thirdPartyDiscount: Int = 0

    var thirdPartyCompanyId: Int = 0

    var lifeInsuranceCompanyId: Int = 0

    var longTermBankId: Int = 0

    var imported: Boolean = false

    var zeroKilometers: Boolean = false
}
