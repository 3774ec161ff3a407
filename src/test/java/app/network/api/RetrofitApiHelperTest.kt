/*
 * Shows when the protected HTTP client picks up a stored token. Built before any session, it is
 * refused with 401. After the login's token type and access token are saved it is still refused
 * until clearAll(), and then the account reads back. A network interceptor added to each client
 * finally shows the protected one sending the token type and token as Authorization, and the
 * public one sending none.
 */
package app.network.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.data.model.api.auth.PhoneRequest
import app.di.module.AppModule
import app.network.model.request.LoginRequest
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class RetrofitApiHelperTest {

    private val server = ReplacementServer.start(0)

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theProtectedClientSendsTheStoredTokenAndTakesANewOneOnlyAfterClearAll() {
        RetrofitApiHelper.baseUrl = server.url()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val preferences = AppModule().provideAppPreferenceHelper(context, Gson())
        val apiHelper = AppModule().provideRetrofitApiHelper(context, preferences)
        val phone = "09351112233"

        // Built without a session, the protected client is refused.
        assertEquals(401, status { apiHelper.getUserInfo().blockingFirst() })

        apiHelper.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        val login = apiHelper.loginWithOtp(LoginRequest(mobileNumber = phone, verifyCode = server.lastCodeFor(phone)).toMap())
            .blockingFirst().data!!
        preferences.setTokenType(login.tokenType!!)
        preferences.setAccessToken(login.accessToken)

        // The header was read when the client was built: the new token goes out only after clearAll().
        assertEquals(401, status { apiHelper.getUserInfo().blockingFirst() })
        apiHelper.clearAll()
        assertEquals(phone, apiHelper.getUserInfo().blockingFirst().data!!.phone)

        assertEquals("${login.tokenType} ${login.accessToken}", sentAuthorization(apiHelper.createProtectedHttpClient()))
        assertNull(sentAuthorization(apiHelper.createPublicHttpClient()))
    }

    /**
     * Turns a call into its HTTP status: 200 when it returns, or the HttpException's code on a
     * non-2xx answer. Other failures propagate.
     */
    private fun status(call: () -> Unit): Int = try {
        call()
        200
    } catch (e: HttpException) {
        e.code()
    }

    /** The Authorization header that reaches the network when the client calls user/info. */
    private fun sentAuthorization(client: OkHttpClient): String? {
        var sent: String? = null
        // newBuilder keeps the client's own interceptors, and a network interceptor runs after
        // them, so it sees the header they added.
        client.newBuilder()
            .addNetworkInterceptor { chain -> sent = chain.request().header("Authorization"); chain.proceed(chain.request()) }
            .build()
            .newCall(Request.Builder().url(server.url() + "user/info").build())
            .execute()
            .close()
        // execute() is synchronous, so the interceptor has set sent by this point.
        return sent
    }
}
