/*
 * Runs the code-login presenter against a ReplacementServer and records what it tells its view.
 * The view is a dynamic proxy that appends each call and its arguments to a shared list. The
 * answers arrive on OkHttp's threads, so the list is written and polled under one lock. A wrong
 * code must reach the view as the server's message without success, and the right code must end in
 * success with the session and phone stored.
 */
package app.network.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.di.module.AppModule
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import app.verify.presenter.PhoneVerifyPresenterImpl
import app.verify.view.PhoneVerifyView
import com.google.gson.Gson
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ReplacementServer
import java.lang.reflect.Proxy

/**
 * A refused call of a presenter (PhoneVerifyPresenterImpl, the code login) goes through BaseObserver,
 * and the view is told the server's message. The view is a recording PhoneVerifyView (the real one,
 * VerifyFragment, needs the whole sign-in screen).
 */
@RunWith(RobolectricTestRunner::class)
class BaseObserverTest {

    private val server = ReplacementServer.start(0)
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * Object's own methods are answered directly so that the proxy can be compared and printed,
     * and every other call is recorded.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PhoneVerifyView::class.java)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args[0]
            "toString" -> "RecordingView"
            else -> {
                synchronized(calls) { calls.add(method.name to (args?.toList() ?: emptyList())) }
                // A primitive boolean return cannot be null, so such calls answer false, and the
                // rest return null.
                if (method.returnType == java.lang.Boolean.TYPE) false else null
            }
        }
    } as PhoneVerifyView

    @Before
    fun runRequestsOnTheTestThread() {
        // Trampoline runs the scheduled work in place, and the reset in tearDown keeps it from
        // reaching other tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        server.stop()
    }

    /** The calls run on OkHttp's threads (the async call adapter); the answer reaches the view soon after. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // done() reads calls under the same lock the proxy takes when adding to them.
        while (!synchronized(calls) { done() }) {
            assertTrue("no answer in 10 s", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndTheRightOneStoresTheSession() {
        RetrofitApiHelper.baseUrl = server.url()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val module = AppModule()
        val preferences = module.provideAppPreferenceHelper(context, Gson())
        val dataManager = module.provideAppDataManager(
            context, preferences, module.provideRetrofitApiHelper(context, preferences), module.provideDebitCardRepository(context)
        )
        val presenter = PhoneVerifyPresenterImpl<PhoneVerifyView>(dataManager, SchedulerProvider(), CompositeDisposable(), preferences)
        presenter.attachView(view)
        val phone = "09120000001"

        presenter.requestVerifyCode(phone)
        waitFor { calls.any { it.first == "onCodeSent" } }

        presenter.verifyCode(phone, "wrong")
        // The server's text must arrive as the single argument of showMessage.
        waitFor { calls.contains("showMessage" to listOf<Any?>("The code is not correct")) }
        assertFalse(calls.any { it.first == "onVerifySuccess" })

        presenter.verifyCode(phone, server.lastCodeFor(phone))
        waitFor { calls.any { it.first == "onVerifySuccess" } }
        // The test never set a session, so this mode and phone were stored by the presenter on
        // success.
        assertEquals(LoggedInMode.LOGGED_IN_MODE_SERVER.type, dataManager.getLoggedInMode())
        assertEquals(phone, dataManager.phone)
    }
}
