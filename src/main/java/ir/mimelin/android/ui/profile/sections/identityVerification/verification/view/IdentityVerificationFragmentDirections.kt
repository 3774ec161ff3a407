package ir.mimelin.android.ui.profile.sections.identityVerification.verification.view

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * The action that leaves the confirmation screen once the details were sent: on to the SMS code,
 * with the server's answer.
 */
class IdentityVerificationFragmentDirections private constructor() {

    private class ToResult(
        val identityVerificationData: IdentityVerificationResponse
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_identityVerificationFragment_to_verifyIdentityInfoFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("identityVerificationData", identityVerificationData)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun toResult(identityVerificationData: IdentityVerificationResponse): NavDirections =
            ToResult(identityVerificationData)
    }
}
