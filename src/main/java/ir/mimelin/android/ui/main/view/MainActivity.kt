/*
 * Runs the app's main screen: a bottom navigation bar switches one container between a products
 * (vitrin) fragment, transactions, messages, income and a profile (others) fragment. Each fragment
 * is created once as a field and added under a string tag and a back stack entry with the same
 * name. The vitrin, transactions and messages tabs swap fragments here directly. The income and
 * others tabs only notify the presenter, and the MessageView overrides showIncome and
 * showEmptyState hold the swaps for those two. A back stack listener set up in setupViews makes
 * the toolbar and the selected nav item match whichever fragment is on top. onCreate must attach
 * the presenter and read deep-link extras before calling setupViews.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import javax.inject.Inject

import app.data.model.AccountResponse
import app.main.di.MessageView
import app.recurrent.user.MessageModels.Message
import app.recurrent.user.UserProfile
import config.response.AppConfigResponse
import app.mvp.messagesubmit.MessageSubmitMvpPresenter
import app.mvp.others.view.OthersFragment
import ir.mimelin.android.ui.vitrin.view.host.HostFragment
import app.showcase.fragment.ShopFragment
import ir.mimelin.android.ui.income.IncomeFragment
import app.ui.dialog.SpannableSheet
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import app.persian.utils.DialogUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.messages.view.ShowMessageActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.widget.MainToolbar

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.intentFor

/**
 * Acts as the presenter's MessageView, supplies Dagger's injector to its child fragments, and
 * receives taps on the bottom navigation bar. Most MessageView overrides below do something other
 * than their names suggest, so read their bodies before wiring new presenter calls to them.
 */
class MainActivity : BaseActivity(), MessageView, HasSupportFragmentInjector,
    BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Returning the injected dispatcher lets child fragments be injected from this activity's
     * Dagger graph.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /**
     * Attached in onCreate and detached in onDestroy. Its callbacks arrive through the MessageView
     * overrides in this class.
     */
    @Inject
    internal lateinit var mPresenter: MessageSubmitMvpPresenter<MessageView>

    @Inject
    internal lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Goes up by one on every addCounterBadge call and is never lowered. It is written into the
     * badge only when the badge view is first inflated; after that, callers overwrite the text.
     */
    private var counterBadgeCount = 0
    /**
     * Both badge views are inflated at most once. Null means the badge was never added; after
     * that, only its visibility switches between VISIBLE and GONE.
     */
    private var messagesBadgeView: View? = null
    private var counterBadgeView: View? = null
    /**
     * Holds the last tab that swapped a fragment from this activity. The income and others
     * branches of onNavigationItemSelected leave it unchanged.
     */
    private var selectedItemId: Int? = null
    private var user: UserProfile? = null
    /**
     * Set from a VIEW intent in onCreate and used once in setupViews. An empty string means there
     * is no transaction to open.
     */
    private var transactionId: String = ""

    /**
     * The same instance is placed under the "vitrin" tag by setupViews, openPageFromIntent and the
     * vitrin tab, so its state lasts across tab switches.
     */
    private var productsFragment = HostFragment()

    // The shop fragment is created here but never kept
    init {
        ShopFragment.newInstance()
    }

    /**
     * Like productsFragment, these are created when the activity is built and reused for every
     * switch to their tab.
     */
    private var transactionsFragment = TransactionsFragment.newInstance()
    private var messagesFragment = MessagesFragment.newInstance()
    private var incomeFragment = IncomeFragment.newInstance()
    private var profileFragment = OthersFragment.newInstance()
    /**
     * Both are set only by showMessageDialog. The profile title reads them and falls back to the
     * "unknown" string when the name is null or empty.
     */
    private var userPhone : String? = null
    private var userFullname : String? = null

    /**
     * Detaches the nav listener and re-attaches it in a posted runnable, so a selection made on
     * the bar before that runnable runs swaps no fragment. Nothing happens while selectedItemId is
     * still null.
     */
    override fun showProgress() {
        selectedItemId?.let {
            mBottomNavigation?.run {
                setOnNavigationItemSelectedListener(null)
                post {
                    selectedItemId = it
                    setOnNavigationItemSelectedListener(this@MainActivity)
                }
            }
        }
    }

    override fun showIncome() {
        // Reuse the fragment left on the back stack, otherwise add a new one
        val popped = supportFragmentManager.popBackStackImmediate("income", 0)
        val f = supportFragmentManager.findFragmentByTag("income")
        // Only when income is neither on the stack nor registered is a new back stack entry added.
        // The reuse branch replaces with the found fragment and adds no entry, so the stack does
        // not grow on repeated taps.
        if (!popped && f == null) {
            Logger.log("MainActivity create INCOME")
            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                        incomeFragment,
                        "income"
                )
                addToBackStack("income")
                commit()
            }
        } else {
            Logger.log("MainActivity find INCOME")
            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                        f!!,
                        "income"
                )
                commit()
            }
        }
        // TOOLBAR_TITLE is used as a string resource id.
        setToolbarTitle(getString(IncomeFragment.TOOLBAR_TITLE))
    }

    /**
     * Leaving selection mode also clears the messages fragment's adapter through
     * setMessageSelectionMode.
     */
    override fun showErrorState() {
        setMessageSelectionMode(false)
    }

    /**
     * The phone and name are always stored for later use by the profile title. The toolbar title
     * changes here only when the others tab is already selected.
     */
    override fun showMessageDialog(number: String?, name:String?) {
        userPhone = number
        userFullname = name

        val activeFragment = mBottomNavigation.selectedItemId
        if(activeFragment == R.id.navigation_others ){
            var userNameLocal = userFullname
            if(userFullname == null || userFullname?.length == 0) userNameLocal = getString(R.string.unknown)
            setToolbarTitle(userNameLocal!!)
        }
    }

    /**
     * An exception from reloadMessages also skips leaving selection mode, and the exception is
     * dropped without being logged.
     */
    override fun onMessagesSent() {
        try {
            messagesFragment.reloadMessages()
            setMessageSelectionMode(false)
        } catch (exception: Exception) {
        }
    }

    /**
     * Sets the counter badge on the first nav item to unreadCount. If the badge was never created,
     * addCounterBadge inflates it (for example, with text "1"), and the next line overwrites that
     * text with, say, "3". A badge hidden with GONE is not shown again; only its text changes.
     */
    override fun openMessageDetail(unreadCount: Int) {
        if (!isCounterBadgeHidden()) {
            addCounterBadge()
        }
        counterBadgeView?.findViewById<TextView>(R.id.badge)?.text = unreadCount.toString()
    }

    /**
     * Unlike openMessageDetail, this always calls addCounterBadge, so the counter badge becomes
     * visible again even if it was hidden. It then re-enables user-info editing on the profile
     * fragment.
     */
    override fun clearMessages() {
        addCounterBadge()
        profileFragment.enableEditUserInfo()

    }

    /**
     * Switches the container to the profile fragment, using the same pop-or-add steps as
     * showIncome under the "profile" tag. The title then becomes the stored full name, or the
     * "unknown" string when none is stored.
     */
    override fun showEmptyState() {
        val popped = supportFragmentManager.popBackStackImmediate("profile", 0)
        val f = supportFragmentManager.findFragmentByTag("profile")
        if (!popped && f == null) {
            Logger.log("MainActivity create PROFILE")
            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                    profileFragment,
                        "profile"
                )
                addToBackStack("profile")
                commit()
            }
        } else {
            Logger.log("MainActivity find PROFILE")
            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                        f!!,
                        "profile"
                )
                commit()
            }
        }
        var userNameLocal = userFullname
        if(userFullname == null || userFullname!!.length == 0) userNameLocal = getString(R.string.unknown)
        setToolbarTitle(userNameLocal!!)

    }

    /**
     * Works like openMessageDetail, but for the badge on the fifth nav item, and it does not touch
     * counterBadgeCount.
     */
    override fun showUnreadCount(unreadCount: Int) {
        Logger.log("MainActivity showMessageBadge, text = $unreadCount")
        if (!isMessagesBadgeHidden()) {
            addMessagesBadge()
        }
        messagesBadgeView?.findViewById<TextView>(R.id.badge)?.text = unreadCount.toString()
    }

    override fun hideEmptyState() {
        // A guest's income or others tab asks to sign in and stays on the main screen.
        showLoginPrompt()
    }

    /**
     * Stores the user for the back stack listener, which shows the wallet only while a user is
     * set. The wallet amount is filled here only when the products fragment is in the container;
     * other tabs keep the wallet hidden.
     */
    override fun showMessages(user: UserProfile?) {
        this.user = user
        if (user == null) {
            mToolbar.binding.wallet.hide()
            return
        }

        if (supportFragmentManager.findFragmentById(
                R.id.container
            ) is HostFragment) {
            mToolbar.binding.wallet.show()
            mToolbar.binding.tvAmount.text =
                PersianTextUtils.formatNumberWithSeparators(
                    user.credit.currentTenth.toLong()
                )
        }

    }

    /**
     * Starts ForceUpdateActivity only when the config carries a versionCheck. NEW_TASK together
     * with CLEAR_TASK removes this activity's task, so back cannot return to the main screen.
     */
    override fun showDeleteConfirm(result: AppConfigResponse) {
        result.data?.versionCheck?.let {
            startActivity(
                    Intent(
                            this@MainActivity,
                        ForceUpdateActivity::class.java
                    ).putExtra("param_object", it).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
            )

        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside touch. The update button opens
     * the store link; "not now" dismisses the dialog and calls openMessageDetail(1), which sets
     * the counter badge to "1".
     */
    override fun showMessageOptions(result: AppConfigResponse) {
        val view = View.inflate(this, R.layout.sheet_update_app, null)
        val dialog = DialogUtils.showDialog(this, view)
        dialog?.setCancelable(false)
        view.findViewById<TextView>(R.id.tvMessage).text =
            result.data?.versionCheck?.message
        view.findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {
            dialog?.dismiss()
            openUpdateLink(result)
        }
        view.findViewById<MaterialButton>(R.id.btnNotNow).setOnClickListener {
            dialog?.dismiss()
            openMessageDetail(1)

        }
    }

    /**
     * Checks run in order: an active message selection is cancelled first. When only one back
     * stack entry is left (the vitrin entry added in setupViews), the activity finishes rather
     * than popping it and leaving the container empty. super is never called.
     */
    override fun onBackPressed() {
        if (mBottomNavigation.selectedItemId == R.id.navigation_messages && messagesFragment.getSelectedItems().isNotEmpty()) {
            setMessageSelectionMode(false)
        } else if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * The presenter must be attached before onViewCreated, and transactionId must be read before
     * setupViews, which uses it and then resets it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mPresenter.onAttach(this)
        Logger.log("scheme: ${intent.data?.scheme}")
        setPresenter(mPresenter)
        mPresenter.onViewCreated()
        if (intent.action == Intent.ACTION_VIEW) {
            transactionId = intent.getStringExtra("transaction_id") ?: ""
        }
        setupViews()

        // A home-screen shortcut carries a Transaction as JSON in the "shortcut" extra; it is
        // parsed with Gson and replayed after the views are set up.
        if (intent.action == "action_shortcut_click") {
            intent.getStringExtra("shortcut")?.let {
                val transaction = Gson().fromJson(it, Transaction::class.java)
                repeatShortcut(transaction)
            }
        }
        // The token arrives asynchronously and is passed on only on success; a failure is not
        // handled.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            mPresenter.onFirebaseTokenReceived(instanceIdResult.token)
        }
        // The transactions fragment reports whether the search icon should be offered. True
        // installs the filter and search icons; false installs the filter icon alone. Clicks are
        // routed by comparing the clicked view's tag with the drawable ids. The filter icon opens
        // the filter dialog and the search icon reloads the list.
        transactionsFragment.setResultListener {
            if(it) {
                mToolbar.addLeftIcons(
                    intArrayOf(R.drawable.ic_round_filter, R.drawable.ic_round_search),
                    View.OnClickListener {v ->
                        when(v.tag) {
                            R.drawable.ic_round_filter ->{
                                reloadTransactions ()
                            }
                            R.drawable.ic_round_search ->{
                                refreshTransactions()
                            }
                        }
                    }
                )
            }else{
                mToolbar.addLeftIcons(
                    intArrayOf(R.drawable.ic_round_filter),
                    View.OnClickListener {v ->
                        when(v.tag) {
                           R.drawable.ic_round_filter ->{
                                reloadTransactions ()
                            }
                        }}
                )
            }
        }

        // The extra is used as a menu item id, not an index, and -1 means none. The nav listener
        // is attached by this point, so this selection runs onNavigationItemSelected and swaps the
        // fragment.
        if (intent.hasExtra("BOTTOM_NAVIGATION_POSITION")) {
            val position = intent.getIntExtra("BOTTOM_NAVIGATION_POSITION", -1)
            if (position != -1) {
                mBottomNavigation.selectedItemId = position
            }
        }

    }

    override fun onDestroy() {
        // Detaching before super stops presenter callbacks from reaching a view that is being
        // destroyed.
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity comes back to the foreground, for example after
        // WalletActivity or CrispActivity closes.
        mPresenter.refreshView()
    }

    /**
     * Returning true lets the bar show the item as selected, and false keeps the old selection.
     * Any exception in the switch returns false. Selection mode is left without animation before
     * every switch. The income and others tabs only notify the presenter and do not update
     * selectedItemId.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        try {
        showSuccess()
        setMessageSelectionMode(false, animate = false)
        when (item.itemId) {
            R.id.navigation_income -> {
                mPresenter.onPaymentClick()
                return true
            }
            R.id.navigation_vitrin -> {
                // Same pop-or-add steps as showIncome, under the "vitrin" tag.
                val popped = supportFragmentManager.popBackStackImmediate("vitrin", 0)
                val f = supportFragmentManager.findFragmentByTag("vitrin")
                if (!popped && f == null) {
                    Logger.log("MainActivity create VITRIN")
                    supportFragmentManager.beginTransaction().run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        replace(
                            R.id.container,
                                productsFragment,
                                "vitrin"
                        )
                        addToBackStack("vitrin")
                        commit()
                    }
                } else {
                    Logger.log("MainActivity find VITRIN")
                    supportFragmentManager.beginTransaction().run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        replace(
                            R.id.container,
                                f!!,
                                "vitrin"
                        )
                        commit()
                    }
                }
                // The chart icon is also set by the back stack listener, but that listener does
                // not run when the reuse branch pops nothing.
                mToolbar.addRightIcons(R.drawable.ic_round_show_chart)
                selectedItemId = item.itemId
                return true
            }
            R.id.navigation_transactions -> {
                showTransactionsFragment()
                selectedItemId = item.itemId
                return true
            }
            R.id.navigation_messages -> {
                // Same pop-or-add steps as showIncome, under the "messages" tag.
                val popped = supportFragmentManager.popBackStackImmediate("messages", 0)
                val f = supportFragmentManager.findFragmentByTag("messages")
                if (!popped && f == null) {
                    Logger.log("MainActivity create MESSAGES")
                    supportFragmentManager.beginTransaction().run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        replace(
                            R.id.container,
                                messagesFragment ,
                                "messages"
                        )
                        addToBackStack("messages")
                        commit()
                    }
                } else {
                    Logger.log("MainActivity find MESSAGES")
                    supportFragmentManager.beginTransaction().run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        replace(
                            R.id.container,
                                f!!,
                                "messages"
                        )
                        commit()
                    }
                }
                setToolbarTitle(R.string.news_and_messages)
                selectedItemId = item.itemId
                return true
            }
            R.id.navigation_others -> {
                // The profile swap itself is left to the presenter; showEmptyState holds the code
                // for it.
                mPresenter.onConfirmClick()
                return true
            }
        }
        return false
            }catch (exception: Exception){
                return  false
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code is checked, so the view is refreshed even when the edit screen was
        // cancelled.
        if (EDIT_USER_REQUEST_CODE == requestCode) {
            mPresenter.refreshView()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun openUpdateLink(result: AppConfigResponse) {

        try {
            // The uri is tried first. If it is missing or no activity can handle it, the url opens
            // instead, and a failure there is not caught.
            val uri = Uri.parse(result.data?.versionCheck?.uri ?: throw ActivityNotFoundException())
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse(result.data?.versionCheck?.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * Places the products fragment as the first back stack entry, so backStackEntryCount starts at
     * 1, which onBackPressed uses to decide when to finish.
     */
    private fun setupViews() {
        supportFragmentManager.beginTransaction().run {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            replace(
                R.id.container,
                    productsFragment ,
                    "vitrin"
            )
            addToBackStack("vitrin")
            commit()
        }
        // This runs after the products fragment is put first, so the page it opens stays on top,
        // and before the listener is attached, so the nav selections it makes switch no fragments.
        openPageFromIntent()
        mBottomNavigation.setOnNavigationItemSelectedListener(this)
        onPostSetup()
        // Runs on every push or pop. The fragment now in the container decides the toolbar setup
        // and the selected nav item. Each branch sets the whole toolbar state it needs, because
        // the previous tab's icons, subtitle and wallet are not reset anywhere else.
        supportFragmentManager.addOnBackStackChangedListener {
            Logger.log("MainActivity,onBackStackChanged ")
            when (supportFragmentManager.findFragmentById(R.id.container)) {
                is HostFragment -> {
                    Logger.log("MainActivity,onBackStackChanged is HostFragment ")
                    mToolbar.setSubtitle(null)
                    // Setting selectedItemId with the listener attached would re-enter
                    // onNavigationItemSelected and pop or replace fragments again from inside this
                    // callback.
                    mBottomNavigation.run {
                        setOnNavigationItemSelectedListener(null)
                        selectedItemId = R.id.navigation_vitrin
                        setOnNavigationItemSelectedListener(this@MainActivity)

                    }
                    mToolbar.setElevation(R.dimen.tab_elevation)
                    mToolbar.clearLeftIcons()
                    mToolbar.hideProfile()
                    mToolbar.addRightIcons(
                        R.drawable.ic_round_show_chart
                    )

                    // The wallet appears only after showMessages has stored a non-null user.
                    if (user != null) {
                        mToolbar.showWallet()
                        mToolbar.setSubtitle(null)
                    }
                }
                is TransactionsFragment -> {
                    Logger.log("MainActivity,onBackStackChanged is TransactionsFragment ")
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.tab_elevation)
                    mToolbar.hideProfile()
                    mToolbar.hideWallet()
                    // The filter icon alone is installed first; the block below installs the
                    // filter and search icons only when the view model reports filters.
                    mToolbar.addLeftIcons(
                        intArrayOf(R.drawable.ic_round_filter),
                        View.OnClickListener {v ->
                            when(v.tag) {
                                R.drawable.ic_round_filter ->{
                                    reloadTransactions ()
                                }
                                R.drawable.ic_round_search ->{
                                    refreshTransactions()
                                }
                            }


                        }
                    )
                    // The search icon is only offered once filters are set
                    val filters = transactionsFragment.mViewModel.getFilters()
                    if (!filters.isNullOrEmpty()) {
                        mToolbar.addLeftIcons(
                            intArrayOf(R.drawable.ic_round_filter, R.drawable.ic_round_search),
                            View.OnClickListener {v ->
                                when(v.tag) {
                                    R.drawable.ic_round_filter ->{
                                        reloadTransactions ()
                                    }
                                    R.drawable.ic_round_search ->{
                                        refreshTransactions()
                                    }
                                }


                            }
                        )
                    }
                    setToolbarTitle(R.string.deals)
                    mBottomNavigation.run {
                        setOnNavigationItemSelectedListener(null)
                        selectedItemId = R.id.navigation_transactions
                        setOnNavigationItemSelectedListener(this@MainActivity)
                    }

                }
                is MessagesFragment-> {
                    Logger.log("MainActivity,onBackStackChanged is MessagesFragment ")
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.tab_elevation)
                    mToolbar.hideProfile()
                    mToolbar.hideWallet()
                    mToolbar.clearLeftIcons()
                    setToolbarTitle(R.string.news_and_messages)

                    mBottomNavigation.run {
                        setOnNavigationItemSelectedListener(null)
                        selectedItemId = R.id.navigation_messages
                        setOnNavigationItemSelectedListener(this@MainActivity)
                    }
                    // Opening the messages tab clears and hides its unread badge. The badge
                    // reappears only on the next showUnreadCount.
                    hideMessagesBadge()
                }
                is OthersFragment -> {
                    Logger.log("MainActivity,onBackStackChanged is ProfileFragment ")
                    mToolbar.hideWallet()

                    // The profile subtitle is the stored phone, and the title is the full name or
                    // the "unknown" string.
                    mToolbar.setSubtitle(userPhone)
                    var userNameLocal = userFullname
                    if(userNameLocal == null || userNameLocal.length == 0) userNameLocal = getString(R.string.unknown)
                    mToolbar.setTitle(userNameLocal!!)
                    mToolbar.hideProfile()

                    // The profile uses zero elevation, while the other tabs set tab_elevation.
                    mToolbar.setElevation(0)
                    mToolbar.addLeftIcons(
                        icons = intArrayOf(R.drawable.ic_round_settings_dark_22dp, R.drawable.ic_info),
                        listener = View.OnClickListener {v ->
                          when(v.tag) {
                              // The settings icon opens a themed popup with one item whose id
                              // doubles as its group. Choosing it calls submitData on the
                              // presenter. The listener returns true for any item, so every click
                              // is consumed.
                              R.drawable.ic_round_settings_dark_22dp ->{
                         val themedContext = ContextThemeWrapper(this@MainActivity, R.style.PopupMenuStyle)
                         val popupMenu = PopupMenu(themedContext, v)
                         popupMenu.menu.add(
                             R.id.action_report_problem,
                             R.id.action_report_problem,
                             0,
                             getString(R.string.report_problem1)
                         )
                         popupMenu.setOnMenuItemClickListener { menuItem ->
                              if (menuItem?.itemId == R.id.action_report_problem) {
                                  mPresenter.submitData()
                              }
                              true
                         }
                         popupMenu.show()
                              }
                              R.drawable.ic_info ->{
                          startActivity(intentFor<CrispActivity>())
                              }
                          }
                        }
                    )
                    mBottomNavigation.run {
                        setOnNavigationItemSelectedListener(null)
                        selectedItemId = R.id.navigation_others
                        setOnNavigationItemSelectedListener(this@MainActivity)
                    }
                    // The counter badge, which sits on the first nav item, is hidden when the
                    // profile tab comes on top.
                    hideCounterBadge()
                }
                is IncomeFragment -> {
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.tab_elevation)
                    mToolbar.hideProfile()
                    mToolbar.hideWallet()
                    mToolbar.clearLeftIcons()
                    setToolbarTitle(R.string.up_to_you_income)

                    mBottomNavigation.run {
                        setOnNavigationItemSelectedListener(null)
                        selectedItemId = R.id.navigation_income
                        setOnNavigationItemSelectedListener(this@MainActivity)
                    }
                }
                is ShopFragment ->{
                    mToolbar.hideWallet()
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.tab_elevation)
                    mToolbar.hideProfile()
                    mToolbar.clearLeftIcons()
                    setToolbarTitle(R.string.buy_product)

                }
            }
        }



        // A title tap opens the edit screen only while the others tab is selected. Its result
        // triggers refreshView in onActivityResult.
        mToolbar.setTitleClickListener(
            View.OnClickListener {
                if (mBottomNavigation.selectedItemId == R.id.navigation_others)
                    startActivityForResult(
                        intentFor<EditUserInfoActivity>(),
                        EDIT_USER_REQUEST_CODE
                    )
            }
        )
        mPresenter.loadData()

        // Seeds selectedItemId from the bar, which openPageFromIntent may already have moved off
        // vitrin.
        selectedItemId = mBottomNavigation.selectedItemId

        // A deep-linked transaction opens the transactions tab and then asks the presenter to open
        // that transaction. The id is cleared so this happens only once.
        if (transactionId != "") {
            showTransactionsFragment()
            mPresenter.openTransaction(transactionId)
            transactionId = ""
        }

        mToolbar.binding.wallet.setOnClickListener {
            startActivity(
                intentFor<WalletActivity>()
            )
        }
        // These icons belong to message selection mode. The left icon cancels it. The right icon
        // asks for confirmation when messages are selected and then passes the list captured at
        // tap time to the presenter. With nothing selected, it only leaves selection mode.
        mToolbar.setOnActionIconClickListener(object : MainToolbar.OnActionIconClickListener {
            override fun onLeftIconClick() {
                setMessageSelectionMode(false)
            }

            override fun onRightIconClick() {
                val selectedMessages: List<Message> = messagesFragment.getSelectedItems()
                if (!selectedMessages.isEmpty()) {
                    SpannableSheet(this@MainActivity).apply {
                        setDescription(getString(R.string.delete_message_explain))
                        setButtonText(R.string.delete_message)
                        setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                            override fun onDoneClick() {
                                mPresenter.sendMessages(selectedMessages)
                            }
                        })
                    }.show()
                } else
                    setMessageSelectionMode(false)
            }

        })
    }

    /**
     * Same pop-or-add steps as showIncome, under the "transactions" tag. It is shared by the
     * transactions tab and the deep-link path in setupViews.
     */
    private fun showTransactionsFragment() {
        val popped = supportFragmentManager.popBackStackImmediate("transactions", 0)
        val f = supportFragmentManager.findFragmentByTag("transactions")
        if (!popped && f == null){
            Logger.log("MainActivity create TRANSACTIONS")

            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                        transactionsFragment ,
                        "transactions"
                )
                addToBackStack("transactions")
                commit()
            }
        } else {
            Logger.log("MainActivity find TRANSACTIONS")
            supportFragmentManager.beginTransaction().run {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                replace(
                    R.id.container,
                        f!!,
                        "transactions"
                )
                commit()
            }
        }
        setToolbarTitle(R.string.deals)
    }
    /**
     * Looks the fragment up by tag rather than using the field, so it acts on whatever instance is
     * currently registered. When none is registered, it only logs. Opens the fragment's filter
     * dialog.
     */
    private fun reloadTransactions() {
        val fragment = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null)
            fragment.showFilterDialog()
        else
            Logger.log("MainActivity , transaction fragment is null")
    }
    /**
     * Reloads the registered transactions fragment's list; when none is registered, it only logs.
     */
    private fun refreshTransactions() {
        val fragment = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null) {
            fragment.reloadTransactions()
        } else
            Logger.log("MainActivity , transaction fragment is null")
    }

    /**
     * The "page" extra defaults to 5, which matches none of the checks 0 to 3, so without it only
     * the vitrin item is selected. Each match adds a plain replace with a new back stack entry and
     * no transition. For example, page 2 gives the stack [vitrin, messages], and back then pops to
     * vitrin, where the listener reselects the vitrin item. Exceptions are printed and swallowed.
     */
    private fun openPageFromIntent() {
     try{
        mBottomNavigation.selectedItemId = R.id.navigation_vitrin

        if (intent.getIntExtra("page", 5) == 0) {
            supportFragmentManager.beginTransaction().run {
                replace(
                    R.id.container,
                        productsFragment,
                        "vitrin"
                )
                addToBackStack("vitrin")
                commit()
            }
            mBottomNavigation.selectedItemId = R.id.navigation_vitrin
        }
        if (intent.getIntExtra("page", 5) == 1) {
            supportFragmentManager.beginTransaction().run {
                replace(
                    R.id.container,
                    transactionsFragment,
                    "transactions"
                )
                addToBackStack("transactions")
                commit()
            }
            mBottomNavigation.selectedItemId = R.id.navigation_transactions
        }
        if (intent.getIntExtra("page", 5) == 2) {
            supportFragmentManager.beginTransaction().run {
                replace(
                    R.id.container,
                    messagesFragment,
                    "messages"
                )
                addToBackStack("messages")
                commit()
            }
            mBottomNavigation.selectedItemId = R.id.navigation_messages
        }
        if (intent.getIntExtra("page", 5) == 3) {
            Toast.makeText(this, "three", Toast.LENGTH_SHORT).show()
            supportFragmentManager.beginTransaction().run {
                replace(
                    R.id.container,
                    profileFragment,
                    "profile"
                )
                addToBackStack("profile")
                commit()
            }
            mBottomNavigation.selectedItemId = R.id.navigation_others
        }
     }catch (exception: Exception){
         exception.printStackTrace()
     }
    }

    /**
     * Every call raises counterBadgeCount, even when it only makes an existing badge visible
     * again. The first call inflates the badge into the first item view of the bar's menu view. If
     * the bar has no such child, the view is inflated but attached nowhere.
     */
    private fun addCounterBadge() {
        ++counterBadgeCount
        if (counterBadgeView != null) {
            counterBadgeView?.visibility = View.VISIBLE
            return
        }
        val bottomListView = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
        val itemView = bottomListView?.getChildAt(0) as BottomNavigationItemView?

        counterBadgeView =
            LayoutInflater.from(this).inflate(R.layout.badge, bottomListView, false)
        counterBadgeView?.findViewById<TextView>(R.id.badge)?.text = counterBadgeCount.toString()
        itemView?.addView(counterBadgeView)
    }

    /**
     * True only when the badge exists and is GONE. A badge that was never created counts as not
     * hidden, so callers go on to create it.
     */
    private fun isCounterBadgeHidden(): Boolean {
        return counterBadgeView != null && counterBadgeView?.visibility == View.GONE
    }

    /**
     * Clears the text before hiding it. Does nothing when the badge was never created.
     */
    fun hideCounterBadge() {
        counterBadgeView?.findViewById<TextView>(R.id.badge)?.text = ""
        counterBadgeView?.visibility = View.GONE
    }

    /**
     * Attaches to the fifth item view and, unlike addCounterBadge, sets no text; callers fill it
     * in.
     */
    private fun addMessagesBadge() {
        Logger.log("MainActivity addMessagesBadge")
        if (messagesBadgeView != null) {
            messagesBadgeView?.visibility = View.VISIBLE
            return
        }
        val bottomListView = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
        val itemView = bottomListView?.getChildAt(4) as BottomNavigationItemView?

        messagesBadgeView =
            LayoutInflater.from(this).inflate(R.layout.badge, bottomListView, false)
        itemView?.addView(messagesBadgeView)
    }

    private fun isMessagesBadgeHidden(): Boolean {
        return messagesBadgeView != null && messagesBadgeView?.visibility == View.GONE
    }

    /**
     * Public so code outside this activity can clear the messages badge; the back stack listener
     * also calls it.
     */
    fun hideMessagesBadge() {
        messagesBadgeView?.findViewById<TextView>(R.id.badge)?.text = ""
        messagesBadgeView?.visibility = View.GONE
    }

    /**
     * Turning selection mode off always clears the messages fragment's adapter, even when another
     * tab is showing. Many paths call this, including every tab switch and the back button.
     */
    fun setMessageSelectionMode(visible: Boolean, animate: Boolean = true) {
        mToolbar.setSelectMessageVisibility(visible, animate)
        if (!visible)
            messagesFragment.clearAdapter()
    }

    /**
     * Only animates the count in the toolbar; the selection itself stays in the messages fragment.
     */
    fun setSelectedMessageCount(count: Int) {
        mToolbar.animateCount(count)
    }

    private fun setToolbarTitle(title: String) {
        mToolbar.setTitle(title)
    }

    private fun setToolbarTitle(titleRes: Int) {
        mToolbar.setTitle(titleRes)
    }

    fun setWalletAmount(amount: String){
        mToolbar.setWalletAmount(amount)

    }

    /**
     * position is an index into the menu and is turned into an item id before selecting. A
     * shopPage of -1 leaves pages alone; otherwise, for the income or others item,
     * incomeFragment.setSelectedPage is called first. With the listener attached, the selection
     * then runs onNavigationItemSelected.
     */
    fun selectBottomNavItem(position: Int, shopPage: Int) {
        val menu = mBottomNavigation.menu.getItem(position)
        val itemId = menu.itemId

        if (shopPage != -1) {
            when (itemId) {
                R.id.navigation_income -> {
                    incomeFragment.setSelectedPage(shopPage)
                }
                R.id.navigation_others -> {
                    incomeFragment.setSelectedPage(shopPage)
                }
            }
        }
        mBottomNavigation.selectedItemId = itemId
    }


    companion object {
        /**
         * onActivityResult matches the edit-user screen's result against this code.
         */
        const val EDIT_USER_REQUEST_CODE = 15246
    }

    fun onPostSetup() {

    }

    /**
     * super runs first. The wallet text is updated only when the account, its user and its credit
     * are all present; currentTenth is formatted with separators. Exceptions are swallowed,
     * leaving the previous amount in place.
     */
    override fun onPaymentResult(account: AccountResponse?) {
    super.onPaymentResult(account)
    if (account != null) {
            try {
                account.user?.let { n ->
                    n.credit?.let { e ->
                        val currentTenth = e.currentTenth
                        setWalletAmount(
                            PersianTextUtils.formatNumberWithSeparators(
                                currentTenth.toLong()
                            )
                        )
                    }
                }
            }
            catch (exception: Exception){

                }

            }
    }



}
