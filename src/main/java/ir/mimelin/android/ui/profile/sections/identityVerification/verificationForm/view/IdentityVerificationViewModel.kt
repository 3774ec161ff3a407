package ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * Arguments of the verification form: the verification as the status screen had it (the form is
 * filled from its details).
 */
class IdentityVerificationViewModel(
    val response: IdentityVerificationResponse
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IdentityVerificationViewModel {
            bundle.classLoader = IdentityVerificationViewModel::class.java.classLoader
            val response = bundle.getSerializable("identityVerificationResponse") as IdentityVerificationResponse?
                ?: throw IllegalArgumentException("Argument \"identityVerificationResponse\" is missing or null.")
            return IdentityVerificationViewModel(response)
        }
    }
}
