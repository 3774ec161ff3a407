/*
 * Shows a user's income as a scrolling list in one of three modes, picked by the "TYPE" intent
 * extra and defaulting to all transactions. Daily income fills the activity's own ListItem list,
 * which IncomeAdapter draws. It pages itself each time its trailing loading row is bound. The
 * other two modes page through TransactionsAdapter via onLoadMore. The presenter is attached
 * before the first load and answers through showTransactions or showPagedTransactions, with
 * showLoading and hideLoading around each request. Pull-to-refresh resets the paging state and
 * both lists, then reloads page 0.
 */
package ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.income.di.TransactionsAdapter
import app.income.di.TransactionsMvpPresenter
import app.income.di.TransactionsMvpView
import app.recurrent.user.TransactionListResponse.DailyProfit
import app.recurrent.user.TransactionsQuery
import app.recurrent.user.WalletItem
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.common.LayoutParamsHelper.LayoutParamsBuilder
import app.ui.common.SeparatorItemDecoration
import app.ui.common.LayoutParamsHelper.matchParent
import app.ui.common.LayoutParamsHelper.wrapContent
import ir.mimelin.android.widget.DailyIncomeRow
import kotlinx.android.synthetic.main.activity_user_income_info.*
import java.io.Serializable
import javax.inject.Inject

class UserIncomeInfoActivity : BaseActivity(), TransactionsMvpView,
    TransactionsAdapter.OnLoadMoreListener {

    @Inject
    lateinit var mPresenter: TransactionsMvpPresenter<TransactionsMvpView>
    private var adapter: TransactionsAdapter? = null
    private var type = Type.ALL_DETAILS
    override var currentPage = 0
    override var isLastPage = false
    override var isLoading = false
    /**
     * Count taken from the last daily profit received. Zero makes the next showTransactions
     * replace the list instead of appending, and the value seeds the next daily query as
     * totalCount - 1.
     */
    private var totalCount = 0
    /**
     * Set while a daily follow-up request is pending, so binding the trailing loading row again
     * does not fire a second one. It is cleared by showTransactions and hideLoading.
     */
    private var dailyLoading = false

    /**
     * Rows of the daily list: view type 1 for a profit row, 0 for the trailing loading row.
     */
    sealed class ListItem {
        abstract fun viewType(): Int

        class DailyItem(val profit: DailyProfit? = null) : ListItem() {
            override fun viewType(): Int {
                return 1
            }
        }

        object LoadingItem : ListItem() {
            override fun viewType() = 0
        }
    }

    /**
     * Backing list for IncomeAdapter only; the paged modes keep their rows inside
     * TransactionsAdapter.
     */
    private val items = mutableListOf<ListItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_income_info)
        // Attached before setupViews, because setupViews triggers the first presenter load.
        mPresenter.attachView(this)
        setPresenter(mPresenter)
        if (intent.hasExtra("TYPE")) {
            type = intent.getSerializableExtra("TYPE") as Type
        }
        tvTitle.text = getString(type.titleRes)
        setupViews()
    }

    /**
     * Serializable so it can be passed as the "TYPE" intent extra read in onCreate; titleRes sets
     * the header text.
     */
    enum class Type(val titleRes: Int) : Serializable {
        DAILY_INCOME(R.string.userIncome_dailyIncome),
        RECENTLY_INCOME(R.string.userIncome_recentlyIncome),
        ALL_DETAILS(R.string.allTransactions)
    }

    override fun showTransactions(dailyProfitList: MutableList<DailyProfit>) {
        swipeRefreshLayout.isRefreshing = false
        dailyLoading = false
        if (totalCount == 0) {
            items.clear()
        }
        // Drops the trailing loading row before new rows are appended, so only one ever sits at
        // the end.
        if (items.isNotEmpty() && items.last() is ListItem.LoadingItem) {
            items.removeAt(items.lastIndex)
            rv.adapter?.notifyItemRemoved(items.size)
        }
        try {
            // An empty list makes last() throw. The catch then redraws and returns without adding
            // a loading row back, which ends daily paging.
            totalCount = dailyProfitList.last().count ?: 0
        } catch (e: Exception) {
            rv.adapter?.notifyDataSetChanged()
            return
        }
        items.addAll(dailyProfitList.map { profit -> ListItem.DailyItem(profit) })
        items.add(ListItem.LoadingItem)
        rv.adapter?.notifyDataSetChanged()
    }

    override fun showPagedTransactions(data: ArrayList<WalletItem>) {
        // A full page is a multiple of ten rows: 10 rows keeps paging, while 7 or 0 rows marks the
        // last page.
        if (data.size == 0 || data.size % 10 != 0) {
            isLastPage = true
        }
        adapter?.addItems(ArrayList<WalletItem>().apply {
            data.forEach {
                // items worth less than 10 rials are skipped, items without info are kept
                if ((it.info?.amountRial ?: 10) / 10 != 0) add(it)
            }
        })
        val itemsCount = adapter?.itemCount!!
        if (itemsCount > 0) {
            showContent()
            // A loading row is appended only while another page may follow.
            if (!isLastPage) adapter?.addLoadingItem()
        } else showEmpty()
    }

    override fun showContent() {}

    override fun showEmpty() {}

    private fun loadPage(page: Int) {
        when (type) {
            Type.DAILY_INCOME -> {
                // Daily mode ignores the page number; later daily batches are requested from
                // IncomeAdapter.onBindViewHolder.
                mPresenter.loadTransactions(TransactionsQuery(0, 7))
            }
            Type.RECENTLY_INCOME -> {
                mPresenter.loadMoreTransactions(page)
            }
            Type.ALL_DETAILS -> {
                mPresenter.loadGuide(page)
            }
        }
    }

    override fun showLoading() {
        // With an empty adapter, the pull-to-refresh spinner is shown instead, posted so it is set
        // after the view is ready. Otherwise isLoading is raised, which blocks onLoadMore.
        if (adapter?.itemCount == 0) {
            swipeRefreshLayout?.post {
                swipeRefreshLayout.isRefreshing = true
            }
        } else isLoading = true
    }

    override fun hideLoading() {
        dailyLoading = false
        if (adapter?.itemCount == 0) {
            swipeRefreshLayout?.isRefreshing = false
        } else isLoading = false
    }

    /**
     * Called by TransactionsAdapter. It advances currentPage only when no request is in flight and
     * more pages remain; after pages 0 and 1, it asks for page 2.
     */
    override fun onLoadMore() {
        if (isLastPage) return
        if (isLoading) return
        currentPage += 1
        loadPage(currentPage)
    }

    private fun setupViews() {
        setupList()
        setupBackButton()
        loadPage(0)
    }

    private fun setupBackButton() {
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun setupList() {
        when (type) {
            Type.DAILY_INCOME -> {
                // daily rows are shown without separators
            }
            else -> rv.addItemDecoration(
                SeparatorItemDecoration(
                    this, 62f
                )
            )
        }
        swipeRefreshLayout?.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.orange,
            R.color.blue
        )
        swipeRefreshLayout?.setOnRefreshListener {
            // Resets every paging flag and both lists before reloading page 0, so stale rows and a
            // stale last-page flag do not carry over.
            isLastPage = false
            isLoading = false
            currentPage = 0
            items.clear()
            adapter?.clear()
            rv.adapter?.notifyDataSetChanged()
            loadPage(0)
        }

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Created in every mode, since showLoading and hideLoading test its item count, but
        // attached to the list only outside daily mode.
        adapter = TransactionsAdapter(ArrayList(), this).apply { setListener(this@UserIncomeInfoActivity) }
        rv.adapter = when (type) {
            Type.DAILY_INCOME -> {
                IncomeAdapter()
            }
            else -> {
                adapter
            }
        }
    }

    inner class IncomeAdapter : RecyclerView.Adapter<IncomeAdapter.IncomeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeViewHolder {
            return when (viewType) {
                // Compares against a throwaway DailyItem's view type, which is 1; any other type
                // gets the loading row layout.
                ListItem.DailyItem().viewType() -> {
                    IncomeViewHolder(DailyIncomeRow(this@UserIncomeInfoActivity).apply {
                        layoutParams = LayoutParamsBuilder.build(matchParent(), wrapContent())
                    })
                }
                else -> {
                    val view =
                        LayoutInflater.from(this@UserIncomeInfoActivity).inflate(
                            R.layout.row_loading,
                            parent,
                            false
                        )
                    IncomeViewHolder(view)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType()
        }


        inner class IncomeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            /**
             * A DailyItem built without a profit leaves the row unbound.
             */
            fun bindProfit(profit: DailyProfit?) {
                if (profit == null) return
                (view as DailyIncomeRow).setValue(profit)
            }
        }

        override fun onBindViewHolder(holder: IncomeViewHolder, position: Int) {
            when (val item = items[position]) {
                is ListItem.DailyItem -> holder.bindProfit(item.profit)
                is ListItem.LoadingItem -> Unit
            }
            // Binding the trailing loading row requests the next daily batch from totalCount - 1.
            // The dailyLoading flag keeps this to one request until the reply arrives.
            if (position == items.lastIndex && items[position] is ListItem.LoadingItem && !dailyLoading) {
                dailyLoading = true
                mPresenter.loadTransactions(TransactionsQuery(totalCount - 1, 7))
            }
        }

        override fun getItemCount() = items.size
    }


    override fun onDestroy() {
        // Pairs with attachView in onCreate.
        mPresenter.detachView()
        super.onDestroy()
    }

}
