package ir.mimelin.android.ui.auth.enter_password.view

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the password screen.
 */
class EnterPasswordFragmentDirections private constructor() {

    /**
     * To the reset screen (the code sent by "forgot password", then a new password) with the
     * phone number, under the argument name that screen reads.
     */
    private data class ToOtp(val phoneNumber: String) : NavDirections {

        override fun getActionId(): Int = R.id.action_enterPasswordFragment_to_resetPassFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("phoneNumber", phoneNumber)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun toOtp(phoneNumber: String): NavDirections = ToOtp(phoneNumber)
    }
}
