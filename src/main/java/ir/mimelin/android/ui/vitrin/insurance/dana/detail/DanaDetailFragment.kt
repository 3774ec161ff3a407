/*
 * Builds a scrolling form in code that collects personal, employment and address details for an
 * insurance request and checks them before submission. The request object arrives serialized in
 * the fragment arguments during onCreate. It sets the helper texts when createContentView runs,
 * and is then changed by province and city picks, by the company-insurance switch and by the
 * submit handler. Provinces and per-province city lists come from the presenter through
 * showInsuranceTypes and showInsuranceItems, and are offered in bottom sheets whose picks come
 * back through onItemSelected. A valid submit opens a confirmation sheet, and its button calls
 * onButtonClick, which passes the filled object to the presenter; showPaymentResult reports the
 * outcome.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana.detail

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.transition.TransitionManager

import ext.ui.widget.text.input.EditTextStyler

import org.jetbrains.anko.bottomPadding

import ir.mimelin.android.R
import app.ui.common.BillTitleWatcher
import app.ui.common.DateTextWatcher
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import ir.mimelin.android.data.model.api.location.region.City
import ir.mimelin.android.data.model.api.location.region.Province
import app.glide.BaseFragment
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.SimpleListSheet
import app.ui.bottomsheet.DetailRow
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import app.insurance.type.InsuranceType
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getString
import ir.mimelin.android.utils.ignoreEnglishCharacters
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView

import javax.inject.Inject
import app.ui.insurance.dana.info.DanaInfoMvpPresenter
import app.ui.insurance.dana.info.DanaInfoMvpView

class DanaDetailFragment : BaseFragment(), DanaInfoMvpView, SelectItemBottomSheet.OnItemClickListener, SimpleListSheet.SimpleListSheetListener {


    /**
     * Tags passed to each SelectItemBottomSheet, so onItemSelected can tell whether a position
     * refers to the province list or the city list; the two values must differ.
     */
    private val provinceTag = 100
    private val cityTag = 101

    /**
     * Injected presenter that this fragment attaches itself to in onViewCreated; initViews calls
     * onAttach on it, so it must already be attached by then.
     */
    @Inject
    lateinit var presenter: DanaInfoMvpPresenter<DanaInfoMvpView>

    /**
     * Shared request state, read from the "info" argument in onCreate. Selections, the switch and
     * the submit handler write to it, and onButtonClick passes it to the presenter; onResume also
     * refills empty fields from it.
     */
    private var insuranceInfo: DanaInsuranceInfo? = null

    /**
     * Province list as last delivered by showInsuranceTypes; a position chosen in the province
     * sheet is an index into this list.
     */
    private val provinces = ArrayList<Province>()
    private var selectedProvince: Province? = null

    /**
     * City lists cached by province id, so reopening a province does not request its cities again;
     * a province with no entry yet triggers a presenter request in onItemSelected.
     */
    private val citiesByProvince = SparseArray<ArrayList<City>>()
    private var selectedCity: City? = null

    private lateinit var headerText: HSTextView

    private lateinit var companyInsuranceItem: ListItemView

    private lateinit var scrollView: ScrollView
    private lateinit var rootLayout: LinearLayout
    private lateinit var addressLayout: HSTextInputLayout
    private lateinit var postalCodeLayout: HSTextInputLayout
    private lateinit var employmentIdLayout: HSTextInputLayout
    private lateinit var firstNameLayout: HSTextInputLayout
    private lateinit var lastNameLayout: HSTextInputLayout
    private lateinit var nationalIdLayout: HSTextInputLayout
    private lateinit var phoneLayout: HSTextInputLayout
    private lateinit var stateSelector: InputSelectable
    private lateinit var citySelector: InputSelectable
    /**
     * Applies the shared look to one input: single line, centred right-to-left text, app typeface,
     * and error, helper and cursor colours. Each form field runs it once while createContentView
     * builds it.
     */
    private fun styleInputLayout(editText: HSTextInputLayout) {
        editText.setSingleLine()
        editText.setHintTextColor(R.color.third_hint)
        editText.setTextSize(16f)
        editText.setTextTypeface(FontUtils.getTypeface(editText.context))
        editText.setTextGravity(Gravity.CENTER)
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        editText.setErrorTextColor(
            ColorStateList.valueOf(
                ResourceUtils.getColor(
                    editText.context,
                    R.color.error
                )
            )
        )
        editText.setHelperTextColor(
            ColorStateList.valueOf(
                ResourceUtils.getColor(
                    editText.context,
                    R.color.third_hint
                )
            )
        )
        editText.applyDefaultStyle()
        EditTextStyler.style(editText)
        EditTextStyler.align(editText, 53, 17)
        editText.requestLayout()
        editText.bottomPadding = ResourceUtils.dp(8)
        editText.setCursorColor(ResourceUtils.getColor(editText.context, R.color.main_color))
    }

    private lateinit var submitButton: HSButton

    /**
     * Builds the whole form top to bottom inside a vertical LinearLayout wrapped in a ScrollView,
     * and stores every field in its lateinit property, so those properties are usable only after
     * onCreateView. It runs after onCreate, so insuranceInfo is already set when the helper texts
     * below are chosen.
     */
    private fun createContentView(context: Context): View {
        rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.isClickable = true

        submitButton = HSButton(context, R.attr.submitButtonStyle, R.string.title_submit)
        submitButton.setTextColor(ResourceUtils.getColor(context, R.color.white))
        submitButton.setBackColor(R.color.button_background)


        // Placeholder header; initViews replaces its text with the formatted header that names the
        // insurance type.
        headerText = HSTextView(context, 2131296258, 20f, R.color.main_color);
        rootLayout.addView(headerText, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })

        nationalIdLayout = HSTextInputLayout(context)
        nationalIdLayout.setHintRes(R.string.label_national_id)
        // The insurance type picks each helper text. PERSONAL gets the plain hint; THIRDPARTY,
        // BODY and DISASTERS get the owner variant; any other type, or a null info, gets an empty
        // helper.
        val isPersonal = insuranceInfo?.insuranceType == InsuranceType.PERSONAL.value
        nationalIdLayout.setHelperText(if (isPersonal) nationalIdLayout.getString(R.string.hint_national_id)
        else if (insuranceInfo?.insuranceType == InsuranceType.THIRDPARTY.value ||
            insuranceInfo?.insuranceType == InsuranceType.BODY.value ||
            insuranceInfo?.insuranceType == InsuranceType.DISASTERS.value
        ) nationalIdLayout.getString(R.string.hint_national_id_owner) else "")
        nationalIdLayout.setInputType(InputType.TYPE_CLASS_NUMBER)
        nationalIdLayout.setImeOption(EditorInfo.IME_ACTION_NEXT)
        nationalIdLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789"))
        // National id is limited to 10 digits by the key listener and length filter; phone and
        // employment id below allow 11, postal code 10.
        nationalIdLayout.setFilters(arrayOf(InputFilter.LengthFilter(10)))
        styleInputLayout(nationalIdLayout)
        // The national id cannot be edited here; initViews fills it from insuranceInfo, and the
        // submit handler never copies it back.
        nationalIdLayout.getMEditText().isEnabled = false
        rootLayout.addView(nationalIdLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })
        firstNameLayout = HSTextInputLayout(context)
        firstNameLayout.setHintRes(R.string.label_first_name)

        firstNameLayout.setHelperText(if (isPersonal) firstNameLayout.getString(R.string.hint_first_name)
        else if (insuranceInfo?.insuranceType == InsuranceType.THIRDPARTY.value ||
            insuranceInfo?.insuranceType == InsuranceType.BODY.value ||
            insuranceInfo?.insuranceType == InsuranceType.DISASTERS.value
        ) firstNameLayout.getString(R.string.hint_first_name_owner) else "")
        firstNameLayout.getMEditText().ignoreEnglishCharacters()
        firstNameLayout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        firstNameLayout.setImeOption(EditorInfo.IME_ACTION_NEXT)
        styleInputLayout(firstNameLayout)
        rootLayout.addView(firstNameLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })
        lastNameLayout = HSTextInputLayout(context)
        lastNameLayout.setHintRes(R.string.label_last_name)

        lastNameLayout.setHelperText(
            if (isPersonal) lastNameLayout.getString(R.string.hint_last_name)
            else if (insuranceInfo?.insuranceType == InsuranceType.THIRDPARTY.value ||
                insuranceInfo?.insuranceType == InsuranceType.BODY.value ||
                insuranceInfo?.insuranceType == InsuranceType.DISASTERS.value
            ) lastNameLayout.getString(R.string.hint_last_name_owner) else ""
        )
        lastNameLayout.getMEditText().ignoreEnglishCharacters()
        lastNameLayout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        lastNameLayout.setImeOption(EditorInfo.IME_ACTION_NEXT)
        styleInputLayout(lastNameLayout)
        rootLayout.addView(lastNameLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })
        phoneLayout = HSTextInputLayout(context)
        phoneLayout.setHintRes(R.string.label_phone)
        phoneLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789"))
        phoneLayout.setFilters(arrayOf(InputFilter.LengthFilter(11)))
        phoneLayout.addTextChangedListener(BillTitleWatcher(phoneLayout.getMEditText(), 1f))
        phoneLayout.setHelperText(if (insuranceInfo?.insuranceType == InsuranceType.PERSONAL.value) phoneLayout.getString(R.string.msg_enter_phone)
        else if (insuranceInfo?.insuranceType == InsuranceType.THIRDPARTY.value ||
            insuranceInfo?.insuranceType == InsuranceType.BODY.value ||
            insuranceInfo?.insuranceType == InsuranceType.DISASTERS.value
        ) phoneLayout.getString(R.string.hint_phone_owner) else "")
        styleInputLayout(phoneLayout)
        rootLayout.addView(phoneLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })

        // Row with a switch for company insurance; tapping it in initViews toggles the switch and
        // shows or hides the employment id field.
        companyInsuranceItem = ListItemView(
            context,
            1,
            1,
            1
        ).apply {
            bind(ListItemModel().apply {
                titleRes = R.string.title_company_insurance
                leftItemType = 3
                rightItemType = 1
                itemType = 1
            })
        }
        rootLayout.addView(companyInsuranceItem, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
            topMargin = ResourceUtils.dp(8)
        })

        // Employment id is built visible but hidden in initViews, and appears only while the
        // company-insurance switch is on.
        employmentIdLayout = HSTextInputLayout(context)
        employmentIdLayout.setHintRes(R.string.label_employment_id)
        employmentIdLayout.setInputType(InputType.TYPE_CLASS_NUMBER)
        employmentIdLayout.setImeOption(EditorInfo.IME_ACTION_NEXT)
        employmentIdLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789"))
        employmentIdLayout.setFilters(arrayOf(InputFilter.LengthFilter(11)))
        styleInputLayout(employmentIdLayout)
        rootLayout.addView(employmentIdLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(8)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })

        // Province and city pickers are plain selectors; tapping them opens the bottom sheets set
        // up in initViews.
        stateSelector = InputSelectable(context)
        stateSelector.setTitle(stateSelector.getString(R.string.title_state_selection))
        citySelector = InputSelectable(context)
        citySelector.setTitle(citySelector.getString(R.string.title_city_selection))
        rootLayout.addView(stateSelector, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            setMargins(
                ResourceUtils.dp(16),
                ResourceUtils.dp(16),
                ResourceUtils.dp(16),
                ResourceUtils.dp(16)
            )
        })
        rootLayout.addView(citySelector, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            setMargins(
                ResourceUtils.dp(16),
                ResourceUtils.dp(8),
                ResourceUtils.dp(16),
                ResourceUtils.dp(16)
            )
        })

        addressLayout = HSTextInputLayout(context)
        addressLayout.setHintRes(R.string.label_address)
        addressLayout.setImeOption(EditorInfo.IME_ACTION_NEXT)
        styleInputLayout(addressLayout)
        rootLayout.addView(addressLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })

        postalCodeLayout = HSTextInputLayout(context)
        postalCodeLayout.setHintRes(R.string.label_postal_code)
        styleInputLayout(postalCodeLayout)
        postalCodeLayout.setImeOption(EditorInfo.IME_ACTION_DONE)
        postalCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER)
        postalCodeLayout.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
        // The postal code gets a number input type and length filter but no digits key listener,
        // unlike the national id and phone fields.
        postalCodeLayout.addTextChangedListener(
            DateTextWatcher(postalCodeLayout.getMEditText(), 2f)
        )
        rootLayout.addView(postalCodeLayout, LayoutParamsHelper.builder.create(
            LayoutParamsHelper.MATCH_PARENT,
            LayoutParamsHelper.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
            bottomMargin = ResourceUtils.dp(32)
        })

        rootLayout.addView(submitButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ResourceUtils.dp(56)
        ).apply {
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
            topMargin = ResourceUtils.dp(16)
            bottomMargin = ResourceUtils.dp(16)
        })
        // The ScrollView holds rootLayout directly, so a field's getTop inside rootLayout equals
        // the scroll offset that brings it to the top; the submit handler relies on this.
        scrollView = ScrollView(context)
        scrollView.setBackgroundColor(ResourceUtils.getColor(context, R.color.window_background))
        scrollView.addView(rootLayout, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        return scrollView
    }

    /**
     * Called by the confirmation sheet's button. By then the submit handler has copied the form
     * into insuranceInfo, which must be non-null here.
     */
    override fun onButtonClick() {
        presenter.submitInsurance(insuranceInfo!!)

    }

    /**
     * Stores the city list for one province; a second delivery for the same code replaces the
     * earlier list.
     */
    override fun showInsuranceItems(cityList: ArrayList<City>, provinceCode: Int) {
        citiesByProvince.put(provinceCode, cityList)
    }

    /**
     * Wires all listeners, fills the header and the national id, and finally calls
     * presenter.onAttach, so the presenter is contacted only after every view is ready.
     */
    override fun initViews(view: View) {
        // Each field's error is cleared as soon as its text changes, so a message raised by submit
        // disappears once the user edits that field.
        firstNameLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                firstNameLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        lastNameLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                lastNameLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        nationalIdLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                nationalIdLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        phoneLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phoneLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        Logger.log("dana detail info = $insuranceInfo")

        // A null info or null nationalId leaves the disabled field empty, and submit then stops at
        // the national id check.
        nationalIdLayout.setText(insuranceInfo?.nationalId ?: "")
        headerText.setText(R.string.header_dana_insurance)


        addressLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                addressLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        postalCodeLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                postalCodeLayout.isErrorEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        // set header text
        insuranceInfo?.insuranceType?.apply {
            // A type that getLabel cannot name still yields a header, with "-" in place of the
            // label.
            val label = InsuranceType.getLabel(this) ?: "-"
            headerText.text = getString(R.string.header_dana_insurance, label)
        }

        employmentIdLayout.visibility = View.GONE
        // The visibility change sits inside a delayed transition on rootLayout, so the fields
        // below the employment id slide instead of jumping.
        companyInsuranceItem.setOnClickListener {
            companyInsuranceItem.toggleSwitch()
            // The flag follows the switch state after the toggle.
            insuranceInfo?.hasCompanyInsurance = companyInsuranceItem.isSwitchChecked()
            if (insuranceInfo?.hasCompanyInsurance == true) {
                TransitionManager.beginDelayedTransition(rootLayout)
                employmentIdLayout.visibility = View.VISIBLE

            } else {
                TransitionManager.beginDelayedTransition(rootLayout)
                employmentIdLayout.visibility = View.GONE

            }
        }




        // Clearing the error state first removes any "select province" error from an earlier
        // submit. The sheet marks the current province and lists whatever provinces have arrived
        // so far.
        stateSelector.setOnClickListener {
            stateSelector.setNormalMode()
            SelectItemBottomSheet(getBaseActivity()!!, provinceTag).apply {
                setTitle(getString(R.string.select_province))
                setOnItemClickListener(this@DanaDetailFragment)
                setSelectedId(selectedProvince?.id)
                setItems(provinces)
            }.show()
        }
        // With no province chosen, the key is -1, which has no entry, so the sheet opens with an
        // empty list.
        citySelector.setOnClickListener {
            citySelector.setNormalMode()
            SelectItemBottomSheet(activity!!, cityTag).apply {
                setTitle(getString(R.string.select_city))
                setOnItemClickListener(this@DanaDetailFragment)
                setSelectedId(selectedCity?.id)
                setItems(citiesByProvince.get(selectedProvince?.id ?: -1, ArrayList()))
            }.show()
        }


        // Checks run in a fixed order, and the when stops at the first failure, so each tap
        // reports one problem. The order is first name, last name, national id, phone, employment
        // id (only while the switch is on), province, then city.
        submitButton.setOnClickListener {
            when {
                firstNameLayout.getText() == "" -> {
                    firstNameLayout.setError(getString(R.string.msg_enter_first_name))
                    // The scroll is posted rather than run inline, so it takes place after the
                    // click handler returns and the error has been applied.
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            firstNameLayout.getTop()
                        )
                    }
                }
                lastNameLayout.getText() == "" -> {
                    lastNameLayout.setError(getString(R.string.msg_enter_last_name))
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            lastNameLayout.getTop()
                        )
                    }
                }
                nationalIdLayout.getText() == "" -> {
                    nationalIdLayout.setError(getString(R.string.msg_enter_national_id))
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            nationalIdLayout.getTop()
                        )
                    }
                }
                phoneLayout.getText() == "" -> {
                    phoneLayout.setError(getString(R.string.msg_enter_phone))
                    phoneLayout.requestFocus()
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            phoneLayout.getTop()
                        )
                    }
                }
                // No scroll here; the employment id error shows only while the switch is on, which
                // also keeps the field visible.
                companyInsuranceItem.isSwitchChecked() && employmentIdLayout.getText() == "" -> {
                    employmentIdLayout.setError(getString(R.string.msg_enter_employment_id))
                }
                // The province and city checks read the codes stored by onItemSelected, not the
                // selectors' text; a null insuranceInfo also fails here.
                insuranceInfo?.provinceCode == null -> {
                    stateSelector.setError(R.string.select_province)
                    scrollView.post { scrollView.smoothScrollTo(0, stateSelector.getTop()) }
                }
                insuranceInfo?.cityCode == null -> {
                    citySelector.setError(R.string.select_city)
                    scrollView.post { scrollView.smoothScrollTo(0, citySelector.getTop()) }
                }
                else -> {

                    // Copies the form into insuranceInfo before the confirmation sheet reads it
                    // back. Employment id is copied even when hidden, so it is empty unless the
                    // switch was on and the field was filled.
                    insuranceInfo?.firstName = firstNameLayout.getText()
                    insuranceInfo?.lastName = lastNameLayout.getText()
                    insuranceInfo?.mobileNumber = phoneLayout.getText()
                    insuranceInfo?.employmentIdNumber = employmentIdLayout.getText()
                    insuranceInfo?.provinceCode = selectedProvince?.id
                    insuranceInfo?.cityCode = selectedCity?.id
                    insuranceInfo?.addressDetails = addressLayout.getText()
                    insuranceInfo?.postalCode = postalCodeLayout.getText()

                    // The sheet is built from the clicked view's context. It lists the type label,
                    // the id description, full name, national id, mobile and address; postal code,
                    // city and employment id are stored but not listed.
                    val context: Context = it.context
                    SimpleListSheet(context).apply {
                        setTitle(getString(R.string.title_confirm_information))
                        setOnButtonClickListener(this@DanaDetailFragment)
                        addItem(
                            DetailRow(
                                getString(R.string.hint_payment),
                                tag = InsuranceType.getLabel(insuranceInfo?.insuranceType)
                            )
                        )
                        addItem(
                            DetailRow(
                                getString(R.string.label_id),
                                tag = getString(R.string.label_id_desc)
                            )
                        )
                        addItem(
                            DetailRow(
                                getString(R.string.label_name),
                                tag = "${insuranceInfo?.firstName} ${insuranceInfo?.lastName}"
                            )
                        )
                        addItem(
                            DetailRow(
                                getString(R.string.title_national_id),
                                tag = insuranceInfo?.nationalId
                            )
                        )
                        addItem(
                            DetailRow(
                                getString(R.string.title_mobile_number),
                                tag = insuranceInfo?.mobileNumber
                            )
                        )
                        addItem(
                            DetailRow(
                                getString(R.string.title_address),
                                tag = insuranceInfo?.addressDetails
                            )
                        )
                    }.show()
                }
            }
        }

        // Registered in addition to the TextWatchers above; employment id gets its error-clearing
        // only here.
        phoneLayout.setOnTextChanged {
            phoneLayout.isErrorEnabled = false
        }
        firstNameLayout.setOnTextChanged {
            firstNameLayout.isErrorEnabled = false

        }
        lastNameLayout.setOnTextChanged {
            lastNameLayout.isErrorEnabled = false
        }
        addressLayout.setOnTextChanged {
            addressLayout.isErrorEnabled = false
        }
        employmentIdLayout.setOnTextChanged {
            employmentIdLayout.isErrorEnabled = false
        }
        postalCodeLayout.setOnTextChanged {
            postalCodeLayout.isErrorEnabled = false
        }

        presenter.onAttach()
    }

    /**
     * Success shows the confirmation text with a checked icon and a close control. Failure shows
     * the default API error with an empty message, an unchecked icon and no close control. Both
     * show the identifier, and the base activity handles the button.
     */
    override fun showPaymentResult(isSuccess: Boolean, identifier: String) {
        val title: String
        val message: String
        val iconRes: Int
        if (isSuccess) {
            title = getString(R.string.your_request_confirmed)
            message = getString(R.string.msg_confirmation_form)
            iconRes = R.drawable.ic_detail_sheet_checked
        } else {
            title = getString(R.string.api_default_error)
            message = ""
            iconRes = R.drawable.ic_detail_sheet_unchecked
        }
        DetailSheetBuilder(getBaseActivity()!!).apply {
            setIconRes(iconRes)
            setIdentifier(identifier)
            setButtonClickListener(getBaseActivity()!!)
            setHeader(title, message)
            setShowClose(isSuccess)
            show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null cast requires an "info" argument; if it is missing, the null cannot be cast
        // and onCreate throws.
        insuranceInfo = arguments?.getSerializable("info") as DanaInsuranceInfo

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createContentView(inflater.context)
    }

    /**
     * Runs on every resume, including after onViewCreated, and refills only fields that are still
     * empty, so text the user typed is never overwritten.
     */
    override fun onResume() {
        super.onResume()
        insuranceInfo?.apply {
            // fill the empty fields from the saved information
            if (firstNameLayout.getText().isEmpty() && firstName != "") firstNameLayout.setText(
                firstName
            )
            if (lastNameLayout.getText().isEmpty() && lastName != "") lastNameLayout.setText(
                lastName
            )
            if (addressLayout.getText().isEmpty() && addressDetails != "") addressLayout.setText(
                addressDetails
            )
            if (employmentIdLayout.getText().isEmpty() && employmentIdNumber != "") employmentIdLayout.setText(
                employmentIdNumber
            )
            if (phoneLayout.getText().isEmpty() && mobileNumber != "") phoneLayout.setText(
                mobileNumber
            )
            if (postalCodeLayout.getText().isEmpty() && postalCode != "") postalCodeLayout.setText(
                postalCode
            )

            // restore the saved province and request its cities
            if (selectedProvince != null) {
                // Inside insuranceInfo?.apply, unqualified selectedProvince and selectedCity refer
                // to the info object's fields. The fragment's own fields must therefore be
                // assigned through this@DanaDetailFragment, as the next lines do.
                stateSelector.setValues(selectedProvince?.name ?: "")
                stateSelector.isValueSelected = true
                this@DanaDetailFragment.selectedProvince = this@DanaDetailFragment.insuranceInfo?.selectedProvince

                // Requests the restored province's cities with the same call onItemSelected uses,
                // here without checking citiesByProvince first.
                presenter.showInsuranceDetail(selectedProvince?.id ?: -1)
            }

            // restore the saved city
            if (selectedCity != null) {
                citySelector.setValues(selectedCity?.name ?: "")
                citySelector.isValueSelected = true
                this@DanaDetailFragment.selectedCity = this@DanaDetailFragment.insuranceInfo?.selectedCity

            }
        }
    }


    /**
     * The view is attached to the presenter, and the activity is given the presenter, before the
     * base implementation runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        getBaseActivity()!!.setPresenter(presenter)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * For a province, position indexes provinces; for a city, it indexes the cached list of the
     * current province, the same list the city sheet was opened with.
     */
    override fun onItemSelected(position: Int, tag: Int) {
        if (tag == provinceTag) {
            selectedProvince = provinces[position]
            stateSelector.setValues(selectedProvince?.name ?: "")
            stateSelector.isValueSelected = true
            insuranceInfo?.selectedProvince = selectedProvince
            insuranceInfo?.provinceCode = selectedProvince?.id

            // Only provinces without a cached city list trigger a presenter request; for example,
            // reselecting province 5 after its cities arrived sends no second request.
            if (citiesByProvince.indexOfKey(selectedProvince?.id ?: -1) < 0) {
                presenter.showInsuranceDetail(selectedProvince?.id ?: -1)
            }

            // clear the city when it does not belong to the newly selected province
            if (selectedCity?.provinceId != selectedProvince?.id) {
                selectedCity = null
                insuranceInfo?.selectedCity = null
                insuranceInfo?.cityCode = null
                citySelector.setValues("")
                citySelector.isValueSelected = false
            }
        } else if (tag == cityTag) {
            // If the current province has no cached list, get returns null and the selected city
            // becomes null, leaving the selector empty.
            selectedCity = citiesByProvince.get(selectedProvince?.id ?: -1)?.get(position)
            citySelector.setValues(selectedCity?.name ?: "")
            citySelector.isValueSelected = true
            insuranceInfo?.selectedCity = selectedCity
            insuranceInfo?.cityCode = selectedCity?.id
        }
    }

    /**
     * Replaces the province list in place; the province sheet reads it each time it opens, so
     * later sheets show the newest delivery.
     */
    override fun showInsuranceTypes(provincesList: ArrayList<Province>) {
        provinces.clear()
        provinces.addAll(provincesList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
