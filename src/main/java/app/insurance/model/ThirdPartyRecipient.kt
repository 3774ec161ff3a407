package app.insurance.model

import java.io.Serializable

/**
 * Where and to whom a third party policy is delivered (products/insurance/thirdparty/recipient,
 * a JSON body).
 */
class ThirdPartyRecipient : Serializable {
    var receiptId: Int = 0
    var birthdayStr: String? = ""
    var name: String? = ""
    var gender: String? = ""
    var mobileNumber: String? = ""
    var landNumber: String? = ""
    var districtId: Int = 0
    var address: String? = ""
    var cityId: Int = 0
    var express: Boolean = false
    var dayTimeId: Int = 0
    var policyAddress: String? = ""
    var userDescription: String? = ""
    var userEmail: String? = ""
}
