/*
 * Drives a code login end to end through an AppDataManager assembled as AppModule provides it,
 * against a ReplacementServer. The number starts unregistered and a code is requested for it. The
 * login uses the code the server last issued for that number, and the returned tokens are stored
 * as the session. The account is then read with that session and the number is found registered.
 * Each test stops its server afterwards.
 */
package app.bill

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.data.model.api.auth.PhoneRequest
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ReplacementServer

/** AppDataManager over RetrofitApiHelper and the preferences, built by AppModule, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class AppDataManagerTest {

    private val server = ReplacementServer.start(0)

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun logsInWithTheSentCodeAndThenReadsTheAccountWithTheStoredSession() {
        // Set before the helper is provided, so that its clients address this test's server.
        RetrofitApiHelper.baseUrl = server.url()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val module = AppModule()
        val preferences = module.provideAppPreferenceHelper(context, Gson())
        val dataManager = module.provideAppDataManager(
            context, preferences, module.provideRetrofitApiHelper(context, preferences), module.provideDebitCardRepository(context)
        )
        val phone = "09121234567"

        assertFalse(dataManager.checkMobileNumber(phone).blockingFirst().data!!.isRegistered)
        dataManager.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        val login = dataManager.loginWithOtp(LoginRequest(mobileNumber = phone, verifyCode = server.lastCodeFor(phone)).toMap())
            .blockingFirst().data!!
        // Stores the tokens from the login answer, and the account read that follows relies on
        // this session.
        dataManager.setSession(LoggedInMode.LOGGED_IN_MODE_SERVER, login.accessToken!!, login.refreshToken!!, login.tokenType!!)

        assertEquals(LoggedInMode.LOGGED_IN_MODE_SERVER.type, dataManager.getLoggedInMode())
        val account = dataManager.getUserInfo().blockingFirst()
        assertTrue(account.success)
        assertEquals(phone, account.data!!.phone)
        // The same number that was unknown at the start now counts as registered.
        assertTrue(dataManager.checkMobileNumber(phone).blockingFirst().data!!.isRegistered)
    }
}
