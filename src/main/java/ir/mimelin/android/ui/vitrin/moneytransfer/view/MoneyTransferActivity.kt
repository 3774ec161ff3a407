/*
 * Hosts the money-transfer navigation graph and routes between its screens and the external
 * CardToCardInitiator payment activity. onCreate attaches the TransferPresenter, and setUp wires
 * the toolbar and starts loading. When the launching intent carries a
 * MoneyTransferInitiateFragment.Data, setUp jumps straight to either the finalize or the
 * bank-portal destination. openMplActivity stores the payment response and token in fields that
 * onClose later reuses to relaunch payment from the bank-portal screen. The presenter is detached
 * in onDestroy.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import transaction.item.InsuranceResult
import app.core.common.data.network.model.payment.PendingRequest
import token.response.TokenResponse
import app.ui.transfer.card.TransferPresenter
import app.ui.debitcard.list.MoneyTransferDirections
import app.di.moneytransfer.MoneyTransferView
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.utils.log
import com.top.lib.mpl.view.CardToCardInitiator
import dagger.android.DispatchingAndroidInjector
import app.ui.fragment.FragmentProvider
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view.MoneyTransferFinalizeFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view.MoneyTransferInitiateFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.navigateToBankPortal.NavigateToBankPortalFragment
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_money_transfer.*
import nav.support.NavigationController
import nav.support.NavigationLocator

class MoneyTransferActivity : BaseActivity(), MoneyTransferView, FragmentProvider {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Set in setUp from the nav host; as a lateinit, it cannot be used before onCreate has called
     * setUp.
     */
    lateinit var moneyTransferNavController: NavigationController
    @Inject
    lateinit var mPresenter: TransferPresenter<MoneyTransferView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_transfer)
        mPresenter.attachView(this)
        setUp()
    }

    private fun setUp() {
        moneyTransferNavController = NavigationLocator.findController(this, R.id.navHostMoneyTransfer)
        mToolbar.setIcon(R.drawable.ic_arrow_back)
        mToolbar.setTitle(getString(R.string.money_transferring))
        mToolbar.setBackgroundColor(getPrimaryColor())
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        pendingRequest = PendingRequest()
        mPresenter.loadData()
        setPresenter(mPresenter)
        // A missing DATA extra returns from setUp, and an extra of another type is ignored; in
        // both cases no navigation happens here.
        intent?.let {
            val data = it.getSerializableExtra("DATA") ?: return
            if (data is MoneyTransferInitiateFragment.Data) {
                // A non-empty identifier sends all five values to the finalize step. Otherwise
                // only the source, amount and destination go to the bank portal.
                if (data.identifier.isNotEmpty()) {
                    val destination = MoneyTransferDirections.toMoneyTransferFinalize(
                        data.sourcePan,
                        data.amount,
                        data.destinationPan,
                        data.identifier,
                        data.description
                    )
                    moneyTransferNavController.navigate(destination)
                    // executePending makes the finalize navigation take effect immediately; the
                    // bank-portal branch leaves its navigation to run on the normal schedule.
                    moneyTransferNavController.executePending()
                } else {
                    val destination = MoneyTransferDirections.toBankPortal(
                        data.sourcePan,
                        data.amount,
                        data.destinationPan
                    )
                    moneyTransferNavController.navigate(destination)
                }
            }

        }
    }


    override fun getFragment() = fragmentDispatchingAndroidInjector

    @Suppress("RestrictedApi")
    override fun onClose() {
        log("")
        val currentFragment = navHostMoneyTransfer
        // Takes the first fragment inside the nav host; an empty fragment list would throw
        // IndexOutOfBoundsException.
        val children = currentFragment.childFragmentManager.fragments[0]
        if (children is NavigateToBankPortalFragment) {
            // Relaunches payment with the token and response saved by the previous openMplActivity
            // call; paymentResponse must be non-null by then, or the !! throws.
            openMplActivity(paymentHandler, paymentResponse!!)
        } else if (children is MoneyTransferFinalizeFragment) {
            children.resendDynamicPass()
        }
    }

    override fun openMplActivity(
        mplTokenResponse: TokenResponse?, paymentUrlResponse: InsuranceResult, sourceCard: DebitCard?, destinationCard: DebitCard?,
        amount: String?
    ) {
        log("MoneyTransferActivity , openMplActivity ")
        // Saved so onClose can reopen the payment screen with the same data.
        paymentResponse = paymentUrlResponse
        paymentHandler = mplTokenResponse
        val intent = Intent(this, CardToCardInitiator::class.java)
        // A token missing at any level of the response becomes an empty string.
        val token = mplTokenResponse?.data?.token ?: ""
        intent.putExtra("Token", token)
        destinationCard?.let {
            intent.putExtra("destinationCard", it.cardNumber)
        }
        // A null amount gives null, which the elvis turns into 0, and non-numeric text such as
        // "12a" throws NumberFormatException, which is caught as 0. For example, "50000" yields
        // 50000 and is sent, while a 0 from any path leaves the amount extra out.
        val value = try {
            amount?.toInt()
        } catch (e: Exception) {
            0
        } ?: 0
        if (value != 0) {
            intent.putExtra("amount", value)
        }
        // Request code 1 marks the result that comes back from this launch.
        startActivityForResult(intent, 1)
    }

    override fun onBackPressed() {
        // Closes the whole activity instead of stepping back through the navigation graph, so both
        // the toolbar arrow and system back end the flow.
        finish()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
