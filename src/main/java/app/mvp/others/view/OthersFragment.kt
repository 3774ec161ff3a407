/*
 * Settings and account screen that shows the presenter's stored switches, the user's credit and
 * password state, and links to other screens. onViewCreated attaches this view, each onResume asks
 * the presenter to refresh the switches and user info, and onDestroyView detaches it. A switch
 * click flips the switch on screen first and then hands the new state to the presenter to store.
 * hasPass is shared by showUserInfo, onActivityResult and onPaymentResult and is sent along when
 * the change-password screen opens. showVerificationStatusBadge is set through enableEditUserInfo
 * and cleared on the first edit-info click.
 */
package app.mvp.others.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.glide.BaseFragment
import app.mvp.others.presenter.OthersMvpPresenter
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import app.prefs.PurchaseSetting
import app.data.model.AccountResponse
import app.recurrent.user.UserProfile
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_profile_others.*
import org.jetbrains.anko.intentFor

class OthersFragment : BaseFragment(), OthersView {

    /**
     * Whether the user has a password set. It picks the change-password row's title and is sent as
     * the HAS_PASS extra.
     */
    private var hasPass: Boolean = false
    /**
     * Only enableEditUserInfo sets this to true. It is read in initViews for the badge and sent as
     * the IDENTITY_BADGE extra.
     */
    private var showVerificationStatusBadge: Boolean = false

    @Inject
    lateinit var mPresenter: OthersMvpPresenter<OthersView>

    override fun setPayWithOneClick(setPayWithCredit: Boolean) {
        livPayWithOneClick.setSwitchCheck(setPayWithCredit)
    }

    override fun setLoginPassSwitch(logInPass: Boolean) {
        loginPass.setSwitchCheck(logInPass)
    }

    override fun setInAppBrowserSwitch(inAppBrowser: Boolean) {
        livInAppBrowser.setSwitchCheck(inAppBrowser)
    }

    override fun showUpdateInfo(setting: PurchaseSetting) {
        // The update row is shown only when both links are present. If either one is null, the
        // whole row is hidden.
        if (setting.appUrl != null && setting.webUrl != null) {
            livUpdate.setSubTitle(getString(R.string.text_version, "3.1.3"))
            livUpdate.showLeftBadge("  ${getString(R.string.text_new_version_available)}  ")
            livUpdate.setOnClickListener { openSettingUrl(setting) }
        } else {
            livUpdate.visibility = View.GONE
        }
    }

    override fun showUserInfo(user: UserProfile?) {
        // A null user leaves the previous amount, hasPass and title unchanged.
        if (user == null) return

        amountTextView.text = PersianTextUtils.formatNumberWithSeparators(user.credit.amount)
        hasPass = user.isPasswordSet
        // A false isPasswordSet shows the set-password title; otherwise the change-password title
        // is shown.
        if (!hasPass) livChangePassword.setTitle(R.string.text_userPass) else livChangePassword.setTitle(R.string.text_change_pass)
    }

    override fun openUserPass() {
        startActivity(requireActivity().intentFor<UserPassActivity>())
    }

    override fun openUserPassSetting() {
        startActivity(requireActivity().intentFor<UserPassSettingActivity>())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_others, container, false)
    }

    override fun initViews(view: View) {
        tvVersion.text = getString(R.string.text_version, "3.1.3")
        setupClickListeners()
        // The badge shows only if enableEditUserInfo ran before this method.
        if (showVerificationStatusBadge)
            livEditUserInfo.showLeftBadge(getString(R.string.text_update_info))
    }

    override fun onDestroyView() {
        Logger.log("OthersFragment onDestroyView")
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        // This runs on every resume, so returning from a password or account screen recomputes the
        // switches and user info.
        mPresenter.onAttach()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached here, before onResume, so the presenter has a view when onAttach
        // runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    fun enableEditUserInfo() {
        showVerificationStatusBadge = true
    }

    // Opens the app link, falling back to the web link when no app can handle it
    private fun openSettingUrl(setting: PurchaseSetting) {
        try {
            // Only ActivityNotFoundException from the app link is caught. A failure on the web
            // link is not handled here.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(setting.appUrl)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(setting.webUrl)))
        }
    }

    private fun setupClickListeners() {
        accountBalance.clearBackground()
        livEditUserInfo.setOnClickListener {
            livEditUserInfo.refreshLeftView()
            // The current badge flag is copied into the extra before it is cleared, so only the
            // first launch can send true.
            val intent = requireActivity().intentFor<UserAccountActivity>().putExtra("IDENTITY_BADGE", showVerificationStatusBadge)
            showVerificationStatusBadge = false
            startActivity(intent)
        }
        // 1238: request code for the change-password screen, handled in onActivityResult
        livChangePassword.setOnClickListener { startActivityForResult(requireActivity().intentFor<ChangePasswordActivity>().putExtra("HAS_PASS", hasPass), 1238) }
        llWallet.setOnClickListener { startActivity(requireActivity().intentFor<WalletActivity>()) }
        loginPass.setOnClickListener {
            // updateLoginPass runs right after the screen opens, so it reflects the pass mode at
            // click time. The switch is corrected again when the fragment resumes.
            mPresenter.navigateToPassword()
            mPresenter.updateLoginPass()
        }
        livInAppBrowser.setOnClickListener {
            // The switch is flipped from its current state, and the new state is read back. For
            // example, unchecked becomes checked and the presenter stores true.
            setInAppBrowserSwitch(!livInAppBrowser.isSwitchChecked())
            mPresenter.updateInAppBrowser(livInAppBrowser.isSwitchChecked())
        }
        livPayWithOneClick.setOnClickListener {
            setPayWithOneClick(!livPayWithOneClick.isSwitchChecked())
            mPresenter.updatePayWithOneClick(livPayWithOneClick.isSwitchChecked())
        }

        // These rows pass true to openUrl, while the icon links below pass false.
        livCommonQuestion.setOnClickListener { openUrl("https://app.example/support", true) }
        livAbout.setOnClickListener { openUrl("https://app.example/about", true) }
        livTerms.setOnClickListener { openUrl("https://app.example/terms", true) }
        livSupport.setOnClickListener { openUrl("https://app.example/support", true) }

        ivTelegram.setOnClickListener { openUrl("https://t.me/example_channel", false) }
        ivAparat.setOnClickListener { openUrl("https://aparat.com/example_channel", false) }
        ivInstagram.setOnClickListener { openUrl("https://instagram.com/example_channel", false) }
        ivTwitter.setOnClickListener { openUrl("https://twitter.com/example_channel", false) }
        ivWeb.setOnClickListener { openUrl("https://app.example/", false) }
        tvCopyright.setOnClickListener { openUrl("https://app.example", false) }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than OK, is ignored. On success the title and
        // hasPass are set at once, before fresh account info is asked for.
        if (resultCode == Activity.RESULT_OK && requestCode == 1238) {
            livChangePassword.setTitle(R.string.text_change_pass)
            hasPass = true
            mPresenter.fetchAccountInfo()
        }
    }

    override fun onPaymentResult(result: AccountResponse?) {
        super.onPaymentResult(result)
        // A null result or null userProfile leaves hasPass and the title as they were. Otherwise
        // both follow isPasswordSet.
        if (result != null && result.userProfile != null) {
            hasPass = result.userProfile!!.isPasswordSet
            if (!hasPass) livChangePassword.setTitle(R.string.text_userPass) else livChangePassword.setTitle(R.string.text_change_pass)
        }
    }

    companion object Factory {
        /**
         * Builds the fragment with no arguments, and the badge flag starts false.
         */
        fun newInstance(): OthersFragment {
            return OthersFragment()
        }
    }
}
