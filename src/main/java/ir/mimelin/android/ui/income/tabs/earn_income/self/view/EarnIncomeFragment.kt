/*
 * Shows the user's earnings screen: today's profit, all-time and current credit, recent wallet
 * transactions, score, role badge and trial notice. An injected presenter fetches the data and
 * calls back through the TransactionsView methods. Pull-to-refresh and the initial load both show
 * the spinner and call loadData, and the data callbacks hide it again. Guide markups arrive
 * separately and are stored, so the banner and role-help buttons open a bottom sheet only after
 * they have loaded. The presenter is attached in onViewCreated and onResume and detached in onStop
 * and onDestroyView.
 */
package ir.mimelin.android.ui.income.tabs.earn_income.self.view

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.bill.guide.GuideResponse.Markup
import app.recurrent.user.WalletItem
import app.client.core.data.remote.model.income.account.AccountInfo
import app.recurrent.user.UserProfile.UserCredit
import app.client.core.data.remote.model.income.daily.DailyProfit
import app.glide.BaseFragment
import app.income.di.TransactionsAdapter
import app.transactions.presenter.PresenterBase
import app.transactions.view.TransactionsView
import ir.mimelin.android.R
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import kotlinx.android.synthetic.main.fragment_earnincome.*
import org.jetbrains.anko.intentFor
import javax.inject.Inject

class EarnIncomeFragment : BaseFragment(), TransactionsView {

    @Inject
    lateinit var mPresenter: PresenterBase<TransactionsView>

    /**
     * The banner click reads this list, so it stays empty until showMakeMoneyGuide is called.
     */
    val businessMarkups = arrayListOf<Markup>()
    /**
     * The role-help button reads this list, so it stays empty until showUserRolesGuide is called.
     */
    val userRoleMarkups = arrayListOf<Markup>()

    /**
     * Translate user role English state to internal values and drawable resource.
     */
    @Keep
    enum class RoleState constructor(val state: String, @DrawableRes val image: Int) {
        // Each constant pairs the state string sent by the server with the badge drawable shown in
        // ivRoleState.
        NORMAL("normal", R.drawable.ic_state_profile_normal),
        ACTIVE("active", R.drawable.ic_state_profile_active),
        PROFESSIONAL("professional", R.drawable.ic_state_profile_remarkable),
        BUSINESS("business", R.drawable.ic_state_profile_business);

        companion object {
            /**
             * Return internal state value based on English application
             * state name.
             *
             * @param state name in English to get internal value name from
             *
             * @return [RoleState] enum.
             */
            fun fromState(state: String): RoleState = when (state) {
                // Matching is exact and case-sensitive, so "Active", "normal" or any unknown
                // string all fall through to NORMAL.
                ACTIVE.state -> ACTIVE
                PROFESSIONAL.state -> PROFESSIONAL
                BUSINESS.state -> BUSINESS
                else -> NORMAL
            }
        }
    }

    override fun initViews(view: View) {
        swipeRefreshLayout?.apply {
            setColorSchemeResources(
                R.color.chart_color_1_1,
                R.color.chart_color_5_4,
                R.color.chart_color_6_4
            )
            // A manual refresh re-runs the whole load, the same as the initial call at the end of
            // initViews.
            setOnRefreshListener {
                showRetry()
                mPresenter.loadData()
            }
        }

        ivBanner.setOnClickListener {
            showBusinessGuide()
        }

        btnOtherDays.setOnClickListener {
            openIncomeInfo(UserIncomeInfoActivity.Type.DAILY_INCOME)
        }

        btnShowAllIncome.setOnClickListener {
            openIncomeInfo(UserIncomeInfoActivity.Type.RECENTLY_INCOME)
        }

        btnShowDetails.setOnClickListener {
            openIncomeInfo(UserIncomeInfoActivity.Type.ALL_DETAILS)
        }

        btnUserRoleHelp.setOnClickListener {
            // Until the role markups arrive, tapping help does nothing.
            if (userRoleMarkups.isEmpty() == false) {
                MarkupBottomSheet(activity!!).apply {
                    setTitle(getString(R.string.user_role_guide))
                    setItems(userRoleMarkups)
                }.show()
            }
        }

        showRetry()
        mPresenter.loadData()
    }

    /**
     * This only stops the refresh spinner, and the data callbacks call it when their data arrives.
     */
    override fun showEmpty() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.isRefreshing = false
    }

    override fun showTransactions(dailyProfitList: List<DailyProfit>) {
        showEmpty()
        // The delayed transition animates the latest-profit card appearing or disappearing.
        TransitionManager.beginDelayedTransition(root)
        if (dailyProfitList.isEmpty()) {
            cardLatestProfit.visibility = View.GONE
        } else {
            cardLatestProfit.visibility = View.VISIBLE
            // The entry for today has dayIndex 0. If it is missing, or its amount is null, 0 is
            // shown. The amount is divided by 10 using integer division, so 12345 shows as 1234.
            dailyProfitList.find { it.dayIndex == 0 }.let { (pivToday.setValue((it?.amount?.toLong() ?: 0L) / 10)) }
        }
    }

    override fun showRetry() {
        if (swipeRefreshLayout != null)
            // Setting the flag is posted to the layout's message queue, so it is applied after the
            // current pass rather than inside it, and the callback checks the view again because
            // it may be gone by then.
            swipeRefreshLayout.post { swipeRefreshLayout?.isRefreshing = true }
    }

    override fun showTransactionsPage(latestProfitList: ArrayList<WalletItem>) {
        rvRecentlyIncomes.run {
            // Each call builds a new layout manager and adapter around the given list.
            layoutManager = LinearLayoutManager(requireContext())
            adapter = TransactionsAdapter(latestProfitList, requireContext())
            // Nested scrolling is turned off so the list does not start its own nested scroll
            // inside the page.
            isNestedScrollingEnabled = false
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showWalletBalance(data: AccountInfo?) {
        // The trial card is shown only when trial is exactly true. A null result or a null flag
        // hides it.
        cvTrial.visibility = if (data?.trial == true) View.VISIBLE else View.GONE

        data?.detail?.account?.also {
            scoreView.setValue(it.score.toString())

            it.roleInfo?.state?.also { role ->
                if (role.isNullOrBlank() == false) {
                    ivRoleState.setImageDrawable(ContextCompat.getDrawable(requireContext(), RoleState.fromState(role).image))
                }
            }
        }
    }

    override fun showUserInfo(userCredit: UserCredit) {
        showEmpty()
        // Null totals count as 0. Both values are divided by 10 with truncation, so 995 becomes
        // 99.
        pivSum.setValue((userCredit.allTime ?: 0).toLong() / 10)
        pivWallet.setValue((userCredit.current ?: 0).toLong() / 10)
    }

    override fun showMakeMoneyGuide(markups: ArrayList<Markup>) {
        // The list is cleared before refilling, so repeated loads replace the markups instead of
        // adding duplicates.
        businessMarkups.clear()
        businessMarkups.addAll(markups)
    }

    override fun showUserRolesGuide(markups: ArrayList<Markup>) {
        userRoleMarkups.clear()
        userRoleMarkups.addAll(markups)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_earnincome, container, false)

    /**
     * Open user wallet income detail.
     */
    fun openIncomeInfo(type: UserIncomeInfoActivity.Type) {
        // The chosen type is passed under the "TYPE" extra key.
        startActivity(requireActivity().intentFor<UserIncomeInfoActivity>().putExtra("TYPE", type))
    }

    /**
     * Shows the business guide, if its markups are loaded.
     */
    fun showBusinessGuide() {
        if (businessMarkups.isEmpty() == false) {
            MarkupBottomSheet(activity!!).apply {
                setTitle(getString(R.string.haftadsi_business_guide))
                setItems(businessMarkups)
            }.show()
        }
    }

    companion object {
        fun newInstance() = EarnIncomeFragment()
    }

    override fun onStop() {
        mPresenter.onDetach()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onAttach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter gets this view before the base class's onViewCreated runs. onResume
        // attaches it again after every stop.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching here as well as in onStop means the presenter is released whenever the view is
        // destroyed.
        mPresenter.onDetach()
        super.onDestroyView()
    }
}
