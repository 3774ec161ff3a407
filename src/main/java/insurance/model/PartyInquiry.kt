package insurance.model

import java.io.Serializable

/**
 * A third party inquiry (products/insurance/thirdparty/inquiry, a JSON body): the car, its former
 * policy (insurer, start date, and end date or the car's release date for a new car), the two
 * discounts and, when the former policy was used, the three damage counts.
 */
class PartyInquiry : Serializable {
    var carModelId: Int = 0
    var carConstructionYear: Int = 0
    var carType: Int = 0
    var oldInsuranceCompany: Int = 0
    var formerInsuranceStartDate: String = ""
    var releaseOrEndDate: String = ""
    var thirdPartyDiscount: Int = 0
    var thirdPartyDriverDiscount: Int = 0
    var hasFormerInsuranceUse: Boolean = false
    var lifeDamage: Int = 0
    var financialDamage: Int = 0
    var driverLifeDamage: Int = 0
}
