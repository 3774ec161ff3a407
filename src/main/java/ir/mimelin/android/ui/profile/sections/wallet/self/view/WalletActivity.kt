/*
 * Hosts a wallet screen with two tabs in a ViewPager, one for withdrawal and one for adding
 * credit, and shows the user's credit balance above them. Dagger injects the presenter and the
 * injector that supplies dependencies to the hosted fragments. setupViews runs once from onCreate
 * after the layout is set. It builds the tabs, attaches the presenter, reads the profile from it
 * for the balance, and opens the add-credit tab.
 */
package ir.mimelin.android.ui.profile.sections.wallet.self.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.ui.common.TabPagerAdapter
import ir.mimelin.android.ui.base.view.BaseActivity
import app.glide.PaymentView
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import app.credit.increase.ui.IncreaseCreditFragment as AddCreditFragment
import app.withdrawal.info.WithdrawalInfoContract
import app.withdrawal.view.WithdrawalFragment
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.intentFor

class WalletActivity : BaseActivity(), PaymentView, HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mPresenter: WithdrawalInfoContract<PaymentView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wallet)
        setupViews()
    }

    /**
     * Lets the fragments hosted here get their dependencies through this activity's injector.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    fun setupViews() {
        tabLayout.tabMode = TabLayout.MODE_FIXED
        val mAdapter = TabPagerAdapter(supportFragmentManager)


        // The order the fragments are added fixes the tab indices: 0 is withdrawal and 1 is add
        // credit, and the currentItem value set below depends on this.
        mAdapter.addFragment(WithdrawalFragment.create(), getString(WithdrawalFragment.TITLE))
        // Passes the optional "creditNeedToIncrease" extra to the add-credit page; the value is
        // null when the extra is absent.
        mAdapter.addFragment(
            AddCreditFragment.newInstance(intent?.getStringExtra("creditNeedToIncrease")),
            getString(AddCreditFragment.TITLE)
        )
        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitleAnimated(getString(R.string.my_account), false)
        mViewPager.adapter = mAdapter
        // A limit of 3 is more than the number of tabs, so both pages stay alive while the user
        // switches between them.
        mViewPager.offscreenPageLimit = 3
        tabLayout.setupWithViewPager(mViewPager)
        btnAccountDetail.setOnClickListener { startActivity(intentFor<UserIncomeInfoActivity>()) }
        // The presenter is attached before getUserProfile is called on it.
        mPresenter.onAttach(this)
        setPresenter(mPresenter)

        // get amount
        val profile = mPresenter.getUserProfile()
        // When there is no profile, the amount view keeps whatever the layout gives it.
        profile?.let {
            tvAmount.text = PersianTextUtils.formatNumberWithSeparators(it.credit.amount)
        }

        // set listener
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        // Index 1 is the add-credit tab, so the screen always opens on it.
        mViewPager.currentItem = 1 //to open second tab

        intent?.let {
            if (it.getStringExtra("creditNeedToIncrease") != null) {
                mViewPager.currentItem = 1
            }
        }
    }

}
