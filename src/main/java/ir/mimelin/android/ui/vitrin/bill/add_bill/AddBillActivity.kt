/*
 * Shows a form that gathers a bill type, a bill number and a title, checks them, and passes a
 * BillRequest to the injected presenter. onCreate builds the view tree in code and attaches the
 * presenter. It then reads the "type", "billId" and "barcode" extras, and prefillFromIntent fills
 * the fields and wires every listener. The billType string is the shared state: extras or the
 * choice sheet set it, and it drives updateInputHints, the checks made on submit, and which
 * BillRequest field gets the number. showBillResult is the presenter's callback, and on success it
 * closes the screen with RESULT_OK after a delay.
 */
package ir.mimelin.android.ui.vitrin.bill.add_bill

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.ui.common.BillType
import app.ui.common.Operator
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.bottomsheet.ChoiceItem
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.colorOf
import ir.mimelin.android.utils.stringOf
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSEditText
import ir.mimelin.android.widget.InputSelectable
import javax.inject.Inject

class AddBillActivity : BaseActivity(), BillsView, HasSupportFragmentInjector {

    /**
     * Attached in onCreate and detached in onDestroy; addBill sends the request, and the answer
     * comes back through showBillResult.
     */
    @Inject lateinit var mPresenter: BillsPresenter<BillsView>
    @Inject lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private lateinit var mContainer: LinearLayout
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var etBillId: HSEditText
    private lateinit var etInputBillTitle: HSEditText
    private lateinit var inputBillType: InputSelectable
    private lateinit var btnSubmit: HSButton

    /**
     * Holds a BillType value string, or null until extras or the choice sheet set it; every branch
     * compares it with BillType.X.value.
     */
    private var billType: String? = null
    /**
     * Set only after a mobile number passes both checks on submit, then read while building the
     * request.
     */
    private var mobileOperator: String? = null
    private var initialBillId: String? = null
    private var initialBarcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")

        // Must run before any other step, because every lateinit view is assigned inside
        // createLayout and prefillFromIntent uses them all.
        setContentView(createLayout())
        mPresenter.onAttach(this)

        // Read before prefillFromIntent, since it and updateInputHints depend on these three
        // fields.
        billType = intent.getStringExtra("type")
        initialBillId = intent.getStringExtra("billId")
        initialBarcode = intent.getStringExtra("barcode")

        prefillFromIntent()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector


    // Operation below

    override fun showBillResult(resultModal: BillListResponse?) {
        // A null response, or one whose isSuccess is false, does nothing here, so the form stays
        // as it is.
        if (resultModal != null && resultModal.isSuccess()) {
            showSuccess()
            showMessage3(getString(R.string.bill_saved))
            // Posting with a 1500 ms delay keeps the success message on screen before finish;
            // RESULT_OK tells the caller a bill was saved.
            llContainer.postDelayed({
                setResult(Activity.RESULT_OK)
                finish()
            }, 1500)
        }
    }

    private fun prefillFromIntent() {


        // Each key is tested by presence, not by value, so a key mapped to null still sets the
        // type. The keys are checked in order gas, electricity, water, ticket, and the last match
        // wins: with both "gas" and "water", billType ends as getValueByCode(1). Any match
        // replaces the "type" extra read in onCreate.
        if (intent.extras != null) {
            val gas = intent.getStringExtra("gas")
            if (intent.extras!!.containsKey("gas")) {
                if (gas != null)
                    etBillId.setText(gas)
                billType = BillType.getValueByCode(3)
                inputBillType.setValues(BillType.getTitle(billType))
            }
            val electricity = intent.getStringExtra("electricity")
            if (intent.extras!!.containsKey("electricity")) {
                if (electricity != null)
                    etBillId.setText(electricity)
                billType = BillType.getValueByCode(2)
                inputBillType.setValues(BillType.getTitle(billType))
            }

            val water = intent.getStringExtra("water")
            if (intent.extras!!.containsKey("water")) {
                if (water != null)
                    etBillId.setText(water)
                billType = BillType.getValueByCode(1)
                inputBillType.setValues(BillType.getTitle(billType))
            }

            val ticket = intent.getStringExtra("ticket")
            if (intent.extras!!.containsKey("ticket")) {
                if (ticket != null)
                    etBillId.setText(ticket)
                billType = BillType.getValueByCode(9)
                inputBillType.setValues(BillType.getTitle(billType))
            }
        }

        // A non-empty "billId" extra replaces any number set from the type-specific keys above.
        if (initialBillId != null && initialBillId != "") etBillId.setText(initialBillId ?: "")
        // With no type chosen, the selector shows the placeholder text in the text_disable color.
        if (billType != null && billType != "") inputBillType.setValues(BillType.getTitle(billType)) else {
            inputBillType.setValues(getString(R.string.choose))
            inputBillType.setTextColor(R.color.text_disable)
        }

        // The toolbar's action icon behaves like the back button.
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        inputBillType.setOnClickListener {
            val sheet = ChoiceSheetBuilder(this)
            // Six entries with ids 1 to 5 and 9; the codes 1, 2, 3 and 9 are the same ones the
            // extras mapping above passes to getValueByCode.
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_bill_water, title = R.string.water, id = 1))
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_bill_electricity, title = R.string.electricity, id = 2))
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_bill_gas, title = R.string.gas, id = 3))
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_landline, title = R.string.landline, id = 4))
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_mobile, title = R.string.mobile, id = 5))
            sheet.addItem(ChoiceItem(0, drawableResId = R.drawable.ic_ticket, title = R.string.ticket, id = 9))
            sheet.setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
                override fun onItemSelected(position: Int) {
                    // The clicked position is turned into a type string with
                    // BillType.getValueByCode, and the hints are then refreshed so the labels
                    // follow the new type.
                    billType = BillType.getValueByCode(position)
                    inputBillType.setValues(BillType.getTitle(billType))
                    inputBillType.setTextColor(R.color.colorAccent)
                    updateInputHints()
                }
            })
            sheet.show()
        }

        btnSubmit.setOnClickListener {

            // The checks run in this order and stop at the first failure: empty number, mobile
            // format and operator, landline format, then empty title. Each failure sets an error
            // on the field and posts a smooth scroll to that field's top, so it runs after the
            // click handler returns.
            if (etBillId.getText() == "") {
                etBillId.setError(R.string.error_empty_field)
                mScrollView.post(object : Runnable { override fun run() {
                    mScrollView.smoothScrollTo(0, etBillId.getTop()) } })
                return@setOnClickListener
            }

            if (billType == BillType.MOBILE.value) {
                if (!PersianTextUtils.isMobileNumber(etBillId.getText())) {
                    etBillId.setError(R.string.error_incorrect_operator)
                    mScrollView.post(object : Runnable { override fun run() {
                        mScrollView.smoothScrollTo(0, etBillId.getTop()) } })
                    return@setOnClickListener
                }

                // A number that passes isMobileNumber can still map to no Operator, which leaves
                // operator null and fails the next check.
                val mobileOperator: Operator? = Operator.getByNumber(etBillId.getText())
                var operator =
                    if (mobileOperator != null) mobileOperator.value else null
                // A missing or empty operator value or Operator.MOKHABERAT is rejected for a mobile bill.
                if (operator.isNullOrEmpty() || operator == Operator.MOKHABERAT.value) {
                    etBillId.setError(R.string.error_incorrect_operator)
                    mScrollView.post(object : Runnable { override fun run() {
                        mScrollView.smoothScrollTo(0, etBillId.getTop()) } })
                    return@setOnClickListener
                }
                // The field is written through this. because the local val above shadows it; the
                // request builder below reads the field.
                this.mobileOperator = operator

            }

            if (billType == BillType.LANDLINE.value) {
                if (!PersianTextUtils.isLandlineNumber(etBillId.getText())) {
                    etBillId.setError(R.string.error_incorrect_operator)
                    mScrollView.post(object : Runnable { override fun run() {
                        mScrollView.smoothScrollTo(0, etBillId.getTop()) } })

                    return@setOnClickListener
                }
            }

            if (etInputBillTitle.getText() == "") {
                etInputBillTitle.setError(R.string.error_invalid_title)
                mScrollView.post(object : Runnable { override fun run() {
                    mScrollView.smoothScrollTo(0, etInputBillTitle.getTop()) } })
                return@setOnClickListener
            }

            // Only one number field is filled. Landline and mobile go to phoneNumber, and mobile
            // also sets operator. Gas goes to subscriptionNumber, ticket to barcode, and every
            // other type, null included, to billId. A null billType is sent as an empty type
            // string.
            var request = BillRequest()

            request.type = billType ?: ""
            if (billType == BillType.LANDLINE.value) request.phoneNumber =
                etBillId.getText()
            else if (billType == BillType.MOBILE.value) {
                request.phoneNumber = etBillId.getText()
                request.operator = mobileOperator ?: ""
            } else if (billType == BillType.GAS.value) request.subscriptionNumber = etBillId.getText() else if (billType == BillType.TICKET.value) request.barcode =
                etBillId.getText()
            else request.billId = etBillId.getText()
            // The title is at most 20 characters, because of setMaxLength in createLayout.
            request.title = etInputBillTitle.getText()

            mPresenter.addBill(request)

        }

        updateInputHints()

    }

    /**
     * Sets the number field's title and hint and the title field's hint for the current billType;
     * it runs at the end of prefillFromIntent and after each sheet choice.
     */
    private fun updateInputHints() {
        if (billType == BillType.MOBILE.value) {
            etBillId.setTitle(R.string.bill_type_mobile)
            etBillId.setHint(R.string.phone_number_example)
            etInputBillTitle.setHint(R.string.title_examples)
        } else if (billType == BillType.LANDLINE.value) {
            etBillId.setTitle(R.string.bill_type_phone)
            etBillId.setHint(R.string.landline_number_example)
            etInputBillTitle.setHint(R.string.landline_title_example)
        } else if (billType == BillType.GAS.value) {
            etBillId.setTitle(R.string.bill_type_gas)
            etBillId.setHint(R.string.gas_number_example)
            etInputBillTitle.setHint(R.string.title_gas_example)
        } else if (billType == BillType.ELECTRICITY.value) {
            etBillId.setTitle(R.string.bill_type_electricity)
            etBillId.setHint(R.string.electricity_number_example)
            etInputBillTitle.setHint(R.string.title_example_pay)
        } else if (billType == BillType.WATER.value) {
            etBillId.setTitle(R.string.bill_type_electricity)
            etBillId.setHint(R.string.electricity_number_example)
            etInputBillTitle.setHint(R.string.title_example)
        } else if (billType == BillType.TICKET.value) {
            etBillId.setTitle(R.string.bill_tiket_barrowd)
            etBillId.setHint(R.string.id_bill_tiket)
            etInputBillTitle.setHint(R.string.tiket_example)
            // Because this sits in the ticket branch, choosing ticket again writes initialBarcode
            // into the number field again, replacing what was typed.
            if (initialBarcode != null && initialBarcode != "") etBillId.setText(
                initialBarcode ?: ""
            )
        } else {
            etBillId.setTitle(R.string.bill_type_electricity)
            etBillId.setHint(R.string.electricity_number_example)
            etInputBillTitle.setHint(R.string.title_example)
        }
    }

    // Layout below

    private fun createLayout(): View {

        // The root is a vertical column with a 56 dp toolbar above the scroll view.
        mContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        mToolbar = CustomToolbar(this).apply {
            elevation = 0F
            setBackgroundColor(colorOf(R.color.splash_color))
            setIcon(R.drawable.ic_toolbar_back)
            setTitle(stringOf(R.string.bill_add))
        }

        mScrollView = ScrollView(this).apply {
            // The order of the addView calls sets the on-screen order: type selector, number
            // field, title field, submit button, each with 16 dp side margins.
            llContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                inputBillType = InputSelectable(context).apply {
                    setTitle(stringOf(R.string.select_bill_type))
                }
                addView(
                    inputBillType, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = ResourceUtils.dpToPx(16)
                        rightMargin = ResourceUtils.dpToPx(16)
                        leftMargin = ResourceUtils.dpToPx(16)
                    }
                )

                // IME_ACTION_NEXT moves the keyboard on to the title field, and TYPE_CLASS_NUMBER
                // limits the keyboard to digits, which suits every bill type's number.
                etBillId = HSEditText(context).apply {
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                    setTextGravity(Gravity.CENTER)
                }
                addView(
                    etBillId, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = ResourceUtils.dpToPx(16)
                        rightMargin = ResourceUtils.dpToPx(16)
                        leftMargin = ResourceUtils.dpToPx(16)
                    }
                )

                etInputBillTitle = HSEditText(context).apply {
                    setTitle(R.string.bill_title)
                    // IME_ACTION_DONE closes the keyboard, because this is the last text field on
                    // the form.
                    setImeOption(EditorInfo.IME_ACTION_DONE)
                    setTextGravity(Gravity.CENTER)
                    setMaxLength(20);
                }
                addView(
                    etInputBillTitle, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = ResourceUtils.dpToPx(16)
                        rightMargin = ResourceUtils.dpToPx(16)
                        leftMargin = ResourceUtils.dpToPx(16)
                    }
                )

                // Built from a context, an attribute resource id and a label string; the text is
                // white on a green background.
                btnSubmit = HSButton(
                    context,
                    // attribute resource
                    2130968966,
                    R.string.submit
                ).apply {
                    setTextColor(Color.WHITE)
                    setBackColor(R.color.green)
                }

                // The button has a fixed height of 48 dp and a 24 dp top gap, larger than the 16
                // dp gaps between the inputs.
                addView(btnSubmit, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(48)
                ).apply {
                    leftMargin = ResourceUtils.dpToPx(16)
                    rightMargin = ResourceUtils.dpToPx(16)
                    topMargin = ResourceUtils.dpToPx(24)
                })
            }

            // The inner column fills the ScrollView's width, so the MATCH_PARENT children and
            // their margins line up with the toolbar.
            addView(
                llContainer, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        mContainer.apply {
            addView(mToolbar, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(56)
            ))
            // The scroll view takes the space under the toolbar and scrolls when the errors or the
            // keyboard push the form past the screen, which is what the smoothScrollTo calls
            // depend on.
            addView(mScrollView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        // The returned root is what onCreate passes to setContentView; all view fields are set by
        // the time this returns.
        return mContainer
    }
}
