package app.auth.register.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse

/**
 * Arguments of the refer-id screen, as PreRegisterDirections.toAuthReferIdFragment writes them:
 * the phone number and the check-number answer (Parcelable or Serializable, possibly null).
 */
class AuthReferIdArgs(
    val phone: String,
    val preRegisterResponse: PreRegisterResponse?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthReferIdArgs {
            bundle.classLoader = AuthReferIdArgs::class.java.classLoader
            val phone = bundle.getString("phone")
                ?: throw IllegalArgumentException("Argument \"phone\" is missing or null.")
            // The response is written with putParcelable or putSerializable, so it is read back
            // untyped.
            val preRegisterResponse = bundle.get("preRegisterResponse") as PreRegisterResponse?
            return AuthReferIdArgs(phone, preRegisterResponse)
        }
    }
}
