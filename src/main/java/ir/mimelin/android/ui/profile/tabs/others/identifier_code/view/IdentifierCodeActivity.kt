/*
 * Lets the user enter an identifier code and submit it to the refer presenter, with an optional
 * bottom sheet of guide markups. onCreate attaches the presenter, then setupViews asks it to
 * prepare data and wires the toolbar, input, detail link and submit button. showInviteList stores
 * markups for the sheet. showReferInfo locks the input and button once the profile already carries
 * a referrer. onDestroy detaches the presenter.
 */
package ir.mimelin.android.ui.profile.tabs.others.identifier_code.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.VerifyRequest
import app.bill.guide.GuideResponse
import app.recurrent.user.UserProfile
import ir.mimelin.android.ui.base.view.BaseActivity
import app.di.identifiercode.ReferListView
import app.di.refer.ReferPresenter
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import app.persian.utils.DigitConverter
import app.persian.utils.Logger
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_identifier_code.*

class IdentifierCodeActivity : BaseActivity(), ReferListView, dagger.android.support.HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    @Inject
    lateinit var mPresenter: ReferPresenter<ReferListView>

    // Holds the latest markups. showInviteList replaces its contents and showMarkupSheet reads
    // them.
    private val markups: ArrayList<GuideResponse.Markup> = arrayListOf()

    fun showMarkupSheet() {
        Logger.debug("onBannerClick 2")
        // Nothing is shown until markups have arrived, so while the list is empty a tap on the
        // detail link does nothing.
        if (markups.isEmpty())
            return

        val markupListSheet = MarkupBottomSheet(this)
        markupListSheet.setTitle(getString(R.string.label_identifier_code))
        markupListSheet.setItems(markups)
        markupListSheet.show()
    }

    fun setupViews() {

        mPresenter.onViewPrepared()

        mToolbar.setIcon(2131231087)
        mToolbar.setTitle(getString(R.string.label_identifier_code))
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        edtVerify.setOnClickListener {
            // The scroll to the bottom of sv is posted with a 200 ms delay instead of running at
            // once, so it runs after the tap has been processed.
            sv.postDelayed({ sv.fullScroll(View.FOCUS_DOWN) }, 200)
        }
        more_detail.setOnClickListener { showMarkupSheet() }
        btn.setOnClickListener {
            showRetry()
            // The typed text is passed through DigitConverter.normalize and sent as wallet_number
            // in the request.
            val r = VerifyRequest(
                    wallet_number =
                    DigitConverter.normalize(edtVerify.text.toString())
            )
            mPresenter.sendRefer(r)
        }
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun showInviteList(markups: ArrayList<GuideResponse.Markup>) {
        // Clearing and then calling addAll keeps the same list instance, so repeated calls replace
        // the markups rather than appending to them.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun showReferInfo(user: UserProfile?) {
        // A null user or an empty referrer leaves the form editable. Otherwise the existing
        // referrer is shown, and both the input and the button are disabled, with the button
        // tinted gray.
        if (user?.referrer.isNullOrEmpty())
            return
        edtVerify.setText(user?.referrer ?: "", TextView.BufferType.EDITABLE)
        edtVerify.isEnabled = false
        btn.backgroundTintList = ContextCompat.getColorStateList(this, R.color.gray_lighter)
        btn.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identifier_code)
        mPresenter.onAttach(this)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
