/*
 * Hosts the sign-in flow: a toolbar above a NavHostFragment that runs the auth navigation graph,
 * with the toolbar's title and visibility following the current destination. onCreate builds
 * AuthView, then finds or adds the nav host, and wires its listeners in a posted block. It
 * attaches the presenter unless the activity was opened from MainActivity. showHome is the way out
 * to MainActivity: it passes on shortcut extras or a matching deep link's id, then finishes.
 * Base's shared enabled flag is true from onCreate until onDestroy.
 */
package ir.mimelin.android.ui.auth.self.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.splash.presenter.AuthPresenter
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.view.MainActivity
import app.persian.utils.Logger
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import app.auth.di.SplashView

class AuthActivity : BaseActivity(), dagger.android.support.HasSupportFragmentInjector, SplashView {

    /**
     * supportFragmentInjector returns this, so fragments hosted in this activity can be injected.
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mPresenter: AuthPresenter<SplashView>

    /**
     * Created in onCreate before setContentView, and every later use of the toolbar or container
     * goes through it.
     */
    lateinit var mView: AuthView

    lateinit var authNavHost: NavHostFragment

    // region Initialize

    private var enabled = true

    /**
     * Returns the open_main_activity intent extra read in onCreate, which is true when the extra
     * is absent.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment>? {
        return fragmentDispatchingAndroidInjector
    }

    // endregion

    // region Base Activity
    override fun showHome() {
        // For a launcher shortcut, MainActivity receives the same action and all extras, or an
        // empty Bundle when there are none.
        if (intent.action == "action_shortcut_click") {
            startActivity(intentFor<MainActivity>()
                    .setAction("action_shortcut_click")
                    .putExtras(intent.extras ?: Bundle()))
            finish()
        } else {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , opening main activity. action is: " + intent.action)
            when {
                intent.action == "action_shortcut_click" -> {
                    startActivity(intentFor<MainActivity>()
                            .setAction("action_shortcut_click")
                            .putExtras(intent.extras ?: Bundle()))
                }
                // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in the task. If
                // the host and scheme match, a link carrying ?id=42 passes "42" as transaction_id,
                // and a link with no id passes a null extra. If either does not match,
                // MainActivity still opens, only without the id.
                intent.action == Intent.ACTION_VIEW -> {
                    val data = intent.data
                    // Deep link: host and scheme must match the app's configured values
                    if (getString(2131886213) == data?.host && getString(2131886214) == data?.scheme) {
                        val transactionId = data?.getQueryParameter("id")
                        startActivity(intentFor<MainActivity>()
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .setAction(Intent.ACTION_VIEW)
                                .putExtra("transaction_id", transactionId))
                    } else {
                        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity, error ")
                        startActivity(intentFor<MainActivity>()
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                }
                else -> {
                    // Any other action, including a plain launch, starts MainActivity without
                    // changing the task.
                    startActivity(intentFor<MainActivity>())
                }
            }
            // Finishing removes the auth screens, so back from MainActivity does not return to
            // them.
            finish()
        }
    }

    // endregion

    // region Back Navigation
    override fun onBackPressed() {
        // On the doYouKnow destination, and on the first screen (nothing to go up to), back leaves
        // the activity. Everywhere else it stays inside the auth navigation graph.
        if (authNavHost.navController.currentDestination?.id == R.id.fragment_password_doYouKnow || !authNavHost.navController.navigateUp()) super.onBackPressed()
    }
    // endregion

    // region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already true while the base class and
        // injection run. onDestroy clears it again.
        Base.getInstance().enabled = true
        super.onCreate(savedInstanceState)
        // The login prompt sends false when the user returns to the screen that asked for login.
        enabled = intent.getBooleanExtra("open_main_activity", true)

        mView = AuthView(this)
        // Replaces the colorPrimary background that AuthView gave the toolbar.
        mView.mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground))
        setContentView(mView)

        // After recreation, the fragment manager restores the previous NavHostFragment in this
        // container, and reusing it keeps the navigation back stack. Only a fresh start creates a
        // new host from navigation_auth.
        authNavHost = supportFragmentManager.findFragmentById(mView.mContainer.id) as? NavHostFragment
                ?: NavHostFragment.create(R.navigation.navigation_auth)

        // The toolbar's back icon behaves exactly like the system back button.
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // A restored host is already added, and adding the same fragment again would throw.
        if (!authNavHost.isAdded) {
            supportFragmentManager.beginTransaction().apply {
                add(mView.mContainer.id, authNavHost)
                commit()
            }
        }

        // Posted so it runs after onCreate returns, when the committed transaction has attached
        // the host and its navController exists.
        mView.post {
            authNavHost.navController.addOnDestinationChangedListener { controller, destination, arguments ->
                mView.mToolbar.visibility =
                        if (destination.id == R.id.fragment_password_doYouKnow) View.GONE
                        else View.VISIBLE
                // Destinations not listed here, such as doYouKnow or the sign-up screen, keep
                // whatever title was last set.
                when (destination.id) {
                    R.id.fragment_auth_selector -> {
                        mView.mToolbar.setTitleResAnimated(R.string.title_auth, false)
                    }
                    R.id.fragment_auth_mGlobalProfile -> {
                        mView.mToolbar.setTitleResAnimated(R.string.title_set_up_your_mGlobalProfile, false)
                    }
                    R.id.fragment_auth_login -> {
                        mView.mToolbar.setTitleResAnimated(R.string.title_login, false)
                    }
                    R.id.fragment_auth_password -> {
                        mView.mToolbar.setTitleResAnimated(R.string.title_set_a_password, false)
                    }
                }
            }
            // SplashActivity's sign-up button (page action 2) opens the sign-up screen; login (1)
            // is the start screen.
            if (savedInstanceState == null && intent.getIntExtra("extra_page_action", 0) == 2) {
                // Skipped when savedInstanceState exists, because the restored back stack already
                // holds the sign-up screen.
                authNavHost.navController.navigate(R.id.phoneRegistrationFragment)
            }
            mView.invalidate()
        }

        // Opened from MainActivity, the presenter is never given this view.
        if (intent?.hasExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY") == true || intent?.getBooleanExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", false) == true) {
            return
        }

        mPresenter.onAttach(this)
    }

    override fun onDestroy() {
        // Clears the shared flag set in onCreate. The presenter is detached before super tears
        // down the activity.
        Base.getInstance().enabled = false
        mPresenter.onDetach()
        super.onDestroy()
    }
    // endregion
}
