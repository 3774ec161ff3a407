package ir.mimelin.android.ui.auth.enter_password.view

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the password screen, as PreRegisterDirections.toEnterPasswordFragment writes them:
 * the phone number, never null.
 */
class EnterPasswordArgs(val phoneNumber: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnterPasswordArgs {
            bundle.classLoader = EnterPasswordArgs::class.java.classLoader
            val phoneNumber = bundle.getString("phoneNumber")
                ?: throw IllegalArgumentException("Argument \"phoneNumber\" is missing or null.")
            return EnterPasswordArgs(phoneNumber)
        }
    }
}
