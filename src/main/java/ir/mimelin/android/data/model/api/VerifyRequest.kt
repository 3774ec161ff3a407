package ir.mimelin.android.data.model.api

import app.recurrent.ReferRequest

/**
 * Sets the user's referrer from an identifier code the user typed (the wallet number of the
 * inviting user); sent as the referrer of PUT user/referer.
 */
class VerifyRequest(
    val wallet_number: String = ""
) : ReferRequest(wallet_number)
