/*
 * Flattens the sign-up fields into a form map.
 */
package app.data.model.api.auth

/**
 * Form fields of auth/register.
 */
class SignUpRequest(
    val mobileNumberEn: String,
    val signUpCode: String,
    val referrerId: String? = null
) {

    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["mobileNumberEn"] = mobileNumberEn
        map["signUpCode"] = signUpCode
        // A null referrerId leaves the key out entirely rather than sending an empty value.
        referrerId?.let { map["referrerId"] = it }
        return map
    }
}
