package ir.mimelin.android.ui.profile.sections.identityVerification.verification.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * Arguments of the confirmation screen: the details to confirm (from the form, or from the status
 * screen when they may not be edited).
 */
class IdentityVerificationFragmentArgs(
    val response: IdentityVerificationResponse
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IdentityVerificationFragmentArgs {
            bundle.classLoader = IdentityVerificationFragmentArgs::class.java.classLoader
            val response = bundle.getSerializable("identityVerificationResponse") as IdentityVerificationResponse?
                ?: throw IllegalArgumentException("Argument \"identityVerificationResponse\" is missing or null.")
            return IdentityVerificationFragmentArgs(response)
        }
    }
}
