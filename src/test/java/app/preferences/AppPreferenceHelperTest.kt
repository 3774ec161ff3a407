/*
 * Checks that what AppDataManager stores survives in the app's preferences file, and what
 * refresh() clears from it. Each reopen() builds a new helper on the same file, so the values read
 * back come from the file and not from the first helper. The device uid must stay the same through
 * both steps.
 */
package app.preferences

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.bill.AppDataManager
import app.debitcard.DebitCardStore
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import app.persian.utils.LoggedInMode
import app.recurrent.user.UserProfile
import com.google.gson.Gson
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferenceHelperTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** A helper of its own on the app's preferences file, as after a restart. */
    private fun reopen() = AppPreferenceHelper(context, AppModule.PREF_NAME, Gson())

    @Test
    fun theSessionStoredByTheAppIsReadBackAfterARestartAndLogoutClearsIt() {
        val preferences = reopen()
        val dataManager = AppDataManager(
            context, preferences, RetrofitApiHelper(Headers.of(), context), DebitCardStore(context, AppModule.DB_NAME)
        )
        dataManager.setSession(LoggedInMode.LOGGED_IN_MODE_SERVER, "abc", "def", "Bearer")
        dataManager.setPhone("09121234567")
        dataManager.setUserInfo(UserProfile(name = "Sara", phone = "09121234567"))
        val deviceUid = preferences.deviceUid

        var restarted = reopen()
        assertEquals(LoggedInMode.LOGGED_IN_MODE_SERVER.type, restarted.getLoggedInMode())
        // The stored token type and access token come back joined by a space, as Bearer abc.
        assertEquals("Bearer abc", restarted.authorizationHeader)
        assertEquals("09121234567", restarted.phone)
        assertEquals("Sara", restarted.getSavedUserInfo()!!.name)
        assertEquals(deviceUid, restarted.deviceUid)
        assertTrue(dataManager.isBillEnabled)

        // refresh() acts as the logout here: the mode turns logged out, the token, phone and saved
        // account are blanked, and bills are switched off.
        dataManager.refresh()
        restarted = reopen()
        assertEquals(LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT.type, restarted.getLoggedInMode())
        assertEquals("", restarted.accessToken)
        assertEquals("", restarted.phone)
        assertNull(restarted.getSavedUserInfo())
        assertEquals(deviceUid, restarted.deviceUid)
        assertFalse(dataManager.isBillEnabled)
    }
}
