/*
 * Shows a paged list of the user's airline-ticket transactions and opens a detail dialog for a
 * tapped ticket. Paging state (page number, last-page and loading flags, first-load flag and
 * cached paid transactions) lives in an activity-scoped TicketViewModel, so it outlives this
 * fragment's view. onCreate obtains that model, onViewCreated attaches the presenter, and
 * onActivityCreated either replays the cache or requests page 0. The presenter then calls back
 * through showTransactions, the loading hooks and the page setters. Scrolling, swipe-to-refresh
 * and removal events from the host activity's pairLiveData all change the same adapter and model
 * state.
 */
package ir.mimelin.android.ui.vitrin.flight.myTickets

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import app.ui.common.SeparatorItemDecoration
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.glide.BaseFragment
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import app.ui.transactions.adapter.TicketViewModel
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import app.ui.transactions.TransactionAdapter
import app.ui.transactions.TransactionsPresenter
import app.ui.transactions.TransactionsView
import app.persian.utils.Logger
import ir.mimelin.android.utils.toSpannablePrice
import javax.inject.Inject
import org.jetbrains.anko.intentFor

/**
 * The presenter drives this fragment through TransactionsView, and the adapter asks it for further
 * pages through OnLoadMoreListener.
 */
class MyTicketFragment : BaseFragment(), TransactionsView, TransactionAdapter.OnLoadMoreListener {

    companion object {
        // Dialog built on each list item click; it is only assigned, never shown
        lateinit var ignoreDialog: TransactionResultDialog
    }

    /**
     * onCreate already passes this to the activity, so it must be injected before onCreate runs.
     */
    @Inject
    lateinit var presenter: TransactionsPresenter<TransactionsView>

    /**
     * Assigned in onCreate. Every paging callback reads or writes this shared model, not fields of
     * the fragment.
     */
    private lateinit var mViewModel: TicketViewModel
    /**
     * Stays null until initViews builds it, so callers reach it through safe calls.
     */
    private var adapter: TransactionAdapter? = null

    /**
     * Sent unchanged with every loadTransactions request.
     */
    val filter: HashMap<String, Boolean> = hashMapOf("airlineTicket" to true)

    /**
     * getItem returns null when the adapter has not been built, and a null or non-airline item
     * opens nothing.
     */
    private fun openTicketAt(position: Int) {
        val emptyDialog = TransactionResultDialog(requireContext()) { }

        val transaction = adapter?.getItem(position)
        if (transaction != null && transaction.isAirlineTicket) {
            showTicketDetail(transaction)
        }


    }

    /**
     * Full pages are assumed to hold 10 items. For example, 10 or 20 items leave more pages
     * possible, while 0 or 7 items mark the last page.
     */
    override fun showTransactions(data: ArrayList<Transaction>, haveToSaveInViewModel: Boolean) {
        if (data.size == 0 || data.size % 10 != 0)
            mViewModel.isLastPage = true
        // Only paid transactions go into the cache, but the adapter gets all of data. The flag is
        // false when cached data is being replayed, which keeps it from being added twice.
        if (haveToSaveInViewModel) mViewModel.transactions.addAll(data.filter {
            it.paymentDetails?.isPayed ?: false
        })
        adapter?.addItems(data)

        // Needs the adapter to exist, because the non-null assertion throws otherwise.
        if (adapter?.itemCount!! > 0) {
            requireView().findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.GONE
            // The fall-down animation runs once per load cycle and only for page 0. Refresh or an
            // empty cache sets isFirstLoad again.
            if (mViewModel.pageNumber == 0)
                if (mViewModel.isFirstLoad) {
                    val aimation = requireView().findViewById<RecyclerView>(R.id.rvc) as RecyclerView
                    animateRecyclerView(aimation)
                    mViewModel.isFirstLoad = false
                }
            // A loading footer is added only while more pages may follow.
            if (!mViewModel.isLastPage)
                adapter?.addLoading()
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.GONE
        }
    }


    override fun initViews(view: View) {

        view.findViewById<LinearLayout>(R.id.goToByTicketLL).setOnClickListener {
            // Opens FlightActivity with the page action extra set to "2".
            startActivity(requireActivity().intentFor<FlightActivity>().putExtra("extra_page_action", "2"))
        }

        with(view) {

            val rvc = findViewById<RecyclerView>(R.id.rvc)

            // Uses the first context that is available: the base activity, then the activity, then
            // the Base instance.
            val divider = SeparatorItemDecoration(baseActivity ?: activity ?: Base.getInstance(), 70f)
            rvc.addItemDecoration(divider)

            val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)

            // Setup refresh listener which triggers new data loading
            swipeRefreshLayout?.setOnRefreshListener {
                // State is reset only for a logged-in user. The request below is sent in either
                // case, using whatever pageNumber the model holds.
                if (isLoggedIn()) {
                    setLastPage(false)
                    setLoading(false)
                    setPageNumber(0)
                    mViewModel.isFirstLoad = true
                    mViewModel.transactions.clear()
                    adapter?.clearItems()
                }


                presenter.loadTransactions(filter, mViewModel.pageNumber)

            }

            // Configure the refreshing colors
            swipeRefreshLayout?.setColorSchemeResources(
                R.color.primary2,
                R.color.primary_light2,
                R.color.colorAccent2
            )

            // A vertical, non-reversed list.
            rvc.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)


            // Starts empty and is filled through addItems. Needs a non-null baseActivity.
            adapter = TransactionAdapter(ArrayList(), baseActivity!!).apply {
                setOnLoadMoreListener(this@MyTicketFragment)
            }
            rvc.adapter = adapter

            val itemClickListener = object : RecyclerItemClickListener {
                override fun onItemClicked(view: View, position: Int) {
                    // The detail dialog opens before the replacement dialog is built.
                    openTicketAt(position)

                    val appContext = ContextThemeWrapper(requireContext().applicationContext, R.style.AppTheme)
                    ignoreDialog = TransactionResultDialog(appContext) {
                        Toast.makeText(appContext, it.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onItemLongClicked(view: View, position: Int) {
                }
            }

            rvc.addOnItemTouchListener(RecyclerItemTouchListener(activity, findViewById<RecyclerView>(R.id.rv), itemClickListener))

        }
    }

    /**
     * onLoadMore reads this flag through mViewModel directly.
     */
    override fun isLoading(): Boolean = mViewModel.isLoading

    /**
     * With an empty list the swipe indicator shows progress. Otherwise only the model flag is set,
     * and that flag stops onLoadMore from sending more requests.
     */
    override fun showLoading4() {
        Logger.log(" show loading")

        if (adapter?.itemCount == 0) {
            val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)

            swipeRefreshLayout?.let {
                // post delays the change until the view is attached and laid out.
                it.post { view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true }
            }
        } else
            mViewModel.isLoading = true

    }

    /**
     * Works like showLoading4: it clears the swipe indicator for an empty list, and otherwise
     * clears the loading flag.
     */
    override fun hideLoading() {
        Logger.log(" hide loading")

        if (adapter?.itemCount == 0) {
            val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)

            // Hide swipe to refresh icon animation

            swipeRefreshLayout?.isRefreshing = false
        } else
            mViewModel.isLoading = false
    }

    override fun onLoadMore() {
        // The page number advances after the guards, so it moves only when a request is sent.
        if (mViewModel.isLastPage) return
        if (mViewModel.isLoading)
            return
        // For example, pageNumber 2 becomes 3, and page 3 is requested.
        setPageNumber(mViewModel.pageNumber + 1)

        presenter.loadTransactions(filter, mViewModel.pageNumber)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log(" onActivityCreated")

        // Filters the cache for paid items again before it is replayed.
        val data = mViewModel.transactions.filterTo(ArrayList()) {
            it.paymentDetails?.isPayed ?: false
        }
        if (data.size == 0) {
            Logger.log(" ViewModel data is empty. fetch from server")
            mViewModel.isFirstLoad = true
            // Asks for page 0 directly and leaves the model's pageNumber as it is.
            presenter.loadTransactions(filter, 0)
        } else {
            Logger.log(" , ViewModel data is not empty. filter is ${mViewModel.filter}")
            showTransactions(data, false)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so fragments of the same activity share it and it outlives this
        // fragment's view.
        mViewModel = ViewModelProviders.of(activity!!).get(TicketViewModel::class.java)
        // Registers the presenter with the host activity.
        baseActivity?.setPresenter(presenter)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_my_tickets, container, false)

    override fun onDestroyView() {
        Logger.log(" onDestroyView")
        // Matches the onAttach call in onViewCreated.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log(" onViewCreated")
        presenter.onAttach(this)
        // The observer lives as long as the view. pair.first is matched against item identifiers,
        // and the item is removed only when pair.second is true.
        this.baseActivity?.pairLiveData?.observe(viewLifecycleOwner, Observer { pair ->
            val obj = adapter?.items?.firstOrNull { it?.identifier == pair.first }
            if (pair.second) {
                adapter?.items?.remove(obj)
                // Redraws the whole list after the removal.
                adapter?.notifyDataSetChanged()
            }
        })
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Loads the fall-down layout animation into the list.
     */
    private fun animateRecyclerView(rvc: RecyclerView) {
        val resId = R.anim.layout_animation_fall_down
        val animation = AnimationUtils.loadLayoutAnimation(rvc.context, resId)
        rvc.layoutAnimation = animation
        // The full refresh lays out the existing rows again, so the scheduled animation runs over
        // them.
        rvc.adapter!!.notifyDataSetChanged()
        rvc.scheduleLayoutAnimation()
    }

    override fun setLastPage(mLastPage: Boolean) {
        mViewModel.isLastPage = mLastPage
    }

    override fun setLoading(isLoading: Boolean) {
        mViewModel.isLoading = isLoading
    }

    override fun setPageNumber(pageCount: Int) {
        mViewModel.pageNumber = pageCount
    }

    /**
     * Builds a read-only detail dialog with no delete option and no actions, then adds rows for
     * price, PNR, passenger count and each passenger.
     */
    private fun showTicketDetail(transaction: Transaction) {
        val baseActivity = baseActivity ?: Base.getInstance()

        val dialog = TransactionResultDialog(baseActivity) { }
        dialog.setTransaction(transaction)
        dialog.setButtonListener(this.baseActivity!!)
        dialog.bindTransactionDetails()
        dialog.setUseTransactionTitle(true)
        dialog.setDeleteEnabled(false)
        dialog.applyTitleStyle()
        dialog.setBackgroundColor(R.color.primary_bg)
        dialog.setShowActions(false)

        // Any null link in this chain leaves the dependent row values null.
        val airlineTicketInfo = transaction.info?.airlineTicket

        dialog.addRow(DetailRow(
            this.getString(R.string.detail_custom_1),
            isSpannable = true,
            spannableValue = transaction.priceToman?.toSpannablePrice()
        ))
        dialog.addRow(DetailRow(
            this.getString(R.string.pnr),
            value = airlineTicketInfo?.travels?.departure?.pnr
        ))
        dialog.addRow(DetailRow(
            this.getString(R.string.passenger_count),
            value = airlineTicketInfo?.travels?.departure?.passengerTypes?.total.toString()
        ))
        // Rows keep the order of the passenger list. A type other than adult, child or infant adds
        // no row.
        airlineTicketInfo?.passengers?.forEach { passenger ->
            if (passenger.type == "adult") {
                dialog.addRow(DetailRow(this.getString(R.string.adult_passengers), value = passenger.name))
            }
            if (passenger.type == "child") {
                dialog.addRow(DetailRow(this.getString(R.string.child_passengers), value = passenger.name))
            }
            if (passenger.type == "infant") {
                dialog.addRow(DetailRow(this.getString(R.string.infant_passengers), value = passenger.name))
            }
        }
        // Takes the number of the first departure flight, which is null when there are no flights.
        dialog.addRow(DetailRow(
            this.getString(R.string.airline_name),
            value = airlineTicketInfo?.travels?.departure?.flights?.firstOrNull()?.flightNumber))
        // Shown only after every row has been added.
        dialog.show()
    }
}
