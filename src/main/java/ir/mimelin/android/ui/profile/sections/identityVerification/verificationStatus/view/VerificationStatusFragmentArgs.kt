package ir.mimelin.android.ui.profile.sections.identityVerification.verificationStatus.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * Arguments of the verification status screen when it shows the result of a verification (the
 * destination mVerificationResultFragment). As the graph's start destination it gets none, and
 * fromBundle throws.
 */
class VerificationStatusFragmentArgs(
    val identityVerificationResponse: IdentityVerificationResponse
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerificationStatusFragmentArgs {
            bundle.classLoader = VerificationStatusFragmentArgs::class.java.classLoader
            val response = bundle.getSerializable("identityVerificationResponse") as IdentityVerificationResponse?
                ?: throw IllegalArgumentException("Argument \"identityVerificationResponse\" is missing or null.")
            return VerificationStatusFragmentArgs(response)
        }
    }
}
