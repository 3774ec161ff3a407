/*
 * Shows a paged list of referred people for the LatestInviteesType passed under the "TYPE" extra,
 * and for a referral id lets the user share it or delete it. The activity is the presenter's view:
 * onCreate attaches it and asks for page 0, and each answer arrives in showTransactions, which
 * appends rows to the shared items list, keeps a loading footer at its tail and animates the count
 * label. Binding the last row asks for the next page, pull-to-refresh resets all paging state, and
 * showEmptyState returns a deletion flag to the caller and finishes.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.recurrent.user.LatestInviteesResponse
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.dialog.SpannableSheet
import app.di.subcategories.TransactionListView
import app.transactions.presenter2.TransactionsPresenter
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.LatestInviteesType
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.widget.ReferredPersonRow
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_resellers_subcategories.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.share

/**
 * The presenter calls back into showTransactions and showEmptyState through TransactionListView.
 */
class SubcategoriesActivity : BaseActivity(), TransactionListView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: TransactionsPresenter<TransactionListView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * The adapter is an inner class that reads items, page, loading and reachedEnd directly, so
     * every change to items must be followed by a matching notify call.
     */
    private val adapter = InviteesAdapter()
    /**
     * Holds Referred rows, followed by a LoadingItem footer while more pages may follow.
     */
    private val items = ArrayList<ItemTypes>()
    /**
     * Zero-based page index. It is raised when the last row is bound and reset to 0 on refresh.
     */
    private var page = 0
    /**
     * Starts true so that binding rows cannot request a page before the first answer has arrived.
     * Only the full path of showTransactions clears it.
     */
    private var loading = true
    /**
     * Set once a page comes back empty. It stops the footer from being added again and stops
     * paging.
     */
    private var reachedEnd = false
    private var type: LatestInviteesType = LatestInviteesType.ACCOUNT
    /**
     * Index of the last row before the newest page was appended, used to work out the range of
     * inserted positions.
     */
    private var lastItemIndex = 0
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resellers_subcategories)

        setupClickListeners()

        // The spinner stays on until showTransactions turns it off.
        swipeRefreshLayout.isRefreshing = true

        // The view is attached before any load so the presenter has somewhere to deliver results.
        mPresenter.attachView(this)
        setupRefresh()

        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        // Without the extra, ACCOUNT is used. A caller that sets "TYPE" must store a
        // LatestInviteesType there, or the cast throws.
        type = if (intent.hasExtra("TYPE"))
            intent.getSerializableExtra("TYPE") as LatestInviteesType
        else
            LatestInviteesType.ACCOUNT

        // ACCOUNT and USER_ID hide the share and delete icons. REFER_ID shows its id as the title
        // and keeps both icons, which rely on type.myReferId.
        when (type) {
            LatestInviteesType.ACCOUNT -> {
                tvTitle.text = getString(R.string.resellers_suggest_your_friends)
                ivShare.visibility = View.GONE
                ivMore.visibility = View.GONE
            }
            LatestInviteesType.USER_ID -> {
                ivMore.visibility = View.GONE
                ivShare.visibility = View.GONE
                tvTitle.text = getString(R.string.resellers_my_ids)
            }
            LatestInviteesType.REFER_ID -> {
                tvTitle.text = type.myReferId?.id
            }
            else -> {
            }
        }

        mPresenter.loadTransactions(page, type)

    }
    /**
     * The presenter is detached before super so that it stops calling into this view.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
    private fun setupClickListeners() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivShare.setOnClickListener {
            val shareMessage = getString(
                R.string.id_share_message,
                type.myReferId?.code,
                type.myReferId?.id
            )
            share(shareMessage)
        }
        // The menu is rebuilt on every tap and holds a single remove entry.
        ivMore.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            popup.menu.add(
                R.id.popup_remove,
                R.id.popup_remove,
                0,
                getString(R.string.resellers_delete)
            )
            popup.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.popup_remove -> {
                        showDeleteConfirmation()
                    }
                    else -> {
                    }
                }
                // Every menu click is reported as handled.
                return@setOnMenuItemClickListener true
            }
            popup.show()
        }
    }

    private fun setupRefresh() {
        swipeRefreshLayout?.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorSecondary
        )
        // A refresh resets paging to page 0. It sets loading to true so that binds cannot request
        // pages during the reload, and it clears the rows before asking for them again.
        swipeRefreshLayout?.setOnRefreshListener {
            page = 0
            loading = true
            reachedEnd = false
            items.clear()
            // A full refresh notice is needed because the adapter reads items directly and would
            // otherwise keep stale positions.
            adapter.notifyDataSetChanged()
            mPresenter.loadTransactions(page, type)
        }
    }

    private fun showDeleteConfirmation() {
        val sheet = SpannableSheet(this)
        val message = getString(R.string.id_confirm_delete, type.myReferId?.id)
        sheet.setDescription(message)
        sheet.setButtonText(R.string.resellers_delete)
        // Only pressing the sheet's done button sends the referral id to the presenter for
        // deletion.
        sheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                mPresenter.deleteTransaction(type.myReferId?.id)
            }
        })
        sheet.show()
    }

    /**
     * Example: the first page has 3 people and items is empty. lastItemIndex becomes -1, 3
     * Referred rows go in at 0..2, the footer goes in at 3, and positions 0..3 are reported as
     * inserted. A second page of 2 people removes the footer at 3, which brings lastItemIndex to
     * 2. Rows then fill 3..4, the footer goes at 5, and 3..5 are reported.
     */
    override fun showTransactions(referredPersons: List<LatestInviteesResponse.ReferredPerson?>) {
        swipeRefreshLayout.setRefreshing(false)

        // An empty first page swaps the list for the empty state. Only ACCOUNT gets its own title,
        // and for ACCOUNT the description is hidden even though its text is still set.
        if (page == 0 && referredPersons.isEmpty()) {
            listLayout.visibility = View.GONE
            emptyStateLayout.visibility = View.VISIBLE
            when (type) {
                LatestInviteesType.ACCOUNT -> {
                    tvEmptyStateTitle.text = getString(R.string.resellers_empty_state_title_account)
                    tvEmptyStateDescription.visibility = View.GONE
                }
                else -> {
                }
            }
            tvEmptyStateDescription.setMainText(getString(R.string.resellers_empty_state_desc, type.myReferId?.id))
            return
        } else if (referredPersons.isEmpty() && items.isEmpty()) return

        // This index is captured before the footer is removed.
        lastItemIndex = items.lastIndex

        if (referredPersons.isEmpty()) reachedEnd = true
        // The footer is removed before the new rows are appended, so the rows sit before it.
        // notifyItemRemoved gets its old index, which is the new lastIndex plus 1.
        if (items.isNotEmpty() && items.last() is ItemTypes.LoadingItem) {
            items.removeAt(items.lastIndex)
            adapter.notifyItemRemoved(items.lastIndex + 1)
            lastItemIndex -= 1
        }
        if (referredPersons.isNotEmpty()) {
            val start = items.size
            items.addAll(referredPersons.map { ItemTypes.Referred(it) })
            // After the footer has been removed and the rows appended, the last item is a Referred
            // row, so end equals the new items.size.
            val end = if (items.last() is ItemTypes.LoadingItem)
                items.size - 1
            else
                items.size

            // Counts the invitees label up step by step in the background
            doAsync {
                (start..end).forEach {
                    // For start 3 and end 5, the label shows 3, 4 and then 5. Each value is posted
                    // to the UI thread, with a 100 ms pause between steps on the background
                    // thread.
                    runOnUiThread {
                        tvInviteesCount.text =
                            getString(R.string.resellers_invitees_count, PersianTextUtils.formatNumberWithSeparators(it.toLong()))
                    }
                    Thread.sleep(100)
                }
            }
        }
        // The footer goes back in after each page until an empty page sets reachedEnd.
        if (!reachedEnd)
            items.add(ItemTypes.LoadingItem.LOADING_ITEM)

        // The inserted range runs from the old last index plus 1 to the end, so it covers the new
        // rows and any new footer.
        if (referredPersons.isNotEmpty())
            (lastItemIndex + 1..items.lastIndex).forEach {
                adapter.notifyItemInserted(it)
            }
        // Date part of the last invitee's join time
        val joinDate = items.filterIsInstance<ItemTypes.Referred>().last().referredPerson?.joinedAt?.substringBefore(' ')

        // The description is built as str, two spaces, the join date, two spaces, str2, two
        // spaces, str3. The span offsets below count those two-space gaps.
        val str =
            resources.getString(R.string.invitees_count_form_date)
        val str2 =
            resources.getString(R.string.to)
        val str3 =
            resources.getString(R.string.today)
        val str4 =
            Spannable.Factory.getInstance().newSpannable("$str  $joinDate  $str2  $str3")

        // Styles the date and its two trailing spaces. With a str of 10 chars and a 10-char date,
        // the span is 12..24.
        str4.setSpan(object : CharacterStyle() {
            override fun updateDrawState(drawState: TextPaint?) {
                drawState?.isUnderlineText = false
                drawState?.color =
                    ContextCompat.getColor(this@SubcategoriesActivity, R.color.text_header)
                drawState?.typeface = FontUtils.getRegularFont(this@SubcategoriesActivity)
            }
        },
            str.length  + 2,
            str.length + 2 + (if (joinDate != null) joinDate.length + 2 else 0),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Styles only str3. Continuing the example with a 2-char str2, the span starts at 24 + 2 +
        // 2 = 28, which is where str3 begins.
        str4.setSpan(object : CharacterStyle() {
            override fun updateDrawState(drawState: TextPaint?) {
                drawState?.isUnderlineText = false
                drawState?.color =
                    ContextCompat.getColor(this@SubcategoriesActivity, R.color.text_header)
                drawState?.typeface = FontUtils.getRegularFont(this@SubcategoriesActivity)
            }
        },

            str.length + 2 + (if (joinDate != null) joinDate.length + 2 else 0) + str2.length   + 2,
            str4.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvDescription.text = str4


        // Cleared last, so the next bind of the final row can request another page.
        loading = false
    }

    /**
     * Hands the caller a RESULT_OK intent flagged with "extra_is_deleted_this_id" and closes the
     * screen.
     */
    override fun showEmptyState() {
        val intent = Intent()
        intent.putExtra("extra_is_deleted_this_id", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Each row kind reports a view type: 1 for Referred and 2 for LoadingItem. onCreateViewHolder
     * builds its views from these numbers.
     */
    sealed class ItemTypes {

        class Referred(val referredPerson: LatestInviteesResponse.ReferredPerson? = null) : ItemTypes() {
            override fun getViewType(): Int {
                return 1
            }
        }
        class LoadingItem : ItemTypes() {

            override fun getViewType(): Int {
                return 2
            }

            companion object {
                /**
                 * Shared footer instance. Footer checks use `is`, so they do not depend on this
                 * identity.
                 */
                val LOADING_ITEM = LoadingItem()
            }
        }

        abstract fun getViewType(): Int
    }

    private inner class InviteesAdapter : RecyclerView.Adapter<InviteesAdapter.ItemViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].getViewType()
        }

        /**
         * Only Referred rows are bound with data. The last position gets no divider, and binding
         * it triggers the next page unless paging has ended or a load is already running.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            if (items[position] is ItemTypes.Referred)
                holder.bind((items[position] as ItemTypes.Referred).referredPerson, position == (items.lastIndex))

            // Reaching the last row loads the next page
            if (position == items.lastIndex && !reachedEnd && !loading) {
                // Setting loading before the request keeps repeated binds of the last row from
                // firing duplicate loads.
                loading = true
                page += 1
                page
                mPresenter.loadTransactions(page, type)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // View type 1 gets a ReferredPersonRow built in code. Any other type inflates the
            // loading layout.
            return if (viewType == ItemTypes.Referred().getViewType()) {
                ReferredPersonRow(this@SubcategoriesActivity).apply {
                    layoutParams = LayoutParamsHelper.LayoutParamsBuilder.build(
                        LayoutParamsHelper.matchParent(),
                        LayoutParamsHelper.wrapContent()
                    )
                    backgroundColor = ContextCompat.getColor(this@SubcategoriesActivity, R.color.light_blue)
                }.run {
                    ItemViewHolder(this)
                }
            } else {
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_resellers_loading,
                    parent,
                    false
                ).apply {
                    layoutParams = LayoutParamsHelper.LayoutParamsBuilder.build(
                        LayoutParamsHelper.matchParent(),
                        LayoutParamsHelper.wrapContent()
                    )
                    backgroundColor = ContextCompat.getColor(this@SubcategoriesActivity, R.color.light_blue)
                }.run {
                    ItemViewHolder(this)
                }
            }
        }

        /**
         * bind casts its view to ReferredPersonRow, so it may only be called for Referred rows.
         * Null phone or join time values are shown as empty strings.
         */
        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val rowView = itemView

            fun bind(
                referredPerson: LatestInviteesResponse.ReferredPerson?,
                isLast: Boolean
            ) {
                (rowView as ReferredPersonRow).setData(
                    phone = referredPerson?.phone ?: "",
                    joinedAt = referredPerson?.joinedAt ?: "",
                    hasDivider = !isLast
                )
            }
        }
    }

}
