/*
 * Picks the screen that follows the launch screen and draws a version label above the navigation
 * bar. With a push payload in the "data" extra, it opens that payload's target at once. Without
 * one, it waits one second off the main thread and then attaches the presenter. The presenter
 * reports back through the three show*State callbacks, and each of them starts one activity.
 * onDestroy detaches the presenter.
 */
package ir.mimelin.android.ui.landing.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.mvp.actionbutton.ActionButtonMvpPresenter
import app.landing.di.ActionButtonView
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.dpToPx
import app.core.common.utils.pxToDp
import app.ui.common.LayoutParamsHelper
import com.google.gson.Gson
import ir.mimelin.android.data.model.api.service.FireBaseData
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.main.view.MainActivity
import javax.inject.Inject
import org.jetbrains.anko.intentFor

class LandingActivity : BaseActivity(), ActionButtonView {

    @Inject
    lateinit var mPresenter: ActionButtonMvpPresenter<ActionButtonView>

    @Inject
    lateinit var gson: Gson

    /**
     * Each of these three callbacks only starts its activity and does not finish this one.
     */
    override fun showPaidState() = startActivity(intentFor<FingerPrintActivity>())

    override fun showDefaultState() = startActivity(intentFor<AuthActivity>())

    override fun showHiddenState() = startActivity(intentFor<MainActivity>())

    /**
     * Reads the system "navigation_bar_height" dimension in pixels. It falls back to 24dp when the
     * id is missing (0) or when the lookup throws.
     */
    fun getNavigationBarHeight(): Int {
        try {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                24.dpToPx()
            }
        } catch (e: Exception) {
            return 24.dpToPx()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Version label shown above the navigation bar
        val content = window.decorView as ViewGroup
        val tv = TextView(this)
        tv.text = "v3.1.3"
        tv.typeface = FontUtils.getTypeface(this)
        tv.textSize = 14f
        tv.setTextColor(-0x1)
        // The bottom margin is taken from the navigation bar height, so the label sits above the
        // bar and not under it.
        tv.layoutParams = LayoutParamsHelper.frameLayoutParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                bottomMargin = getNavigationBarHeight().pxToDp()
        )
        content.addView(tv)

        // Gson turns the "data" extra into a FireBaseData. Without that extra, the value stays
        // null and the delayed presenter path runs instead.
        val firebaseCustomData = if (intent?.hasExtra("data") == true) {
            gson.fromJson(intent?.getStringExtra("data"), FireBaseData::class.java)
        } else {
            null
        }

        // A push payload opens its deep link on top of the main screen, or the main screen alone
        if (firebaseCustomData != null) {
            val intent1 =
                    if (firebaseCustomData.intent.isNotEmpty()) {
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(firebaseCustomData.intent)

                            // Every int, string and long entry becomes an extra under its own key.
                            firebaseCustomData.intParams.forEach {
                                putExtra(it.key, it.value)
                            }
                            firebaseCustomData.stringParams.forEach {
                                putExtra(it.key, it.value)
                            }
                            firebaseCustomData.longParams.forEach {
                                putExtra(it.key, it.value)
                            }
                        }
                    } else Intent(this, MainActivity::class.java)
            intent1
                    .apply {
                        // Assigning the flag replaces any flags set earlier, so only CLEAR_TOP
                        // applies.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    .run {
                        if (firebaseCustomData.intent.isNotEmpty()) {
                            // Main is started first, so the deep-link screen opens on top of it.
                            startActivity(Intent(this@LandingActivity, MainActivity::class.java))
                        }
                        startActivity(this)
                    }
        } else Thread {
            // The wait runs on a background thread, so the UI thread is not blocked.
            Thread.sleep(1000)
            // Attach is skipped if the activity closed during the delay, so no screen gets started
            // from a dead activity.
            runOnUiThread { if (!isFinishing && !isDestroyed) mPresenter.onAttach(this) }
        }.start()
    }

    override fun onDestroy() {
        // Detach runs on every destroy, including the push path and the skipped-attach case where
        // onAttach never ran.
        mPresenter.onDetach()
        super.onDestroy()
    }
}
