/*
 * Shows a filterable list of the user's own cards, destination cards and saved shebas
 * (CreditRecord entries) as a RecyclerView, with a header above each non-empty group. Presenter
 * callbacks (showDebitCards, showShebaList) store every data row in the fragment's rows cache,
 * then pass only the kinds allowed by the selected filter to CardListAdapter.replaceRows. That
 * method rebuilds the adapter's own list, headers included, and keeps it sorted by view type.
 * Tapping a filter chip clears the adapter and refills it from the cache. Tapping a row opens a
 * choice sheet for share, edit or delete, and activity results trigger presenter reloads by
 * request code.
 */
package app.debitcard.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.glide.BaseFragment
import app.debitcard.presenter.DebitCardPresenter
import app.debitcard.view.CardListFragment.CardRow.DebitCardRow
import app.debitcard.view.CardListFragment.CardRow.DestinationCardRow
import app.debitcard.view.CardListFragment.CardRow.DestinationHeaderRow
import app.debitcard.view.CardListFragment.CardRow.OwnedHeaderRow
import app.debitcard.view.CardListFragment.CardRow.ShebaHeaderRow
import app.debitcard.view.CardListFragment.CardRow.ShebaRow
import app.debitcard.view.CardListFragment.RowViewHolder.DebitCardRowView
import app.debitcard.view.CardListFragment.RowViewHolder.TextRowView
import app.persian.utils.FontUtils
import app.recurrent.user.CreditRecord
import app.ui.bottomsheet.ChoiceItem
import app.ui.common.LayoutParamsHelper
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.dialog.SpannableSheet
import app.ui.filter.FilterAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.utils.CardListSheetBehavior
import ir.mimelin.android.widget.DebitCardView
import ir.mimelin.android.widget.FilterCardView.BankCardFilter
import ir.mimelin.android.widget.FilterCardView.FilterState.BankCardFilterState
import javax.inject.Inject

/**
 * Must be set up through initViews, which attaches the presenter and creates the adapter. Until
 * then, presenter callbacks only fill the rows cache.
 */
class CardListFragment : BaseFragment(), CardListMvpView {

    companion object {
        /**
         * Takes no arguments and only calls the constructor, so there are no fragment arguments to
         * restore.
         */
        fun newInstance(): CardListFragment {
            return CardListFragment()
        }
    }

    /**
     * Injected before use. initViews attaches this fragment to it with onAttach(this), and only
     * after that are the initial loads started.
     */
    @Inject
    lateinit var mPresenter: DebitCardPresenter<CardListMvpView>
    /**
     * Null until initViews runs. Every use is a safe call, so `adapter?.itemCount == 0` compares
     * null with 0 and is false, which makes the callers hide the empty state instead of showing
     * it.
     */
    private var adapter: CardListAdapter? = null
    /**
     * Read only when titling the first choice-sheet item in showRowOptions.
     */
    private var isDestinationMode = false
    /**
     * Holds the full set of data rows of all three kinds and never a header. The adapter keeps its
     * own list, so a filter switch can rebuild the visible list from here without asking the
     * presenter again.
     */
    private val rows = mutableListOf<CardRow>()
    /**
     * asReversed gives the order MY_SHBAS, DESTINATION_CARDS, MY_CARDS, ALL, so ALL sits at
     * lastIndex. The filter click handler scrolls to that index. If no entry is selected,
     * isFilterShown and showEmptyState treat the list as filtered by ALL.
     */
    val filters: List<BankCardFilterState> = listOf(
        BankCardFilter.ALL,
        BankCardFilter.MY_CARDS,
        BankCardFilter.DESTINATION_CARDS,
        BankCardFilter.MY_SHBAS
    ).map { BankCardFilterState(it) }.asReversed()

    /**
     * Each kind has its own viewType, and each header is one below its data rows: owned 0/1,
     * destination 2/3, sheba 4/5. replaceRows depends on this numbering when it sorts.
     */
    sealed class CardRow {
        abstract val viewType: Int

        // viewType is a stored property here but a getter on the other kinds. Both give a constant
        // per class, so comparing against `DebitCardRow().viewType` always yields 1.
        class DebitCardRow : CardRow() {
            override val viewType = 1
            var card: DebitCard? = null
        }

        class DestinationCardRow : CardRow() {
            override val viewType: Int
                get() = 3
            var card: DebitCard? = null
        }

        class ShebaRow : CardRow() {
            override val viewType: Int
                get() = 5
            var sheba: CreditRecord? = null
        }

        // Headers are singletons, so remove/add and the `==` checks in onCreateViewHolder match by
        // identity. headerTitle is a var shared by every place that shows this header.
        object OwnedHeaderRow : CardRow() {
            var headerTitle = "کارت\u200cهای من"
            override val viewType: Int
                get() = 0
        }

        object DestinationHeaderRow : CardRow() {
            var headerTitle = "کارت\u200cهای مقصد"
            override val viewType: Int
                get() = 2
        }

        object ShebaHeaderRow : CardRow() {
            var headerTitle = "شباهای من"
            override val viewType: Int
                get() = 4
        }

        companion object {
            /**
             * Rebuilds a row from a view type only to decide which view to create. Data rows come
             * back empty, with card or sheba null. Type 0 and any unknown number fall to the else
             * branch and give OwnedHeaderRow.
             */
            fun fromViewType(viewType: Int): CardRow {
                return when (viewType) {
                    DebitCardRow().viewType -> DebitCardRow()
                    DestinationCardRow().viewType -> DestinationCardRow()
                    ShebaRow().viewType -> ShebaRow()
                    DestinationHeaderRow.viewType -> DestinationHeaderRow
                    ShebaHeaderRow.viewType -> ShebaHeaderRow
                    else -> OwnedHeaderRow
                }
            }
        }
    }

    /**
     * Pairs a row's view with its concrete type so bind can pick the view's API with a `when`,
     * while the ViewHolder receives the plain itemView.
     */
    sealed class RowViewHolder(val itemView: View) {

        class DebitCardRowView(val cardView: DebitCardView) : RowViewHolder(cardView)

        class TextRowView(val textView: TextView) : RowViewHolder(textView)
    }

    /**
     * The rows list passed in becomes the adapter's own list. initViews gives it a fresh empty
     * list, so it is separate from the fragment's cache. onItemClick receives the bound CardRow
     * model, not a position.
     */
    class CardListAdapter(private val rows: MutableList<CardRow>, private val onItemClick: (CardRow) -> Unit) : RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {

        inner class CardViewHolder(val rowView: RowViewHolder) : RecyclerView.ViewHolder(rowView.itemView) {
            /**
             * Views are reused across positions, so every property that depends on the row is set
             * again on each bind.
             */
            fun bind(cardRowModel: CardRow) {
                val rowViewHolder = rowView
                when (rowViewHolder) {
                    is DebitCardRowView -> {
                        // The listener is replaced on each bind so that a click reports the row
                        // currently shown, not the one the view was first bound to.
                        rowViewHolder.cardView.setOnItemClickListener {
                            onItemClick(cardRowModel)
                        }
                        // The views are created in code without layout params, so they are set on every bind.
                        rowViewHolder.cardView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        // Sheba rows also reach this branch, because onCreateViewHolder builds a
                        // DebitCardView for every non-header type. bindModel therefore receives
                        // any data row kind.
                        rowViewHolder.cardView.bindModel(cardRowModel)
                    }
                    is TextRowView -> {
                        // Header text sits at the end of the line, with top, right and bottom
                        // values given to LayoutParamsHelper.linearParams.
                        rowViewHolder.textView.setLayoutParams(
                            LayoutParamsHelper.linearParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.END,
                                top = 8f,
                                right = 16f,
                                bottom = 8f
                            )
                        )
                        rowViewHolder.textView.setTextColor(
                            ContextCompat.getColor(
                                rowViewHolder.textView.context,
                                R.color.white_three
                            )
                        )
                        rowViewHolder.textView.typeface =
                            FontUtils.getTypeface(rowViewHolder.textView.context)
                        // Only the three header objects set text. A data row bound to a
                        // TextRowView falls to the empty else branch and keeps its old text.
                        when (cardRowModel) {
                            is OwnedHeaderRow -> rowViewHolder.textView.text =
                                cardRowModel.headerTitle
                            is DestinationHeaderRow -> rowViewHolder.textView.text =
                                cardRowModel.headerTitle
                            is ShebaHeaderRow -> rowViewHolder.textView.text =
                                cardRowModel.headerTitle
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val rowType = CardRow.fromViewType(viewType)
            // Header types get a TextView and all other types get a DebitCardView. Example:
            // viewType 5 maps to a new ShebaRow, which is not a header, so it gets a
            // DebitCardRowView.
            val rowView = if (rowType == OwnedHeaderRow || rowType == DestinationHeaderRow || rowType == ShebaHeaderRow) {
                TextRowView(TextView(parent.context))
            } else {
                DebitCardRowView(DebitCardView(parent.context))
            }
            return CardViewHolder(rowView)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            holder.bind(rows[position])
        }

        override fun getItemCount(): Int = rows.size

        /**
         * Returning the row's own constant keeps it in step with fromViewType in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return rows[position].viewType
        }

        /**
         * Replaces all rows of rowViewType with list and keeps the group's header only while the
         * group has rows. The header kind comes from the type of list's first element, so list
         * should hold rows of rowViewType only.
         */
        fun replaceRows(list: List<CardRow>, rowViewType: Int) {
            // Headers have their own view types, so this removes only data rows. The old header is
            // handled below.
            rows.removeAll { it.viewType == rowViewType }
            if (list.isNotEmpty()) {
                when (list.first()) {
                    is DebitCardRow -> {
                        // Removing before adding keeps a single copy of the header when a group is
                        // replaced while it is already shown.
                        rows.remove(OwnedHeaderRow)
                        rows.add(OwnedHeaderRow)
                    }
                    is DestinationCardRow -> {
                        rows.remove(DestinationHeaderRow)
                        rows.add(DestinationHeaderRow)
                    }
                    is ShebaRow -> {
                        rows.remove(ShebaHeaderRow)
                        rows.add(ShebaHeaderRow)
                    }
                    else -> {
                    }
                }
                // sortBy is stable, so rows of one group keep the order of list. Example: [0, 1,
                // 1] plus a destination list becomes [0, 1, 1, 2, 3, 3] after the header and rows
                // are added and sorted.
                this.rows.addAll(list)
                // Each header's view type is just below the view type of its rows
                this.rows.sortBy { it.viewType }
            } else if (rowViewType == DebitCardRow().viewType) {
                // An empty list leaves no rows of this group, so its header is dropped too.
                // Example: an empty list with type 1 turns [0, 2, 3] into [2, 3].
                rows.remove(OwnedHeaderRow)
            } else if (rowViewType == DestinationCardRow().viewType) {
                rows.remove(DestinationHeaderRow)
            } else if (rowViewType == ShebaRow().viewType) {
                rows.remove(ShebaHeaderRow)
            }
            // The whole list may be reordered by the sort, so no finer change notification is
            // sent.
            notifyDataSetChanged()
        }

        /**
         * Used before a filter switch rebuilds the list. Headers are removed as well, since they
         * are in the same list.
         */
        fun clearRows() {
            rows.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Uses safe calls, so it does nothing when the view is gone.
     */
    override fun hideEmptyState() {
        view?.findViewById<View>(R.id.emptyState)?.visibility = View.GONE
    }

    /**
     * Cards are split by isOwnsTheCard: owned cards become DebitCardRow and the rest become
     * DestinationCardRow.
     */
    override fun showDebitCards(debitCards: MutableList<DebitCard>) {
        val ownedCards = debitCards.filter { it.isOwnsTheCard }
        val userCards = debitCards.filterNot { it.isOwnsTheCard }
        // Only card rows are swapped in the cache, so cached sheba rows survive a card reload.
        rows.removeAll { it is DebitCardRow }
        rows.removeAll { it is DestinationCardRow }
        rows.addAll(ownedCards.map {
            DebitCardRow().apply {
                card = it
            }
        })
        rows.addAll(userCards.map {
            DestinationCardRow().apply {
                card = it
            }
        })
        // The filter predicate ignores its element, so it keeps either every owned card or none.
        // Example: with MY_SHBAS selected, isFilterShown(MY_CARDS) is false, the list is empty,
        // and replaceRows removes the owned cards and their header from view. New row objects are
        // made here, so the adapter never shares instances with the cache.
        adapter?.replaceRows(ownedCards.filter { isFilterShown(BankCardFilter.MY_CARDS) }.map {
            DebitCardRow().apply {
                card = it
            }
        }, DebitCardRow().viewType)
        adapter?.replaceRows(userCards.filter { isFilterShown(BankCardFilter.DESTINATION_CARDS) }.map {
            DestinationCardRow().apply {
                card = it
            }
        }, DestinationCardRow().viewType)
        // Checked after both groups are replaced, so the empty state reflects the final adapter
        // content.
        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    /**
     * The card argument is not used. Only a limits reload is started, and the empty check below
     * sees the adapter before any reloaded data arrives.
     */
    override fun showDebitCard(card: DebitCard) {
        mPresenter.loadLimits()
        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    override fun showEmptyState() {
        // The title follows the selected filter. No selection counts as ALL, and both card filters
        // share the same text. Unlike the other view accesses this uses requireView, which throws
        // if the view is gone.
        requireView().findViewById<TextView>(R.id.tvEmptyStateTitle).text = when (filters.firstOrNull { it.selected }?.bankCardFilter) {
            null, BankCardFilter.ALL -> getString(R.string.history_empty)
            BankCardFilter.MY_CARDS -> getString(R.string.cards_empty)
            BankCardFilter.DESTINATION_CARDS -> getString(R.string.cards_empty)
            BankCardFilter.MY_SHBAS -> getString(R.string.shebas_empty)
        }
        view?.findViewById<View>(R.id.emptyState)?.visibility = View.VISIBLE
    }

    /**
     * userIban is not read. The list is refreshed through the presenter, and the count below
     * reflects rows before that refresh lands.
     */
    override fun onShebaRemoved(userIban: CreditRecord) {
        mPresenter.refreshShebaList()
        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    override fun initViews(view: View) {
        // Attaching first makes the presenter ready before the refresh listener and the initial
        // loads below can call it.
        mPresenter.onAttach(this)
        this.view?.findViewById<TextView>(R.id.tvEmptyStateTitle)?.text = getString(R.string.shebas_empty)
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(
                R.color.colorBlue,
                R.color.colorBrunetteOrange,
                R.color.colorPrimary
            )
            // A pull-to-refresh resets the selection to ALL and redraws the chips, so later list
            // callbacks pass isFilterShown for every group. It does not clear the adapter itself.
            setOnRefreshListener {
                filters.forEach { it.selected = false }
                filters.firstOrNull {
                    it.bankCardFilter == BankCardFilter.ALL
                }?.selected = true
                requireView().findViewById<RecyclerView>(R.id.rvFilter).adapter?.notifyDataSetChanged()
                mPresenter.refreshShebaList()
                mPresenter.loadLimits()
            }
        }
        this.view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty. Rows arrive only through presenter callbacks or filter clicks.
        adapter = CardListAdapter(mutableListOf()) {
            showRowOptions(it)
        }
        this.view?.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        setupFabs()
        requireView().findViewById<RecyclerView>(R.id.rvFilter).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Runs on each chip tap with the tapped filter state. The adapter is cleared first,
            // then refilled from the fragment's rows cache (the fragment's field, since
            // RecyclerView has no rows member). Each group goes through replaceRows so it gets its
            // header.
            adapter = FilterAdapter(filters) {
                if (it is BankCardFilterState) {
                    when (it.bankCardFilter) {
                        // ALL re-adds the three groups one after another. Each replaceRows keeps
                        // the list sorted, so the final order is owned, destination, sheba.
                        BankCardFilter.ALL -> {
                            this@CardListFragment.adapter?.clearRows()
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == DebitCardRow().viewType
                            }, DebitCardRow().viewType)
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == DestinationCardRow().viewType
                            }, DestinationCardRow().viewType)
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == ShebaRow().viewType
                            }, ShebaRow().viewType)
                        }
                        BankCardFilter.MY_CARDS -> {
                            this@CardListFragment.adapter?.clearRows()
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == DebitCardRow().viewType
                            }, DebitCardRow().viewType)
                        }
                        BankCardFilter.DESTINATION_CARDS -> {
                            this@CardListFragment.adapter?.clearRows()
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == DestinationCardRow().viewType
                            }, DestinationCardRow().viewType)
                        }
                        BankCardFilter.MY_SHBAS -> {
                            this@CardListFragment.adapter?.clearRows()
                            this@CardListFragment.adapter?.replaceRows(rows.filter {
                                it.viewType == ShebaRow().viewType
                            }, ShebaRow().viewType)
                        }
                    }
                }
                // The selection is updated after the rows are rebuilt. The rebuild does not depend
                // on it, but later presenter callbacks read it through isFilterShown.
                filters.forEach { it.selected = false }
                filters.firstOrNull { item -> item == it }?.selected = true
                requireView().findViewById<RecyclerView>(R.id.rvFilter).adapter?.notifyDataSetChanged()
                // filters.lastIndex is the ALL chip because of the reversed order.
                requireView().findViewById<RecyclerView>(R.id.rvFilter).scrollToPosition(filters.lastIndex)
                // Uses the fragment's adapter, not the chip strip's, so the empty state follows
                // the card list.
                if (this@CardListFragment.adapter?.itemCount == 0) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            }
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val action = e.action
                    // Action 2 is MotionEvent.ACTION_MOVE. While the chip strip can still scroll
                    // in the positive horizontal direction, moves are kept from the parent so the
                    // drag scrolls the chips. Returning false never takes the gesture away from
                    // the chips.
                    return if (canScrollHorizontally(2)) {
                        if (action == 2) {
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                        }
                        false
                    } else {
                        if (action == 2) {
                            rv.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // Once the end is reached the parent may intercept again and this listener
                        // removes itself. It returns false so this event still reaches the chips,
                        // and later gestures get default handling.
                        removeOnItemTouchListener(this)
                        false
                    }
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })
        }
        (requireView().findViewById<LinearLayout>(R.id.sheet).layoutParams as CoordinatorLayout.LayoutParams).behavior =
            CardListSheetBehavior(requireContext())
        // The initial loads are started only after the adapter and filters exist, so their
        // callbacks can fill the list.
        mPresenter.loadShebaList()
        mPresenter.loadLimits()
    }

    /**
     * isRefreshing is set from a runnable posted on the SwipeRefreshLayout, which runs it on that
     * view's message queue instead of immediately.
     */
    override fun onRetryClick() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.post {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                true
        }
    }

    /**
     * The request codes match the launches shown here: 12385 from the add-card fab and 48696 from
     * the edit choice for all row kinds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results reload nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A newly added own card needs only the limits reload, since card rows are not
                // part of the sheba list.
                12385 -> mPresenter.loadLimits()
                // 48696 is the request code of the edit choice for all row kinds; an edited IBAN
                // is already replaced in the cached account.
                48696 -> {
                    mPresenter.loadLimits()
                    mPresenter.loadShebaList()
                }
                // 12486 comes from the add-sheba fab.
                12486, 48654 -> mPresenter.refreshShebaList()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    /**
     * Each child fab toggles the main fab like the main fab does, then starts its activity 200 ms
     * later from a runnable posted on the main fab. isActivated mirrors the expanded state each
     * time.
     */
    private fun setupFabs() {
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
            fab.setExpanded(!fab.isExpanded)
            fab.isActivated = fab.isExpanded
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabCard).setOnClickListener {
            val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
            fab.setExpanded(!fab.isExpanded)
            fab.isActivated = fab.isExpanded
            // The result returns to onActivityResult under code 12385.
            requireView().findViewById<FloatingActionButton>(R.id.fab).postDelayed({
                startActivityForResult(
                    Intent(requireActivity(), AddCardActivity::class.java).putExtra("owns_the_card", true),
                    12385,
                )
            }, 200)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabSheba).setOnClickListener {
            val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
            fab.setExpanded(!fab.isExpanded)
            fab.isActivated = fab.isExpanded
            requireView().findViewById<FloatingActionButton>(R.id.fab).postDelayed({
                startActivityForResult(
                    Intent(requireActivity(), AddShebaActivity::class.java),
                    12486,
                )
            }, 200)
        }
    }

    /**
     * getBaseActivity()!! throws if the fragment has no base activity. The handler dispatches on
     * the position argument together with the row's kind, and header rows fall to empty branches
     * in every case.
     */
    private fun showRowOptions(row: CardRow) {
        val choiceSheetBuilder = ChoiceSheetBuilder(getBaseActivity()!!)
        choiceSheetBuilder.setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
            override fun onItemSelected(position: Int) {
                when (position) {
                    // Shows the item's shareText as a toast, or an empty toast when card or sheba
                    // is null.
                    1 -> when (row) {
                        is DebitCardRow -> showToast(row.card?.shareText ?: "")
                        is DestinationCardRow -> showToast(row.card?.shareText ?: "")
                        is ShebaRow -> showToast(row.sheba?.shareText ?: "")
                        else -> {
                        }
                    }
                    2 -> {
                        // Owned and destination cards open the same activity and differ in
                        // owns_the_card and page. Shebas open AddShebaActivity. All three share
                        // request code 48696, so any edit result reloads both limits and shebas.
                        when (row) {
                            is DebitCardRow -> startActivityForResult(
                                Intent(requireActivity(), AddCardActivity::class.java)
                                    .putExtra("owns_the_card", true)
                                    .putExtra("page", 0)
                                    .putExtra("param_object", row.card)
                                    .setAction("action_edit"),
                                48696
                            )
                            is DestinationCardRow -> startActivityForResult(
                                Intent(requireActivity(), AddCardActivity::class.java)
                                    .putExtra("owns_the_card", false)
                                    .putExtra("page", 1)
                                    .putExtra("param_object", row.card)
                                    .setAction("action_edit"),
                                48696
                            )
                            is ShebaRow -> startActivityForResult(
                                Intent(requireActivity(), AddShebaActivity::class.java)
                                    .putExtra("param_object", row.sheba)
                                    .putExtra("page", 0).setAction("action_edit"),
                                48696
                            )
                            else -> {
                            }
                        }
                    }
                    3 -> removeRow(row)
                }
            }
        })
        // Items are given ids 1 to 3, which line up with the positions handled in the listener
        // above.
        choiceSheetBuilder.addItem(ChoiceItem(icon = R.drawable.ic_credit_card_24dp, title = if (isDestinationMode) R.string.debit_card_list_add_confirm else R.string.debit_card_list_add_quick, id = 1))
        choiceSheetBuilder.addItem(ChoiceItem(icon = R.drawable.ic_dialog_share, title = R.string.debit_card_list_add_copy, id = 2))
        choiceSheetBuilder.addItem(ChoiceItem(R.color.colorBlue, R.color.colorBlue, R.drawable.ic_trash_can, R.string.delete, 3))
        // The listener is set before show, so no selection is missed.
        choiceSheetBuilder.show()
    }

    /**
     * Header rows return before a sheet is built, so only data rows can reach the presenter calls
     * below.
     */
    private fun removeRow(row: CardRow) {
        val message = when (row) {
            is DebitCardRow -> getString(R.string.remove_card_approve, row.card?.cardNumber)
            is DestinationCardRow -> getString(R.string.remove_card_approve, row.card?.cardNumber)
            is ShebaRow -> getString(
                R.string.remove_sheba_approve,
                row.sheba?.iban
            )
            else -> return
        }
        // Like showRowOptions, this throws if there is no base activity.
        val spannableSheet = SpannableSheet(getBaseActivity()!!)
        spannableSheet.setDescription(message)
        spannableSheet.setButtonText(R.string.delete)
        spannableSheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                // Card rows of either kind go to mPresenter.onDebitCardSaved and sheba rows to
                // mPresenter.deleteSheba, each with a value that may be null.
                when (row) {
                    is DebitCardRow -> mPresenter.onDebitCardSaved(row.card)
                    is DestinationCardRow -> mPresenter.onDebitCardSaved(row.card)
                    is ShebaRow -> mPresenter.deleteSheba(row.sheba)
                    else -> {
                    }
                }
            }
        })
        spannableSheet.show()
    }

    /**
     * Mirrors showDebitCards for shebas: the cache keeps every sheba, and the adapter receives
     * either all of them or none, depending on whether the MY_SHBAS group is allowed.
     */
    override fun showShebaList(ibans: List<CreditRecord>) {
        rows.removeAll { it is ShebaRow }
        rows.addAll(ibans.map {
            ShebaRow().apply {
                sheba = it
            }
        })
        adapter?.replaceRows(ibans.filter { isFilterShown(BankCardFilter.MY_SHBAS) }.map {
            ShebaRow().apply {
                sheba = it
            }
        }, ShebaRow().viewType)
        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    private fun isFilterShown(filter: BankCardFilter): Boolean {
        // Only the first selected entry counts.
        val selected = filters.firstOrNull { it.selected }?.bankCardFilter
        // No selection or ALL shows every group. Otherwise only the selected group is shown.
        // Example: with DESTINATION_CARDS selected, isFilterShown(MY_CARDS) is false.
        return selected == null || selected == BankCardFilter.ALL || selected == filter
    }

    /**
     * Only stops the refresh indicator. The list and the empty-state view are left as they are.
     */
    override fun showEmpty() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }
}
