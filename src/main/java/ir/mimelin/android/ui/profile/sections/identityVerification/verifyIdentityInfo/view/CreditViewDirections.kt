package ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * The action that leaves the SMS code screen once the code was accepted: on to the result (the
 * status screen at mVerificationResultFragment).
 */
class CreditViewDirections private constructor() {

    private class ActionToVerifySuccess(
        val identityVerificationResponse: IdentityVerificationResponse
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_verifyIdentityInfoFragment_to_verificationStatusFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("identityVerificationResponse", identityVerificationResponse)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun actionToVerifySuccess(identityVerificationResponse: IdentityVerificationResponse): NavDirections =
            ActionToVerifySuccess(identityVerificationResponse)
    }
}
