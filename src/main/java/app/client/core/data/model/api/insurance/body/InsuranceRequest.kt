package app.client.core.data.model.api.insurance.body

/**
 * Body of products/insurance/body/recipient: who receives the body insurance, where and when the
 * car is visited, and where the policy goes.
 */
class InsuranceRequest {

    var receiptId: Int = 0

    var birthdayStr: String? = null

    var name: String? = null

    var gender: String? = null

    var mobileNumber: String? = null

    var landNumber: String? = null

    var districtId: Int = 0

    var address: String? = null

    var cityId: Int = 0

    var isExpress: Boolean = false

    var visitTimeId: Int = 0

    var dayTimeId: Int = 0

    var visitorAddress: String? = null

    var policyAddress: String? = null

    var userDescription: String? = null

    var userEmail: String? = null
}
