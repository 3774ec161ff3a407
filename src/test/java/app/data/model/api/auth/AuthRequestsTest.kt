/*
 * Checks the form maps of the phone and sign-up requests. The referrer key appears only when an id
 * is passed, and the two requests use different key names for the phone and for the referrer.
 */
package app.data.model.api.auth

import org.junit.Assert.assertEquals
import org.junit.Test

class AuthRequestsTest {

    @Test
    fun inviteIdIsSentOnlyWhenGiven() {
        assertEquals(mapOf("phone" to "09121234567"), PhoneRequest("09121234567").toMap())
        assertEquals(
            mapOf("phone" to "09121234567", "referId" to "R42"),
            PhoneRequest("09121234567", "R42").toMap()
        )
        assertEquals(
            mapOf("mobileNumberEn" to "09121234567", "signUpCode" to "secret"),
            SignUpRequest("09121234567", "secret").toMap()
        )
        assertEquals(
            mapOf("mobileNumberEn" to "09121234567", "signUpCode" to "secret", "referrerId" to "R42"),
            SignUpRequest("09121234567", "secret", "R42").toMap()
        )
    }
}
