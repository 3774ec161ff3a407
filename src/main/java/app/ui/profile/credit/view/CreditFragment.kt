/*
 * Fragment for the credit tab that shows the current balance, refreshes it on pull-to-refresh, and
 * opens the add-credit and withdrawal screens. It attaches itself to the injected presenter in
 * onViewCreated and detaches in onDestroyView. In between, initViews asks the presenter for cached
 * data. The presenter answers through showCredit and showAuthStatus, and showCredit is called from
 * both branches of loadCredit's result handling.
 */
package app.ui.profile.credit.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.glide.BaseFragment
import app.persian.utils.formatNumber
import app.persian.utils.logDebug
import app.recurrent.user.UserProfile
import app.ui.common.AuthenticationStatus
import app.ui.profile.credit.presenter.CreditPresenter
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_credit.*
import org.jetbrains.anko.internals.AnkoInternals

class CreditFragment : BaseFragment() , CreditView {

    @Inject
    lateinit var mPresenter: CreditPresenter<CreditView>

    override fun initViews(view: View) {

        swipeRefreshLayout?.setColorSchemeResources(
            2131099740,
            2131099754,
            2131099764
        )

        // A pull only starts loadCredit; the spinner stays on until showCredit turns it off.
        swipeRefreshLayout?.setOnRefreshListener {
            mPresenter.loadCredit()
        }

        // Pushes the cached credit and status into the view before any network refresh happens.
        mPresenter.onAttach()

        setupButtons()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(2131558525, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // attachView runs before super.onViewCreated, so the presenter's view is already set for
        // any calls made during the rest of the setup.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // This pairs with attachView in onViewCreated, so the presenter is attached only while the
        // fragment has a view.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If baseActivity is null, the presenter is not registered with the activity.
        baseActivity?.setPresenter(mPresenter)
    }

    override fun showCredit(credit: UserProfile.UserCredit?) {

        // The change is posted to the layout's message queue instead of being set directly, so it
        // runs after any work already queued there.
        swipeRefreshLayout?.post {
            swipeRefreshLayout?.isRefreshing = false
        }

        if (credit != null) {

            tvCurrentCredit.text = credit.currentTenth.toString().formatNumber()

        }else {

            // This placeholder shows both when the refresh fails and when no user info is cached.
            tvCurrentCredit.text = "..."

        }
    }

    override fun showAuthStatus(status: AuthenticationStatus?) {
        // The status is only logged; nothing on screen changes.
        logDebug("CreditFragment , showUserAuthenticationStatus, status=$status , ${status?.value}")
    }

    fun setupButtons() {

        // AnkoInternals.createIntent builds an Intent for the given activity class with no extras
        btnAddCredit.setOnClickListener {

            startActivity(AnkoInternals.createIntent(requireActivity(), AddCreditActivity::class.java, arrayOf()))
        }

        btnWithdrawal.setOnClickListener {

            startActivity(AnkoInternals.createIntent(requireActivity(), WithdrawalActivity::class.java, arrayOf()))

        }
    }
}
