/*
 * Lists internet packages for one phone line and starts a purchase when a package is tapped.
 * onCreate reads a serialized request from the intent and passes it to the presenter, which
 * answers through showTopUpResult. That method builds category filter chips plus an all-packages
 * category and fills the package list. A tap copies the line's sim type, mobile and operator into
 * a new request, asks for an operator first when none is known, and hands the request to the
 * presenter.
 */
package ir.mimelin.android.ui.vitrin.phone.internet.packages.view

import android.os.Bundle
import android.transition.TransitionManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import product.response.ChargeResponse
import transaction.item.NetPackageTransactionRequest
import app.di.internetpackage.TopUpResultView
import app.ui.common.BillInfoAdapter
import app.ui.common.Operator
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.dialog.OperatorSheetBuilder
import app.ui.filter.FilterAdapter
import app.ui.topup.sim.SimChargeMvpPresenter
import ir.mimelin.android.widget.FilterCardView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_net_package.*

class InternetPackageActivity : BaseActivity(), TopUpResultView {

    @Inject
    lateinit var mPresenter: SimChargeMvpPresenter<TopUpResultView>

    // Request taken from the intent. Its sim type, mobile and operator seed every purchase
    // request, and its operator is shown on each package item.
    private var request: NetPackageTransactionRequest? = null

    // Refill posted by the latest filter tap, kept so that a later tap can cancel it.
    private var pendingRefill: Runnable? = null

    private val adapter: BillInfoAdapter = BillInfoAdapter(mutableListOf()) {
        if (it is BillInfoAdapter.BillInfoItem.NetPackageItem) {
            val request = NetPackageTransactionRequest()
            // Missing values get defaults: the sim type falls back to prepaid, the package name to
            // "", and the id and price to "0".
            request.simType = this@InternetPackageActivity.request?.simType ?: Operator.SimType.PREPAID.value
            request.mobile = this@InternetPackageActivity.request?.mobile
            request.`operator` = this@InternetPackageActivity.request?.`operator`
            request.packageName = it.product.name ?: ""
            request.packageId = it.product.id ?: "0"
            request.priceRial = it.product.price ?: "0"

            // With a null or empty operator, the transaction is started only from the picker's
            // callback, after the chosen operator is written into the request.
            if (request.`operator` == null || request.`operator` == "") {
                OperatorSheetBuilder(this).apply {
                    setOperatorClickListener(object : OperatorSheetBuilder.OperatorClickListener {
                        override fun onOperatorSelected(`operator`: Operator) {
                            request.`operator` = `operator`.value
                            this@InternetPackageActivity.setPendingRequest(request)
                            mPresenter.performInternetTransaction(request)
                        }
                    })
                    show()
                }
            } else {
                this@InternetPackageActivity.setPendingRequest(request)
                mPresenter.performInternetTransaction(request)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached before requestTopUp runs further down, so results have a view to
        // reach. onDestroy detaches it again before super.
        mPresenter.attachView(this)
        setPresenter(mPresenter)
        setContentView(R.layout.activity_net_package)
        mToolbar.setTitle(R.string.int_recharge_mobile_network)
        mToolbar.setActionColor(R.color.colorAccent)
        mToolbar.setIcon(R.drawable.ic_back)

        rvInquiry.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvInquiry.adapter = adapter

        mToolbar.setOnActionIconClickListener {
            finish()
        }

        intent?.let {
            if (it.hasExtra("REQUEST")) {
                // as? yields null for an object of another type, which leaves request null and
                // skips requestTopUp.
                request = intent?.getSerializableExtra("REQUEST") as? NetPackageTransactionRequest
            }
        }
        request?.let {
            mPresenter.requestTopUp(it)
        }
        showRetry()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showTopUpResult(categories: List<ChargeResponse.Category>?) {
        // A null category list is ignored, as in PhoneEntryFragment.showPackages.
        if (categories == null) return
        rvFilter.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val filters = categories.map {
            FilterCardView.FilterState.NetPackageState(it)
        }.toMutableList()

        // Extra category holding every package, shown first and selected
        val allCategory = ChargeResponse.Category()
        allCategory.title = getString(R.string.all_categories)
        // Products are appended category by category, so a product listed in two categories
        // appears twice. For example, categories with 3 and 2 products give 5 items here.
        categories.forEach {
            it.products.forEach { product ->
                allCategory.products.add(product)
            }
        }
        filters.add(
            0,
            FilterCardView.FilterState.NetPackageState(allCategory, selected = true)
        )

        adapter.attachRecyclerView(rvInquiry)

        // The first list shows the all-packages category, matching the chip that starts selected.
        adapter.addItems(
            filters[0].netPackage.products.map {
                BillInfoAdapter.BillInfoItem.NetPackageItem(
                    it,
                    `operator` = request?.`operator`
                )
            }
        )

        // asReversed is a reversed view of the same list, so the chip at index 0, "all", is drawn
        // last. Setting flags through filters therefore changes the chips the adapter shows.
        rvFilter.adapter = FilterAdapter(filters.asReversed()) {
            // All flags are cleared and then only the tapped state is marked, so one chip stays
            // selected.
            filters.forEach { toChange ->
                toChange.selected = false
            }
            filters.find { toChange ->
                toChange == it
            }?.selected = true
            rvFilter.adapter?.notifyDataSetChanged()

            when (it) {
                is FilterCardView.FilterState.NetPackageState -> {
                    adapter.clearItems()
                    val items: List<BillInfoAdapter.BillInfoItem> = it.netPackage.products.map {
                        BillInfoAdapter.BillInfoItem.NetPackageItem(
                            it,
                            selected = false,
                            `operator` = this@InternetPackageActivity.request?.`operator`
                        )
                    }

                    // Cancelling the earlier refill stops a tap on A followed by a tap on B within
                    // 200 ms from adding both lists after the clear.
                    pendingRefill?.let { pending -> rvInquiry.removeCallbacks(pending) }
                    val refill = Runnable {
                        adapter.addItems(items)
                        TransitionManager.beginDelayedTransition(rvInquiry)
                    }
                    pendingRefill = refill
                    // The list is emptied at once and refilled 200 ms later, with
                    // beginDelayedTransition animating the new items.
                    rvInquiry.postDelayed(refill, 200L)
                }
                else -> {
                }
            }
        }
        // With 3 categories there are 4 chips and "all" sits at reversed position 3, which equals
        // filters.lastIndex, so this scroll brings it into view.
        rvFilter.scrollToPosition(filters.lastIndex)
    }
}
