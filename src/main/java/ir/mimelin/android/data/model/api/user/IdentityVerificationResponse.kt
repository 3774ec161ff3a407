package ir.mimelin.android.data.model.api.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user's identity verification (user/verification): the details sent (account), where the
 * verification stands (verificationDetails: status and the text under it), whether the details
 * may still be edited, and whether a face picture is required. The verification screens also
 * pass it to each other, built from what the user entered.
 */
data class IdentityVerificationResponse(
    @SerializedName("success") val isSuccess: Boolean = false,
    val data: VerificationData? = null,
    val info: String = ""
) : Serializable {

    data class VerificationData(
        val account: VerificationDetails? = null,
        val verificationDetails: VerificationStatus? = null,
        val verificationInfo: VerificationInfo? = null,
        val userInfo: UserInfo? = null,
        val imageConfig: ImageConfig? = null
    ) : Serializable {

        /** The details to confirm before they are sent; the same as account. */
        val details: VerificationDetails?
            get() = account
    }

    /**
     * The identity details: names, national id, phone, bank account, email, and the face picture
     * (a local uri while picked, faceUrl once uploaded) and the avatar.
     */
    data class VerificationDetails(
        val pictureUri: String? = null,
        val bankAccount: BankAccount? = null,
        val nationalId: String = "",
        val firstName: String = "",
        val lastName: String = "",
        val phone: String = "",
        val faceUrl: String = "",
        val email: String = "",
        val avatarUrl: String = ""
    ) : Serializable {

        val name: String
            get() = firstName

        val family: String
            get() = lastName

        /** The face picture: the one picked, or the one uploaded. */
        val pictureUrl: String?
            get() = pictureUri ?: faceUrl.ifEmpty { null }
    }

    data class BankAccount(val sheba: String = "") : Serializable

    data class VerificationStatus(
        val status: String? = null,
        val subtitle: String? = null
    ) : Serializable

    data class VerificationInfo(val isEditable: Boolean = false) : Serializable

    data class UserInfo(val phone: String? = null) : Serializable

    data class ImageConfig(val required: Boolean? = null) : Serializable

    /** Where a verification stands, from the status the server sends (lowercase). */
    enum class VerificationState(val value: String) {
        Verifying("verifying"),
        Unverified("unverified"),
        Rejected("rejected"),
        Verified("verified"),
        MissingDocuments("missing_documents");

        companion object {
            /** Unknown or missing statuses count as not verified yet. */
            fun fromValue(value: String): VerificationState =
                values().firstOrNull { it.value == value } ?: Unverified
        }
    }
}
