package ir.mimelin.android.ui.auth.password.set

/**
 * JSON body of v2/auth/otp/setPassword: sets the first login password with the code the server
 * sent to the phone.
 */
class SetPasswordRequest(val phone: String, val code: String, val password: String)
