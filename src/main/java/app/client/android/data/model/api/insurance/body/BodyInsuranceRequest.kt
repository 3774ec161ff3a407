package app.client.android.data.model.api.insurance.body

/**
 * Body of products/insurance/body/order: the quote's car, covers and discounts, with the chosen
 * invoice and whether it is paid in installments. Prices travel as the text the user typed.
 */
class BodyInsuranceRequest {

    var carModelId: Int = 0

    var carConstructionYear: Int = 0

    var carTypeId: Int = 0

    var carPrice: String = "0"

    var accessoryPrice: String = "0"

    var isInstallment: Boolean = false

    var selectedInvoiceId: Int = 0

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
