package ir.mimelin.android.ui.auth.password.reset.view

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of resetPassFragment, as the actions that lead there
 * write them: the phone number, never null.
 */
class ResetPassArgs(val phoneNumber: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ResetPassArgs {
            bundle.classLoader = ResetPassArgs::class.java.classLoader
            val phoneNumber = bundle.getString("phoneNumber")
                ?: throw IllegalArgumentException("Argument \"phoneNumber\" is missing or null.")
            return ResetPassArgs(phoneNumber)
        }
    }
}
