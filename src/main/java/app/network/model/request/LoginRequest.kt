package app.network.model.request

/**
 * Form fields of a login: with a password (auth/login) or with the code sent by SMS
 * (v2/auth/otp/login).
 */
class LoginRequest(
    val mobileNumber: String? = null,
    val password: String? = null,
    val verifyCode: String? = null
) {

    /** The fields that are set, under their form names. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        mobileNumber?.let { map["mobileNumber"] = it }
        password?.let { map["password"] = it }
        verifyCode?.let { map["verifyCode"] = it }
        return map
    }
}
