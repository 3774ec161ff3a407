/*
 * Models a token request reply, a success flag plus TokenData holding token, expiry and type, and
 * gives both classes value equality. The companion turns numeric error codes into string resource
 * ids for display. Constructor defaults let Gson or callers leave any field out, with null or
 * false in its place.
 */
package token.response

import com.google.gson.annotations.SerializedName
import app.persian.utils.Logger
import app.client.core.data.model.api.BaseModel
import ir.mimelin.android.R

/**
 * The field: target puts SerializedName on the backing field that Gson reads. Without it, Kotlin
 * would attach the annotation to the constructor parameter.
 */
class TokenResponse(@field:SerializedName("success")
                         private var isSuccess: Boolean = false,
                         @field:SerializedName("data")
                         var data: TokenData? = null) : BaseModel() {

    /**
     * Two replies are equal when the flags match and their data compare equal under
     * TokenData.equals, or when both data are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenResponse) return false

        if (isSuccess != other.isSuccess) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (isSuccess) 1 else 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text form is labelled MplTokenResponse, not TokenResponse.
        return "MplTokenResponse(isSuccess=$isSuccess, data=$data)"
    }


    /**
     * expiryDate is private and has no getter here, yet it still counts toward equality, hashing
     * and the text form.
     */
    class TokenData(
            @field:SerializedName("token")
            val token: String? = null,
            @field:SerializedName("expiryDate")
            private val expiryDate: String? = null,
            @field:SerializedName("type")
            val type: String? = null
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TokenData) return false

            if (token != other.token) return false
            if (expiryDate != other.expiryDate) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = token?.hashCode() ?: 0
            result = 31 * result + (expiryDate?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(token=$token, expiryDate=$expiryDate, type=$type)"
        }

    }

    companion object  TokenResponseCompanion{

        /**
         * Each code is logged before lookup. Six codes map to messages, for example 2 gives
         * error_cant_connect_server, while any other code such as 500 returns 0. Callers must
         * treat 0 as no resource before passing it to getString.
         */
        fun getErrorMessageId(errorType: Int): Int {
            var errorMessageId = 0
            Logger.log("MplTokenResponse , errorType = $errorType")
            when (errorType) {
                1002 -> errorMessageId = R.string.error_NullPointer
                201 -> errorMessageId = R.string.error_mobile_Number_Empty
                2 -> errorMessageId = R.string.error_cant_connect_server
                2334 -> errorMessageId = R.string.error_errorToken
                1000 -> errorMessageId = R.string.error_wrong_identity
                1001 -> errorMessageId = R.string.error_inactive_identity
            }
            return errorMessageId
        }
    }
}
