/*
 * The tests place home-screen widgets through ShadowAppWidgetManager and replay what a launcher
 * does with them. A RemoteViewsService's factory is created and loaded by hand. A row tap is
 * rebuilt by sending the list's PendingIntent template together with the row's fill-in intent,
 * which is read out of the RemoteViews by reflection. Push messages go straight to
 * onMessageReceived. Every activity a tap leads to is popped from the recorded starts and built in
 * turn, and factory loads rows only when it is called, so data must exist before that.
 */
package ir.mimelin.android

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.service.AppFirebaseMessagingService
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardService
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Home-screen widgets and push messages, driven as the launcher and Firebase do. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest : AppTest() {

    /**
     * Widget taps start activities outside any activity of the test, so nextStarted pops them from
     * the application's shadow.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val widgets: AppWidgetManager = AppWidgetManager.getInstance(context)

    /** The launcher places the widget: the provider's update builds its views. */
    private fun place(provider: Class<out AppWidgetProvider>, layout: Int): Int =
        shadowOf(widgets).createWidget(provider, layout)

    /** The factory as the RemoteViewsService hands it out to the launcher, loaded. */
    private fun factory(service: Class<out RemoteViewsService>): RemoteViewsService.RemoteViewsFactory {
        val s = Robolectric.buildService(service).create().get()
        // A launcher calls onCreate and then onDataSetChanged before reading count or getViewAt.
        // Each call here builds a fresh factory, which is why the card test calls it again after
        // inserting a card.
        return s.onGetViewFactory(Intent(context, service)).apply { onCreate(); onDataSetChanged() }
    }

    /** The fill-in intent of a row, which the launcher merges into the list's template on a tap. */
    private fun fillIn(row: RemoteViews): Intent {
        // setOnClickFillInIntent keeps the intent only inside private framework objects. The path
        // runs from the row's action list to the action whose class is SetOnClickResponse, then
        // its mResponse, then mFillIntent. first throws if the row set no fill-in.
        val actions: List<Any> = ReflectionHelpers.getField(row, "mActions")
        val click = actions.first { it.javaClass.simpleName == "SetOnClickResponse" }
        return ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(click, "mResponse"), "mFillIntent")
    }

    /** A row tap: the list's template sent with the row's fill-in, the broadcast delivered. */
    private fun tapRow(widgetId: Int, list: Int, row: RemoteViews) {
        // Applying setPendingIntentTemplate makes the PendingIntent the list view's tag, where it
        // is read back. send then merges the row's fill-in into it, as a launcher does on a tap.
        val template = shadowOf(widgets).getViewFor(widgetId).findViewById<View>(list).tag as PendingIntent
        template.send(context, 0, fillIn(row))
        // send only queues the broadcast; idling the main looper delivers it to the provider
        // before any start is looked for.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextStarted(): Intent {
        // Polls until a start is recorded. Each call pops one start, so two calls in a row get the
        // Auth start and then the Main start.
        var next: Intent? = null
        waitFor("an activity started") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun theQuickAccessWidgetListsTheServersShortcutsAndATapRepeatsThePayment() {
        // Only this first purchase is confirmed and made a shortcut. The 7000 purchase is neither,
        // so a count of 1 shows that the widget lists shortcuts, not purchases.
        val starred = dm.addCredit("5000").blockingFirst().data!!.paymentId!!
        server.confirmBankPayment(starred)
        dm.addCredit("7000").blockingFirst()
        dm.addShortcut(starred).blockingFirst()
        val widgetId = place(WidgetQuickAccessProvider::class.java, R.layout.layout_widget_quick_access)

        val tiles = factory(WidgetQuickAccessService::class.java)
        assertEquals(1, tiles.count)
        val tile = tiles.getViewAt(0)!!
        // The RemoteViews are applied into a real FrameLayout so the tile's title can be read as a
        // TextView.
        val shown = tile.apply(context, FrameLayout(context)).findViewById<TextView>(R.id.tvTransactionTitle).text.toString()
        assertEquals(dm.getShortcuts().blockingFirst().data!!.items.single().summary, shown)

        tapRow(widgetId, R.id.gridView, tile)
        // The tap goes through AuthActivity first. Building AuthActivity with that intent makes it
        // start MainActivity, which then opens the repeated payment's sheet.
        val auth = nextStarted()
        assertEquals(AuthActivity::class.java.name, auth.component?.className)
        Robolectric.buildActivity(AuthActivity::class.java, auth).setup()
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        dialogWith(R.id.rvPayWay) // the payment repeated: its purchase sheet
    }

    @Test
    fun aCardWidgetTapOpensTheCardListAndItsEmptyTapAddsACard() {
        val widgetId = place(StackWidgetOriginCardProvider::class.java, R.layout.item_widget_content)
        // No card is stored yet, so the factory has no rows and the widget's empty view takes the
        // tap.
        assertEquals(0, factory(StackWidgetOriginCardService::class.java).count)
        shadowOf(widgets).getViewFor(widgetId).findViewById<View>(R.id.empty_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = nextStarted()
        assertEquals(AddCardActivity::class.java.name, add.component?.className)
        assertEquals(true, add.getBooleanExtra("owns_the_card", false))

        // After the insert, a fresh factory sees one card, and a tap on its row opens the card
        // list on tab 2.
        dm.insert(DebitCard("mellat", "Sara Ahmadi", "6104337712345678", "08", "12", true))
        val cards = factory(StackWidgetOriginCardService::class.java)
        assertEquals(1, cards.count)
        tapRow(widgetId, R.id.stack_view, cards.getViewAt(0)!!)
        val list = nextStarted()
        assertEquals(CardsListActivity::class.java.name, list.component?.className)
        val activity = Robolectric.buildActivity(CardsListActivity::class.java, list).setup().get()
        assertEquals(2, activity.getTabsView().mViewPager.currentItem)
    }

    @Test
    fun aPushMessageIsShownAndItsTapRoutesFromLandingToTheTransaction() {
        val data = """{"intent":"app://transaction.example?id=T-42","stringParams":{"from":"push"}}"""
        // With gcm.n.e set to 1, RemoteMessage treats the gcm.n.* keys as a notification payload,
        // so the title and body arrive as a notification beside the data entry.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("gcm.n.e", "1")
            .addData("gcm.n.title", "Payment received")
            .addData("gcm.n.body", "Your payment is done")
            .addData("data", data)
            .build()
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Payment received", notification.extras.getString("android.title"))
        // The content intent's last saved intent carries the link as its data and each
        // stringParams entry as an extra.
        val opened = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals("app://transaction.example?id=T-42", opened.dataString)
        assertEquals("push", opened.getStringExtra("from"))

        // the tray's tap when the app was in the background: LandingActivity with the same data
        val landing = Robolectric.buildActivity(LandingActivity::class.java,
            Intent(context, LandingActivity::class.java).putExtra("data", data)).setup().get()
        // generateSequence pops starts until null. Reversing them gives start order: MainActivity
        // first, then the link.
        val started = generateSequence { shadowOf(landing).nextStartedActivity }.toList().reversed() // newest is popped first
        assertEquals(MainActivity::class.java.name, started[0].component?.className)
        val link = started[1]
        assertEquals("app://transaction.example?id=T-42", link.dataString)
        assertEquals("push", link.getStringExtra("from"))
        // The link must resolve through the manifest to SplashActivity.
        assertTrue(context.packageManager.queryIntentActivities(link, 0)
            .any { it.activityInfo.name == SplashActivity::class.java.name })

        // a push without a link opens the main screen once
        val plain = Robolectric.buildActivity(LandingActivity::class.java,
            Intent(context, LandingActivity::class.java).putExtra("data", """{"intent":""}""")).setup().get()
        // With an empty intent field only MainActivity is started, so the sequence of starts has
        // exactly one entry.
        assertEquals(listOf(MainActivity::class.java.name), generateSequence { shadowOf(plain).nextStartedActivity }.map { it.component?.className }.toList())
    }
}
