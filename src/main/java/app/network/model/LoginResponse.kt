package app.network.model

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of v2/auth/otp/login: the success flag, the text to show and the session's tokens.
 */
class LoginResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var info: String? = null

    var data: Data? = null

    /**
     * The tokens of a new session.
     */
    open class Data : BaseModel() {

        var accessToken: String? = null

        var refreshToken: String? = null

        var tokenType: String? = null

        var userId: String? = null
    }

    /**
     * Body of auth/login, which sends the tokens at the top level instead of under "data"; the
     * login observers read it as Data.
     */
    class LoginData : Data()
}
