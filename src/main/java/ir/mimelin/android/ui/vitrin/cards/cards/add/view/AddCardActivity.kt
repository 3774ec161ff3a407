/*
 * Collects a bank card number, owner name, optional expiry and optional Sheba number, detects the
 * bank from the card's first six digits, and submits the card through the ownership presenter.
 * onCreate attaches the presenter before setupViews wires the listeners. For an "action_edit"
 * intent with a page index, setupViews also prefills the fields from the passed DebitCard and
 * locks the ownership radios. The presenter calls back showCardInfo to offer an owner name and
 * showCardAdded to return the saved card to the caller. The ownsTheCard flag, read from the intent
 * and toggled by the two radios, decides whether expiry is required and which field gets focus
 * after the card number.
 */
package ir.mimelin.android.ui.vitrin.cards.cards.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.TransitionManager
import dagger.android.DispatchingAndroidInjector
import app.debitcard.ownership.presenter.OwnershipPresenter
import app.debitcard.ownership.view.OwnershipView
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getPrimaryColor
import transaction.amount.AmountItem
import app.ui.common.CardNumberWatcher
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_card.*

class AddCardActivity : BaseActivity(), OwnershipView, dagger.android.support.HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: OwnershipPresenter<OwnershipView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // Set only when the edit intent carries a page index other than -1; otherwise it stays null
    // and a submitted card gets no id from it.
    private var editingCard: DebitCard? = null
    private var ownsTheCard = false
    private var bankDetected = false
    // An empty string means no bank matched the card's prefix, and submit refuses the card in that
    // state.
    private var bankName: String = ""
    // -1 means no page was given; any other value is returned to the caller under "page" with the
    // saved card.
    private var pageIndex: Int = -1
    // Owner name reported by the presenter, kept so the radios can restore it, or clear it only
    // while the field still shows it unchanged.
    private var originOwnerName: String = ""

    override fun showCardAdded(debitCard: DebitCard) {
        showSuccess()
        val returnIntent = Intent()
        // Both branches return the card under "param_object"; only a caller that supplied a page
        // index also gets that index back.
        if (pageIndex == -1) {
            returnIntent.putExtra("param_object", debitCard)
        } else {
            returnIntent.putExtra("param_object", debitCard)
            returnIntent.putExtra("page", pageIndex)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun showCardInfo(name: String?) {
        // Ignored for destination cards and for null or empty names, so only the own-card case is
        // prefilled.
        if (ownsTheCard && name != null && name != "") {
            etOwnerName?.setText(name)
            showKeyboard(etCard)
            originOwnerName = name
        }
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    fun setupViews() {
        // A missing intent or extra gives false, so the screen starts in destination-card mode.
        ownsTheCard = intent?.getBooleanExtra("owns_the_card", false) ?: false

        mToolbar.setIcon(2131231403)
        mToolbar.setTitle(getString(R.string.add_new_card))
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // apply left icon color tint
        edtSheba.setLeftIconColorTint(2131099716)
        etCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // From the sixth character on, the first six characters are compared with
                    // every bin of every bank from DebitCard.getBanks().
                    if (s.length >= 6) {
                        bankDetected = false
                        DebitCard.getBanks().forEach {
                            // Each bank must have non-null bins, or the !! throws here.
                            if (it.bins!!.any { bin -> bin == s.subSequence(0, 6).toString() }) {
                                tvBankName.text = it.persianName
                                tvBankName.background = null
                                bankName = it.bankName
                                ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, it.logo))
                                bankDetected = true
                                // This return ends only the current lambda call, so the remaining
                                // banks are still compared.
                                return@forEach
                            }
                        }
                        // With no match, the name is cleared and both the label and the logo show
                        // the same drawable.
                        if (!bankDetected) {
                            tvBankName.text = ""
                            bankName = ""
                            tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, 2131230986)
                            ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, 2131230986))
                        }
                    } else if (s.length < 6) {
                        // Below six characters, the display is reset once, only if a bank was
                        // detected, rather than on every keystroke.
                        if (bankDetected) {
                            bankDetected = false
                            tvBankName.text = ""
                            bankName = ""
                            tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, 2131230986)
                            ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, 2131230986))
                        }
                    }
                    // At exactly 16 characters focus moves on: to the expiry field for an own
                    // card, otherwise straight to the Sheba field.
                    if (s.length == 16) {
                        etCard.clearFocus()
                        if(ownsTheCard) {
                            etExpire.focusSecondEditText()
                        } else {
                            edtSheba.requestInputFocus()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etExpire.onCompleteListener = {
            edtSheba.requestInputFocus()
        }

        val origin = AmountItem(getString(R.string.my_card), viewType = 1)
        origin.setColorRes(2131099731)

        val destination = AmountItem(getString(R.string.destination_card), viewType = 1)
        destination.setColorRes(2131099731)

        // The two radio models start in opposite states, and the origin detail block is hidden for
        // a destination card.
        origin.setChecked(ownsTheCard)
        destination.setChecked(!ownsTheCard)

        if (!ownsTheCard) {
            rlOriginDetail.visibility = View.GONE
        }

        radio_origin_card.setModel(origin)
        radio_dest_card.setModel(destination)

        radio_origin_card.setOnClickListener {
            // Already selected, so nothing changes; otherwise an empty owner name is refilled from
            // originOwnerName before the detail block slides in.
            if (ownsTheCard) return@setOnClickListener
            ownsTheCard = true
            if (etOwnerName.text.toString() == "") {
                etOwnerName.setText(originOwnerName)
            }
            radio_origin_card.setChecked(true)
            radio_dest_card.setChecked(false)
            TransitionManager.beginDelayedTransition(root, Slide())
            rlOriginDetail.visibility = View.VISIBLE
        }

        radio_dest_card.setOnClickListener {
            if (!ownsTheCard) return@setOnClickListener
            ownsTheCard = false
            // The name is cleared only while it still equals the reported owner name, so a name
            // the user typed is kept.
            if (etOwnerName.text.toString() == originOwnerName) {
                etOwnerName.setText("")
            }
            radio_origin_card.setChecked(false)
            radio_dest_card.setChecked(true)
            TransitionManager.beginDelayedTransition(root, Slide())
            rlOriginDetail.visibility = View.GONE
        }

        etCard.addTextChangedListener(CardNumberWatcher(this, 8f))

        // Checks run in this order: empty number, fewer than 16 characters, empty owner,
        // undetected bank, then expiry for own cards, then Sheba; the first failure shows a
        // message and stops.
        btnSubmit.setOnClickListener {
            val cardNum = etCard.text.toString()
            if (cardNum == "") {
                showMessageRes(2131886668)
                return@setOnClickListener
            }

            if (etCard.text.toString().length < 16) {
                showMessageRes(2131886850)
                return@setOnClickListener
            }

            if (etOwnerName.text.toString() == "") {
                showMessageRes(2131886631)
                return@setOnClickListener
            }

            if (bankName == "") {
                showMessageRes(2131886251)
                return@setOnClickListener
            }

            val card = DebitCard()
            card.bankName = bankName
            card.cardNumber = etCard.text.toString()
            card.ownerName = etOwnerName.text.toString()
            card.isOwnsTheCard = ownsTheCard

            if (ownsTheCard) {
                if (etExpire.text.length != 4) {
                    showMessageRes(2131886720)
                    return@setOnClickListener
                }
                // Expiry is entered year first, so "0512" gives expYear "05" and expMonth "12".
                card.expYear = etExpire.text.substring(0, 2)
                card.expMonth = etExpire.text.substring(2, 4)

            }
            // Reusing the edited card's id makes this save target the existing record; a new card
            // keeps DebitCard's default id.
            if (pageIndex != -1 && editingCard != null) {
                card.id = editingCard?.id ?: ""
            }
            // An empty Sheba field is allowed and leaves iban unset.
            if (edtSheba.text.isNotEmpty()) {
                // "IR" is prepended only for validation; the stored iban is the field text without
                // it.
                if (!PersianTextUtils.isValidSheba("IR" + edtSheba.text)) {
                    showMessageRes(2131886855)
                    return@setOnClickListener
                } else {
                    card.iban = edtSheba.text
                }
            }
            // A new card and an edited one (same id) are both stored: the insert replaces.
            mPresenter.updateOwnership(card, false)
        }

        if ("action_edit" == intent?.action) {
            // The page index is read first because the card is deserialized only when a page index
            // is present.
            pageIndex = intent.getIntExtra("page", -1)
            if (pageIndex != -1)
                editingCard = intent?.extras?.getSerializable("param_object") as DebitCard?
            if (editingCard != null) {
                etCard.setText(editingCard?.cardNumber ?: "")
                etOwnerName.setText(editingCard?.ownerName ?: "")
                // Expiry is prefilled only when both parts are non-empty, joined year then month
                // to match the split on submit.
                if (editingCard?.expYear != null && editingCard?.expYear != "" && editingCard?.expMonth != null && editingCard?.expMonth != "")
                    etExpire.setText("${editingCard?.expYear}${editingCard?.expMonth}")
            }

            btnSubmit.setText(2131887371)
            mToolbar.setTitle(getString(R.string.edit_card))
            // Ownership cannot be changed while editing.
            radio_origin_card.isEnabled = false
            radio_dest_card.isEnabled = false
        }
        etCard?.requestFocus()
        // Called after every listener is set, so presenter callbacks such as showCardInfo find the
        // views ready.
        mPresenter.onViewPrepared()
    }


    // Leaving by back or by the toolbar icon returns RESULT_CANCELED with no data.
    override fun onBackPressed() {
        super.onBackPressed()
        showSuccess()
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558428)
        // The presenter is attached before setupViews, which ends by calling onViewPrepared.
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroy() {
        // Detaches the presenter before the activity is torn down, pairing with attachView in
        // onCreate.
        mPresenter.onDetach()
        super.onDestroy()
    }
}
