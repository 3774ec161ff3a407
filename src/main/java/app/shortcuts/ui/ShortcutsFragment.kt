/*
 * Builds a pull-to-refresh screen entirely in code and acts as the presenter's view for it. The
 * screen holds a favorites card, which lists saved bills or shortcut transactions, and a
 * recent-transactions card. On the charges screen it also adds an add-bill button. The MyItem
 * passed through newInstance decides which cards, listeners and buttons are created. The presenter
 * is attached and started in initViews and detached in onDestroyView. Its results come back
 * through showCards, showTransactions, showFilteredTransactions and showItems, which fill the
 * cards. All lateinit views and myItem are assigned in onCreateView, so initViews and every show
 * callback rely on it having run first.
 */
package app.shortcuts.ui

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse.Markup
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import app.glide.BaseFragment
import app.ui.common.BillType
import app.ui.common.LayoutParamsHelper
import app.ui.common.LayoutParamsHelper.matchParent
import app.ui.common.LayoutParamsHelper.withGravity
import app.ui.common.LayoutParamsHelper.wrapContent
import app.ui.dialog.SpannableSheet
import app.ui.myitems.MyItemsPresenter
import ir.mimelin.android.ui.transactions.adapter.TransactionViewModel
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.widget.MyItemsCardView
import ir.mimelin.android.widget.MyItemsCardView.ListItem
import ir.mimelin.android.widget.MyItemsCardView.MyItem
import ir.mimelin.android.widget.MyItemsCardView.MyItemType
import ir.mimelin.android.widget.VerticalLinearLayout
import javax.inject.Inject
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.backgroundDrawable

class ShortcutsFragment : BaseFragment(), TransactionsMvpView {

    /**
     * Turned on before each load: in initViews, refreshData, RefreshListener, onActivityResult and
     * the bill delete sheet. Only showCards and showTransactions turn it off again.
     */
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Screen selector read from the fragment arguments in onCreateView. It is handed to the
     * presenter and to both cards.
     */
    lateinit var myItem: MyItem

    /**
     * Assigned on every screen, even MY_CARDS where it is never added to the layout, so
     * setDataList and removeItem calls on it still work.
     */
    lateinit var favoriteItemView: MyItemsCardView
    lateinit var recentlyItemCard: MyItemsCardView

    /**
     * Injected before use. It is typed to this view interface so its callbacks land in the show
     * methods below.
     */
    @Inject
    lateinit var mPresenter: MyItemsPresenter<TransactionsMvpView>


    /**
     * A null list clears the favorites card instead of leaving stale rows. Otherwise each bill is
     * wrapped in order, so three bills become three SavedBillItem rows.
     */
    override fun showCards(billList: List<SavedBill>?) {
        mSwipeRefreshLayout.isRefreshing = false
        if (billList == null) {
            favoriteItemView.setDataList(listOf())
            return
        }
        val itemList = ArrayList<ListItem>(billList.size)
        billList.forEach {
            itemList.add(ListItem.SavedBillItem(it))
        }

        favoriteItemView.setDataList(itemList)
    }

    /**
     * The recent card is only ever made visible here, never hidden, so once a non-empty list
     * arrives it stays shown. An empty list still replaces the card's data with an empty list.
     */
    override fun showTransactions(list: List<Transaction>) {
        mSwipeRefreshLayout.isRefreshing = false

        if (list.isNotEmpty()) {
            show(recentlyItemCard)
        }

        val itemList = ArrayList<ListItem>(list.size)
        list.forEach {
            itemList.add(ListItem.RecentTransactionItem(it))
        }

        recentlyItemCard.setDataList(itemList)
    }

    /**
     * The view is attached before loadData so results have a target, and setMyItem comes first so
     * the load knows which screen it serves.
     */
    override fun initViews(view: View) {
        mSwipeRefreshLayout.isRefreshing = true

        mPresenter.attachView(this)
        setPresenter(mPresenter)
        mPresenter.setMyItem(myItem)
        mPresenter.loadData()
    }

    /**
     * Removes the row from favorites. For a transaction with a non-null identifier it also adds
     * that identifier to the application object's tags; this assumes the application context is a
     * Base.
     */
    override fun onShortcutChanged(data: ListItem) {
        favoriteItemView.removeItem(data)
        if (data is ListItem.TransactionItem) {
            data.transaction.identifier?.let {
                (Base.getContext() as Base).tags.add(it)
            }
        }
    }

    /**
     * Triggered by the recent card's show-all button; the presenter decides whether another page
     * is fetched.
     */
    fun onLoadMore() {
        mPresenter.loadTransactionsIfNeed()
    }

    /**
     * Reloads all data, as a pull to refresh does.
     */
    fun refreshData() {
        mSwipeRefreshLayout.isRefreshing = true
        mPresenter.loadData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transactionViewModel = ViewModelProviders.of(requireActivity()).get(TransactionViewModel::class.java)
    }

    /**
     * Maps the bill type to an inquiry screen plus the field it needs; any missing info becomes an
     * empty string. Types outside these six match no branch and open nothing. For example, a
     * mobile bill opens BillPhoneActivity with page "0" and the mobile phone number.
     */
    private fun openBillActivity(item: SavedBill) {
        when (item.getBillType()) {
            BillType.WATER.value -> openBillUtility(2, item.getInfo()?.water?.billId ?: "")
            BillType.ELECTRICITY.value -> openBillUtility(
                1,
                item.getInfo()?.electricity?.value ?: ""
            )
            BillType.GAS.value -> openBillUtility(0, item.getInfo()?.gas?.billId ?: "")
            BillType.MOBILE.value -> openBillPhone(
                "0",
                item.getInfo()?.mobile?.phone ?: ""
            )
            BillType.LANDLINE.value -> openBillPhone(
                "1",
                item.getInfo()?.landline?.phone ?: ""
            )
            BillType.TICKET.value -> openBillFines(1, item.getInfo()?.fines?.barcode ?: "")
        }
    }

    /**
     * Only a successful return from the add-bill screen counts. It reloads transactions alone, not
     * the full loadData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10001 is the request code used when starting AddBillActivity
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            mSwipeRefreshLayout.isRefreshing = true
            mPresenter.loadTransactions()
        }
    }

    /**
     * The page is sent as a String extra, so the receiving screen must read "page" as a string.
     * The same holds for openBillFines.
     */
    private fun openBillUtility(page: Int, billId: String) {
        startActivity(
            AnkoInternals.createIntent(requireActivity(), BillUtilityActivity::class.java, arrayOf())
                .putExtra("page", page.toString())
                .putExtra("bill_id", billId)
        )
    }

    private fun openBillPhone(page: String, phone: String) {
        startActivity(
            AnkoInternals.createIntent(requireActivity(), BillPhoneActivity::class.java, arrayOf())
                .putExtra("page", page)
                .putExtra("phone", phone)
        )
    }

    private fun openBillFines(page: Int, param: String) {
        startActivity(
            AnkoInternals.createIntent(requireActivity(), BillFinesActivity::class.java, arrayOf())
                .putExtra("page", page.toString())
                .putExtra("param_barcode", param)
        )
    }


    /**
     * Performs the same steps as refreshData. It keeps references to both the layout and the
     * fragment.
     */
    private class RefreshListener(
        val layout: SwipeRefreshLayout,
        val fragment: ShortcutsFragment
    ) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            layout.isRefreshing = true
            fragment.mPresenter.loadData()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A FrameLayout root lets the add button float over the scrolling content.
        val decorView = FrameLayout(requireContext())

        mSwipeRefreshLayout = SwipeRefreshLayout(requireContext())
        // The layout is built without XML, so it gets a runtime id instead of one from resources.
        mSwipeRefreshLayout.id = View.generateViewId()

        mSwipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimaryLight,
            R.color.colorPrimary,
            R.color.colorAccent
        )

        mSwipeRefreshLayout.setOnRefreshListener(RefreshListener(mSwipeRefreshLayout, this))


        val scrollView = NestedScrollView(requireContext())

        // Precondition: the fragment must be made with newInstance. A missing argument gives null,
        // and the cast to the non-null MyItem then throws.
        myItem = arguments?.getSerializable(ARG_ACTION_BAR_ITEM) as MyItem


        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scrollView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.v2_windowBackground))

        val rootLl = VerticalLinearLayout(requireContext())

        /**
        My Item View
         */
        val favoriteView = MyItemsCardView(requireContext())
        favoriteView.myItem = myItem
        favoriteView.myItemType = MyItemType.FAVORITE
        // Both branches ask for confirmation first. Transactions go to onItemClicked and then
        // showRetry, while saved bills trigger loadTransactionsByIdentifier with the bill
        // identifier and turn the spinner on. Other item kinds are ignored.
        favoriteView.setDeleteClickListener { item ->
            if (item is ListItem.TransactionItem) {
                val spannableSheet = SpannableSheet(requireContext()).apply {
                    setDescription(getString(R.string.remove_shortcut_description))
                    setButtonText(R.string.delete)
                    setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                        override fun onDoneClick() {
                            mPresenter.onItemClicked(item)
                            showRetry()
                        }

                    })
                }
                spannableSheet.show()
            } else if (item is ListItem.SavedBillItem) {
                val spannableSheet = SpannableSheet(requireContext()).apply {
                    setDescription(getString(R.string.delete_bill_desc))
                    setButtonText(R.string.yes)
                    setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                        override fun onDoneClick() {
                            mPresenter.loadTransactionsByIdentifier(item.savedBillItem.getIdentifier())
                            mSwipeRefreshLayout.isRefreshing = true
                        }

                    })
                }
                spannableSheet.show()
            }
        }

        // Taps either run the shortcut transaction or open the inquiry screen for the saved bill.
        favoriteView.setItemClickListener { item ->
            if (item is ListItem.TransactionItem) {
                openShortcut(item.transaction)
            } else if (item is ListItem.SavedBillItem) {
                openBillActivity(item.savedBillItem)
            }
        }

        // Only the charges screen reacts. It uses the same request code as the floating button, so
        // onActivityResult handles both.
        favoriteView.setAddClickListener {
            when (favoriteView.myItem) {
                MyItem.MY_CHARGES ->
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), AddBillActivity::class.java, arrayOf()), 10001
                    )
                else -> {
                }
            }
        }

        // The empty-state link is wired only on the charges screen and asks the presenter for the
        // favorites guide.
        if (favoriteView.myItem == MyItem.MY_CHARGES)
            favoriteView.setEmptyStateDescClickListener { mPresenter.loadFavoriteGuide() }

        this.favoriteItemView = favoriteView


        val layoutParamsHelper = LayoutParamsHelper
        // MY_CARDS leaves the favorites card out of the layout; every other screen adds it with
        // 12/16/12/8 margins.
        when (myItem) {
            MyItem.MY_CARDS -> {
            }
            else -> rootLl.addView(
                favoriteItemView, layoutParamsHelper.withMargins(
                    matchParent, wrapContent, 12f, 16f, 12f, 8f
                )
            )
        }

        val recentView = MyItemsCardView(requireContext())
        recentView.myItem = myItem
        // Starts hidden on every screen but MY_CARDS, and showTransactions reveals it once data
        // arrives.
        if (recentView.myItem != MyItem.MY_CARDS) hide(recentView)
        recentView.myItemType = MyItemType.RECENT
        recentView.setItemClickListener { item ->
            if (item is ListItem.RecentTransactionItem) {
                showTransactionDialog(item.transaction)
            }
        }
        recentView.setShowAllClickListener {
            onLoadMore()
        }
        this.recentlyItemCard = recentView

        rootLl.addView(recentView, layoutParamsHelper.withMargins(
            matchParent, wrapContent, 12f, 12f, 12f, 24f
        ))
        // All cards go into one vertical layout, because a NestedScrollView holds a single direct
        // child.
        scrollView.addView(rootLl, layoutParamsHelper.DefaultParams(
            matchParent, wrapContent
        ))
        mSwipeRefreshLayout.addView(scrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        decorView.addView(mSwipeRefreshLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The floating add button exists only on the charges screen and is pinned to the bottom
        // end with 16 margins.
        if (myItem == MyItem.MY_CHARGES) {
            val addFab = FloatingActionButton(requireContext())
            addFab.rippleColor = ContextCompat.getColor(requireContext(), R.color.grey_500)
            addFab.backgroundDrawable = (
                ContextCompat.getDrawable(requireContext(), R.color.colorAccent)
            )
            addFab.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.colorAccent)
            )
            addFab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus))
            addFab.setOnClickListener {
                startActivityForResult(
                    AnkoInternals.createIntent(requireActivity(), AddBillActivity::class.java, arrayOf()), 10001
                )
            }

            decorView.addView(
                addFab, withGravity(
                    wrapContent, wrapContent, Gravity.END xor Gravity.BOTTOM,
                    rightMargin = 16f,
                    bottomMargin = 16f
                )
            )
        }
        decorView.layoutParams = layoutParamsHelper.createParams(matchParent, matchParent)
        return decorView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Undoes attachView from initViews before the view tree goes away, so the presenter stops
     * driving views that no longer exist.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * newInstance stores the MyItem as a Serializable under ARG_ACTION_BAR_ITEM, which
     * onCreateView reads back.
     */
    companion object Factory {
        private const val ARG_ACTION_BAR_ITEM = "MY_ITEM"
        fun newInstance(myItem: MyItem) = ShortcutsFragment().apply {
            arguments = bundleOf(
                ARG_ACTION_BAR_ITEM to myItem
            )
        }
    }

    /**
     * Fills the favorites card with shortcut transactions, wrapped in order. It leaves the refresh
     * spinner as it is.
     */
    override fun showFilteredTransactions(shortcuts: List<Transaction>) {
        val itemList = ArrayList<ListItem>(shortcuts.size)
        shortcuts.forEach {
            itemList.add(ListItem.TransactionItem(it))
        }

        favoriteItemView.setDataList(itemList)
    }

    /**
     * An empty list shows a short explanation sheet, and a non-empty list shows the markups under
     * the add-shortcut guide title. The empty branch needs getBaseActivity to be non-null, because
     * the !! throws otherwise.
     */
    override fun showItems(markups: ArrayList<Markup>) {
        if (markups.isEmpty()) {
            getBaseActivity()!!.let { activity ->
                val spannableSheet = SpannableSheet(activity).apply {
                    setDescription(getString(R.string.shortcuts_explain))
                    setButtonText(R.string.cicil)
                    setButtonTint(ResourceUtils.getColor(activity, R.color.colorPrimary))
                    setIconTint(ResourceUtils.getColor(activity, R.color.colorPrimary))
                }
                spannableSheet.show()
            }
        } else {
            val markupBottomSheet = MarkupBottomSheet(requireContext())
            markupBottomSheet.title = getString(R.string.add_shortcut_guide)
            markupBottomSheet.setItems(markups)
            markupBottomSheet.show()
        }
    }
}
