/*
 * Runs the screen where the user enters a mobile number, picks a SIM type and, if the number moved
 * to another operator, that operator, then opens InternetPackageActivity with a
 * NetPackageTransactionRequest. etPhone carries the number, its saved and recent suggestions
 * (filled by showNumbers) and contact picking, whose result returns through onActivityResult. The
 * operator comes from the number via Operator.fromPhoneNumber unless transportSwitch is on, in
 * which case rgTransport's choice replaces it. Every operator change rebuilds the SIM type list
 * through populateSimTypes. The presenter is attached in onViewCreated, told onAttach in initViews
 * and again after a number is added, and detached in onDestroyView.
 */
package i.a.a.g.n.h.b.simtype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.common.AmountAdapter
import app.ui.common.Operator
import app.ui.common.PhoneNavigator
import transaction.amount.AmountItem
import product.response.ChargeResponse
import transaction.item.NetPackageTransactionRequest
import app.recurrent.user.UserPhoneNumber
import app.glide.BaseFragment
import app.ui.dialog.OperatorSheetBuilder
import app.ui.dialog.SpannableSheet
import app.ui.topup.direct.DirectChargeMvpPresenter
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.phone.internet.packages.view.InternetPackageActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import kotlinx.android.synthetic.main.fragment_phone_entry2.*
import javax.inject.Inject

class PhoneEntryFragment : BaseFragment(), PhoneEntryView, AmountAdapter.AmountSelectListener {

    /**
     * Read in onCreate, so injection must have happened by then, or the lateinit access throws.
     */
    @Inject
    lateinit var mPresenter: DirectChargeMvpPresenter<PhoneEntryView>

    private var mNavigator: PhoneNavigator? = null

    /**
     * Null until setupSimTypeList runs, so populateSimTypes and the request builder do nothing
     * with it, or use defaults, before that.
     */
    private var mSimTypeAdapter: AmountAdapter? = null

    companion object {
        fun newInstance(): PhoneEntryFragment {
            return PhoneEntryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_entry2, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity?.setPresenter(mPresenter)
    }

    /**
     * Input listeners and the SIM type list are wired before the presenter's onAttach, so anything
     * it pushes back finds the views ready.
     */
    override fun initViews(view: View) {
        setupPhoneInput()
        setupSimTypeList()

        etPhone.requestFocus()
        mPresenter
            .onAttach()
    }

    /**
     * Same default as populateSimTypes(null): prepaid checked, postpaid unchecked.
     */
    private fun setupSimTypeList() {
        val items = ArrayList<AmountItem>()

        items.add(
            AmountItem(
                getString(Operator.SimcardType.PREPAID.simTypeFa),
                value = Operator.SimcardType.PREPAID.value, isChecked = true, viewType = 1
            )
        )
        items.add(
            AmountItem(
                getString(Operator.SimcardType.POSTPAID.simTypeFa),
                value = Operator.SimcardType.POSTPAID.value, isChecked = false, viewType = 1
            )
        )

        rvSimType?.setHasFixedSize(true)
        // A 12-span grid: with one or two items each takes 6 spans (two per row), otherwise 3
        // spans (four per row); three items therefore fill 9 of 12 spans.
        rvSimType?.layoutManager = RtlGridLayoutManager(context, 12)
        (rvSimType?.layoutManager as? GridLayoutManager)?.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (mSimTypeAdapter?.items?.size) {
                        1 -> 6
                        2 -> 6
                        else -> 3
                    }
                }
            }

        mSimTypeAdapter = AmountAdapter(items, baseActivity!!)
        mSimTypeAdapter?.setAmountSelectListener(object : AmountAdapter.AmountSelectListener {
            // Acts as a single choice: only the tapped position stays checked; tapping 1 of two
            // items unchecks item 0.
            override fun onSimTypeChecked(position: Int, isChecked: Boolean) {
                mSimTypeAdapter?.items?.forEachIndexed { i, amount ->
                    amount.setChecked(i == position)
                    mSimTypeAdapter?.notifyDataSetChanged()
                }
            }
        })

        rvSimType.adapter = mSimTypeAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105 is the code used by onContactClick; a picked contact is accepted only when
        // parseActivityResult yields a number passing isMobileNumber, and a cancelled pick does
        // nothing.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val userPhoneNumber = parseActivityResult(data)
                if (userPhoneNumber != null && PersianTextUtils.isMobileNumber(userPhoneNumber.phoneNumber)) {
                    etPhone.setPhoneText(userPhoneNumber)
                } else {
                    showErrorMessage(getString(R.string.incorrect_selected_number))
                }
            }
        } else
            if (requestCode == 15332) {
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onAttach()
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with detachView in onDestroyView, so the presenter holds this view only while it
        // exists.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showNumbers(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    ) {
        // Changes the caller's list: the user's own number, titled with R.string.me and not
        // deletable, is put first.
        saved.add(
            0,
            UserPhoneNumber(phoneNumber = userPhone, title = getString(R.string.me)).apply {
                isDeletable = false
            }
        )
        // Only entries whose type is "mobile" are offered, copied into new lists; the own-number
        // entry inserted above has no type set here.
        etPhone.setSuggestionListPhone(
            ArrayList(saved.filter { it.type == "mobile" }),
            ArrayList(recently.filter { it.type == "mobile" }),
            onDeleteClick = { adapterPosition, userPhoneNumber ->
                SpannableSheet(requireContext()).apply {
                    setDescription(getString(R.string.delete_number_description, userPhoneNumber.phoneNumber))
                    setButtonText(R.string.btn_delete_number)
                    setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                        override fun onDoneClick() {
                            mPresenter.deleteFavoriteNumber(userPhoneNumber, adapterPosition)
                        }
                    })
                }.show()
            })
        etPhone.mAddNumberListener = object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                startActivityForResult(
                    Intent(requireActivity(), AddNumberActivity::class.java),
                    15332
                )
            }
        }
    }

    override fun showPackages(
        request: NetPackageTransactionRequest,
        categories: ArrayList<ChargeResponse.Category>?
    ) {
        // A null list does nothing; otherwise the navigator is refreshed and navigateBack runs
        // once per category, e.g. three times for three categories.
        if (categories == null) return
        mNavigator?.refresh()
        categories.forEach {
            mNavigator?.navigateBack()
        }
    }

    fun setPhoneNumber(userPhoneNumber: UserPhoneNumber) {
        etPhone.setUserPhoneNumber(userPhoneNumber)
    }

    /**
     * Rebuilds the list in place and notifies once at the end; a known operator lists its
     * simcardTypes with only PREPAID checked, so an operator without PREPAID leaves nothing
     * checked and the request falls back to prepaid.
     */
    private fun populateSimTypes(operator: Operator?) {
        mSimTypeAdapter?.clearItems()
        if (operator != null) {
            operator.simcardTypes.forEach {
                mSimTypeAdapter?.items?.add(
                    AmountItem(
                        title = getString(it.simTypeFa),
                        value = it.value,
                        isChecked = (it == Operator.SimcardType.PREPAID),
                        viewType = 1
                    )
                )
            }
        } else {
            mSimTypeAdapter?.items?.add(
                AmountItem(
                    title = getString(Operator.SimcardType.PREPAID.simTypeFa),
                    value = Operator.SimcardType.PREPAID.value,
                    isChecked = true,
                    viewType = 1
                )
            )
            mSimTypeAdapter?.items?.add(
                AmountItem(
                    title = getString(Operator.SimcardType.POSTPAID.simTypeFa),
                    value = Operator.SimcardType.POSTPAID.value,
                    isChecked = false,
                    viewType = 1
                )
            )
        }
        mSimTypeAdapter?.notifyDataSetChanged()
    }

    private fun setupPhoneInput() {
        etPhone.mListener = object : CustomEditText.CustomEditTextFocusListener {
            override fun onPhoneSelected(item: UserPhoneNumber?) {
                item?.let {
                    // Choosing a suggestion derives the operator from the number and lets it drive
                    // both the radio group's visibility and the SIM types.
                    val selectedOperator = Operator.fromPhoneNumber(it.phoneNumber)
                    rgTransport.setOperatorVisibility(selectedOperator)
                    populateSimTypes(selectedOperator)
                    showSuccess()
                    etPhone.hideSuggestions()
                }

            }

            override fun onFocusLost(v: View) {
                // Shows the invalid-number error when the text has fewer than 11 characters, e.g.
                // a 10-digit entry.
                etPhone.takeIf { etPhone.text == "" || etPhone.text.length < 11 }
                    ?.showInvalidPhoneError()
            }

            override fun onContactClick(v: View) {
                val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                // Contact picking opens only if some app handles ACTION_PICK on phone numbers;
                // otherwise a message is shown.
                if (pickContactIntent.resolveActivity(baseActivity?.packageManager!!) != null) {
                    startActivityForResult(pickContactIntent, 105)
                } else {
                    showSuccessById(R.string.error_no_contact_app)
                }
            }
        }
        etPhone.mTextChangeListener = object : CustomEditText.TextChangeListener {
            // Clearing the number also undoes the transport choice: switch off, title reset,
            // selection cleared, group hidden, default SIM types restored.
            override fun onTextCleared() {
                if (transportSwitch.isSwitchChecked()) {
                    transportSwitch.setSwitchCheck(false)
                    transportSwitch.setTitle(R.string.im_transport_for_dafferent_operator)
                    rgTransport.clearCheck()
                    rgTransport.visibility = View.GONE
                }
                populateSimTypes(null)
            }

            override fun onTextChanged(str: String?) {
                mNavigator?.refresh()
                navigateBack()
            }
        }
        transportSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The operator is read before toggling; the switch does not toggle until a number
                // has been selected.
                val insertedOperator = etPhone.getCustomOperator()
                if (etPhone?.getSelectedUserPhoneNumber() == null) showSuccessById(R.string.msg_enter_the_phone_number)
                else {
                    transportSwitch.toggleSwitch()
                    if (transportSwitch.isSwitchChecked()) {
                        transportSwitch.setTitle(R.string.this_is_transport_for_a_different_operator)
                        rgTransport.visibility = View.VISIBLE

                        // Turning transport on preselects the current operator; turning it off
                        // restores that operator's SIM types.
                        rgTransport.setCheckedOperator(insertedOperator)
                    } else {
                        transportSwitch.setTitle(R.string.im_transport_for_dafferent_operator)
                        rgTransport.clearCheck()

                        rgTransport.visibility = View.GONE

                        populateSimTypes(insertedOperator)
                    }
                }
            }
        })
        // A chosen transport operator updates etPhone's icon and label and rebuilds the SIM types.
        rgTransport.mCheckedChangeListener = object : OperatorListRadioGroup.OperatorSelectListener {
            override fun onOperatorSelected(operator: Operator?) {
                etPhone.setRightIcon(Operator.getOperatorIcon(operator))
                etPhone.setBottomInfo(operator?.persianName, operator?.operatorNameTextColor, R.font.medium)
                populateSimTypes(operator)
            }

        }
        btnGetPackages.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Validates the raw text, not the selected UserPhoneNumber used below.
                if (!PersianTextUtils.isMobileNumber(etPhone.text)) {
                    showErrorMessage(getString(R.string.incorrect_phone))
                } else {
                    val request = NetPackageTransactionRequest().apply {
                        // apply changes the selected number object itself, setting type to
                        // "mobile" when it was null.
                        mobile = etPhone.getSelectedUserPhoneNumber()?.apply { type = type ?: "mobile" }
                        // With nothing selected the request uses the prepaid value.
                        simType = mSimTypeAdapter?.selectedItem?.value
                            ?: Operator.SimcardType.PREPAID.value
                        // An operator not recognised from the number becomes an empty string,
                        // which triggers the sheet below.
                        operator =
                            Operator.fromPhoneNumber(mobile?.phoneNumber)?.value
                                ?: ""
                    }
                    // The operator picked in the sheet is stored on etPhone; with transport on,
                    // rgTransport's selection still wins before the package screen opens.
                    if (request.operator == null || request.operator == "") {
                        OperatorSheetBuilder(requireActivity()).apply {
                            setOperatorClickListener(object : OperatorSheetBuilder.OperatorClickListener {
                                override fun onOperatorSelected(operator: Operator) {
                                    request.operator = operator.value
                                    if (transportSwitch.isSwitchChecked()) {
                                        rgTransport.selectedOperator?.value?.let {
                                            request.operator = it
                                        }
                                    }
                                    etPhone.setCustomOperator(operator)
                                    startActivity(Intent(requireActivity(), InternetPackageActivity::class.java).putExtra("REQUEST", request))
                                }
                            })
                        }.show()
                    } else {
                        // Known operator: the transport selection, when present, replaces the one
                        // derived from the number.
                        if (transportSwitch.isSwitchChecked()) {
                            rgTransport.selectedOperator?.value?.let {
                                request.operator = it
                            }
                        }

                        startActivity(
                            Intent(requireActivity(), InternetPackageActivity::class.java)
                                .putExtra("REQUEST", request)
                        )
                    }
                }
            }
        })
    }

    override fun onSimTypeChecked(position: Int, isChecked: Boolean) {

    }



    /**
     * The number is forwarded only when the host is MobileNetAndChargeActivity; with any other
     * host the failed cast is caught and ignored.
     */
    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, adapterPosition: Int) {
        etPhone.setUserPhoneNumber(userPhoneNumber)
        try {
            (requireActivity() as MobileNetAndChargeActivity).setUserPhoneNumber(
                userPhoneNumber
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Detached before super so the presenter stops using this view before it is torn down.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Does nothing when no navigator is set.
     */
    fun navigateBack() {
        mNavigator?.navigateBack()
    }
}
