/*
 * One activity serves several PIN steps, and its intent extras choose the step. onCreate attaches
 * the presenter and then calls initViews. initViews first sets a default continue action: save the
 * typed password and open UserPassSettingActivity. Each mode flag that is set then replaces the
 * labels and the button listener. The PinView callbacks chain the steps by starting this same
 * activity again with new extras. showPinSuccess opens the "newpass" step, whose button saves the
 * PIN and calls openConfirmNewPass. That starts the "current_pass_again" step, which submits the
 * PIN through the presenter; navigateNext leads to UserPassSettingActivity.
 */
package ir.mimelin.android.ui.userpass.view

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import app.di.userpass.PinView
import app.ui.auth.pin.PinPresenter
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import kotlinx.android.synthetic.main.activity_user_pass.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColor
import javax.inject.Inject

class UserPassActivity : BaseActivity(), PinView {
    @Inject
    lateinit var mPresenter: PinPresenter<PinView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_pass)

        // The view is attached before initViews sets any listener, so presenter calls made from
        // clicks find a view to report back to.
        mPresenter.attachView(this)
        setPresenter(mPresenter)
        initViews()
    }

    // The screen mode is chosen by the boolean extras "change_pass", "current_pass_again" and "newpass".
    fun initViews() {

        img_back.setOnClickListener { onBackPressed() }

        // The default action applies only when no mode flag is set, because a View keeps just the
        // last click listener and each mode block below sets its own.
        btnContinue.setOnClickListener {
            mPresenter.savePassword(etpass.text.toString())
            startActivity(intentFor<UserPassSettingActivity>())
        }


        // The change-password check hides the back arrow and takes every text from extras. Its
        // button verifies the PIN instead of saving it.
        if (intent.getBooleanExtra("change_pass", false)) {
            img_back.visibility = View.GONE
            tvTitle.text = intent.getStringExtra("toolbar_title")
            label_choose_pass.text = intent.getStringExtra("title")
            label_pass.text = intent.getStringExtra("hint")
            btnContinue.text = intent.getStringExtra("btn_title")
            if (intent.getBooleanExtra("hide_description", false)) {
                label_choose_pass_hint.visibility = View.GONE
            }


            btnContinue.setOnClickListener {
                mPresenter.checkPassword(etpass.text.toString())
            }
            txtForgetPass?.apply {
                this.visibility = View.VISIBLE
                setOnClickListener { mPresenter.forgetPassword() }
            }
        }

        // The blocks run in this order, so the later one wins if several flags are set. With both
        // "change_pass" and "newpass" true, the button saves the PIN and opens the confirm step.
        if (intent.getBooleanExtra("current_pass_again", false)) {
            img_back.visibility = View.GONE
            btnContinue.setOnClickListener {
                mPresenter.submitPin(etpass.text.toString())
            }

            label_choose_pass.text = intent.getStringExtra("title_new_again")
            label_pass.text = intent.getStringExtra("hint_new_again")
            btnContinue.text = intent.getStringExtra("btn_title_new_again")

        }

        // This step saves the typed PIN before asking for it again on the confirm screen.
        if (intent.getBooleanExtra("newpass", false)) {
            img_back.visibility = View.GONE
            label_pass.text = intent.getStringExtra("hint_new")
            label_choose_pass.text = intent.getStringExtra("title_new")
            btnContinue?.apply {
                text = intent.getStringExtra("btn_title_new")
                setOnClickListener {
                    mPresenter.savePassword(etpass.text.toString())
                    openConfirmNewPass()
                }
            }
        }

    }


    /**
     * The error look is set here and never reset in this class. The label, the field tint and
     * fail_passes stay red until the screen is recreated.
     */
    override fun showPinError() {
        label_pass.textColor = ContextCompat.getColor(this, R.color.colorError)
        fail_passes.visibility = View.VISIBLE
        etpass.setTintColor(ContextCompat.getColor(this, R.color.colorError))
    }

    override fun showPinSuccess() {
        // This activity is not finished first, so the new step opens on top of it.
        startActivity(intentFor<UserPassActivity>().putExtra("hint_new", this.getString(R.string.rePass))
                .putExtra("title_new", this.getString(R.string.renew_pass))
                .putExtra("btn_title_new", this.getString(R.string.continuee))
                .putExtra("newpass", true))
    }

    /**
     * The confirm step reuses this activity with the "_again" extras and the "current_pass_again"
     * flag.
     */
    fun openConfirmNewPass() {
        val intent = intentFor<UserPassActivity>()
        intent.putExtra("hint_new_again", this.getString(R.string.rePass))
                .putExtra("title_new_again", this.getString(R.string.plzconfirm_newpass))
                .putExtra("btn_title_new_again", this.getString(R.string.continuee))
                .putExtra("current_pass_again", true)
        startActivity(intent)
    }

    override fun navigateNext() {
        startActivity(intentFor<UserPassSettingActivity>())
    }
}
