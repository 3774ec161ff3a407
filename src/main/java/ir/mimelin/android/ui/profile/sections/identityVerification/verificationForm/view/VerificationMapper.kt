/*
 * Builds the navigation step from the verification form to its confirmation screen: toArgs wraps
 * the entered details in a private NavDirections whose bundle the confirmation screen reads back.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * The action that leaves the verification form: on to the confirmation of the entered details.
 */
object VerificationMapper {

    private class ToIdentityVerification(
        val identityVerificationResponse: IdentityVerificationResponse
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_identityVerificationFormFragment_to_identityVerificationFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            // The key must stay equal to the one IdentityVerificationFragmentArgs.fromBundle
            // reads, or that screen throws for a missing argument.
            bundle.putSerializable("identityVerificationResponse", identityVerificationResponse)
            return bundle
        }
    }

    @JvmStatic
    fun toArgs(identityVerificationResponse: IdentityVerificationResponse): NavDirections =
        ToIdentityVerification(identityVerificationResponse)
}
