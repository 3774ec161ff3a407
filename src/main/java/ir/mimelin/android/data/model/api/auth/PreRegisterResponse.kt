package ir.mimelin.android.data.model.api.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What the server knows of a mobile number before login (auth/preRegistration/checkNumber):
 * whether it has an account, with a password, whether it is blocked, and whether an invite id
 * may or must be given when signing up (with the one already known for the number).
 */
class PreRegisterResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val isRegistered: Boolean = false
        val hasPassword: Boolean = false
        val isBlocked: Boolean = false
        val isReferIdEnabled: Boolean = false
        val isReferIdRequired: Boolean = false
        val referId: String = ""
    }
}
