package app.auth.register.view

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the refer-id screen.
 */
class ReferIdDirections private constructor() {

    /**
     * To the code screen with the phone number, under the argument name that screen reads.
     */
    private class ToErrorFragment(val phone: String) : NavDirections {

        override fun getActionId(): Int = R.id.action_authReferIdFragment_to_verifyFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("phoneNumber", phone)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun toErrorFragment(phone: String): NavDirections = ToErrorFragment(phone)
    }
}
