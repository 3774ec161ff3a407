/*
 * Shows a landline input field with saved and recent number suggestions, sends the entered number
 * for bill inquiry and starts payment for a chosen bill. The fragment and InquiryPresenter talk
 * both ways: initViews ends with mPresenter.onAttach, whose results come back through
 * showPhoneNumbers, and inquiry results arrive through showBills. The tag on etNumber, "contact"
 * or "save", decides what its icon does. Any text change sets "contact" (pick from contacts), and
 * showBills sets "save" (add as favorite) when the number is not among the saved ones. Results
 * from the contact picker and from AddBillActivity return through onActivityResult.
 */
package app.bill.inquiry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.PersianTextUtils
import app.bill.request.PhoneBill
import app.bill.request.BillMobileInfoRequest
import app.di.billphone.InquiryRouter
import app.glide.BaseFragment
import app.recurrent.user.UserPhoneNumber
import app.ui.common.BillInfoAdapter
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_mobile_bill.*
import org.jetbrains.anko.internals.AnkoInternals
import product.response.BillDetails

/**
 * Fragment for landline bill inquiry.
 *
 * Features:
 * - Phone number input with suggestions
 * - Contact picker integration
 * - Favorite numbers management
 * - Bill inquiry and payment
 */
class SelnoRelFragment : BaseFragment(), SelnoRelView {

    /**
     * Optional; when it is null, choosing a suggestion only resets the field.
     */
    var router: InquiryRouter? = null
    @Inject
    lateinit var mPresenter: InquiryPresenter<SelnoRelView>

    private var billAdapter: BillInfoAdapter? = null
    /**
     * A single request object reused by every pay click; its fields are overwritten each time.
     */
    private val billDetails = BillMobileInfoRequest("", null, "")
    private var initialPhone: String = ""
    /**
     * Replaced by each showPhoneNumbers call and read by showBills.
     */
    private var savedNumbers = ArrayList<UserPhoneNumber>() // بخش ذخیره‌شده

    companion object Factory {
        // These request codes let onActivityResult tell a contact pick apart from a favorite being
        // added.
        private const val REQUEST_CODE_CONTACTS = 105
        private const val REQUEST_CODE_FAVORITE = 15273

        // The number is stored under the "phone" key and read back into initialPhone in onCreate.
        fun newInstance(telephone: String): SelnoRelFragment {
            val args = Bundle().apply {
                putString("phone", telephone)
            }
            return SelnoRelFragment().apply {
                arguments = args
            }
        }
    }
    override fun showBills(bills: ArrayList<PhoneBill>) {
        billAdapter?.setItems(bills.map { bill ->
            BillInfoAdapter.BillInfoItem.PhoneBillItem(bill)
        })

        // Check if current number is saved
        val currentNumber = etNumber.text.toString()
        // This is an exact string match against the field text; recent numbers also count, since
        // showPhoneNumbers appends them to this same list.
        val isSaved = savedNumbers.any { it.phoneNumber == currentNumber }

        // When the number is already saved, the icon and tag are left unchanged.
        if (!isSaved) {
            // Number is not saved - show add button
            etNumber.setLeftIcon(R.drawable.ic_add_favorite_profile)
            etNumber.tag = "save"
        }

    }

    override fun showPhoneNumbers(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    ) {
        // clear empties the list from the previous call before the reference moves to the new one;
        // addAll below then changes both saved and savedNumbers, because they are the same list.
        savedNumbers.clear()
        savedNumbers = saved

        saved.addAll(recently)

        // The first list holds saved plus recent numbers, and the second holds only recent entries
        // whose type is "phone"; a long press on a suggestion asks for confirmation before
        // deleting.
        etNumber.setSuggestionListPhone(saved, ArrayList(recently.filter { it.type == "phone" }), onLongClick = { position, userPhoneNumber ->

            // Show delete dialog
            val dialog = SpannableSheet(requireContext())
            dialog.setDescription(getString(R.string.delete_saved_desc, userPhoneNumber.phoneNumber))
            dialog.setButtonText(R.string.menu_delete)

            dialog.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                // Deletion goes through the presenter together with the suggestion's position.
                override fun onDoneClick() {
                    // Remove from saved numbers
                    mPresenter.deleteFavoriteNumber(
                        userPhoneNumber, position
                    )

                }
            })

            dialog.show()
        })

        // Adding a number opens AddBillActivity under REQUEST_CODE_FAVORITE, so a successful save
        // reloads the numbers in onActivityResult.
        etNumber.setMAddNumberListener(object :
            CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        AddBillActivity::class.java,
                        arrayOf()
                    ).putExtra("type", "landline"),
                    REQUEST_CODE_FAVORITE
                )
            }
        })
    }


    override fun onInquiryComplete() {
    }

    override fun onInquiryReset() {
    }

    override fun initViews(view: View) {
        etNumber.setLeftIconColorTint(R.color.colorPrimary)

        // Setup bill list
        rvBillInfo.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Only PhoneBillItem rows start a payment; other item types are ignored.
        billAdapter = BillInfoAdapter(ArrayList(), onBillPayClick = { billItem ->
            if (billItem is BillInfoAdapter.BillInfoItem.PhoneBillItem) {
                billDetails.phone = etNumber.text.toString()
                billDetails.priceRial = billItem.bill.price.toString()
                // Copies the clicked bill into billDetails, turning numeric fields such as amount,
                // price, billType and balance into strings.
                billDetails.billInfo = BillDetails().apply {
                    billId = billItem.bill.billId
                    payId = billItem.bill.payId
                    amount = billItem.bill.amount.toString()
                    identifier = billItem.bill.identifier
                    title = billItem.bill.title
                    billType = billItem.bill.billType.toString()
                    price = billItem.bill.price.toString()
                    dueDate = billItem.bill.dueDate
                    balance = billItem.bill.balance.toString()
                }
                // The filled request is stored on the activity before performCredit is called with
                // it and its billInfo.
                baseActivity?.pendingRequest = billDetails
                mPresenter.performCredit(billDetails, billDetails.billInfo)
            }

        })
        billAdapter?.attachToRecyclerView(rvBillInfo)
        rvBillInfo.adapter = billAdapter


        // Listeners are set before the initial text, so setText below runs the text watcher, which
        // empties the bill list and sets the tag to "contact".
        setupListeners()

        // Set initial phone if provided
        if (initialPhone.isNotEmpty()) {
            etNumber.setText(initialPhone)
        }
        // Loads saved and recent numbers; the results arrive through showPhoneNumbers.
        mPresenter.onAttach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A picked contact is accepted only if it is a landline number; a null parse result or
            // any other number shows an error instead.
            REQUEST_CODE_CONTACTS -> if (resultCode == Activity.RESULT_OK && data != null) {
                val phone = parseActivityResult(data)
                if (phone != null && PersianTextUtils.isLandlineNumber(phone.phoneNumber)) {
                    etNumber.setPhoneText(phone)
                } else {
                    showErrorMessage(getString(R.string.incorrect_selected_number))
                }
            }

            // A cancelled add leaves the list as it is; an OK result reruns onAttach, which
            // fetches the numbers again.
            REQUEST_CODE_FAVORITE -> if (resultCode == Activity.RESULT_OK) {
                mPresenter.onAttach() // Refresh phone numbers after adding favorite
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key leave initialPhone empty, so initViews sets no text.
        initialPhone = arguments?.getString("phone") ?: ""
        baseActivity?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mobile_bill, container, false)
    }

    override fun onDestroyView() {
        // Detaches the presenter before the base class tears the view down.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter reaches the fragment only through its attached view, so attachment has to
        // come before mPresenter.onAttach in initViews.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Setup click listeners
     */
    private fun setupListeners() {
        etNumber.setMListener(object :
            CustomEditText.CustomEditTextFocusListener {
            // Choosing a suggestion clears the field and asks the router, if there is one, to open
            // the add-number screen.
            override fun onItemSelected(item: UserPhoneNumber) {
                showSuccess()
                etNumber.reset()
                router?.openAddNumber()
            }

            override fun onFocusLost(view: View) {
                // Any text shorter than 11 characters is cleared when focus leaves, so a
                // 10-character entry is wiped while an 11-character one is kept.
                if (etNumber.text.toString() == "" || etNumber.text.length < 11)
                    etNumber.clearText()
            }

            override fun onIconClick(view: View) {
                if (etNumber.tag.toString().equals("contact")) {
                    // Pick from contacts
                    val intent =
                        Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                    // The picker opens only if some activity can handle the intent; the landline
                    // hint is shown either way.
                    if (intent.resolveActivity(baseActivity?.packageManager!!) != null) {
                        startActivityForResult(intent, REQUEST_CODE_CONTACTS)
                    }
                    showSuccessById(R.string.hint_select_landline_from_contacts)
                } else if (etNumber.tag.toString().equals("save")) {

                    // Passes the field's current text as billId with type "landline", under the
                    // same request code as other favorite additions.
                    startActivityForResult(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            AddBillActivity::class.java,
                            arrayOf()
                        ).putExtra("billId", etNumber.text).putExtra("type", "landline"),
                        REQUEST_CODE_FAVORITE
                    )

                }
            }
        })
        etNumber.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Any edit drops the bills shown for the previous number and sets the icon back to
                // contact picking.
                billAdapter?.setItems(emptyList())
                etNumber.tag = "contact"
                etNumber.setLeftIcon(R.drawable.ic_add_phone_red)
            }
        })
        etNumber.setMTextChangeListener(object : CustomEditText.TextChangeListener {})


        // Inquiry button
        btnInquiry.setOnClickListener {
            // An empty field sends no inquiry.
            if (etNumber.isEmptyInput())
                // An empty field only shows a hint, and text that fails the landline check shows a
                // different message; only a valid landline reaches the presenter.
                showSuccessById(R.string.info_avalible_number)
            else if (PersianTextUtils.isLandlineNumber(etNumber.text.toString())) {
                mPresenter.inquireBill(etNumber.text.toString())
            } else
                showSuccessById(R.string.info_landline_is_not_valid)
        }

        etNumber.requestFocus()
    }

    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
        etNumber.setSelectedNumber(userPhoneNumber)
    }
}
