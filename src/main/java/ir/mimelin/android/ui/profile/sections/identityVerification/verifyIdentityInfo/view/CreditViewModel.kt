package ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/**
 * Arguments of the SMS code screen: the server's answer to the sent details (its user info holds
 * the phone the code went to).
 */
class CreditViewModel(
    val identityVerificationData: IdentityVerificationResponse
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreditViewModel {
            bundle.classLoader = CreditViewModel::class.java.classLoader
            val data = bundle.getSerializable("identityVerificationData") as IdentityVerificationResponse?
                ?: throw IllegalArgumentException("Argument \"identityVerificationData\" is missing or null.")
            return CreditViewModel(data)
        }
    }
}
