/*
 * Shows the user's recurrent charity payments as cards and wires their actions to
 * RecurringPresenter. initViews attaches the presenter, sets the list's delete and row-tap
 * listeners, the add button and the banner, then requests the list. onDestroyView detaches the
 * presenter. Adding or editing happens in AddRecurrentActivity under request code 4001, and a
 * RESULT_OK return reloads the list. cardItems mirrors the displayed cards so removeCard can find
 * one by id, and items caches guide markups so later banner taps skip the request.
 */
package app.recurring.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.glide.BaseFragment
import app.recurring.presenter.RecurringPresenter
import app.ui.dialog.SpannableSheet
import app.bill.remote.model.charities.CharitiesResponse
import app.bill.guide.GuideResponse
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view.AddRecurrentActivity
import ir.mimelin.android.widget.MyItemsCardView
import ir.mimelin.android.widget.MyItemsCardView.ListItem.RecurrentPaymentItem
import javax.inject.Inject
import org.jetbrains.anko.support.v4.intentFor

class RecurringFragment : BaseFragment(), RecurringView {

    @Inject
    lateinit var mPresenter: RecurringPresenter<RecurringView>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // layout resource of this fragment
        return inflater.inflate(2131558523, container, false)
    }


    /**
     * Replaced as a whole by showCards. removeCard looks up entries here by recurrentPayment.id.
     */
    private val cardItems: MutableList<RecurrentPaymentItem> = mutableListOf()
    /**
     * Empty until the first markup response. The banner click checks it to decide whether to fetch
     * or reuse.
     */
    private val items = arrayListOf<GuideResponse.Markup>()
    /**
     * getInstance creates a new fragment on every call, one for each charities screen.
     */
    companion object Factory {
        fun getInstance(): RecurringFragment = RecurringFragment()
    }


    override fun showCards(list: List<CharitiesResponse.CharitiesResponseItem>) {
        // Clearing first makes each call a full replacement, so an empty list empties the card
        // view.
        cardItems.clear()
        list.map {
            RecurrentPaymentItem(it)
        }.apply {
            cardItems.addAll(this)
        }
        requireView().findViewById<MyItemsCardView>(R.id.myRecurrentList).setDataList(
            cardItems
        )
    }

    /**
     * Only the matching card is removed from the view. The entry stays in cardItems until the next
     * showCards.
     */
    override fun removeCard(id: String) {
        requireView().findViewById<MyItemsCardView>(R.id.myRecurrentList).removeItem(
            cardItems.find {
                it.recurrentPayment.id == id
            } as MyItemsCardView.ListItem
        )

    }

    override fun initViews(view: View) {
        mPresenter.attachView(this)
        requireView().findViewById<MyItemsCardView>(R.id.myRecurrentList)
            .apply {
                setDeleteClickListener {
                    // Deletion waits for confirmation in a bottom sheet. The tapped item is sent
                    // to deleteItem only if it is a RecurrentPaymentItem.
                    SpannableSheet(requireContext()).apply {
                        setDescription(getString(R.string.delete_charity))
                        setButtonText(R.string.delete)
                        setOnDoneClickListener(object :SpannableSheet.OnDoneClickListener{
                            override fun onDoneClick() {
                                if (it is RecurrentPaymentItem) {
                                    mPresenter.deleteItem(it.recurrentPayment.id)
                                }
                            }
                        })
                    }.show()

                }
                // A row tap (the card's edit listener is never called) sends the selected payment
                // as an EditAction under "ACTION". Request code 4001 must match the check in
                // onActivityResult.
                setItemClickListener {


                    if (it is RecurrentPaymentItem) {
                        startActivityForResult(
                            intentFor<AddRecurrentActivity>().putExtra(
                                "ACTION", AddRecurrentActivity.Action.EditAction(
                                    it.recurrentPayment as CharitiesResponse.CharitiesResponseItem
                                )

                            ), 4001
                        )
                    }
                }
            }
        requireView().findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            // The add button opens the same activity with a ViewAction. It uses the same request
            // code, so a successful return reloads the list too.
            startActivityForResult(
                intentFor<AddRecurrentActivity>().putExtra("ACTION", AddRecurrentActivity.Action.ViewAction())
                , 4001
            )
        }
        requireView().findViewById<MyItemsCardView>(R.id.myRecurrentList)
            .apply { myItem = MyItemsCardView.MyItem.MY_CHARITIES_RECURRENT }
        // The first load. Later loads come only from onActivityResult.
        mPresenter.loadItems()

        requireView().findViewById<MaterialCardView>(R.id.cardBanner).setOnClickListener {
            if (items.isEmpty()){
                mPresenter.loadContinuousCharity()
            }else{
                showRecurrentDetails(items)
            }
        }
    }

    override fun showRecurrentDetails(list: ArrayList<GuideResponse.Markup>?) {
        list?.let {
            // The copy is needed because the banner passes items itself here. Clearing items first
            // would also empty list before it is refilled.
            val copy = ArrayList(it)
            items.clear()
            items.addAll(copy)
            MarkupBottomSheet(requireContext()).run {
                setTitle(getString(R.string.recurrent_payments))
                setButtonText(getString(R.string.ok))
                setItems(list)
                show()
            }
        }
    }


    override fun onDestroyView() {
        // Pairs with attachView in initViews.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the list as it is.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            mPresenter.loadItems()
        }
    }
}
