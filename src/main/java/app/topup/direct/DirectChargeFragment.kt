/*
 * Lets the user buy a direct mobile top-up by entering or picking a phone number, then choosing an
 * amount, a charge type and, optionally, a transfer operator from a radio group. The fragment
 * attaches itself to the presenter in onViewCreated and detaches it in onDestroyView. initViews
 * wires the listeners and lists, then asks the presenter for data, which comes back through
 * showTransactions. The phone number decides the operator, and the operator rebinds the
 * charge-type list, while the amount field and the amount chips stay in step through
 * selectedAmountIndex. The buy button builds a MobileTopUpTransactionRequest and hands it to the
 * presenter, first asking for an operator when the number gives none.
 */
package app.topup.direct

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.AmountAdapter
import app.ui.common.Operator
import app.recurrent.user.UserPhoneNumber
import transaction.amount.AmountItem
import app.glide.BaseFragment
import app.ui.dialog.OperatorSheetBuilder
import app.ui.dialog.SpannableSheet
import i.a.a.g.n.h.c.c.cardlist.CardListMvpPresenter
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import kotlinx.android.synthetic.main.activity_card_sim_profile_dest.*
import org.jetbrains.anko.support.v4.startActivityForResult
import javax.inject.Inject

/**
 * Serves as the presenter's TransactionListView. The amount adapter uses its own anonymous
 * listener, while this class's onAmountSelected is called from the amount field's text listener.
 */
class DirectChargeFragment : BaseFragment(), TransactionListView, AmountAdapter.AmountSelectListener {
    /**
     * Receives saved and recent numbers from the presenter. When userPhone is not empty, an
     * unselected entry titled with the "me" string is put at the front of saved, so the user's own
     * number is listed first.
     */
    override fun showTransactions(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String) {
        if (userPhone != "") {
            val phoneNumber = UserPhoneNumber(userPhone, title = getString(R.string.me))
            phoneNumber.selected = false
            saved.add(0, phoneNumber)
        }
        // Both lists are narrowed to type "mobile". The delete callback removes nothing itself: it
        // asks for confirmation in a SpannableSheet and, on done, passes the number and its list
        // position to the presenter.
        etPhone.setSuggestionListPhone(ArrayList(saved.filter { it.type == "mobile" }),
                    ArrayList(recently.filter { it.type == "mobile" }), { position, userPhoneNumber ->
                val spannableSheet = SpannableSheet(requireContext())
                spannableSheet.setDescription(getString(R.string.delete_number_question, userPhoneNumber.phoneNumber))
                spannableSheet.setButtonText(R.string.removeNumber)
                spannableSheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                    override fun onDoneClick() {
                        mPresenter.deleteFavoriteNumber(userPhoneNumber, position)
                    }
                })
                spannableSheet.show()
            })
        // Adding a number opens AddNumberActivity with request code 15274, and onActivityResult
        // reloads data when that activity returns RESULT_OK.
        etPhone.mAddNumberListener = object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivityForResult<AddNumberActivity>(15274)
            }
        }
    }

    /**
     * amountAdapter must exist before loadDefaultAmounts fills it, because calls through the
     * nullable reference would otherwise do nothing. fillFromRequest runs after the defaults so a
     * preset amount can replace them.
     */
    override fun initViews(view: View) {
        setupListeners()
        setupAmountList()
        loadDefaultAmounts()
        setupChargeTypes()
        if (request != null)
            fillFromRequest()
        mPresenter.loadData()
    }


    companion object {
        /**
         * The bundle becomes the arguments, and onCreate reads its optional "price" key.
         */
        fun newInstance(bundle: Bundle?): DirectChargeFragment {
            val fragment = DirectChargeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var amountAdapter: AmountAdapter? = null
    private var chargeTypeAdapter: AmountAdapter? = null
    /**
     * Index of the highlighted amount chip, or null when the amount field matches no chip.
     * loadDefaultAmounts also resets it.
     */
    private var selectedAmountIndex: Int? = null
    /**
     * When set before initViews runs, fillFromRequest copies its amount, phone number and transfer
     * operator into the form.
     */
    var request: MobileTopUpTransactionRequest? = null
    @Inject
    lateinit var mPresenter: CardListMvpPresenter<TransactionListView>

    /**
     * Request code 105 is the contact picker launched from the phone field. A cancelled pick is
     * ignored, and a contact that cannot be parsed or is not a mobile number shows an error
     * instead. Code 15274 with RESULT_OK means a number was added, so the lists are fetched again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = parseActivityResult(data)
                if (result != null && PersianTextUtils.isMobileNumber(result.phoneNumber)) {
                    etPhone.setPhoneText(result)
                } else {
                    showErrorMessage(getString(R.string.incorrect_selected_number))
                }
            }
        } else if (requestCode == 15274 && resultCode == Activity.RESULT_OK) {
            mPresenter.loadData()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity?.setPresenter(mPresenter)
        // The price is only stored here; onViewCreated writes it into the amount field once the
        // view exists.
        arguments?.let {
            if (it.containsKey("price"))
                price = it.getString("price") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_card_sim_profile_dest, container, false)
    }

    override fun onDestroyView() {
        Logger.log("DirectChargeFragment , onDestroyView")
        // Pairs with attachView in onViewCreated, so each view lifetime is attached once and
        // detached once.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    var price = ""
    /**
     * The presenter is attached before the base class handles the view, and the stored price is
     * applied after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
        if (price.isNotEmpty()) {
            edtAmount.setText(price)
        }
    }

    /**
     * When withHand is false, as when the text listener calls it, this only highlights the
     * matching chip. When withHand is true it also writes the chip's value into the field, with
     * the field's text listener set aside so the write does not loop back here. Reselecting the
     * current index does nothing.
     */
    override fun onAmountSelected(position: Int, withHand: Boolean) {
        if (selectedAmountIndex != position)
            if (amountAdapter?.items?.size!! > 0) {
                selectedAmountIndex = position
                amountAdapter?.setSelectedPosition(position)
                val amountText = amountAdapter?.items?.get(position)?.value
                amountText?.let {
                            val temp = edtAmount.mTextChangeListener
                            if (withHand) {
                                edtAmount.mTextChangeListener = null
                                edtAmount.setText(it)
                                edtAmount.mTextChangeListener = temp
                            }
                }
            }
    }

    private fun setupAmountList(){
        // Every chip gets the same span, read from the span_count_4 integer resource, so that
        // resource sets how many chips fit in a row.
        layoutManager = RtlGridLayoutManager(context, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return resources.getInteger(R.integer.span_count_4)
                }
            }
        }
        rv?.layoutManager = layoutManager!!

        // Tapping a chip highlights it and stores its index. When withHand is true, the chip's
        // toman value, such as "5000" for the chip labelled "5", goes into the amount field with
        // its text listener removed, so the field does not rerun its chip matching. Unlike the
        // fragment's own onAmountSelected, this listener does not skip the index that is already
        // selected.
        amountAdapter = AmountAdapter(arrayListOf(), baseActivity!!).apply {
            setAmountSelectListener(object : AmountAdapter.AmountSelectListener {
                override fun onAmountSelected(position: Int, withHand: Boolean) {
                    if (amountAdapter?.items?.size!! > 0) {
                        selectedAmountIndex = position
                        amountAdapter?.let {
                            it.setSelectedPosition(position)
                            /** set on amount edit text */
                            val rialAmount = it.items[position].value
                            val temp = edtAmount.mTextChangeListener
                            if (withHand) {
                                edtAmount.mTextChangeListener = null
                                edtAmount.setText(rialAmount)
                                edtAmount.mTextChangeListener = temp
                            }
                        }
                    }
                }
            })
        }
        rv.adapter = amountAdapter
    }

    fun setPhoneNumber(userPhoneNumber: UserPhoneNumber) {
        etPhone.setSelectedUserPhoneNumber(userPhoneNumber)
    }

    /**
     * Shows the chosen number in the field and forwards it to the host if the host is a
     * MobileNetAndChargeActivity. With any other host, the failed cast is caught and ignored.
     */
    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
        etPhone.setSelectedUserPhoneNumber(userPhoneNumber)
        try {
            (requireActivity() as MobileNetAndChargeActivity).setUserPhoneNumber(userPhoneNumber)
        } catch (e: Exception) {
        }
    }

    private fun setupListeners() {
        etPhone.mListener = object : CustomEditText.CustomEditTextFocusListener {
            // A chosen suggestion derives the operator from the number, passes it to the transfer
            // radio group, rebinds the charge types, and then hides the suggestion list.
            override fun onPhoneSelected(userPhoneNumber: UserPhoneNumber?) {
                userPhoneNumber?.let {
                    val operator = Operator.fromPhoneNumber(it.phoneNumber)
                    rgTransport.setOperatorVisibility(operator)
                    bindOperator(operator)
                    showSuccess()
                    etPhone.hideSuggestions()
                }
            }

            override fun onFocusLost(view: View) {
                // An entry shorter than 11 characters, such as a 10-digit one, shows the
                // invalid-phone error when focus leaves.
                if (etPhone.getText() == "" || etPhone.getText().length < 11)
                    etPhone.showInvalidPhoneError()
            }

            override fun onContactPickerClick(view: View) {
                // Opens the contact picker for phone numbers only when some app can handle the
                // intent; the result returns under request code 105.
                val contactPickerIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                if (contactPickerIntent.resolveActivity(baseActivity?.packageManager!!) != null) {
                    startActivityForResult(contactPickerIntent, 105)
                } else {
                    showError(R.string.errorAccessContact)
                }
            }
        }

        etPhone.mTextChangeListener = object : CustomEditText.TextChangeListener {
            override fun onTextChanged(s: String?) {
                // At exactly 11 characters the operator is derived, and an unknown operator or
                // MOKHABERAT hides the transfer switch. Any other length shows the switch again,
                // restores the default chips (clearing the selected index) and shows the amount
                // field, so this reset repeats on each keystroke until the number is complete.
                if (etPhone.getText().length == 11) {
                    val operator = Operator.fromPhoneNumber(etPhone.getText())
                    if (operator == null || operator == Operator.MOKHABERAT) {
                        transportSwitch.visibility = View.GONE
                    }
                } else {
                    if (transportSwitch.visibility == View.GONE) {
                        transportSwitch.visibility = View.VISIBLE
                    }
                    loadDefaultAmounts()
                    if (edtAmount.visibility == View.GONE) {
                        edtAmount.visibility = View.VISIBLE
                    }
                }
            }

            // Clearing the number also turns off and hides the transfer choice if it was on.
            // bindOperator(null) then leaves only the NORMAL charge type.
            override fun onTextCleared() {
                if (transportSwitch.isSwitchChecked()) {
                    transportSwitch.setSwitchCheck(false)
                    transportSwitch.setTitle(R.string.checkProsessorSwitchOnText)
                    rgTransport.clearCheck()
                    rgTransport.visibility = View.GONE
                }
                bindOperator(null)
            }
        }

        transportSwitch.setOnClickListener {
            // The operator is read before toggling, so it is the one on the phone field at click
            // time. Without a selected number, the switch stays as it is and an error is shown.
            val operator = etPhone.getCustomOperator()
            if (etPhone?.getSelectedUserPhoneNumber() == null) {
                showError(R.string.hintDisableTransferError)
                return@setOnClickListener
            } else {
                transportSwitch.toggleSwitch()
            }
            // Turning the switch on shows the radio group preset to that operator. Turning it off
            // hides and clears the group and rebinds charge types for the phone field's operator,
            // replacing any types bound from a radio choice.
            if (transportSwitch.isSwitchChecked()) {
                transportSwitch.setTitle(R.string.checkProsessorSwitchOffText)
                rgTransport.visibility = View.VISIBLE
                rgTransport.setCheckedOperator(operator)
            } else {
                transportSwitch.setTitle(R.string.checkProsessorSwitchOnText)
                rgTransport.clearCheck()
                rgTransport.visibility = View.GONE
                bindOperator(operator = operator)
            }
        }

        // Picking a transfer operator updates the phone field's icon and caption and rebinds
        // charge types for that operator.
        rgTransport.mCheckedChangeListener = object : OperatorListRadioGroup.OperatorSelectListener {
            override fun onOperatorSelected(operator: Operator?) {
                etPhone.setRightIcon(Operator.iconOf(operator))
                etPhone.setBottomInfo(operator?.persianName, operator?.operatorNameTextColor, R.font.medium)
                bindOperator(operator)
            }
        }

        btnBuy.setOnClickListener {
            if (!PersianTextUtils.isMobileNumber(etPhone.getText())) {
                showErrorMessage(getString(R.string.incorrect_phone))
                return@setOnClickListener
            }
            // Inside apply, this and this@apply are the request, so the operator sheet's callback
            // below can complete the same object later.
            val request = MobileTopUpTransactionRequest().apply {
                isDirect = true
                type = chargeTypeAdapter?.selectedItem?.value
                // The nested apply targets the phone number, so it is the number's own type that
                // defaults to "mobile", not the request's type.
                mobile = etPhone.getSelectedUserPhoneNumber()?.apply { type = type ?: "mobile" }

                // Falls back to "" when the number gives no operator, which sends the flow to the
                // operator sheet below.
                operator = Operator.fromPhoneNumber(mobile?.phoneNumber)?.value ?: ""
                // The amount is taken only when the field's state is not 2 and its text is not
                // empty; otherwise chooseAmount is shown and nothing is sent.
                if (edtAmount.getState() != 2 && edtAmount.getText() != "") {
                    priceRial = edtAmount.getInputAsPriceRial()

                    if (transportSwitch.isSwitchChecked())
                        // Set only while the switch is on, and left as "" when no radio option is
                        // selected.
                        transferredTo = rgTransport.selectedOperator?.value ?: ""

                    // With no operator from the number, the purchase waits for a pick in the
                    // sheet. The pick is written to the request and, when no transfer is on, also
                    // shown on the phone field before the request goes out.
                    if (this.operator == null || this.operator?.toString() == "") {
                        val dialog = OperatorSheetBuilder(activity!!)
                        dialog.setOperatorClickListener(object : OperatorSheetBuilder.OperatorClickListener {
                            override fun onOperatorSelected(operator: Operator) {
                                this@apply.operator = operator.value
                                if (transportSwitch.isSwitchChecked() == false) {
                                    etPhone.setCustomOperator(operator)
                                }
                                baseActivity?.setPendingRequest(this@apply)
                                mPresenter.performTopUpTransaction(this@apply)
                            }
                        })
                        dialog.show()
                    } else {
                        // The request is stored as the activity's pending request and then sent;
                        // the sheet branch keeps the same order.
                        baseActivity?.setPendingRequest(this)
                        mPresenter.performTopUpTransaction(this)
                    }
                } else {
                    showError(R.string.chooseAmount)
                    return@setOnClickListener
                }
            }
        }

        // After validation, the typed text is compared with every chip value, so typing "20000"
        // highlights the chip labelled "20". A match calls onAmountSelected with withHand false,
        // so the field is not rewritten; no match clears the highlight and the stored index.
        edtAmount.mTextChangeListener = object : CustomEditText.TextChangeListener {
            override fun onTextChanged(s: String?) {
                edtAmount.validateAmount()
                var exist = false
                amountAdapter?.items?.forEachIndexed { i, amountItem ->
                    if (edtAmount.getText() == amountItem.value) {
                        exist = true
                        onAmountSelected(i, withHand = false)
                    }
                }
                if (!exist) {
                    amountAdapter?.deselect()
                    selectedAmountIndex = null
                }
            }

            override fun onTextCleared() {}
        }
        etPhone.requestFocus()
    }

    /**
     * Starts with only the NORMAL type, already selected, until bindOperator supplies an
     * operator's types.
     */
    private fun setupChargeTypes() {
        val chargeTypes = arrayListOf(
            AmountItem(getString(Operator.ChargeType.NORMAL.chargeNameFa),
            value = Operator.ChargeType.NORMAL.value, selected = true, viewType = 1))

        rvChargeType?.setHasFixedSize(true)
        rvChargeType?.layoutManager = RtlGridLayoutManager(context, 6)
        val gridLayoutManager = rvChargeType?.layoutManager as? GridLayoutManager
        // The span depends on how many charge types are listed. Two items get span 3 each; three
        // items get span 3 if any value is longer than 9 characters and span 2 otherwise; any
        // other count gets span 2. For example, three types whose longest value has 10 characters
        // get span 3 each.
        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var spanCount = 2

                val value = chargeTypeAdapter?.items?.size
                when {
                    value == 2 -> {
                        spanCount = 3 // row has 2 item
                    }
                    value == 3 -> {
                        var maxLength = chargeTypeAdapter?.items?.get(0)?.value?.length ?: 0
                        chargeTypeAdapter?.items?.forEach {
                            if (it.value.length > maxLength) {
                                maxLength = it.value.length
                            }
                        }
                        spanCount = if (maxLength > 9) 3 // row has 2 item
                        else 2 // row has 3 item in each
                    }
                }
                return spanCount
            }
        }

        // Selecting a type marks only that position as selected, clears the others and redraws the
        // list.
        chargeTypeAdapter = AmountAdapter(chargeTypes, baseActivity!!).apply {
            setAmountSelectListener(object : AmountAdapter.AmountSelectListener {
                override fun onAmountSelected(position: Int, withHand: Boolean) {
                    chargeTypeAdapter?.apply {
                        items?.forEachIndexed { i, amountItem ->
                            amountItem.selected = i == position
                            chargeTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                }

            })
        }
        rvChargeType.adapter = chargeTypeAdapter
    }

    /**
     * Six chips, from 1 to 50 thousand toman, replace whatever the adapter held.
     */
    private fun loadDefaultAmounts() {
        val amounts = arrayListOf<AmountItem>()
        val title = getString(R.string.thousand_toman)
        // amountText is in thousand toman and value, which the amount field takes, in toman.
        amounts.add(AmountItem(title, amountText = "1", value = "1000", viewType = 2))
        amounts.add(AmountItem(title, amountText = "2", value = "2000", viewType = 2))
        amounts.add(AmountItem(title, amountText = "5", value = "5000", viewType = 2))
        amounts.add(AmountItem(title, amountText = "10", value = "10000", viewType = 2))
        amounts.add(AmountItem(title, amountText = "20", value = "20000", viewType = 2))
        amounts.add(AmountItem(title, amountText = "50", value = "50000", viewType = 2))
        amountAdapter?.setItems(amounts)
        selectedAmountIndex = null
    }

    /**
     * Clears and refills the charge types: the operator's own types with NORMAL preselected, or
     * NORMAL alone when the operator is null.
     */
    private fun bindOperator(operator: Operator?) {
        chargeTypeAdapter?.clearItems()
        if (operator != null) {
            operator.chargeTypes.forEach { chargeTypeAdapter?.items?.add(AmountItem(getString(it.chargeNameFa), value = it.value, selected = it == Operator.ChargeType.NORMAL, viewType = 1)) }
        } else {
            chargeTypeAdapter?.items?.add(AmountItem(getString(Operator.ChargeType.NORMAL.chargeNameFa),
                            value = Operator.ChargeType.NORMAL.value, selected = true, viewType = 1))
        }
        chargeTypeAdapter?.notifyDataSetChanged()
    }

    private fun fillFromRequest() {
        if (request == null)
            return
        // The label uses integer division, so a priceToman of 2500 is labelled "2".
        val items = arrayListOf<AmountItem>()
        // The preset label is in thousand toman and its value in toman. For example, priceToman
        // 20000 gives the label "20".
        items.add(AmountItem(getString(R.string.thousand_toman), amountText = (request!!.priceToman().toInt() / 1000).toString(), value = request!!.priceToman(), viewType = 2))
        // An FCM request keeps the default chips; any other request replaces them with the single
        // preset chip. The amount field gets the price in both cases.
        if (request != null && !request!!.isFCM)
            amountAdapter?.apply {
                clearItems()
                setItems(items)
            }
        edtAmount.setText(request!!.priceToman())
        edtAmount.formatAmount()


        if (request?.mobile != null) {
            etPhone.setText(request!!.mobile?.phoneNumber ?: "")
        }
        // With a null mobile this comparison is false, so the transfer branch can still apply. An
        // empty phone number turns the switch off. Otherwise, a non-empty transferredTo turns the
        // switch on, shows the radio group and checks the operator looked up by that code.
        if (request!!.mobile?.phoneNumber == "") {
            transportSwitch.setSwitchCheck(false)
        } else if (request!!.transferredTo != "") {
            transportSwitch.setSwitchCheck(true)
            transportSwitch.setTitle(R.string.checkProsessorSwitchOffText)
            rgTransport.visibility = View.VISIBLE
            rgTransport.setCheckedOperator(Operator.fromCode(request!!.transferredTo))
        }
    }
}
