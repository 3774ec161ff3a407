/*
 * Maps the verification-state strings used in data to enum constants and back, and gives each
 * state a localized label and a color resource. fromValue parses a raw string, and toString
 * returns the same raw value, so a constant written as text parses back to itself. persianName
 * reads its text through Base.get() each time it is accessed.
 */
package app.ui.common

import ir.mimelin.android.Base
import ir.mimelin.android.R

enum class AuthenticationStatus(val value: String) {
    UNVERIFIED("unverified"),
    VERIFYING("verifying"),
    MISSING_DOCUMENTS("missingDocuments"),
    REJECTED("rejected"),
    VERIFIED("verified");

    companion object {
        /**
         * Matching is exact and case-sensitive: "verified" gives VERIFIED, while "Verified", an
         * unknown string or null gives null.
         */
        public fun fromValue(value: String?): AuthenticationStatus? = when (value) {
            UNVERIFIED.value -> UNVERIFIED
            VERIFYING.value -> VERIFYING
            MISSING_DOCUMENTS.value -> MISSING_DOCUMENTS
            VERIFIED.value -> VERIFIED
            REJECTED.value -> REJECTED
            else -> null
        }
    }

    public override fun toString(): String = value

    public val persianName: String
        get() = when (this) {
            UNVERIFIED -> Base.get().getString(R.string.authentication_status_not_authorized)
            VERIFYING -> Base.get().getString(R.string.authentication_status_pending)
            VERIFIED -> Base.get().getString(R.string.authentication_status_authorized)
            MISSING_DOCUMENTS -> Base.get().getString(R.string.authentication_status_incomplete)
            REJECTED -> Base.get().getString(R.string.authentication_status_rejected)
        }

    /**
     * Returns a color resource id, not a resolved color, and UNVERIFIED and REJECTED share the
     * same gray.
     */
    public val statusColor: Int
        get() = when (this) {
            UNVERIFIED -> R.color.gray_light_gray
            VERIFYING -> R.color.yellow
            VERIFIED -> R.color.green
            MISSING_DOCUMENTS -> R.color.orange
            REJECTED -> R.color.gray_light_gray
        }
}
