/*
 * Hosts the first step of a card-to-card transfer: source card, destination card and amount fields
 * backed by a presenter. The presenter pushes saved cards and supported banks back through
 * showDebitCards and showTransactions. These store them in fields that the listener classes in
 * this package read, together with sourceCard, destinationCard and amount. initViews writes those
 * fields back into the views and wires the listeners. Submitting either opens
 * MoneyTransferActivity directly or lets the presenter reply through showCardInfo, whose bottom
 * sheet confirms the details before opening it, and results return under request code 3696.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.TransactionsResponse
import app.databinding.FragmentMoneyTransferInitiateBinding
import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.dp
import app.persian.utils.dpFloat
import app.persian.utils.loadImageFromUrl
import app.glide.BaseFragment
import app.ui.dialog.BottomSheetBuilder
import app.ui.bottomsheet.DetailRow
import app.ui.moneytransfer.presenter.MoneyTransferMvpPresenter
import app.ui.debitcard.list.DebitCardsView
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.widget.CustomEditText
import javax.inject.Inject
import org.jetbrains.anko.intentFor

import java.io.Serializable

class MoneyTransferInitiateFragment : BaseFragment(), DebitCardsView {
    @Inject
    lateinit var mPresenter: MoneyTransferMvpPresenter<DebitCardsView>
    /**
     * Holds the last list pushed by showDebitCards; showCardInfo searches it to reuse saved cards
     * and to decide whether to hide the sheet's container.
     */
    var savedCards: ArrayList<DebitCard> = ArrayList()

    lateinit var binding: FragmentMoneyTransferInitiateBinding
    /**
     * sourceCard, destinationCard and amount live on the fragment object, so they outlast the view
     * and are written back into the fields by initViews. The text listeners and the submit
     * listener keep them current.
     */
    var sourceCard: DebitCard? = null
    var destinationCard: DebitCard? = null
    var amount: String? = null
    /**
     * Stays null until showTransactions stores a list, and initViews requests transactions only
     * while it is still null.
     */
    var availableBanks: List<TransactionsResponse.TransactionItem>? = null
    override fun showTransactions(availableBanks: List<TransactionsResponse.TransactionItem>) {
        // Without a binding the call returns before storing the list, so availableBanks stays null
        // and the next initViews requests it again.
        if (!::binding.isInitialized) return
        val binding = this.binding
        this.availableBanks = availableBanks

        // Any exception while setting up the list is caught and ignored, leaving the list as it
        // was.
        try {
            // The horizontal layout is reversed, so the first bank is placed at the end rather
            // than the start.
            binding.rvBank.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
            binding.rvBank.adapter = BankAdapter(availableBanks)
        } catch (exception: Exception) {
        }
    }

    override fun showDebitCards(saved: ArrayList<DebitCard>) {
        // The list is stored before the binding check, so showCardInfo can still search it when no
        // view exists.
        this.savedCards = saved
        if (!::binding.isInitialized) return
        val binding = this.binding
        
        // Only cards the user owns are offered as sources, and picking one sets sourceCard
        // directly; the destination field gets every saved card.
        binding.edtSourceCard.setSuggestionListCard(
            ArrayList(saved.filter { it.isOwnsTheCard }),
            { cardSelected -> sourceCard = cardSelected }
        )
        
        binding.edtDestinationCard.setSuggestionListCard(saved)
        // Each add button opens AddCardActivity with an ownership flag and the card currently held
        // for that field, which may be null.
        binding.edtSourceCard.mAddNumberListener = object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivity(
                    requireActivity().intentFor<AddCardActivity>()
                        .putExtra("owns_the_card", true)
                        .putExtra("param_object", sourceCard)
                )
            }
        }
        binding.edtDestinationCard.mAddNumberListener = object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivity(
                    requireActivity().intentFor<AddCardActivity>()
                        .putExtra("owns_the_card", false)
                        .putExtra("param_object", destinationCard)
                )
            }
        }
    }

    override fun initViews(view: View) {
        val binding = this.binding
        // Returns before attaching the presenter when hosted by MoneyTransferActivity, so no
        // values are restored and no listeners are set there.
        if (requireActivity() is MoneyTransferActivity) return

        mPresenter.attachView(this)
        if (availableBanks == null)
            mPresenter.loadTransactions()
        setPresenter(mPresenter)
        binding.edtAmount.setAmountUnit(getString(R.string.rial))
        // Values are written back before setListeners attaches the listeners.
        binding.edtSourceCard.setText(sourceCard?.cardNumber ?: "")
        binding.edtDestinationCard.setText(destinationCard?.cardNumber ?: "")
        binding.edtAmount.setText(amount ?: "")
        binding.edtSourceCard.setLeftIconColorTint(R.color.ic_navigation)
        binding.edtDestinationCard.setLeftIconColorTint(R.color.ic_navigation)
        setListeners()
        // refresh runs here and again on every onResume.
        mPresenter.refresh()
    }


    companion object {
        fun newInstance(): MoneyTransferInitiateFragment {
            return MoneyTransferInitiateFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK under request code 3696 is handled, and the serialized transaction may
        // be null. The host is cast to CardsListActivity, and any exception is printed and
        // otherwise ignored.
        if (requestCode == 3696 && resultCode == Activity.RESULT_OK) {

            try {
                val transaction = data?.getSerializableExtra("EXTRA_TRANSACTION") as? Transaction
                (requireActivity() as CardsListActivity).showMyCardsTab()
                showTransactionDialog(transaction)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adapter over a fixed bank list; each row is a new BankItemView showing the bank's logo
     * loaded from its URL and its persianName.
     */
    inner class BankAdapter(private val banks: List<TransactionsResponse.TransactionItem>) :
        RecyclerView.Adapter<BankAdapter.BankViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
            val itemView = BankItemView(requireContext())
            return BankViewHolder(itemView)
        }

        override fun getItemCount() = banks.size

        override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
            val bank = banks[position]
            holder.bind(bank)
        }

        inner class BankViewHolder(private val bankItemView: BankItemView) :
            RecyclerView.ViewHolder(bankItemView) {
            fun bind(bank: TransactionsResponse.TransactionItem) {
                bankItemView.image.loadImageFromUrl(requireContext(), bank.logoUrl)
                bankItemView.text.text = bank.persianName
            }
        }
    }

    /**
     * Builds the item in code: a padded frame holding a flat, rounded card with a vertical stack
     * of a fixed 24 by 24 logo and a small label beneath it.
     */
    class BankItemView(context: Context) : FrameLayout(context) {
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val text = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 10f
        }
        init {
            setPadding(dp(4), dp( 4), dp( 4), dp( 4))
            val cardView = MaterialCardView(context).apply {
                cardElevation = 0f
                background = null
                setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorEditBg))
                radius = dpFloat( 10)
                addView(LinearLayout(context).apply {
                    setPadding(dp( 4), dp( 4), dp( 4), dp( 4))
                    orientation = LinearLayout.VERTICAL
                    // the reversed bank list only reorders items, so each item stays upright
                    rotationX = 0f
                    addView(image, LayoutParamsHelper.fixedParams(24, 24, Gravity.CENTER))
                    addView(text, LayoutParamsHelper.linearParams(LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap(), Gravity.CENTER, top = 4))
                }, LayoutParamsHelper.frameParams(LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap(), Gravity.CENTER))
            }
            addView(cardView, LayoutParamsHelper.wrapParams(LayoutParamsHelper.wrap(), LayoutParamsHelper.wrap(), Gravity.CENTER))
        }
    }


    /**
     * Resize mode lets the window shrink when the keyboard appears. It changes the host activity's
     * window, not just this fragment's view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Keeps the binding in a lateinit field; showTransactions and showDebitCards check
     * isInitialized because presenter callbacks can arrive before this runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMoneyTransferInitiateBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Detaches the presenter before the view is destroyed; the binding field itself is kept.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.refresh()
    }

    /**
     * Each listener receives the binding and, where needed, this fragment, which it updates
     * through the public card and amount fields.
     */
    private fun setListeners() {
        val binding = this.binding
        binding.edtSourceCard.mListener = SourceCardFocusListener(binding)
        binding.edtDestinationCard.mListener = DestinationCardFocusListener(binding)
        binding.edtSourceCard.mTextChangeListener = PresenterHolder(binding, this)
        binding.edtDestinationCard.mTextChangeListener = DebitCardSuggestionSelector(binding, this)
        binding.edtAmount.addTextChangedListener(AmountTextWatcher(binding, this))
        binding.submitButton.setOnClickListener(SubmitClickListener(binding, this))
    }

    @Keep
    data class Data(
        var sourcePan: DebitCard,
        var amount: String,
        var destinationPan: DebitCard,
        var identifier: String,
        var description: String
    ) : Serializable


    /**
     * Shows a bottom sheet with the destination number, the amount, the source number and the
     * owner name, and opens MoneyTransferActivity when its button is pressed.
     */
    override fun showCardInfo(moneyTransferInitiateResponseData: MoneyTransferInitiateResponse.MoneyTransferInitiateData) {
        val bottomSheet = BottomSheetBuilder(requireContext())
        bottomSheet.setOnButtonClickListener(object : BottomSheetBuilder.OnButtonClickListener {
            override fun onButtonClick(bottomSheet: BottomSheetBuilder) {
                // When the checkbox is ticked, a card is built from the response and given the
                // persianName and bankName of a saved card whose bins include the first six
                // destination digits. It is then passed to removeDebitCard, followed by refresh.
                // break leaves only the inner loop, so a later card with the same bin overwrites
                // the names.
                if (bottomSheet.isCheckboxChecked) {
                    val card = DebitCard()
                    card.cardNumber = moneyTransferInitiateResponseData.destinationCardNumber ?: ""
                    card.ownerName = moneyTransferInitiateResponseData.ownerName ?: ""

                    val all = DebitCard.getAll()
                    for (debitCard in all) {
                        val bins = debitCard.bins!!
                        for (bin in bins) {
                            if (bin == moneyTransferInitiateResponseData.destinationCardNumber?.substring(0, 6)) {
                                card.persianName = debitCard.persianName
                                card.bankName = debitCard.bankName
                                break
                            }
                        }
                    }
                    mPresenter.removeDebitCard(card)
                    mPresenter.refresh()
                }
                bottomSheet.dismiss()

                // Both source and destination prefer a saved card with the same number, falling
                // back to a new card carrying the response's number, plus the owner name for the
                // destination.
                val card = savedCards.find { it.cardNumber == moneyTransferInitiateResponseData.sourceCardNumber }
                    ?: DebitCard().apply { cardNumber = moneyTransferInitiateResponseData.sourceCardNumber ?: "" }

                var amountString = moneyTransferInitiateResponseData.amount


                var destinationCard = savedCards.find { it.cardNumber == moneyTransferInitiateResponseData.destinationCardNumber }
                    ?: DebitCard().apply {
                        cardNumber = moneyTransferInitiateResponseData.destinationCardNumber ?: ""
                        ownerName = moneyTransferInitiateResponseData.ownerName ?: ""
                    }

                // The identifier comes from the response and the description is empty; the result
                // returns to onActivityResult under 3696.
                val fragmentData = Data(
                    card,
                    amountString.toString(),
                    destinationCard,
                    moneyTransferInitiateResponseData.identifier ?: "",
                    ""
                )
                startActivityForResult(
                    requireActivity().intentFor<MoneyTransferActivity>()
                        .putExtra("DATA", fragmentData),
                    3696
                )
            }
        })
        bottomSheet.setMessage(getString(R.string.msg_confirm_card_show_card))
        bottomSheet.showContainer()
        bottomSheet.addRow(
            DetailRow(
                title = getString(R.string.destination_card_number),
                value = (PersianTextUtils.formatCardNumberSpaces(moneyTransferInitiateResponseData.destinationCardNumber)),
                logoResId = (DebitCard.getLogoFromNumber(moneyTransferInitiateResponseData.destinationCardNumber))
            )
        )
        // The response amount is parsed to Long before separators are added.
        bottomSheet.addRow(
            DetailRow(
                title = getString(R.string.label_amount_input_hint),
                value = "${PersianTextUtils.formatNumberWithSeparators(moneyTransferInitiateResponseData.amount?.toLong())} ریال"
            )
        )

        bottomSheet.addRow(
            DetailRow(
                title = getString(R.string.source_card_number),
                value = PersianTextUtils.formatCardNumberSpaces(moneyTransferInitiateResponseData.sourceCardNumber),
                logoResId = DebitCard.getLogoFromNumber(moneyTransferInitiateResponseData.sourceCardNumber)
            )
        )

        bottomSheet.addRow(
            DetailRow(
                title = getString(R.string.cardholder_name), value = moneyTransferInitiateResponseData.ownerName
            )
        )
        // destinationCard here is the fragment field, not the local of the same name in the click
        // handler. When it matches a saved number, the container shown earlier is hidden again
        // before the sheet appears.
        var find: DebitCard? = null
        for (debitCard in savedCards) {
            if (debitCard.cardNumber == destinationCard?.cardNumber) {
                find = debitCard
                break
            }
        }
        if (find != null)
            bottomSheet.hideContainer()
        bottomSheet.show()
    }

}
