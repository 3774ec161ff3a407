/*
 * Splash screen that offers login, sign-up or guest entry and routes to the auth or main screen
 * through its MainView callbacks. Button clicks only forward to the presenter. openLoginScreen and
 * openRegisterScreen start AuthActivity with a page action extra, and showLoginRequired starts
 * MainActivity. For launches from a shortcut or an ACTION_VIEW deep link, the incoming action,
 * extras or transaction id are carried over. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package ir.mimelin.android.ui.splash.view

import android.content.Intent
import android.os.Bundle
import app.ui.main.presenter.MainPresenter
import app.di.splash.MainView
import app.persian.utils.Logger
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.view.MainActivity
import javax.inject.Inject

class SplashActivity : BaseActivity(), MainView {

	@Inject
	lateinit var presenter: MainPresenter<MainView>

	override fun openLoginScreen() {
		// AnkoInternals.createIntent with an empty parameter array builds a plain explicit intent;
		// the extra_page_action value (1 here, 2 in openRegisterScreen) is the only difference
		// between the two calls.
		startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, AuthActivity::class.java, arrayOf())
				.putExtra("extra_page_action", 1))
	}

	override fun openRegisterScreen() {
		startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, AuthActivity::class.java, arrayOf())
				.putExtra("extra_page_action", 2))
	}

	/**
	 * Must run after setContentView, because findViewById needs the inflated layout.
	 */
	fun setupButtons() {
		findViewById<MaterialButton>(R.id.btn_login).setOnClickListener { presenter.onLoginClicked() }
		findViewById<MaterialButton>(R.id.btn_signup).setOnClickListener { presenter.onRegisterClicked() }
		findViewById<MaterialButton>(R.id.btn_skip_login).setOnClickListener {
			presenter.continueAsGuest()
		}
	}

	override fun showLoginRequired() {
		// A shortcut launch is passed on with its action and extras, using an empty Bundle when
		// the intent carries none.
		if (getIntent().action == "action_shortcut_click")
			startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf())
					.setAction("action_shortcut_click").putExtras(getIntent().extras
							?: Bundle()))
		else {
			Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , opening main activity. action is: "
					+ getIntent().action)
			if (getIntent().action == "action_shortcut_click") {
				startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf())
						.setAction("action_shortcut_click").putExtras(getIntent().extras
								?: Bundle()))
			} else if (getIntent().action == Intent.ACTION_VIEW) {
				// Deep link carrying a transaction id is forwarded only when host and scheme match
				val data = getIntent().data
				// Host and scheme must both equal the string resources; a missing URI makes data?.
				// yield null, so that case goes to the else path.
				if (getString(2131886213) == data?.host && getString(2131886214) == data?.scheme) {
					// This is null when the URI has no id parameter, and the extra is then put as
					// null.
					val transactionId = data?.getQueryParameter("id")
					// NEW_TASK together with CLEAR_TASK replaces the existing task, so
					// MainActivity becomes its root.
					startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf())
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
							.setAction(Intent.ACTION_VIEW).putExtra("transaction_id", transactionId))
				} else {
					Logger.log("ir.mimelin.android.ui.base.view.BaseActivity, error ")
					startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf())
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
				}
			} else {
				startActivity(org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf()))
			}
			// Removes the splash from the back stack once a main screen has been started on these
			// paths.
			finish()
		}
	}

	override fun onDestroy() {
		// Detaches the presenter before teardown, pairing with onAttach in onCreate.
		presenter.onDetach()
		super.onDestroy()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(2131558452)
		presenter.onAttach(this)
		setupButtons()
	}

	/**
	 * Clears the enabled flag on Base before super.onResume runs, on every resume; the cast
	 * requires Base.getContext() to return a Base instance.
	 */
	override fun onResume() {
		(Base.getContext() as Base).enabled = false
		super.onResume()
	}

}
