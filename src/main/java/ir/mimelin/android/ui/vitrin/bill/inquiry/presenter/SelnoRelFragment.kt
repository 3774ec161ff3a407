/*
 * Lets the user enter or pick a mobile number, checks it, asks the presenter for that number's
 * bills, shows them in a list, and turns a tapped bill into a payment request. The text field's
 * listeners, the operator radio group and the transfer switch all write the shared
 * selectedOperator field. The inquiry button and the bill mapping in showBills both read it. The
 * presenter is attached in onViewCreated and detached in onDestroyView, and initViews calls its
 * onAttach. Results from the contact picker and from adding a number come back through
 * onActivityResult.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ir.mimelin.android.R
import app.ui.common.BillInfoAdapter
import app.ui.common.Operator
import ir.mimelin.android.data.model.api.bill.Bill
import app.bill.request.BillMobileInfoRequest
import product.response.BillDetails
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import app.recurrent.user.UserPhoneNumber
import app.glide.BaseFragment
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.enable
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_mobile_bill_service.*

class SelnoRelFragment : BaseFragment(), SelnoRelView {

    // Accessing a lateinit before it is set throws, so injection must happen before onCreate
    // passes it to baseActivity.setPresenter.
    @Inject
    lateinit var mPresenter: SelnoRelPresenter<SelnoRelView>

    // Set by a picked suggestion, by the radio group, or at inquiry time from the typed number.
    // Typing alone never resets it.
    private var selectedOperator: Operator? = null
    // Null until showBills first runs, so the safe call in onPhoneSelected does nothing before any
    // inquiry.
    private var adapter: BillInfoAdapter? = null
    // The number given to newInstance. When it is empty, initViews leaves the field blank.
    private var initialPhone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing key both fall back to "", which skips the
        // prefill.
        initialPhone = arguments?.getString(ARG_PHONE) ?: ""
        baseActivity?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mobile_bill_service, container, false)

    // Detaches before the base teardown, mirroring the attach in onViewCreated.
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    // Listeners are registered before the initial text is set, so any change callback the field
    // fires already sees them.
    override fun initViews(view: View) {
        setupListeners()
        etNumber.setLeftIconColorTint(R.color.primary_icon_color)
        if (initialPhone.isNotEmpty()) {
            etNumber.setText(initialPhone)
        }
        // Also re-run from onActivityResult after AddBillActivity returns OK.
        mPresenter.onAttach()
    }

    fun setupListeners() {
        etNumber.setMListener(object : CustomEditText.CustomEditTextFocusListener {
            override fun onPhoneSelected(recentNumber: UserPhoneNumber?) {
                showSuccess()
                // Picking a suggestion wipes the field and any bills shown from an earlier
                // inquiry.
                etNumber.clearText()
                adapter?.setItems(emptyList())
                if (recentNumber != null) {
                    // fromPhoneNumber may give null. The radio group update is posted so it runs
                    // on a later UI-thread pass, after this callback returns.
                    selectedOperator = Operator.fromPhoneNumber(recentNumber.phoneNumber)
                    rgTransport.post {
                        rgTransport.setCheckedOperator(selectedOperator)
                        rgTransport.setOperatorVisibility(selectedOperator)
                    }
                }
            }

            override fun onFocusLost(editText: View) {
                // Any text under 11 characters, such as a 7-digit partial entry, is flagged. The
                // switch is enabled either way.
                if (etNumber.text == "" || etNumber.text.length < 11) {
                    etNumber.showError()
                }
                enable(transportSwitch)
            }

            override fun onPickContactClick(editText: View) {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                val packageManager = baseActivity?.packageManager
                // The picker is launched only when some app handles ACTION_PICK on phone contacts.
                // Otherwise R.string.error_contact is shown.
                if (intent.resolveActivity(packageManager!!) != null) {
                    startActivityForResult(intent, PICK_CONTACT_REQUEST)
                } else {
                    showSuccessById(R.string.error_contact)
                }
            }
        })
        etNumber.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onTextCleared() {
                // Clearing the number resets the title and hides the operator group, but only when
                // the switch was on.
                if (transportSwitch.isSwitchChecked()) {
                    transportSwitch.setSwitchCheck(false)
                    transportSwitch.setTitle(R.string.other_operator_top_up_title)
                    rgTransport.clearCheck()
                    rgTransport.visibility = View.GONE
                }
            }

            override fun onTextChanged(editable: String) {
                enable(transportSwitch)
            }
        })
        btnInquiry.setOnClickListener {
            // Empty input and non-mobile formats stop here, before any request.
            if (etNumber.isEmptyInput()) {
                showSuccessById(R.string.empty_number_error)
                return@setOnClickListener
            } else if (!PersianTextUtils.isMobileNumber(etNumber.text)) {
                showSuccessById(R.string.incorrect_cellphone_number)
                return@setOnClickListener
            }
            // The operator of a picked suggestion or the radio group, else the typed number's own.
            selectedOperator = selectedOperator ?: Operator.fromPhoneNumber(etNumber.text)
            // If neither a chosen operator nor the typed number yields an operator, the click does
            // nothing.
            mPresenter.requestInquiry(selectedOperator ?: return@setOnClickListener, etNumber.text)
        }
        etNumber.requestFocus()
        // A choice here overrides selectedOperator and updates the field's icon and info line. A
        // null operator passes null name and colour.
        rgTransport.mCheckedChangeListener = object : OperatorListRadioGroup.OperatorSelectListener {
            override fun onOperatorSelected(operator: Operator?) {
                selectedOperator = operator
                etNumber.setRightIcon(Operator.iconFor(operator))
                etNumber.setBottomInfo(
                operator?.persianName,
                operator?.operatorNameTextColor,
                2131296258
            )
        }
        }
        transportSwitch.setOnClickListener {
            // When no selected phone number is held, the click only shows a hint and leaves the
            // switch unchanged.
            if (etNumber?.getSelectedUserPhoneNumber() == null) {
                showSuccessById(R.string.pick_a_number)
                return@setOnClickListener
            }
            transportSwitch.toggleSwitch()
            if (transportSwitch.isSwitchChecked()) {
                transportSwitch.setTitle(R.string.another_operator_top_up_title)
                rgTransport.visibility = View.VISIBLE
                // Turning the switch on pre-checks the operator that the field reports for its
                // number.
                val operator = etNumber.getOperator()
                rgTransport.setCheckedOperator(operator)
            } else {
                transportSwitch.setTitle(R.string.other_operator_top_up_title)
                rgTransport.clearCheck()
                rgTransport.visibility = View.GONE
            }
        }
    }

    // Each call builds a new layout manager and adapter, which replace the earlier ones.
    override fun showBills(bills: ArrayList<Bill>) {
        rvBillInfo.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val mapped = bills.map {
            BillInfoAdapter.BillInfoItem.BillItem(it).apply {
                // Each bill keeps the operator current when the list is built. A later radio-group
                // change does not alter bills already shown.
                bill.operator = selectedOperator
            }
        }.toMutableList()
        adapter = BillInfoAdapter(
            items = mapped.toMutableList(),
            onItemClick = { item ->
                if (item is BillInfoAdapter.BillInfoItem.BillItem) {
                    val billItem = item.bill

                    // Every bill whose operator is not IRANCELL, including null, takes the credit
                    // route. The two ifs never both run, because operator is not changed in
                    // between.
                    if (billItem.operator != Operator.IRANCELL) {
                        val billDetails = BillDetails()
                        billDetails.title = billItem.title
                        billDetails.billId = billItem.billId
                        billDetails.payId = billItem.payId
                        billDetails.billType = billItem.billType
                        billDetails.period = billItem.period.toString()
                        billDetails.amount = billItem.amount.toString()
                        billDetails.dueDate = billItem.dueDate.toString()
                        // Empty when the chosen operator is the number's own operator
                        val selnoRelRequest = BillMobileInfoRequest(
                        etNumber.text,
                        billDetails,
                        billItem.amount.toString(),
                        if (Operator.fromPhoneNumber(etNumber.text)?.value == rgTransport.selectedOperator?.value) "" else rgTransport.selectedOperator?.value ?: ""
                    )
                        // The request is stored on baseActivity before the presenter is called.
                        baseActivity?.pendingRequest = selnoRelRequest
                        mPresenter.performCredit(selnoRelRequest, selnoRelRequest.billInfo)
                    }

                    // IRANCELL bills are paid as a direct top-up transaction of the postpaid-bill
                    // charge type, for the bill's amount.
                    if (billItem.operator == Operator.IRANCELL) {
                        val request = MobileTopUpTransactionRequest()
                        request.direct = true
                        request.type = Operator.ChargeType.IRANCELL_POSTPAID_BILL.value
                        request.mobile = UserPhoneNumber(etNumber.text)
                        request.operator = Operator.IRANCELL.value
                        request.priceRial = billItem.amount.toString()

                        // Empty when the checked operator matches the number's own. For example,
                        // an IRANCELL number with IRANCELL checked gives "". It is also empty when
                        // nothing is checked, because a mismatch against null falls through to the
                        // null-to-"" fallback.
                        request.transferredTo = if (Operator.fromPhoneNumber(etNumber.text)?.value == rgTransport.selectedOperator?.value) "" else rgTransport.selectedOperator?.value ?: ""

                        baseActivity?.pendingRequest = request
                        mPresenter.performTopUpTransaction(request)
                    }
                }
            }
        ).also { it.attachTo(rvBillInfo) }

        rvBillInfo.adapter = adapter
    }

    override fun showPhoneNumbers(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    ) {
        // The user's own number is prepended to the caller's saved list, labelled R.string.me and
        // marked not recent.
        if (userPhone != "") {
            val user = UserPhoneNumber(userPhone, name = getString(R.string.me))
            user.isRecent = false
            saved.add(0, user)
        }

        // Only entries typed "mobile" become suggestions. The lambda opens a confirm sheet and
        // passes the same position to deleteFavoriteNumber.
        etNumber.setSuggestionListPhone(
            ArrayList(saved.filter { it.type == "mobile" }),
            ArrayList(recently.filter { it.type == "mobile" })
        ) { position, userPhoneNumber ->
            val dialog = SpannableSheet(requireContext())
            dialog.setDescription(getString(R.string.delete_suggestion_message, userPhoneNumber.phoneNumber))
            dialog.setButtonText(R.string.delete)
            dialog.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                override fun onDoneClick() {
                mPresenter.deleteFavoriteNumber(
                    userPhoneNumber,
                    position
                )
                }
            })
            dialog.show()
        }
        etNumber.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                // An OK result for ON_ADD_BILL reloads through mPresenter.onAttach.
                val intent = Intent(requireActivity(), AddBillActivity::class.java)
                    .putExtra("type", "mobile")
                startActivityForResult(intent, ON_ADD_BILL)
            }
        })
    }

    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
        etNumber.setPhoneText(userPhoneNumber)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data does nothing. Unparsable or non-mobile contact numbers
        // show incorrect_selected_number.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val contactData = parseActivityResult(data)
                if (contactData != null && PersianTextUtils.isMobileNumber(contactData.phoneNumber)) {
                    etNumber.setPhoneText(contactData)
                } else {
                    showErrorMessage(getString(R.string.incorrect_selected_number))
                }
            }
        } else if (requestCode == ON_ADD_BILL && resultCode == Activity.RESULT_OK) {
            mPresenter.onAttach()
        }
    }

    companion object {
        private const val ARG_PHONE = "phone"
        /**
         * Request codes that tell the two activity results apart in onActivityResult.
         */
        private const val PICK_CONTACT_REQUEST = 105
        private const val ON_ADD_BILL = 15274

        /**
         * Stores phone under ARG_PHONE, which onCreate reads back into initialPhone.
         */
        fun newInstance(phone: String): SelnoRelFragment {
            val args = Bundle()
            args.putString(ARG_PHONE, phone)
            val fragment = SelnoRelFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
