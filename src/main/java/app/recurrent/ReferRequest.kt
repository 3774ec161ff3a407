package app.recurrent

import com.google.gson.annotations.SerializedName

/**
 * JSON body of PUT user/referer: the invite id of the user who invited this user.
 */
open class ReferRequest(
    @SerializedName("referrer") val referrer: String = ""
)
