package ir.mimelin.android.ui.auth.verify.view

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of verifyFragment, as the actions that lead there
 * write them: the phone number, never null.
 */
class VerifyArgs(val phoneNumber: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerifyArgs {
            bundle.classLoader = VerifyArgs::class.java.classLoader
            val phoneNumber = bundle.getString("phoneNumber")
                ?: throw IllegalArgumentException("Argument \"phoneNumber\" is missing or null.")
            return VerifyArgs(phoneNumber)
        }
    }
}
