/*
 * Shows the user's debit cards in a list, filtered by the owns_the_card argument, with
 * pull-to-refresh, an add button and an options sheet for each card. The presenter is attached in
 * onViewCreated and told to detach in onDestroyView, and between those points it calls back
 * through showCards, showEmpty and onCardRemoved. Adds and edits happen in AddCardActivity and
 * come back through onActivityResult, which patches the adapter in place instead of reloading. A
 * card id asked for before that card is listed is kept in pendingScrollCardId and retried after
 * each non-empty load.
 */
package app.debitcard.list.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.glide.BaseFragment
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.dialog.SpannableSheet
import app.ui.bottomsheet.ChoiceItem
import app.debitcard.list.presenter.CardListPresenter
import app.persian.utils.Logger
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.widget.SpannableTextView
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_card_list.*
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

class CardListFragment : BaseFragment(), CardListView {

    @Inject
    lateinit var mPresenter: CardListPresenter<CardListView>

    /**
     * Null until initViews creates it, so every use goes through ?. and calls made before then do
     * nothing.
     */
    private var adapter: CardListAdapter? = null
    /**
     * Defaults to false when the argument is absent. It decides which cards are loaded, which
     * options the sheet offers, and which added cards are accepted.
     */
    private var ownsTheCard: Boolean = false
    /**
     * Holds a requested scroll target until a load containing that card arrives, and is cleared
     * once the scroll happens.
     */
    private var pendingScrollCardId: String? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCardRemoved(position: Int) {
        // Once the last row is removed, itemCount drops to 0 and the empty state is shown without
        // a reload.
        adapter?.removeAt(position)
        if (adapter?.itemCount == 0) {
            showEmptyState()
        }
    }

    private fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
    }

    private fun hideEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an explicitly passed flag overrides the false default.
        if (arguments != null && arguments!!.containsKey("owns_the_card")) {
            ownsTheCard = arguments!!.getBoolean("owns_the_card")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    override fun initViews(view: View) {
        requireView().findViewById<SpannableTextView>(R.id.tvEmptyStateDescription)
            .apply {
                setMainText(getString(R.string.empty_state_cards_explain))
                // The span in the empty-state text is a second entry point to adding a card,
                // besides the FAB. It uses the same request code, so both are handled alike in
                // onActivityResult.
                setOnSpanClickListener {
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), AddCardActivity::class.java, arrayOf())
                            .putExtra("owns_the_card", ownsTheCard),
                        REQUEST_CODE_ADD_CARD
                    )
                }
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(
                R.color.orderGreen,
                R.color.red2,
                R.color.blue3
            )
            // A refresh reloads from the presenter. Its showEmpty callback is what turns the
            // spinner off again.
            setOnRefreshListener {
                mPresenter.loadCards(ownsTheCard)
            }
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv)
        recyclerView.addOnItemTouchListener(
            RecyclerItemTouchListener(activity, recyclerView,
                object : RecyclerItemClickListener {
                    override fun onItemLongClick(view: View, position: Int) {
                    }

                    override fun onItemClick(view: View, position: Int) {
                        // getItem may return null, and then the tap is ignored.
                        adapter?.getItem(position)?.apply {
                            showCardOptions(this, position)
                        }
                    }

                })
        )

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        // The adapter starts empty and is filled by showCards when the loadCards call below
        // reports back.
        adapter = CardListAdapter(arrayListOf(), baseActivity!!)
        recyclerView.adapter = adapter

        setupFab()

        mPresenter.loadCards(ownsTheCard)
    }

    private fun showCardOptions(debitCard: DebitCard, position: Int) {

        val sheetBuilder = ChoiceSheetBuilder(baseActivity!!)

        sheetBuilder.setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
            override fun onItemSelected(actionId: Int) {
                // Ids 1 and 2 both only show a not-supported message. Ids 3 and 4 both toast the
                // card's shareText, or show an error message when it is null.
                when (actionId) {
                    1 -> showSuccessById(R.string.title_feature_not_supported)
                    2 -> showSuccessById(R.string.title_feature_not_supported)
                    3 -> {
                        debitCard.shareText?.apply {
                            showToast(this)
                        } ?: showSuccessById(R.string.title_unknown_error)
                    }
                    4 -> {
                        debitCard.shareText?.apply {
                            showToast(this)
                        } ?: showSuccessById(R.string.title_unknown_error)
                    }
                    // Sends the row position as "page" along with the card, and expects both back
                    // on RESULT_OK so that onActivityResult can update that row.
                    5 -> {
                        startActivityForResult(
                            AnkoInternals.createIntent(requireActivity(), AddCardActivity::class.java, arrayOf())
                                .putExtra("owns_the_card", ownsTheCard)
                                .putExtra("page", position)
                                .putExtra("param_object", debitCard as Serializable?)
                                .setAction("action_edit"),
                            REQUEST_CODE_EDIT_CARD
                        )
                    }
                    6 -> {
                        // Removal waits for the user to confirm in a second sheet.
                        confirmRemoveCard(debitCard, position)
                    }
                }
            }
        })

        val ownCardTitleRes = R.string.title_share_card_2
        val otherCardTitleRes = R.string.title_unilike

        val likeResId = if (ownsTheCard) ownCardTitleRes else otherCardTitleRes
        // The sheet ids depend on ownership. An owned-card list offers ids 1, 3, 5 and 6, and any
        // other list offers 2, 4, 5 and 6.
        val likeActionId = if (ownsTheCard) 1 else 2

        sheetBuilder.addItem(
            ChoiceItem(
                id = likeActionId,
                iconResId = R.drawable.handshake,
                titleResId = likeResId
            )
        )

        val shareActionId = if (ownsTheCard) 3 else 4
        val ownCardShareTitleRes = R.string.clockwise_full_title_title
        val otherCardShareTitleRes = R.string.lock
        val shareTitleResId = if (ownsTheCard) ownCardShareTitleRes else otherCardShareTitleRes
        sheetBuilder.addItem(
            ChoiceItem(
                id = shareActionId,
                iconResId = R.drawable.share,
                titleResId = shareTitleResId
            )
        )
        val editTitleRes = R.string.error_card_not_found_message

        sheetBuilder.addItem(
            ChoiceItem(
                id = 5,
                iconResId = R.drawable.ic_edit,
                titleResId = editTitleRes
            )
        )

        sheetBuilder.addItem(
            ChoiceItem(
                id = 6,
                iconIntColor = R.color.orderGreen,
                titleIntColor = R.color.orderGreen,
                iconResId = R.drawable.paper,
                titleResId = R.string.title_remove
            )
        )

        sheetBuilder.show()

    }

    /**
     * Opens the add screen for the same ownership as this list, and the result comes back under
     * REQUEST_CODE_ADD_CARD.
     */
    private fun setupFab() {
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), AddCardActivity::class.java, arrayOf())
                    .putExtra("owns_the_card", ownsTheCard),
                REQUEST_CODE_ADD_CARD
            )
        }
    }

    private fun confirmRemoveCard(debitCard: DebitCard, position: Int) {
        SpannableSheet(baseActivity!!).apply {
            setDescription(getString(R.string.remove_card_confirmation, debitCard.cardNumber))
            setButtonText(R.string.title_remove)
            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                override fun onDoneClick() {
                    // The position was captured when the options sheet opened and is passed
                    // unchanged to the presenter, which hands it back in onCardRemoved.
                    mPresenter.removeCard(debitCard, position)
                }
            })
        }.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {


            if (data != null && data.extras != null) {
                if (requestCode == REQUEST_CODE_ADD_CARD) {
                    // The add result must carry the card under param_object. A card is appended
                    // only when its ownership matches this list, so adding an owned card from a
                    // not-owned list leaves the list unchanged.
                    val card = data.getSerializableExtra("param_object") as DebitCard
                    if (card.isOwnsTheCard == ownsTheCard) {
                        // The empty state is hidden just before the first card goes into an empty
                        // list.
                        if (adapter != null && adapter!!.itemCount == 0) {
                            hideEmptyState()
                        }
                        adapter?.addItem(card)
                    }

                } else if (requestCode == REQUEST_CODE_EDIT_CARD) {
                    val item = data.getSerializableExtra("param_object") as DebitCard?
                    val page = data.getIntExtra("page", -1)
                    // Both the row index and the card must come back. A missing page yields -1,
                    // and then nothing is updated.
                    if (page != -1 && item != null) {
                        adapter?.updateItem(item, page)
                    }
                }

            } else {
                // A successful result with no extras only shows a message and leaves the list as
                // it is.
                showSuccessById(R.string.title_icon_success)
            }

        }
    }

    /**
     * Searches the current adapter items in order and smooth-scrolls to the first card whose id
     * matches. For example, with ids a, b and c, asking for b scrolls to position 1. When there is
     * no match, or the id is null or empty, or the list is empty, the id stays pending and the
     * logged position equals the number of items scanned.
     */
    fun scrollToCard(cardId: String?) {
        Logger.log("BaseFragment , scrollToCard " + cardId)
        this.pendingScrollCardId = cardId
        var position = 0
        val adapter = adapter
        if (cardId != null && cardId != "" && adapter != null && adapter.itemCount != 0) {
            for (card in adapter.items) {
                if (cardId == card.id) {
                    layoutManager?.smoothScrollToPosition(rv, null, position)
                    pendingScrollCardId = null
                    break
                }

                position++
            }
        }
        Logger.log("BaseFragment , scrollToCard pos = $position")

    }

    override fun showCards(cards: List<DebitCard>) {
        // The list is replaced wholesale on every load, so any in-place additions or edits are
        // overwritten by what the repository returns.
        adapter?.clear()
        adapter?.setItems(cards)
        if (cards.size == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
            // A scroll that was asked for before the cards arrived is retried here against the
            // newly loaded items.
            if (pendingScrollCardId != null) {
                scrollToCard(pendingScrollCardId)
            }
        }
    }

    override fun showEmpty() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showRetry() {
        // The post lets the layout finish first, so setting the refresh state applies even during
        // the first layout pass.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching happens before the base class handles the view. Presenter calls made while no
        // view is attached reach nothing, because the presenter reports through view?.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        Logger.log("BaseFragment onDestroyView")
        // The presenter is detached before the view is torn down, so it should not report into
        // views that are being destroyed.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    companion object {

        /**
         * These two codes tell add results from edit results in onActivityResult.
         */
        private val REQUEST_CODE_ADD_CARD: Int = 10354
        private val REQUEST_CODE_EDIT_CARD: Int = 42156
    }


}
