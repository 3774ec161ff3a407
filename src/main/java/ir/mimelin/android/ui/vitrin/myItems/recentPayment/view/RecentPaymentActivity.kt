/*
 * Shows a paged, pull-to-refresh list of transactions for the card item passed in the intent, and
 * builds all of its views in code. It asks the presenter for page 0 in onCreate and again on each
 * refresh, and results come back through showTransactions. For page 0, showTransactions replaces
 * the rows; for later pages, it appends them and keeps a loading row at the end. Binding that last
 * row asks for the next page. The loading, reachedEnd and page fields are shared between the
 * activity and its inner adapter, and they keep at most one page request in flight. The view is
 * attached before any request and detached in onDestroy.
 */
package ir.mimelin.android.ui.vitrin.myItems.recentPayment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import app.transaction.filter.TransactionFilterMvpPresenter
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.MyItemsCardView
import ir.mimelin.android.widget.VerticalLinearLayout
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor
import app.di.recentpayment.TransactionFilterMvpView

class RecentPaymentActivity : BaseActivity(), TransactionFilterMvpView {

    @Inject
    lateinit var mPresenter: TransactionFilterMvpPresenter<TransactionFilterMvpView>

    private lateinit var rv: RecyclerView
    private lateinit var mAdapter: PaymentAdapter
    private var myItem: MyItemsCardView.MyItem? = null
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Starts true because onCreate already sends the page-0 request, so binding the last row
     * cannot fire a second request until showTransactions clears the flag.
     */
    private var loading = true
    /**
     * Set when a page comes back empty, which stops further page requests until a refresh clears
     * it.
     */
    private var reachedEnd = false
    /**
     * The last page number handed to showTransactions; the adapter asks for page + 1, and page 0
     * means the list is replaced rather than appended.
     */
    private var page = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view must be attached before the first applyFilter call at the end of this method.
        mPresenter.attachView(this)
        if (intent != null) {
            val serializableExtra = intent.getSerializableExtra("MY_ITEM")
            if (serializableExtra != null) {
                try {
                    // If the cast fails, the error is only printed and myItem stays null, so the
                    // title falls back to my_account and the filter is an empty array.
                    myItem = serializableExtra as MyItemsCardView.MyItem
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mAdapter = PaymentAdapter(mutableListOf())
        val layout: LinearLayout = VerticalLinearLayout(this).apply {
            mToolbar = CustomToolbar(context).apply {
                // myItem.title is used as a string resource id.
                setTitle(getString(myItem?.title ?: R.string.my_account))
                setIcon(R.drawable.ic_back)
                setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                    override fun onActionClick() {
                        onBackPressed()
                    }
                })
            }
            addView(mToolbar, LayoutParamsHelper.builder.createParams(LayoutParamsHelper.matchParent(), 56))
            mSwipeRefreshLayout = SwipeRefreshLayout(context).apply {
                id = View.generateViewId()
                setColorSchemeResources(R.color.secondaryLightColor, R.color.red, R.color.textSecondary)
                // The spinner is on from the start because the first page is requested at the end
                // of onCreate.
                isRefreshing = true
                setOnRefreshListener {
                    isRefreshing = true
                    // Resetting the paging state means the reply is treated as page 0 and replaces
                    // every row.
                    page = 0
                    reachedEnd = false
                    loading = true
                    mPresenter.applyFilter(myItem?.filterList ?: emptyArray(), page)
                }
                rv = RecyclerView(this@RecentPaymentActivity).apply {
                    layoutManager = LinearLayoutManager(this@RecentPaymentActivity, RecyclerView.VERTICAL, false)
                    adapter = mAdapter
                }
                addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            addView(mSwipeRefreshLayout, LayoutParamsHelper.builder.createParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()))
            layoutParams = LayoutParamsHelper.builder.createRootParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent())
        }
        setContentView(layout)

        mPresenter.applyFilter(myItem?.filterList ?: emptyArray(), page)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Row kinds in the list. The numbers returned by getViewType must match the cases in create
     * below.
     */
    sealed class ListItem {
        abstract fun getViewType(): Int

        class TransactionItem(val transaction: Transaction? = null) : ListItem() {
            override fun getViewType() = 1
        }

        object LoadingItem : ListItem() {
            override fun getViewType() = 2
        }

        companion object {
            // Creates a placeholder item of the given view type, used to pick the holder kind
            fun create(viewType: Int): ListItem {
                return when (viewType) {
                    1 -> TransactionItem()
                    else -> LoadingItem
                }
            }
        }
    }

    sealed class ItemHolder(val itemView: View) {
        class RecentItemHolder(val recentItemView: MyItemsCardView.RecentItemView) : ItemHolder(recentItemView)
        class LoadingHolder(private val loadingView: View) : ItemHolder(loadingView)
    }

    inner class PaymentAdapter(private val items: MutableList<ListItem>) : RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

        override fun getItemViewType(position: Int) = items[position].getViewType()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
            // Maps the view type back to a ListItem so the when can pick a holder; any type other
            // than 1 yields a loading row.
            return when (ListItem.create(viewType)) {
                is ListItem.TransactionItem -> {
                    val itemView = MyItemsCardView.RecentItemView(this@RecentPaymentActivity).apply {
                        layoutParams = LayoutParamsHelper.builder.createParams(
                                LayoutParamsHelper.matchParent(),
                                LayoutParamsHelper.wrapContent())
                    }
                    PaymentViewHolder(ItemHolder.RecentItemHolder(itemView))
                }
                ListItem.LoadingItem -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false).apply {
                        layoutParams = LayoutParamsHelper.builder.createParams(
                                LayoutParamsHelper.matchParent(),
                                LayoutParamsHelper.wrapContent())
                        backgroundColor = ContextCompat.getColor(this@RecentPaymentActivity, R.color.white)
                    }
                    PaymentViewHolder(ItemHolder.LoadingHolder(itemView))
                }
            }
        }

        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            holder.bind(items[position])
            // Reaching the last row requests the next page
            if (position == items.lastIndex) {
                // Example: page 0 shows 20 rows plus a loading row at index 20. Binding index 20
                // sets loading and asks for page 1, and rebinding that row while waiting sends
                // nothing more.
                if (!reachedEnd && !loading) {
                    loading = true
                    mPresenter.applyFilter(myItem?.filterList ?: emptyArray(), page + 1)
                }
            }
        }

        inner class PaymentViewHolder(private val itemHolder: ItemHolder) : RecyclerView.ViewHolder(itemHolder.itemView) {
            fun bind(itemTypes: ListItem) {
                // Loading rows have no data to bind.
                if (itemTypes is ListItem.TransactionItem && itemHolder is ItemHolder.RecentItemHolder)
                    itemHolder.recentItemView.setTransaction(itemTypes.transaction)
            }
        }

        fun removeLoadingItem() {
            // LoadingItem is a single object, so lastIndexOf finds it by identity; each page
            // appends at most one loading row, always at the end.
            val loadingIndex = items.lastIndexOf(ListItem.LoadingItem)
            items.removeAt(loadingIndex)
            notifyItemRemoved(loadingIndex)
        }

        fun appendItems(newItems: List<ListItem>) {
            items.addAll(newItems)
            // Rebinds every visible row, including the new last row, which may trigger the next
            // page check.
            notifyDataSetChanged()
        }

        fun replaceItems(newItems: List<ListItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    /**
     * Example: page 2 arrives with 10 transactions, so the old loading row is removed, the 10 rows
     * are appended, and a new loading row is added. If page 3 then comes back empty, reachedEnd is
     * set and only the loading row is removed.
     */
    override fun showTransactions(list: List<Transaction>, page: Int) {
        loading = false
        this.page = page
        mSwipeRefreshLayout.isRefreshing = false
        if (list.isEmpty()) {
            reachedEnd = true
            if (page != 0) {
                mAdapter.removeLoadingItem()
            }
        } else {
            if (page == 0) {
                mAdapter.replaceItems(list.map { ListItem.TransactionItem(it) })
            } else {
                mAdapter.removeLoadingItem()
                mAdapter.appendItems(list.map { ListItem.TransactionItem(it) })
            }

            // The loading row added here marks that more pages may exist, and binding it is what
            // asks for the next page.
            if (!reachedEnd) {
                mAdapter.appendItems(listOf(ListItem.LoadingItem))
            }
        }
    }

}
