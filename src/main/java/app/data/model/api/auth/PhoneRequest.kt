package app.data.model.api.auth

/**
 * Form fields of the code request (v2/auth/otp): the phone number and, when registering with an
 * invite, the invite id.
 */
class PhoneRequest(
    val phone: String,
    val referId: String? = null
) {

    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["phone"] = phone
        referId?.let { map["referId"] = it }
        return map
    }
}
