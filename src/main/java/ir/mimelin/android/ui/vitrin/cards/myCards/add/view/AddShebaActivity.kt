/*
 * Screen for entering a new sheba record (first name, last name and the digits after "IR") or
 * editing an existing one, returning the saved record to the caller as an activity result. As the
 * number is typed, a watcher looks up its bank from the digits and shows that bank's Persian name.
 * Submit runs its checks and hands a CreditRecord to the presenter, which answers through
 * showSheba. The presenter is attached in onCreate before initViews wires the buttons, and is
 * detached in onDestroy.
 */
package ir.mimelin.android.ui.vitrin.cards.myCards.add.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.recurrent.user.CreditRecord
import ir.mimelin.android.ui.base.view.BaseActivity
import app.sheba.edit.presenter.ShebaEditPresenter
import app.di.addsheba.ShebaEditView
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.watcher.DigitGroupingWatcher
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_sheba.*

class AddShebaActivity : BaseActivity(), ShebaEditView, HasSupportFragmentInjector {

    // Injected; submitSheba gets true as its second argument when the screen is editing.
    @Inject
    lateinit var mPresenter: ShebaEditPresenter<ShebaEditView>


    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // Set only in edit mode when the intent carries a "page" extra.
    private var userIban: CreditRecord? = null
    // Empty means no bank resolved; submit stops while it is empty, so a new record needs a full
    // 24-digit number first.
    private var bankName: String? = ""
    // -1 marks a new record; otherwise it is the caller's "page" extra, which is sent back with
    // the result.
    private var pageIndex: Int = -1

    // Presenter callback after a successful submit. Result code -1 is Activity.RESULT_OK. When
    // editing with pageIndex 2, the result carries both the record and page=2.
    override fun showSheba(userIban: CreditRecord) {
        showSuccess()
        val intent = Intent()
        if (pageIndex == -1) {
            intent.putExtra("param_object", userIban)
        } else {
            intent.putExtra("param_object", userIban)
            intent.putExtra("page", pageIndex)
        }
        setResult(-1, intent)
        finish()
    }

    private fun initViews() {

        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(R.string.add_sheba))
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        etNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A complete IBAN body has 24 digits; resolve its bank from it
                if (editable != null && editable.length == 24) {
                    bankName = CreditRecord.findBankName(etNumber.text.toString())
                    if (bankName != null) {
                        // The first DebitCard whose bankName equals the resolved name supplies the
                        // displayed Persian name.
                        for (debitCard in DebitCard.getAll()) {
                            if (bankName == debitCard.bankName) {
                                tvBankName.text = debitCard.persianName
                                break
                            }
                        }
                    } else {
                        bankName = ""
                        tvBankName.text = ""
                    }
                } else {
                    bankName = ""
                    tvBankName.text = ""
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
        // Registered after the bank watcher, so Android runs it second on each text change.
        etNumber.addTextChangedListener(DigitGroupingWatcher(this, 8.0f))

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checks run in order and only the first failing one shows its message, so the
                // user fixes one problem per tap.
                if (etFirstName.text == "") {
                    showMessageRes(R.string.msg_empty_first_name)
                } else if (etLastName.text == "") {
                    showMessageRes(R.string.msg_empty_last_name)
                } else if (!PersianTextUtils.isValidSheba(getString(R.string.ir_value, etNumber.text))) {
                    showMessageRes(R.string.msg_empty_sheba)
                } else if (bankName == "") {
                    showMessageRes(R.string.err_invalid_sheba)
                } else {
                    val userIban = CreditRecord(getString(R.string.ir_value, etNumber.text), etFirstName.text, etLastName.text, bankName
                            ?: "")
                    // The presenter decides between adding and editing from this flag.
                    mPresenter.submitSheba(userIban, pageIndex != -1)
                }
            }
        })

        // Edit mode switches the button text and title even when no record could be read.
        if ("action_edit" == intent?.action) {
            pageIndex = intent.getIntExtra("page", -1)
            if (pageIndex != -1) {
                // If the "page" extra is missing, userIban stays null and the fields stay empty.
                userIban = intent?.extras?.getSerializable("param_object") as CreditRecord?
            }
            if (userIban != null) {
                etFirstName.setText(userIban?.firstName ?: "")
                etLastName.setText(userIban?.lastName ?: "")
                // setText fires the IBAN watcher, so bankName is resolved here before the field is
                // locked; the edited record keeps its IBAN. The field holds the digits after "IR".
                etNumber.setText(userIban?.iban?.removePrefix("IR"))
                etNumber.isEnabled = false
            }

            btnSubmit.setText(R.string.txt_edit_sheba)
            mToolbar.setTitle(getString(R.string.edit_sheba))

        }

        btnHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openUrl("https://app.example/sheba", true)
            }
        })
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    // Result code 0 is Activity.RESULT_CANCELED, so the caller receives no record.
    override fun onBackPressed() {
        super.onBackPressed()
        showSuccess()
        setResult(0, null)
        finish()
    }

    // The view must be attached before initViews, because a submit click calls the presenter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sheba)
        mPresenter.attachView(this)
        initViews()
    }

    // Detached before super.onDestroy so the presenter no longer calls back into this screen after
    // it is destroyed.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

}
