/*
 * Drives the app's main screen, transactions, shortcuts, charities, messages, referrer code and
 * invite ids under Robolectric, checking both what the views show and what the server then holds.
 * A test first seeds data through the manager's blocking calls and the server's helpers, then
 * builds activities with Robolectric, clicks views, and polls with waitFor until asynchronous
 * results reach the views or the server. After a click, the main looper is idled so that posted
 * work such as dialogs, fragment transactions and started intents exists before the next lookup.
 * The private walkers search a view tree depth first, in child order, returning the first match or
 * summing counts.
 */
package ir.mimelin.android

import android.app.Dialog
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.bill.AppDataManager
import app.persian.utils.LoggedInMode
import app.slider.view.ProductsFragment
import androidx.viewpager.widget.ViewPager
import app.bill.request.BillRequest
import ir.mimelin.android.ui.vitrin.view.my_haftadsi.MyHaftadsiFragment
import app.profile.invitees.InviteIdsFragment
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.widget.CustomEditText
import java.net.URL
import java.time.Duration
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.messages.view.ShowMessageActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import android.widget.EditText
import app.persian.utils.PersianTextUtils
import android.widget.TextView
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity
import app.shortcuts.ui.ShortcutsFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_vitrin.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home tab, the transactions tab and the shortcuts, and the messages, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    /** Each test starts signed out, as a guest; a test signs in the user it needs. */
    @Before
    fun signOut() {
        // Runs before every test, so no sign-in carries over from one test to the next.
        dm.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT)
    }

    /** A wallet top-up of [toman] that the user started (and the bank confirmed when [paid]); its identifier. */
    private fun creditPayment(dm: AppDataManager, toman: String, paid: Boolean): String {
        // blockingFirst waits for the first emission, and the double-bang on data and paymentId
        // makes a missing identifier fail here rather than in a later assertion.
        val id = dm.addCredit(toman).blockingFirst().data!!.paymentId!!
        // Without confirmation the payment stays unpaid, which is how the tests seed the unpaid
        // rows they need.
        if (paid) server.confirmBankPayment(id)
        return id
    }

    /**
     * A RecyclerView is matched before ViewGroup, so its own children are not counted a second
     * time; a list without an adapter counts 0. For example, a layout holding lists of 1 and 2
     * items gives 3.
     */
    private fun rows(v: View): Int = when (v) {
        is RecyclerView -> v.adapter?.itemCount ?: 0
        is ViewGroup -> (0 until v.childCount).sumOf { rows(v.getChildAt(it)) }
        else -> 0
    }

    /**
     * The lazy sequence stops at the first RecyclerView found in depth-first order, so a later
     * sibling list is never returned.
     */
    private fun recycler(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { recycler(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * A view with listeners is returned before its children are looked at, so the outermost
     * clickable view in the tree wins.
     */
    private fun clickable(v: View): View? = when {
        v.hasOnClickListeners() -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { clickable(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * The declared non-null return type makes a call made before any dialog exists fail at once.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Buttons and edit fields are TextView subclasses, so their labels and contents are collected
     * too, in tree order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the row (the nearest clickable view) that shows [text]. */
    private fun clickText(root: View, text: String) {
        // Only an exact, whole-text match counts, and the double-bang fails the test if no such
        // text is shown.
        var v: View = findText(root, text)!!
        // Climbs from the text toward the root until an ancestor has a click listener, so a label
        // inside a clickable row clicks the whole row; the walk depends on such an ancestor
        // existing.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Runs the work the click posted, such as a dialog or an activity start, so the caller
        // sees its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the argument.
     */
    private fun findText(v: View, text: String): View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Returns the first Button in tree order, which the guide sheet's single action is expected to
     * be.
     */
    private fun button(v: View): Button? = when (v) {
        is Button -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { button(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and the fragment
     * in the container already exist.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Fails through single() unless exactly one ProductsFragment sits among the container
     * fragment's children.
     */
    private fun home(main: MainActivity) = tab<ProductsFragment>(main)

    /** A page of the fragment that the main screen's tab shows (the home tab's pages, the income tab's). */
    private inline fun <reified T> tab(main: MainActivity): T =
        main.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Two paid top-ups are seeded and only the first is starred, so exactly one shortcut is
     * expected later.
     */
    @Test
    fun aBannerOnTheHomeTabShowsItsGuideAndOpensTheUsersShortcutsOneRepeatedAndRemoved() {
        val dm = signIn()
        val starred = creditPayment(dm, "5000", paid = true)
        creditPayment(dm, "7000", paid = true)
        dm.addShortcut(starred).blockingFirst()
        val main = main()
        val pager = home(main).sliderPager
        // Waits for more than one banner; a count of one or none is not accepted.
        waitFor("the showcase's banners") { (pager.adapter?.itemCount ?: 0) > 1 }
        // the first banner has a guide (markup): the sheet shows it, its button follows the link
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        // The safe call on the latest dialog keeps the poll false until a dialog exists.
        waitFor("the guide sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = latestDialog().window!!.decorView
        assertEquals(true, texts(sheet).contains("Star a payment in its receipt and repeat it from here with one tap."))
        button(sheet)!!.performClick()
        // The Intent that the sheet's button started, obtained from main.
        val link = nextStarted(main)
        assertEquals("app://vitrin.example/shortcuts", link.dataString)
        // Resolves the link through the package manager, which checks that the manifest routes
        // this data URI to ShortcutsActivity.
        val target = context.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(ShortcutsActivity::class.java.name, target)
        // the quick access lists the one starred payment
        val shortcuts = Robolectric.buildActivity(ShortcutsActivity::class.java, link).setup().get()
        val rv = shortcuts.findViewById<RecyclerView>(R.id.rv)
        waitFor("the user's shortcuts") { rv.adapter?.itemCount == 1 }
        // its options: repeat, paid by card (the wallet can't pay into itself) to its receipt
        tap(rv, 0)
        // The option is found by its localized label inside the dialog opened by the tap on the
        // row.
        clickText(latestDialog().window!!.decorView, context.getString(R.string.action_repeat_transaction))
        pay(0)
        payByCard(shortcuts, bankConfirms = true)
        assertEquals(context.getString(R.string.credit_increase_success), receiptTitle())
        // its options: remove
        tap(rv, 0)
        clickText(latestDialog().window!!.decorView, context.getString(R.string.action_remove_shortcut))
        // Requires both the list and the server to be empty, so a row removed only from the
        // adapter is not enough.
        waitFor("the shortcut removed") { rv.adapter?.itemCount == 0 && dm.getShortcuts().blockingFirst().data!!.items.isEmpty() }
    }

    /**
     * No signIn here, so the test runs as the guest left by signOut.
     */
    @Test
    fun aGuestSeesTheBannersAndStaysOnTheHomeTab() {
        val main = main()
        val pager = home(main).sliderPager
        waitFor("the showcase's banners") { (pager.adapter?.itemCount ?: 0) > 1 }
        // the income tab asks to sign in and the guest stays
        main.mBottomNavigation.selectedItemId = R.id.navigation_income
        shadowOf(Looper.getMainLooper()).idle()
        // A dialog containing button_fortune is taken as the sign-in prompt.
        assertEquals(true, latestDialog().isShowing && latestDialog().findViewById<View>(R.id.button_fortune) != null)
        // The guest is not sent away: the main activity is still running after the prompt.
        assertFalse(main.isFinishing)
    }

    /**
     * One paid and one unpaid top-up give two rows, and the unpaid one, created last, is expected
     * at position 0.
     */
    @Test
    fun theTransactionsTabListsTheReceiptStarsUnstarsAndDeletes() {
        val dm = signIn()
        creditPayment(dm, "5000", paid = true)
        val unpaid = creditPayment(dm, "9000", paid = false)
        val main = main()
        main.mBottomNavigation.selectedItemId = R.id.navigation_transactions
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails unless the container now holds the transactions fragment.
        val tab = main.supportFragmentManager.findFragmentById(R.id.container) as TransactionsFragment
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor("the two transactions") { rv.adapter?.itemCount == 2 }
        // the newest (unpaid) one: its receipt, starred, then unstarred
        tap(rv, 0)
        val receipt = latestDialog().window!!.decorView
        receipt.findViewById<View>(R.id.ll_to_favorites).performClick()
        // The only shortcut must be the unpaid payment's identifier, which shows that the star
        // belongs to the tapped row.
        waitFor("the star on the server") { dm.getShortcuts().blockingFirst().data!!.items.map { it.identifier } == listOf(unpaid) }
        // Clicking the same control a second time toggles the star off.
        receipt.findViewById<View>(R.id.ll_to_favorites).performClick()
        waitFor("the star removed") { dm.getShortcuts().blockingFirst().data!!.items.isEmpty() }
        // deleted after the confirmation: the row goes
        receipt.findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The button in the newest dialog confirms the deletion; the row stays until then.
        latestDialog().window!!.decorView.findViewById<View>(R.id.button).performClick()
        // The count goes from 2 to 1, so only the deleted row is gone.
        waitFor("the deleted row gone") { rv.adapter?.itemCount == 1 }
    }

    @Test
    fun anEmptyHistoryShowsTheEmptyState() {
        // A freshly signed-in user with no payments.
        signIn()
        val main = main()
        main.mBottomNavigation.selectedItemId = R.id.navigation_transactions
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.findFragmentById(R.id.container) as TransactionsFragment
        // Polls because the empty state appears only after the list request completes.
        waitFor("the empty state") { tab.requireView().findViewById<View>(R.id.emptyState).visibility == View.VISIBLE }
    }

    /**
     * Of the four payments only two are paid donations, and one of them is starred, so the starred
     * list expects 1 row and the recent list 2.
     */
    @Test
    fun theMyCharitiesTabListsTheStarredAndTheRecentPaidDonations() {
        val dm = signIn()
        val starred = dm.donateCharity("3000", "ch-101").blockingFirst().data!!.paymentId!!
        server.confirmBankPayment(starred)
        server.confirmBankPayment(dm.donateCharity("4000", "ch-201").blockingFirst().data!!.paymentId!!)
        dm.donateCharity("5000", "ch-102").blockingFirst() // unpaid: not a recent payment
        creditPayment(dm, "6000", paid = true) // not a donation
        dm.addShortcut(starred).blockingFirst()
        // the home grid's "my charities" item
        val charities = Robolectric.buildActivity(CharitiesActivity::class.java,
            Intent(context, CharitiesActivity::class.java).putExtra("0", "0")).setup().get()
        // Fails through single() unless the activity shows exactly one ShortcutsFragment.
        val tab = charities.supportFragmentManager.fragments.filterIsInstance<ShortcutsFragment>().single()
        // Uses rows because the starred item view may hold its list deeper in the tree.
        waitFor("the starred donation") { rows(tab.favoriteItemView) == 1 }
        waitFor("the two paid donations") { rows(tab.recentlyItemCard) == 2 }
        // a tap on the starred donation repeats it into the purchase sheet
        clickable(recycler(tab.favoriteItemView)!!.findViewHolderForAdapterPosition(0)!!.itemView)!!.performClick()
        waitFor("the purchase sheet") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.rvPayWay) != null } }
        // Picks the last shown purchase sheet, so an earlier dialog that also has rvPayWay is not
        // the one checked.
        val sheet = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.rvPayWay) != null }
        // The sheet must name the charity of the starred donation, which shows the repeat carried
        // its target.
        assertEquals(true, texts(sheet.window!!.decorView).contains("Mehr Children's Home"))
    }

    @Test
    fun theMainScreenShowsWalletAndUnreadCountAndAMessageOpensAsRead() {
        // Sign-in with a set number, so the server's messages can be addressed to this user.
        val dm = signIn("09121112244")
        creditPayment(dm, "5000", paid = true)
        server.sendMessage("09121112244", "Welcome", "Your wallet is ready.")
        server.sendMessage("09121112244", "Bill reminder", "Your gas bill is due.")
        val main = main()
        // after sign-in the main screen shows the wallet from user/info, and the unread count on the messages tab
        waitFor("the wallet amount") { main.mToolbar.binding.tvAmount.text.toString() == PersianTextUtils.formatNumberWithSeparators(5000L) }
        // The fifth item view inside the navigation bar's first child is taken as the messages
        // tab.
        val messagesTab = ((main.mBottomNavigation.getChildAt(0) as ViewGroup).getChildAt(4))
        // Both messages are unread, so the badge must read 2.
        waitFor("the unread badge") { messagesTab.findViewById<TextView>(R.id.badge)?.text?.toString() == "2" }
        // Position 0 holds the message sent last, "Bill reminder".
        val rv = messages(main, 2)
        clickable(rv.findViewHolderForAdapterPosition(0)!!.itemView)!!.performClick()
        val open = nextStarted(main)
        assertEquals(ShowMessageActivity::class.java.name, open.component?.className)
        val shown = Robolectric.buildActivity(ShowMessageActivity::class.java, open).setup().get()
        assertEquals(true, texts(shown.window.decorView).contains("Bill reminder"))
        // Opening one message marks it read on the server, so 2 unread become 1.
        waitFor("the message read on the server") { dm.getUserInfo().blockingFirst().data!!.messageInfo.unread == 1 }
        // the other one selected (long press) and deleted after the confirmation
        clickable(rv.findViewHolderForAdapterPosition(1)!!.itemView)!!.performLongClick()
        // With a row selected, the toolbar's cover image starts the deletion that the dialog then
        // confirms.
        main.mToolbar.binding.coverImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().window!!.decorView.findViewById<View>(R.id.button).performClick()
        // Both the list and the server's total must drop from 2 to 1.
        waitFor("the list without it") { rv.adapter?.itemCount == 1 && dm.getUserInfo().blockingFirst().data!!.messageInfo.all == 1 }
    }

    /** The messages tab of [main] once it lists [count] messages. */
    private fun messages(main: MainActivity, count: Int): RecyclerView {
        // Idling after the selection commits the tab's fragment, so it can be found by its tag.
        main.mBottomNavigation.selectedItemId = R.id.navigation_messages
        shadowOf(Looper.getMainLooper()).idle()
        // The tab's first RecyclerView in tree order is taken as the message list.
        val rv = recycler(main.supportFragmentManager.findFragmentByTag("messages")!!.requireView())!!
        waitFor("the messages") { rv.adapter?.itemCount == count }
        return rv
    }

    /** The message screen that a tap on the row at [position] of the messages tab opens. */
    private fun openMessage(main: MainActivity, rv: RecyclerView, position: Int): ShowMessageActivity {
        // The first clickable view in the row's holder receives the tap.
        clickable(rv.findViewHolderForAdapterPosition(position)!!.itemView)!!.performClick()
        // Rebuilds the screen from the intent the tap started, so the screen is opened the same
        // way the row opens it.
        return Robolectric.buildActivity(ShowMessageActivity::class.java, nextStarted(main)).setup().get()
    }

    /**
     * Two messages: an image with a discount code, and a file.
     */
    @Test
    fun messagesWithAnImageAndAnActionOrAFileOpenWithThemAndTheFileDownloads() {
        signIn("09121112299")
        server.sendMessage("09121112299", "Autumn offer", "Your discount code.", "image", "offer.png", "discount", "AUTUMN20", null)
        server.sendMessage("09121112299", "New terms", "The terms are attached.", "file", "terms.pdf", null, null, null)
        val main = main()
        // The file message, sent last, is listed first.
        val rv = messages(main, 2)
        // the newest, the file: its row with its name, and its download from the server's url
        val terms = openMessage(main, rv, 0)
        val row = terms.findViewById<TextView>(R.id.downloader)
        assertEquals(true, row.isShown && row.text.toString() == "terms.pdf")
        row.performClick()
        // The shadow of the system DownloadManager records each enqueued request.
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount == 1 }
        // Fetches the requested URI and checks the PDF header; ISO-8859-1 turns each byte into one
        // character, so the prefix comparison is exact.
        assertTrue(String(URL(shadowOf(downloads.getRequest(0)).uri.toString()).readBytes(), Charsets.ISO_8859_1).startsWith("%PDF"))
        // the image, loaded from the server, and the discount code with its copy button
        val offer = openMessage(main, rv, 1)
        val image = offer.findViewById<ImageView>(R.id.messageImage)
        waitFor("the image") { image.isShown && image.drawable != null }
        // The code may arrive after the screen opens, hence the wait.
        waitForText(offer, "AUTUMN20")
        offer.findViewById<View>(R.id.copy_and_call).performClick()
        // The copy button must put the code itself on the system clipboard.
        assertEquals("AUTUMN20", context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * Returns the screen without waiting, so each caller decides what outcome to poll for.
     */
    private fun submitReferrer(code: String): IdentifierCodeActivity {
        // the account screen's row opens it with no extras
        val screen = Robolectric.buildActivity(IdentifierCodeActivity::class.java,
            Intent(context, IdentifierCodeActivity::class.java)).setup().get()
        screen.findViewById<EditText>(R.id.edtVerify).setText(code)
        screen.findViewById<View>(R.id.btn).performClick()
        return screen
    }

    /**
     * The referrer code is the first id of another user, read right after that user signs in.
     */
    @Test
    fun aReferrerCodeIsSetOnceAndLocksTheField() {
        val code = signIn("09121112255").getUserInfo().blockingFirst().data!!.ids!!.first()
        val dm = signIn("09121112266")
        val screen = submitReferrer(code)
        // A disabled button is the signal that the code was accepted and the field locked.
        waitFor("the referrer set") { !screen.findViewById<View>(R.id.btn).isEnabled }
        assertEquals(code, screen.findViewById<EditText>(R.id.edtVerify).text.toString())
        assertEquals(code, dm.getUserInfo().blockingFirst().data!!.referrer)
        // Signing in as the code's owner again shows one direct invitee.
        assertEquals(1, signIn("09121112255").getUserInfo().blockingFirst().data!!.invitees.direct)
    }

    @Test
    fun anUnknownOrOwnReferrerCodeIsRefused() {
        // Both an unknown code and the user's own first id must be refused.
        val dm = signIn("09121112277")
        val own = dm.getUserInfo().blockingFirst().data!!.ids!!.first()
        for (code in listOf("NOSUCH", own)) {
            val screen = submitReferrer(code)
            // A refusal shows no change to wait for, so the loop sleeps and idles ten times, about
            // half a second, before checking that the button is still enabled.
            repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            assertEquals(true, screen.findViewById<View>(R.id.btn).isEnabled)
        }
        // No referrer is recorded after either attempt.
        assertEquals("", dm.getUserInfo().blockingFirst().data!!.referrer)
    }

    @Test
    fun theIncomeTabListsTheInviteIdsWithTheirInviteesAndAddsAnId() {
        // Takes the code owner's first id, which the second user then signs in with as a referrer.
        val code = signIn("09121113311").getUserInfo().blockingFirst().data!!.ids!!.first()
        signIn("09121113322", referId = code)
        // Back as the owner, whose income tab should list the id and its invitee.
        val dm = signIn("09121113311")
        val main = main()
        main.mBottomNavigation.selectedItemId = R.id.navigation_income
        shadowOf(Looper.getMainLooper()).idle()
        val ids = tab<InviteIdsFragment>(main).requireView()
        val myIds = ids.findViewById<RecyclerView>(R.id.rvMyIds)
        // Waits for one id and one recent invitee; rows also counts a list nested deeper in that
        // view.
        waitFor("the id and its invitee") { myIds.adapter?.itemCount == 1 && rows(ids.findViewById<View>(R.id.rvLatestInvitees)) == 1 }
        assertEquals(true, texts(myIds).contains(code))
        // the id's invitees
        myIds.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.flIDDetails).performClick()
        val invitees = Robolectric.buildActivity(SubcategoriesActivity::class.java, nextStarted(main)).setup().get()
        // The invitee's number appears masked: 09121113322 keeps "0912" and "3322", and the three
        // middle digits become "***".
        waitFor("the invitee's number") { texts(invitees.window.decorView).contains("0912***3322") }
        // a new id
        ids.findViewById<View>(R.id.btnAddId).performClick()
        val add = Robolectric.buildActivity(AddUserIdActivity::class.java, nextStarted(main)).setup().get()
        add.findViewById<CustomEditText>(R.id.etId).text = "shop_2026"
        add.findViewById<View>(R.id.btnSubmit).performClick()
        // Each poll advances the looper clock by 500 ms so delayed work runs, until the add screen
        // closes itself on success.
        waitFor("the id added") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); add.isFinishing }
        // The new id follows the signup code in the server's list.
        assertEquals(listOf(code, "shop_2026"), dm.getMyReferIds().blockingFirst().referList!!.map { it.id })
    }

    @Test
    fun eachInviteIdOpensTheInviteesOfThatId() {
        // Adds a second id, so two rows are expected.
        val dm = signIn("09121113355")
        dm.updateReferId("shop_2027").blockingFirst()
        val main = main()
        main.mBottomNavigation.selectedItemId = R.id.navigation_income
        shadowOf(Looper.getMainLooper()).idle()
        val myIds = tab<InviteIdsFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvMyIds)
        // The holder at position 1 exists only once both rows are laid out.
        waitFor("both ids") { myIds.findViewHolderForAdapterPosition(1) != null }
        (0..1).forEach { myIds.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.flIDDetails).performClick() }
        // Each nextStarted call takes one intent, in the order the two clicks started them.
        val titles = (0..1).map {
            Robolectric.buildActivity(SubcategoriesActivity::class.java, nextStarted(main)).setup().get().findViewById<TextView>(R.id.tvTitle).text.toString()
        }
        // Compared as sets, so the order of the rows is not checked, only that each id opened its
        // own title.
        assertEquals(dm.getMyReferIds().blockingFirst().referList!!.map { it.id }.toSet(), titles.toSet())
    }

    @Test
    fun anEmptyOrTakenInviteIdIsNotAdded() {
        // An id already held by another user.
        val taken = signIn("09121113333").getUserInfo().blockingFirst().data!!.ids!!.first()
        val dm = signIn("09121113344")
        // A blank id and a taken id are each tried on a fresh add screen.
        for (id in listOf("", taken)) {
            val add = Robolectric.buildActivity(AddUserIdActivity::class.java).setup().get()
            add.findViewById<CustomEditText>(R.id.etId).text = id
            add.findViewById<View>(R.id.btnSubmit).performClick()
            // Advances time and idles repeatedly; the screen must still be open afterwards, since
            // it closes only on success.
            repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
            assertFalse(add.isFinishing)
        }
        // Only the id the user started with remains.
        assertEquals(1, dm.getMyReferIds().blockingFirst().referList!!.size)
    }

    @Test
    fun theDashboardPageListsTheUsersShortcutsAndSavedBills() {
        val dm = signIn()
        // One starred top-up and one saved water bill are the two items the dashboard should show.
        dm.addShortcut(creditPayment(dm, "5000", paid = true)).blockingFirst()
        dm.inquireUserBills(BillRequest().apply { type = "water"; title = "Home water"; billId = "1117853200113" }).blockingFirst()
        // The starred item's description as the server returns it, the text the dashboard is
        // expected to show.
        val starred = dm.getShortcuts().blockingFirst().data!!.items.single().persianDescription
        val main = main()
        // the home tab's first page
        main.findViewById<ViewPager>(R.id.vpVitrinViewPager).currentItem = 0
        val dashboard = tab<MyHaftadsiFragment>(main)
        // containsAll ignores the order and any other texts on the page.
        waitFor("the starred payment and the saved bill") { texts(dashboard.rv).containsAll(listOf(starred, "Home water")) }
    }
}
