package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.network.api.RetrofitApiHelper
import ir.mimelin.android.ui.landing.view.LandingActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ReplacementServer
import java.io.File

/**
 * The start command (not one of the tests: surefire runs only *Test classes unless asked): starts
 * the replacement server, runs the app from its launcher under Robolectric, follows the screens it
 * opens until one opens nothing more, and leaves a PNG of that screen.
 *
 *     mvn -B -o -f app/pom.xml test -Dtest=StartApp [-Dstart.screenshot=PATH]
 *
 * PATH defaults to target/screenshots/start.png under app/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        LoopbackOnly.install()
        val server = ReplacementServer.start(0)
        try {
            RetrofitApiHelper.baseUrl = server.url()
            var activity: Activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
            while (true) {
                val next = nextStarted(activity) ?: break
                println("start: ${activity.javaClass.simpleName} -> ${next.component?.className}")
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
            val file = File(System.getProperty("start.screenshot", "target/screenshots/start.png"))
            screenshot(activity, file)
            println("start: reached ${activity.javaClass.name}; screenshot ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /** The activity that [activity] starts within a few seconds, or null when it starts none. */
    private fun nextStarted(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
