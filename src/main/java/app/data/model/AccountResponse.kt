package app.data.model

import app.client.core.data.model.api.BaseModel
import app.recurrent.user.UserProfile

/**
 * Answer of user/info: the success flag and the user's profile.
 */
class AccountResponse : BaseModel() {

    val success: Boolean = false

    val data: UserProfile? = null

    /** The profile under the names some screens read it by. */
    val user: UserProfile?
        get() = data

    val userProfile: UserProfile?
        get() = data
}
