/*
 * Collects a name and a mobile, landline or wimax number, checks it, and hands it to the injected
 * presenter to be saved, then returns the saved number to the calling screen. The intent supplies
 * the number type, whether this is an edit or an add from recent numbers, and an optional number
 * to prefill. When the operator can't be worked out from the digits, a bottom sheet asks the user
 * for it before the save. The presenter reports success through onFavoriteNumberSaved, which sets
 * the result and closes the screen.
 */
package ir.mimelin.android.ui.profile.tabs.others.numbers.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.ui.common.Operator
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.dialog.OperatorSheetBuilder
import app.di.addnumber.FavoriteNumberPresenter
import app.di.addnumber.FavoriteNumberView
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_number.*

class AddNumberActivity : BaseActivity(), FavoriteNumberView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: FavoriteNumberPresenter<FavoriteNumberView>
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private var phoneNumber: UserPhoneNumber? = null
    private var selectedPhone: String? = null
    // Stays -1 unless the intent carries a "page" extra; onFavoriteNumberSaved echoes it back only
    // when it isn't -1.
    private var pageIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_number)
        // The view is attached before the click listeners are set up, so the presenter already has
        // a view when submit is first pressed.
        mPresenter.attachView(this)
        setupFromIntent()
    }

    private fun setupFromIntent() {
        // A missing or unrecognised "number_type" ends up as MOBILE, because fromType maps every
        // unknown string, including "", to MOBILE.
        val type: NumberType = if (intent != null) {
            NumberType.fromType(intent.getStringExtra("number_type") ?: "") ?: NumberType.MOBILE
        } else {
            NumberType.MOBILE
        }

        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(type.titleStringRes))
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        etPhone.setHint(getString(type.hint))

        if (type == NumberType.PHONE) {
            etPhone.setTitle(applicationContext.getString(R.string.land_phone_number))
        }

        // Checks run in order and stop at the first failure, which shows its error on the field at
        // fault: empty number, then format (PHONE must be a landline number, MOBILE a mobile
        // number, WIMAX is not format-checked), then empty name.
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (etPhone.text == "") {
                    etPhone.setError(R.string.str_error_field_number_empty)
                    return
                }

                when (type) {
                    NumberType.PHONE -> {
                        if (!PersianTextUtils.isLandlineNumber(etPhone.text)) {
                            etPhone.setError(R.string.invalid_landline_number)
                            return
                        }
                    }
                    NumberType.MOBILE -> {
                        if (!PersianTextUtils.isMobileNumber(etPhone.text)) {
                            etPhone.setError(R.string.invalid_landline_number)
                            return
                        }
                    }
                    else -> {
                    }
                }

                if (etName.text == "") {
                    etName.setError(R.string.str_number_name_empty)
                    return
                }

                val mFavoriteNumber = UserPhoneNumber()

                mFavoriteNumber.name = etName.text
                mFavoriteNumber.type = type.type
                mFavoriteNumber.number = etPhone.text
                // A number with no detected operator gets "" rather than null, so the blank check
                // below sends it to the operator sheet.
                val operator = Operator.fromNumber(mFavoriteNumber.number)
                mFavoriteNumber.operator = (operator?.value
                        ?: "")

                if (mFavoriteNumber.operator == null || mFavoriteNumber.operator == "") {
                    // The operator could not be detected from the number, so let the user pick it
                    var sheet: OperatorSheetBuilder = OperatorSheetBuilder(this@AddNumberActivity)
                    // In this branch the save happens only inside the selection callback, after
                    // the chosen operator value has been filled in.
                    sheet.setOperatorClickListener(object : OperatorSheetBuilder.OperatorClickListener {
                        override fun onOperatorSelected(data: Operator) {
                            mFavoriteNumber.operator = data.value
                            // The flag is true only for the "action_edit" intent action, which
                            // lets the presenter tell an edit from a new entry.
                            mPresenter.updateFavoriteNumber(mFavoriteNumber, intent?.action == "action_edit")
                        }
                    })
                    sheet.show()

                } else {
                    mPresenter.updateFavoriteNumber(mFavoriteNumber, intent?.action == "action_edit")
                }

                // This runs right after the click, so in the sheet branch it logs the number
                // before an operator is chosen, with operator still "".
                Logger.debug("AddNumberActivity request=" + Gson().toJson(mFavoriteNumber))
            }
        })

        // Prefill needs both a matching action and a "page" extra. For example, "action_edit" with
        // no "page" leaves pageIndex at -1, so "param_object" is never read and both fields stay
        // empty.
        if ("action_edit" == intent?.action || "action_add_recently" == intent?.action) {
            pageIndex = getIntent().getIntExtra("page", -1 /* defaultValue */)

            if (pageIndex != -1) {
                phoneNumber = intent?.extras?.getSerializable("param_object") as? UserPhoneNumber
            }

            if (phoneNumber != null) {
                etPhone.setText(phoneNumber?.number ?: "")
                etName.setText(phoneNumber?.name ?: "")
            }
        }

        // In edit mode the number field is locked and only the name can change.
        if ("action_edit" == intent?.action) {
            etPhone.disableEditing()
            btnSubmit.setText(R.string.str_warn_edit)
            mToolbar.setTitle(getString(R.string.edit_favorite_number))
        }

        etPhone.setMListener(object : CustomEditText.FocusListener {
            override fun onClearClick(v: View) {
            }

            override fun onPickContactClick(v: View) {
                val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)

                if (pickContactIntent.resolveActivity(packageManager) != null) {
                    // The request code 105 is what onActivityResult matches to recognise this
                    // contact pick.
                    startActivityForResult(pickContactIntent, 105)
                } else {
                    showMessageRes(R.string.str_warn_application_not_found_for_intent)
                }
            }

            override fun onContactSelected(userPhoneNumber: UserPhoneNumber?) {}
        })

        etPhone.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onTextChanged(n: String?) {}

            override fun onPhoneNumberRemoved() {
                Logger.debug("AddNumberActivity onRemovePhoneNumber")
                // Forgets the stored phone when the edit text reports that its phone number was
                // removed.
                selectedPhone = null
            }
        })
    }

    // Called by the presenter after a successful save. The saved number always goes back under
    // "param_object", and "page" is added only when a page index came in, so the caller can match
    // the result to that page.
    override fun onFavoriteNumberSaved(userPhoneNumber: UserPhoneNumber) {
        showSuccess()

        val resultData = Intent()

        if (pageIndex == -1) {
            resultData.putExtra("param_object", userPhoneNumber)
        } else {
            resultData.putExtra("param_object", userPhoneNumber)
            resultData.putExtra("page", pageIndex)
        }

        setResult(Activity.RESULT_OK, resultData)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result is handled only for the contact-pick request, an OK result and non-null data. A
        // contact that can't be read or isn't a phone number shows an error, and the fields are
        // left unchanged.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK && data != null) {
            val userPhoneNumber = readContactFromIntent(data)
            if (userPhoneNumber != null && PersianTextUtils.isPhoneNumber(userPhoneNumber.number)) {
                findViewById<CustomEditText>(R.id.etPhone).setPhoneText(userPhoneNumber)
                findViewById<CustomEditText>(R.id.etName).setText(userPhoneNumber.name)
            } else {
                showMessage(getString(R.string.incorrect_selected_number))
            }
        }
    }

    @Keep
    enum class NumberType(val type: String, val titleStringRes: Int, var number: String, val hint: Int) {
        WIMAX("wimax", R.string.str_edit_wimax, "", R.string.str_purcahse_request_hint),

        PHONE("phone", R.string.str_edit_landline, "", R.string.str_purcahse_request_hint),

        MOBILE("mobile", R.string.str_edit_mobile, "", R.string.str_mobile_hint);

        companion object {
            /**
             * Never returns null. "phone" gives PHONE, "wimax" gives WIMAX, and anything else,
             * such as "mobile" or "", gives MOBILE.
             */
            fun fromType(type: String): NumberType? {
                return when (type) {
                    PHONE.type -> PHONE
                    WIMAX.type -> WIMAX
                    else -> MOBILE
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        showSuccess()
        // Leaving by back or the toolbar icon reports RESULT_CANCELED with no data, so the caller
        // gets no number.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onDestroy() {
        // The presenter is detached before the activity is destroyed so it no longer holds this
        // view.
        mPresenter.onDetach()
        super.onDestroy()
    }

    // Supplies the Dagger injector that fragments hosted here use to get their dependencies.
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }
}
