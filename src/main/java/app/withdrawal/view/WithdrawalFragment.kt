/*
 * Withdrawal screen where the user picks a saved sheba account, types an amount and submits a
 * withdrawal item. On view setup it attaches itself to the injected presenter, which then pushes
 * the balance, the terms markup and, when asked, the sheba list back through the view methods. The
 * chosen account and the typed amount together decide whether the submit button is enabled, and a
 * change to either re-checks it. The stored credit is checked again when submit is pressed.
 */
package app.withdrawal.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.guide.GuideResponse
import javax.inject.Inject
import transaction.item.WithdrawalItem
import app.recurrent.user.CreditRecord
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import app.glide.BaseFragment
import app.ui.bottomsheet.ListItemModel
import app.di.withdrawal.ShebaAdapter
import app.withdrawal.presenter.WithdrawalPresenterContract
import app.persian.utils.DialogUtils
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import kotlinx.android.synthetic.main.fragment_withdrawal.*
import org.jetbrains.anko.support.v4.startActivity

class WithdrawalFragment : BaseFragment(), WithdrawalView {

    /**
     * Injected before initViews runs; being lateinit, any earlier use throws.
     */
    @Inject
    lateinit var mPresenter: WithdrawalPresenterContract<WithdrawalView>

    /**
     * Stays null until the user taps a row in the sheba sheet; isAmountValid and the submit
     * handler both refuse to go on while it is null.
     */
    var selectedSheba: CreditRecord? = null
        get() = field

    /**
     * Filled only by showMarkups; the banner click does nothing while it is empty, for example
     * before the terms request returns or when it fails.
     */
    private val markups: ArrayList<GuideResponse.Markup> = arrayListOf()
    /**
     * Last balance passed to showCredit, kept for the submit comparison; 0 until the presenter
     * reports one.
     */
    private var credit: Int = 0

    override fun initViews(view: View) {
        // Attaching first matters: the presenter reaches the view through safe calls, so anything
        // it pushes during onAttach would be dropped with no view attached.
        mPresenter.attachView(this)
        setupListeners()

        mPresenter.onAttach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            layoutInflater.inflate(R.layout.fragment_withdrawal, container, false)

    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun showCredit(credit: Int) {

        this.credit = credit
        tvCredit.text = credit.toString().toSpannablePrice()

        // A balance below 10000 takes the first colour and shows how much is missing: credit 7500
        // gives a shortfall of 2500, formatted with separators. 10000 or more takes the other
        // colour and a fixed message.
        if (credit < 10000) {
            tvCredit.setTextColor(ResourceUtils.getColorCompat(requireContext(), 2131099740))
            tvExplains.setTextColor(ResourceUtils.getColorCompat(requireContext(), 2131099740))
            tvExplains.text = getString(2131887756, PersianTextUtils.formatNumberWithSeparators((10000 - credit)
                    .toLong()))
        } else {
            tvCredit.setTextColor(ResourceUtils.getColorCompat(requireContext(), 2131099716))
            tvExplains.setTextColor(ResourceUtils.getColorCompat(requireContext(), 2131099716))
            tvExplains.text = getString(2131887754)
        }

    }

    override fun showMarkups(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Valid means a sheba is selected and the text parses to at least 10000, the same floor
     * showCredit uses; empty, non-numeric or out-of-range text makes toInt throw, which is caught
     * as invalid. So 9999 fails and 10000 passes.
     */
    fun isAmountValid(): Boolean = try {
        selectedSheba != null && edtAmount.text.toInt() > 9999
    } catch (e: Exception) {
        false
    }

    fun setupListeners() {

        tvSheba.setOnClickListener {
            mPresenter.loadShebaCards()
        }

        ivDropDown.setOnClickListener {
            mPresenter.loadShebaCards()
        }

        ivBanner.setOnClickListener {
            if (markups.isEmpty())
                return@setOnClickListener

            MarkupBottomSheet(requireContext()).apply {
                setTitle(getString(R.string.withdrawall_policies))
                setItems(markups)
                show()
            }


        }

        edtAmount.setBottomInfo(getString(2131887049), 2131099731)
        // Only afterTextChanged does work, recomputing the button state after every edit.
        edtAmount.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnSubmit.isEnabled = isAmountValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Checks run in order and the first failing one shows its message and stops: no sheba
        // selected, empty amount, then amount above the stored credit.
        btnSubmit.setOnClickListener {
            if (selectedSheba == null) {
                showSuccessById(2131886833)
            } else if (edtAmount.text == "") {
                showSuccessById(2131886642)
            } else if (edtAmount.text.toInt() > credit) {
                showSuccessById(2131886460)
            } else {
                // With 15000 typed, the item carries the amount "150000".
                val withdrawalItem = WithdrawalItem().apply {
                    source = selectedSheba
                    amount = edtAmount.text + "0" // amount is sent with a trailing zero
                }
                // The presenter and the request body are set on the fragment before
                // openTicketDetail receives the same item.
                setPresenter(mPresenter)

                requestBody = withdrawalItem
                openTicketDetail(withdrawalItem)
            }
        }

        mPresenter.onAttach()

    }

    /**
     * Builds the selection sheet: one row per record, in list order, then one extra row, so every
     * position except the last maps directly to an index in list.
     */
    override fun showShebaList(list: ArrayList<CreditRecord>) {

        val customView = View.inflate(requireContext(), 2131558510, null)
        val recycler = customView.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        val shebaAdapter = ShebaAdapter(arrayListOf(), requireContext())
        recycler.adapter = shebaAdapter

        val items: ArrayList<ListItemModel> = arrayListOf()

        list.forEach {
            items.add(
                    ListItemModel(
                            title = it.getBankName() + " - " + it.getOwnerName(),
                            subTitleFont = 2131296257,
                            subTitle = it.getShebaNumber(),
                            icon = DebitCard.getBankIcon(it.getBankCode()),
                            tintColor = 2131099724,
                            titleMaxLines = 2,
                            subTitleMaxLines = 1,
                            iconType = 1,
                            titleStyle = 2,
                            viewType = 1
                    )
            )

        }

        // This trailing row carries no sheba data; its position, itemCount - 1, is how the click
        // handler recognises it.
        items.add(ListItemModel(
                iconColor = 2131099764,
                icon = 2131231187,
                title = getString(2131886145),
                titleColor = ResourceUtils.getColorCompat(requireContext(), 2131099764),
                titleFont = 2131296258,
                tintColor = 2131099724,
                titleMaxLines = 2,
                subTitleMaxLines = 1,
                iconType = 1,
                titleStyle = 1,
                viewType = 2
        ))

        shebaAdapter.updateItems(items)

        val sheet = DialogUtils.showDialog(requireContext(), customView)
        sheet?.setCancelable(true)

        // An empty list still yields the trailing row, so the sheet always offers at least that
        // option.
        recycler.addOnItemTouchListener(RecyclerItemTouchListener(requireContext(), recycler, object : RecyclerItemClickListener {

            override fun onItemClick(view: View, position: Int) {
                // the last item opens the add-sheba screen
                if (position == shebaAdapter.itemCount - 1) {
                    sheet?.dismiss()
                    startActivity<AddShebaActivity>()
                } else {
                    // With two saved records there are three rows: positions 0 and 1 select
                    // list[0] and list[1], and position 2 is taken by the branch above.
                    selectedSheba = list[position]
                    sheet?.dismiss()

                    tvSheba.text = list[position].getShebaNumber()
                    tvShebaInfo.text = selectedSheba?.run {
                        getBankName() + " - " + getOwnerName()
                    } ?: ""

                    // Picking a sheba can complete the validity check, so the button is refreshed
                    // here as well as in the text watcher.
                    btnSubmit.isEnabled = isAmountValid()
                }

            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        }))


    }

    companion object Factory {
        /** The tab title of this page in the wallet. */
        val TITLE = R.string.checkout_tab_withdrawal

        fun create(): WithdrawalFragment = WithdrawalFragment()
    }


}
