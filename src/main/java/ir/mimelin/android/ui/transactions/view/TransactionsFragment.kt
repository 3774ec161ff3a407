/*
 * Shows the transaction list as pages that can be filtered and refreshed, and opens a receipt
 * dialog for a tapped row. The fragment asks TransactionsPresenter for pages, and results come
 * back through the TransactionsView overrides (showTransactions, showLoading3, hideLoading), which
 * fill the TransactionsAdapter. Paging state (page, isLoading, isLastPage, shouldAnimate, filters)
 * and the loaded list live in an activity-scoped TransactionViewModel. They outlive the view, so a
 * recreated view is refilled from it. Pull-to-refresh, the filter sheet and reloadTransactions
 * reset that state to page 0 before loading again, while the adapter's load-more callback advances
 * one page at a time.
 */
package ir.mimelin.android.ui.transactions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.ui.common.Operator
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import app.ui.common.SeparatorItemDecoration
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.glide.BaseFragment
import app.ui.dialog.FilterSheet
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import app.ui.bottomsheet.FilterItem
import ir.mimelin.android.ui.transactions.adapter.TransactionViewModel
import app.ui.transactions.adapter.TransactionsAdapter
import app.ui.transactions.adapter.TransactionsView
import app.ui.transactions.presenter.TransactionsPresenter
import app.persian.utils.Logger
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.widget.EmptyStateView
import javax.inject.Inject

/**
 * Serves as the presenter's TransactionsView and as the adapter's load-more callback. mViewModel
 * and mPresenter are lateinit, so onCreate has to run before any method that touches them.
 */
class TransactionsFragment : BaseFragment(), TransactionsView,
    TransactionsAdapter.LoadMoreListener {

    companion object {
        /**
         * Shared by every instance of the fragment. It is written when the filter sheet closes,
         * from the sheet's haveFavorite flag.
         */
        var dataFlag: Boolean = false
        /**
         * Each call builds a new fragment, separate from the one held by getInstance.
         */
        fun newInstance() = TransactionsFragment()

        private var instance: TransactionsFragment? = null

        /**
         * The one instance the receipt dialogs share; created on first use.
         */
        fun getInstance(): TransactionsFragment = instance ?: TransactionsFragment().also { instance = it }
        fun setBottomSheet(dialog: TransactionResultDialog) {
        }
    }

    /**
     * Set in onCreate from the activity's ViewModelProvider. Every fragment of that activity gets
     * the same object, and it keeps its list when the view is recreated.
     */
    lateinit var mViewModel: TransactionViewModel
    /**
     * Has to be injected before onCreate, which passes it to the activity. It is attached in
     * onViewCreated and detached in onDestroyView.
     */
    @Inject
    lateinit var mPresenter: TransactionsPresenter<TransactionsView>

    private var alwaysTransactionListener: ((Boolean) -> Unit)? = null
    /**
     * Null until initViews runs, so the adapter?. calls do nothing before the view exists.
     */
    private var adapter: TransactionsAdapter? = null
    /**
     * Called with true when the filter sheet closes and with false after reloadTransactions starts
     * a fresh load.
     */
    private var resultListener: ((Boolean) -> Unit)? = null


    /**
     * Only sets the ViewModel flag that onLoadMore checks; clearing it lets the next scroll
     * request another page.
     */
    fun setViewModelLoading(loading: Boolean) {
        mViewModel.isLoading = loading
    }

    fun hideEmptyState() {
        val layout = view?.findViewById<EmptyStateView>(R.id.emptyState)
        layout?.visibility = View.GONE
    }

    /**
     * Only stores the page number; callers then load that page themselves, as onLoadMore does with
     * mViewModel.page.
     */
    fun requestPage(pageNumber: Int) {
        mViewModel.page = pageNumber
    }

    /**
     * Chooses a receipt layout by kind: money transfers go to showSimpleTransaction, airline
     * tickets to showDetailedTransaction, and every other kind gets the generic dialog built here.
     * A position with no transaction in the adapter opens nothing.
     */
    fun showTransactionDetails(position: Int) {
        TransactionResultDialog(requireContext()) {}
        val transaction = adapter?.getTransaction(position)
        if (transaction != null) {
            if (transaction.isMoneyTransfer) {
                showSimpleTransaction(transaction)
            } else if (transaction.isAirlineTicket) {
                showDetailedTransaction(transaction)
            } else {
                // The fallback context lets the dialog be built when baseActivity is null, but
                // setButtonListener below requires baseActivity to be non-null.
                val dialog = TransactionResultDialog(baseActivity ?: Base.get()) {}
                dialog.setShowActions(true)
                // The later call decides, so actions appear only for kinds that isSaveable
                // accepts; bills are also switched off further down.
                dialog.setShowActions(isSaveable(transaction))
                dialog.setTransaction(transaction)
                dialog.setDeleteEnabled(true)
                dialog.setUseTransactionTitle(true)
                // Withdrawals get a status message. It uses the done text when paymentDetails
                // exists and isPayed is true, and the queued text otherwise, so a null
                // paymentDetails counts as not paid.
                if (transaction.isWithdrawal) {
                    dialog.setErrorMessage(
                        if (transaction.paymentDetails != null && transaction.paymentDetails!!.isPayed)
                            getString(R.string.done_withdrawal_description)
                        else
                            getString(R.string.in_the_queue_to_do_description)
                    )
                }
                dialog.setButtonListener(baseActivity!!)
                // Rows appear in the order they are added: type, the kind-specific rows from
                // createDetailRows, date, tracking id, the optional bank tracking code and phone,
                // then amount last.
                dialog.addRow(
                    DetailRow(
                        getString(R.string.frg_transaction_type),
                        transaction.persianDescription
                    )
                )
                dialog.addRows(createDetailRows(transaction))
                dialog.addRow(
                    DetailRow(
                        getString(R.string.frg_transaction_date),
                        transaction.formattedIssuedAt
                    )
                )
                dialog.addRow(
                    DetailRow(
                        getString(R.string.transaction_track_id),
                        transaction.internalTrackingNumber,
                        enableCopyButton = true
                    )
                )
                // The row is added only when bankTrackingId is neither null nor empty; the value
                // it shows is trackingCode.
                if (transaction.paymentDetails?.bankTrackingId != null && transaction.paymentDetails?.bankTrackingId != "") {
                    dialog.addRow(
                        DetailRow(
                            getString(R.string.trackingCode),
                            transaction.paymentDetails?.trackingCode,
                            enableCopyButton = true
                        )
                    )
                }

                if (transaction.isBill) dialog.setShowActions(false)

                // isNullOrEmpty().not() keeps both a missing bill and a blank phone out of the
                // dialog.
                if (transaction.info?.bill?.phone.isNullOrEmpty().not()) {
                    dialog.addRow(
                        DetailRow(
                            getString(R.string.frg_transaction_simcardNumber),
                            transaction.info?.bill?.phone
                        )
                    )
                }

                // The amount is passed as a spannable price, and a null amount leaves the row's
                // value null.
                dialog.addRow(
                    DetailRow(
                        getString(R.string.frg_transaction_amount),
                        isPrice = true,
                        spannableValue = transaction.amount?.toSpannablePrice()
                    )
                )

                dialog.show()
            }
        }
    }


    /**
     * Hands the transaction to showTransactionSummary unchanged.
     */
    fun showSimpleTransaction(transaction: Transaction) {
        showTransactionSummary(transaction)
    }


    /**
     * Builds an airline-ticket receipt with actions turned off. It uses either a round-trip layout
     * with departure and return blocks or a one-way layout, depending on the return travel checked
     * below.
     */
    fun showDetailedTransaction(transaction: Transaction) {
        val dialog = TransactionResultDialog(baseActivity ?: Base.get()) {}
        dialog.setTransaction(transaction)
        dialog.setButtonListener(baseActivity!!)
        dialog.setUseTransactionTitle(true)
        dialog.setDeleteEnabled(true)
        dialog.setShowActions(false)

        dialog.addRow(
            DetailRow(
                getString(R.string.frg_transaction_title),
                transaction.persianDescription
            )
        )

        dialog.addRow(
            DetailRow(
                getString(R.string.transaction_track_id),
                transaction.internalTrackingNumber,
                enableCopyButton = true
            )
        )
        dialog.addRow(
            DetailRow(
                getString(R.string.frg_transaction_date),
                transaction.formattedIssuedAt
            )
        )
        dialog.addRow(
            DetailRow(
                getString(R.string.transaction_amount),
                isPrice = true,
                spannableValue = transaction.amount?.toSpannablePrice()
            )
        )

        // A return travel with flights (or without a flight list) is shown as a round trip
        if (transaction.info?.airlineTicket?.travels?.returnTravel != null
            && transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.isEmpty() != true
        ) {

            // Origin comes from the first flight and destination from the last. A connecting trip
            // A to B then B to C therefore shows A and C. A missing flight number shows "-".
            val depart = transaction.info?.airlineTicket?.travels?.departure?.flights
            val returnFlights = transaction.info?.airlineTicket?.travels?.returnTravel?.flights

            dialog.addRow(
                DetailRow(
                    getString(R.string.flight_number),
                    depart?.firstOrNull()?.flightNumber ?: "-",
                    valueFont = R.font.bold
                )
            )
            // The date row is left out entirely when the first flight or its date is missing,
            // rather than being shown blank.
            depart?.firstOrNull()?.persianDepartureDate?.let {
                dialog.addRow(
                    DetailRow(
                        getString(R.string.departure_date),
                        it,
                        valueFont = R.font.bold
                    )
                )
            }

            dialog.addRow(
                DetailRow(
                    getString(R.string.airline_source),
                    depart?.firstOrNull()?.departure?.name,
                    valueFont = R.font.bold
                )
            )

            dialog.addRow(
                DetailRow(
                    getString(R.string.transaction_destination),
                    depart?.lastOrNull()?.arrival?.name,
                    valueFont = R.font.bold
                )
            )

            dialog.addRow(
                DetailRow(
                    getString(R.string.departure_airline),
                    depart?.firstOrNull()?.airline?.name,
                    logoUrl = depart?.firstOrNull()?.airline?.logoUrl, valueFont = R.font.bold
                )
            )

            // Adds one row per passenger, in list order; a null passenger list adds none.
            transaction.info?.airlineTicket?.passengers?.forEach { k ->
                dialog.addRow(
                    DetailRow(
                        getString(R.string.passenger),
                        k.name,
                        valueFont = R.font.bold
                    )
                )
            }

            // The return rows mirror the departure ones and use the first return flight for
            // airline, number, date and source.
            dialog.addRow(
                DetailRow(
                    getString(R.string.back_airline),
                    returnFlights?.firstOrNull()?.airline?.name,
                    logoUrl = returnFlights?.firstOrNull()?.airline?.logoUrl, valueFont = R.font.bold
                )
            )
            dialog.addRow(
                DetailRow(
                    getString(R.string.back_flight_number),
                    returnFlights?.firstOrNull()?.flightNumber ?: "-",
                    valueFont = R.font.bold
                )
            )
            returnFlights?.firstOrNull()?.persianDepartureDate?.let {
                dialog.addRow(
                    DetailRow(
                        getString(R.string.back_takeoff_date),
                        it,
                        valueFont = R.font.bold
                    )
                )
            }
            dialog.addRow(
                DetailRow(
                    getString(R.string.back_source),
                    returnFlights?.firstOrNull()?.departure?.name,
                    valueFont = R.font.bold
                )
            )
            // The destination of the return leg comes from its last flight, matching how the
            // departure destination is chosen.
            dialog.addRow(
                DetailRow(
                    getString(R.string.back_destination),
                    returnFlights?.last()?.arrival?.name,
                    valueFont = R.font.bold
                )
            )

            dialog.show()
        } else {
            // One-way layout, used when the return travel is absent or has an empty flight list.
            // Only departure rows and passengers are shown.
            val depart = transaction.info?.airlineTicket?.travels?.departure?.flights

            dialog.addRow(
                DetailRow(
                    getString(R.string.airline_flightNumber),
                    depart?.firstOrNull()?.flightNumber ?: "-", valueFont = R.font.bold
                )
            )
            depart?.firstOrNull()?.persianDepartureDate?.let {
                dialog.addRow(DetailRow(getString(R.string.airline_date), it, valueFont = R.font.bold))
            }
            dialog.addRow(DetailRow(getString(R.string.airline_origin), depart?.firstOrNull()?.departure?.name, valueFont = R.font.bold))
            dialog.addRow(DetailRow(getString(R.string.airline_destination), depart?.lastOrNull()?.arrival?.name, valueFont = R.font.bold))
            dialog.addRow(
                DetailRow(
                    getString(R.string.airline),
                    depart?.firstOrNull()?.airline?.name, logoUrl = depart?.firstOrNull()?.airline?.logoUrl, valueFont = R.font.bold
                )
            )
            transaction.info?.airlineTicket?.passengers?.forEach { k ->
                dialog.addRow(
                    DetailRow(
                        getString(R.string.passenger),
                        k.name,
                        valueFont = R.font.bold
                    )
                )
            }


            dialog.show()
        }
    }


    /**
     * Opens a sheet listing eight type filters, preselected from the ViewModel's current filters.
     * Each FilterItem ties a label to the type key it stands for.
     */
    fun showFilterDialog() {
        val sheet = FilterSheet(baseActivity!!)
        sheet.setListener(object : FilterSheet.FilterListener {

            // Applying restarts paging at page 0 with no layout animation. For a signed-in user
            // the adapter and the stored list are cleared first, so the new results replace the
            // old rows rather than being appended.
            override fun onApply(data: Map<String, Boolean>) {
                if (isLoggedIn) {
                    setLastPage(false)
                    setViewModelLoading(false)
                    requestPage(0)
                    adapter?.clear()
                    mViewModel.transactions.clear()
                }
                mViewModel.shouldAnimate = false
                mViewModel.setFilters(data)
                Logger.log("TransactionsFragment , onFilterClick , latest filter= $data")
                // getFilters is read back right after setFilters, and the !! requires it to be
                // non-null at that point.
                mPresenter.loadTransactions(mViewModel.getFilters()!!, 0)
            }

            // Closing publishes haveFavorite through the companion flag and notifies
            // resultListener with true, whether or not filters were applied.
            override fun onClosed(haveFavorite: Boolean) {
                dataFlag = haveFavorite
                Logger.log("data flag is =$dataFlag")
                resultListener?.invoke(true)
            }
        })

        sheet.setFilters(mViewModel.getFilters())

        sheet.addItem(
            FilterItem(
                R.string.filter_topup,
                arrayOf("topup")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_mobileInternet,
                arrayOf("mobileinternet")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_bill,
                arrayOf("bill")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_charity,
                arrayOf("charity")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_creditPrisonerTransfer,
                arrayOf("addcredit")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_withdrawal,
                arrayOf("withdrawal")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_moneyTransfer,
                arrayOf("moneyTransfer")
            )
        )
        sheet.addItem(
            FilterItem(
                R.string.filter_airlineTicket,
                arrayOf("airlineTicket")
            )
        )


        sheet.show()
    }

    fun showEmptyState() {
        val layout = view?.findViewById<EmptyStateView>(R.id.emptyState)
        layout?.visibility = View.VISIBLE
    }


    /**
     * Marks the last page when a batch is empty or its size is not a multiple of ten. A batch of
     * 10 keeps paging open, while 7 or 0 closes it. The batch is appended, and while more pages
     * remain a loading item is added at the end for the load-more trigger.
     */
    override fun showTransactions(data: ArrayList<Transaction>, haveToSaveInViewModel: Boolean) {
        if (data.size == 0 || data.size % 10 != 0)
            mViewModel.isLastPage = true

        // False when the list passed in is the ViewModel's own list, which would otherwise be
        // appended to itself.
        if (haveToSaveInViewModel) mViewModel.transactions.addAll(data)
        adapter?.addItems(data)

        // Checked after the append, so earlier pages count too; an empty adapter shows the empty
        // state.
        if (adapter?.itemCount!! > 0) {
            hideEmptyState()
            // Animates only the first page and only once, because shouldAnimate is cleared right
            // after.
            if (mViewModel.page == 0 && mViewModel.shouldAnimate) {
                val recyclerView = view?.findViewById<RecyclerView>(R.id.rv)
                runLayoutAnimation(recyclerView!!)
                mViewModel.shouldAnimate = false
            }
            if (!mViewModel.isLastPage)
                adapter?.addLoadingItem()
        } else {
            showEmptyState()
        }
    }

    /**
     * Sets up the list: separator decoration, pull-to-refresh, row taps, a vertical layout
     * manager, the adapter and the empty-state content.
     */
    override fun initViews(view: View) {
        view.findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            SeparatorItemDecoration(
                baseActivity ?: this.activity ?: Base.get(),
                70f
            )
        )
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            it.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3)

            // A signed-in refresh resets paging to page 0 with animation and clears both lists.
            // The load then uses mViewModel.page, which stays at its current value when the user
            // is not signed in. No load runs when the filters are null.
            it.setOnRefreshListener {
                if (isLoggedIn) {
                    setLastPage(false)
                    setViewModelLoading(false)
                    requestPage(0)
                    mViewModel.shouldAnimate = true
                    mViewModel.transactions.clear()
                    adapter?.clear()
                }

                mViewModel.getFilters()?.let { mPresenter.loadTransactions(it, mViewModel.page) }
            }
        }

        view.findViewById<RecyclerView>(R.id.rv).addOnItemTouchListener(
            RecyclerItemTouchListener(this.activity,
                view.findViewById(R.id.rv),
                object : RecyclerItemClickListener {
                    // A tap opens the receipt for that position and passes a new dialog to the
                    // companion setBottomSheet.
                    override fun onItemClick(view: View, i: Int) {
                        showTransactionDetails(i)
                        setBottomSheet(TransactionResultDialog(requireContext()) {
                            Toast.makeText(
                                requireActivity(),
                                String.format("%s", it),
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    }

                    override fun onItemLongClick(view: View, i: Int) {

                    }
                })
        )
        view.findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false)

        // The adapter starts empty and receives rows through showTransactions. Registering this
        // fragment lets the adapter call onLoadMore.
        adapter = TransactionsAdapter(ArrayList(), baseActivity!!)
        adapter?.setLoadMoreListener(this)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        setupPlaceholder()

        // The empty-state logo and text are set once here; showEmptyState and hideEmptyState only
        // toggle its visibility.
        view.findViewById<EmptyStateView>(R.id.emptyState).apply {
            setLogo(R.drawable.ic_empty_list)
            setDescription(getString(R.string.empty_state_transaction))
        }
    }


    /**
     * Reports the ViewModel's load-more flag, the same one onLoadMore checks before requesting.
     */
    override fun isLoading(): Boolean = mViewModel.isLoading

    /**This method is used to show the loading.
     * If the list of transactions for display is empty the loading should be the main loading of the screen.
     * Otherwise it should be the load more loading.
     */
    override fun showLoading3() {
        Logger.log("TransactionsFragment show loading")

        if (adapter?.itemCount == 0)
            // The refreshing state is posted to the view's message queue instead of being set
            // immediately.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.post {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
            }
        else
            mViewModel.isLoading = true
    }

    override fun hideLoading() {
        Logger.log("TransactionsFragment hide loading")

        // The spinner is always stopped; the load-more flag is also cleared when items exist at
        // that moment.
        if (adapter?.itemCount == 0)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        else {
            mViewModel.isLoading = false
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }

    }

    /**
     * The request is skipped when the last page was reached or another request is still marked
     * as loading. Otherwise the page number is advanced and requested.
     */
    override fun onLoadMore() {
        if (mViewModel.isLastPage) return
        if (mViewModel.isLoading) return
        requestPage(mViewModel.page + 1)

        // Requests the page just stored. With null filters the page number still advances, but
        // nothing is requested.
        mViewModel.getFilters()?.let { mPresenter.loadTransactions(it, mViewModel.page) }

    }

    /**
     * When the ViewModel still holds data, the list is refilled from it without fetching again. An
     * empty list instead triggers an animated fetch of page 0 with the current filters.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log("TransactionsFragment onActivityCreated")
        val list = mViewModel.transactions

        if (list.size == 0) {
            Logger.log("TransactionsFragment , ViewModel data is empty. fetch from server")
            mViewModel.shouldAnimate = true
            mViewModel.getFilters()?.let { mPresenter.loadTransactions(it, 0) }
        } else {
            Logger.log("TransactionsFragment , ViewModel data is not empty. filter is ${mViewModel.getFilters()}")
            showTransactions(list, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, not the fragment, so the list and paging state last as long as
        // the activity, even when the fragment is recreated.
        mViewModel = ViewModelProviders.of(requireActivity()).get(TransactionViewModel::class.java)
        // Hands the injected presenter to the activity; lateinit mPresenter must already be
        // injected at this point.
        baseActivity?.setPresenter(mPresenter)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_transaction_list_view, container, false)

    override fun onDestroyView() {
        Logger.log("TransactionsFragment onDestroyView")
        // Detaches before the view goes away, pairing with the attachView in onViewCreated.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Base.tags holds identifiers whose favorite mark has to be cleared. Each matching stored
     * transaction is unmarked and the list is redrawn. Afterwards tags is emptied, so each
     * identifier is handled only once.
     */
    override fun onResume() {
        super.onResume()
        val tags = (Base.instance as Base).tags
        tags.forEach { s ->
            mViewModel.transactions.find { it.identifier == s }?.let {
                it.isFavorite = false
                adapter?.notifyDataSetChanged()
            }
        }
        tags.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("TransactionsFragment onViewCreated")
        // Attaches here, ahead of onActivityCreated, which may start the first load.
        mPresenter.attachView(this)
        // pairLiveData carries an identifier and a flag. When the flag is true, that transaction
        // is removed from the adapter and from the ViewModel list. Observing with
        // viewLifecycleOwner ends the observation together with the view.
        baseActivity?.pairLiveData?.observe(viewLifecycleOwner, Observer {
            val transaction = adapter?.transactions?.firstOrNull { m -> m.identifier == it.first }
            if (it.second) {
                adapter?.transactions?.remove(transaction)
                mViewModel.transactions.removeAll { m -> m.identifier == it.first }
                adapter?.notifyDataSetChanged()
            }
        })

        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Runs only for a signed-in user. It clears paging, both lists and the filters, then loads
     * page 0 with an empty filter map and notifies resultListener with false. isLoading is not
     * reset here.
     */
    fun reloadTransactions() {
        if (isLoggedIn) {
            setLastPage(false)
            requestPage(0)
            mViewModel.transactions.clear()
            adapter?.clear()
            mViewModel.setFilters(emptyMap())
            mViewModel.getFilters()?.let {
                mPresenter.loadTransactions(it, 0)
                resultListener?.invoke(false)
            }
        }
    }


    /**
     * Builds the rows specific to a transaction type, matched on the exact transactionType string.
     * A null transaction or any other type returns an empty list.
     */
    fun createDetailRows(transaction: Transaction?): ArrayList<DetailRow> {
        val rows = ArrayList<DetailRow>()
        when (transaction?.transactionType) {
            "airlineTicket" -> {
                rows.add(
                    DetailRow(
                        getString(R.string.ea_name_family),
                        transaction?.info?.airlineTicket?.title,
                        enableCopyButton = false
                    )
                )
                rows.add(
                    DetailRow(
                        getString(R.string.passenger_count),
                        transaction?.info?.airlineTicket?.passengerCount,
                        enableCopyButton = false
                    )
                )
            }

            "bill" -> {
                rows.add(
                    DetailRow(
                        getString(R.string.trancation_billid),
                        transaction?.info?.bill?.billId,
                        enableCopyButton = true
                    )
                )
                rows.add(
                    DetailRow(
                        getString(R.string.trancation_paymentId),
                        transaction?.info?.bill?.paymentId,
                        enableCopyButton = true
                    )
                )
            }

            "mobileInternetPackage" -> {
                rows.add(
                    DetailRow(
                        getString(R.string.transaction_product_name),
                        transaction?.info?.mobilePackage?.name
                    )
                )
                rows.add(
                    DetailRow(
                        getString(R.string.frg_transaction_simcardNumber),
                        transaction?.info?.mobilePackage?.phone
                    )
                )
            }

            "topUp" -> {
                // Direct top-ups list the charge type and SIM number. Otherwise the PIN row is
                // added only once paymentDetails shows the payment was made, so an unpaid indirect
                // top-up adds no rows.
                if (transaction?.info?.topUp?.isDirect == true) {
                    rows.add(
                        DetailRow(
                            getString(R.string.transaction_charge_type),
                            Operator.ChargeType.getChargeType(transaction.info?.topUp?.chargeType)
                                ?.let { context?.getString(it.chargeNameFa) } ?: ""
                        )
                    )
                    rows.add(
                        DetailRow(
                            getString(R.string.frg_transaction_simcardNumber),
                            transaction.info?.topUp?.simcardNumber
                        )
                    )
                } else if (transaction?.paymentDetails?.isPayed == true)
                    rows.add(
                        DetailRow(
                            getString(R.string.frg_transaction_pinCode),
                            transaction.info?.topUp?.pin,
                            isPin = true
                        )
                    )
            }

        }

        return rows
    }

    /**
     * Returns false for withdrawal, money transfer, airline ticket and bill transactions.
     */
    fun isSaveable(transaction: Transaction?): Boolean {
        // A null transaction falls to the else branch and counts as saveable.
        return when (transaction?.transactionType) {
            "withdrawal", "moneyTransfer", "airlineTicket", "bill" -> false
            else -> true
        }
    }

    /**
     * Loads the fall-down animation, rebinds every item and schedules the animation to play on the
     * next layout. The list must already have an adapter.
     */
    fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller =
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    /**
     * sets a listener for alwaysTransaction
     */
    fun setAlwaysTransactionListener(isAlwaysTransaction: (isFav: Boolean) -> Unit) {
        this.alwaysTransactionListener = isAlwaysTransaction
    }

    /**
     * Clearing it lets showTransactions and onLoadMore page again from the start.
     */
    fun setLastPage(lastPage: Boolean) {
        mViewModel.isLastPage = lastPage
    }

    fun setResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    fun setupPlaceholder() {}

}
