package app.data.model.api.auth

import app.client.core.data.model.api.BaseModel

/**
 * Answer of the v2/auth/otp calls. success stays null when the server leaves it out, which the
 * callers treat as a failure.
 */
class ApiResponse : BaseModel() {

    val success: Boolean? = null

    val info: String? = null
}
