/*
 * Checks that LoginRequest's map carries the mobile number plus only the credential given, either
 * the password or the verify code, with no key for the other.
 */
package app.network.model.request

import org.junit.Assert.assertEquals
import org.junit.Test

class LoginRequestTest {

    @Test
    fun sendsOnlyTheFieldsOfTheChosenLogin() {
        assertEquals(
            mapOf("mobileNumber" to "09121234567", "password" to "pw"),
            LoginRequest(mobileNumber = "09121234567", password = "pw").toMap()
        )
        assertEquals(
            mapOf("mobileNumber" to "09121234567", "verifyCode" to "12345"),
            LoginRequest(mobileNumber = "09121234567", verifyCode = "12345").toMap()
        )
    }
}
