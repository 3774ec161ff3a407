/*
 * Shows a single charity received through the intent, with a grid of preset amounts, a free amount
 * field and a pay button that builds a ChargeRequest and passes it to the bank presenter. The
 * presenter is attached in onCreate and detached in onDestroy, and it calls back into showCategory
 * and showCharityItems. The amount field and the preset grid stay in sync in both directions.
 * Typing highlights a matching preset, and picking a preset writes its value into the field while
 * the field's text listener is detached.
 */
package ir.mimelin.android.ui.vitrin.charities.institutes.charity.view

import android.os.Bundle
import android.transition.TransitionManager
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.common.AmountAdapter
import app.ui.common.AmountAdapter.AmountSelectListener
import app.bank.presenter.BankPresenter
import transaction.amount.AmountItem
import ir.mimelin.android.data.model.api.charity.Charity
import app.bill.remote.model.charities.CharitiesResponse.CharitiesResponseItem
import app.bill.remote.model.charities.CharitiesResponse.CharitiesResponseItem.PaymentPlan
import app.bill.remote.model.charities.CharitiesResponse.CharitiesResponseItem.PaymentPlan.PlanDetail
import app.model.charity.CharityModels.BankInfo
import app.bill.guide.GuideResponse.Markup
import app.charity.contract.list.CharityListView
import ir.mimelin.android.utils.getPrimaryColor
import app.persian.utils.loadImageFromUrl
import ir.mimelin.android.utils.show
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view.AddRecurrentActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_charity.*
import org.jetbrains.anko.intentFor
import transaction.item.ChargeRequest

class CharityActivity : BaseActivity(), CharityListView, AmountSelectListener {


    @Inject
    lateinit var mPresenter: BankPresenter<CharityListView>
    /**
     * Stays null until setupPriceList runs, so the text listener and span lookup reach it only
     * through safe calls.
     */
    private var adapter: AmountAdapter? = null

    /**
     * Set only when the "charity" extra is a Charity instance. While it is null, the toolbar keeps
     * the generic title and the pay button does nothing.
     */
    private var charity: Charity? = null


    /**
     * Returns without showing anything for an empty list, so the blank-code branch in
     * showCategory, which passes an empty ArrayList, shows no sheet.
     */
    override fun showCharityItems(element: BankInfo, markups: ArrayList<Markup>) {
        if (markups.isEmpty()) {
            return
        }
        MarkupBottomSheet(this).apply {
            setTitle(element.name)
            setButtonText(element.label)
            setItems(markups)
        }.show()
    }


    /**
     * Clicking the banner selects the bank through the presenter when its code is non-blank.
     * Otherwise it falls through to showCharityItems with no markups.
     */
    override fun showCategory(element: BankInfo) {
        TransitionManager.beginDelayedTransition(root)
        // A missing logo is passed on as an empty URL.
        ivBanner.loadImageFromUrl(this, element.logo?.url ?: "")
        ivBanner.setOnClickListener {
            if (!element.code.isBlank()) {
                mPresenter.selectBank(element)
            } else {
                showCharityItems(element, ArrayList())
            }
        }
        ivBanner.show()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        setPresenter(mPresenter)

        // Any other serializable value under this key is ignored, which leaves charity null.
        if (intent.hasExtra("charity")) {
            intent.getSerializableExtra("charity")?.let {
                if (it is Charity) {
                    this.charity = it
                }
            }
        }

        // Must run before setupViews, because the synthetic view properties resolve against this
        // layout.
        setContentView(R.layout.activity_charity)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    private fun setupViews() {
        setupToolbar()
        setupPriceList()
        edtAmount.setHint(getString(R.string.press_the_amount))
        // The recurrent screen gets a CharitiesResponseItem whose plan detail holds only the
        // charity name. This activity then finishes, so back does not return here.
        tvContinuesHint.setOnSpanClickListener {
            startActivity(
                intentFor<AddRecurrentActivity>()
                    .putExtra("ACTION", AddRecurrentActivity.Action.ViewAction(
                        CharitiesResponseItem(paymentPlan = PaymentPlan(PlanDetail(charity?.name ?: "")))
                    ))
            )

            finish()
        }

        btnPay.setOnClickListener {
            if (edtAmount.text == "") {
                showMessageRes(R.string.press_three_number)
                return@setOnClickListener
            }
            // With no charity, the click ends silently. The request is stored as pending and
            // success is shown before the presenter starts the transaction.
            val request = ChargeRequest(amount = edtAmount.text, execId = charity?.id ?: return@setOnClickListener, charity = charity)
            setPendingRequest(request)
            showSuccess()
            mPresenter.performChargeTransaction(request)
        }


        // Sheba details are requested only when the charity carries a sheba value.
        if (charity?.sheba != null) {
            mPresenter.loadShebaInfo(charity?.sheba!!)
        }

        // Installed after setupPriceList, so the adapter already exists when the first text change
        // arrives.
        edtAmount.mTextChangeListener = object : CustomEditText.TextChangeListener {

            override fun onTextChanged(s: String) {
                edtAmount.refreshBottomInfo()
                // Highlight the preset whose value matches the typed amount
                var selected = false
                val items = adapter?.getItems()
                // Any preset whose value equals the typed text is highlighted, so typing "1000"
                // selects the second preset.
                items?.forEachIndexed { index, amountItem ->
                    if (edtAmount.text == amountItem.value) {
                        selected = true
                        onItemSelected(index)
                    }
                }

                // Pay is enabled only for amounts of at least 200. For example, "150" leaves it
                // disabled and "500" enables it.
                btnPay.isEnabled = edtAmount.text.isNotEmpty() && edtAmount.text.toInt() >= 200

                // Typed text that matches no preset, such as "1500", removes any highlight.
                if (!selected) {
                    adapter?.clearSelection()
                }
            }

            override fun onTextCleared() {

            }
        }

        edtAmount.setBottomInfo("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u062f\u0648\u06cc\u0633\u062a \u062a\u0648\u0645\u0627\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f", R.color.priceTextColor)
    }

    private fun setupPriceList() {
        val amounts = ArrayList<AmountItem>()
        val thousandToman = getString(R.string.thousand_toman)
        val toman = getString(R.string.toman)
        // Each preset has a caption unit, a display number and the raw value. The raw value, for
        // example "1000" shown as "1" with the thousand unit, is what gets compared with and
        // written into the amount field.
        amounts.add(AmountItem(toman, "500", "500", color = R.color.amountItemColor, type = 2))
        amounts.add(AmountItem(thousandToman, "1", "1000", color = R.color.amountItemColor, type = 2))
        amounts.add(AmountItem(thousandToman, "2", "2000", color = R.color.amountItemColor, type = 2))
        amounts.add(AmountItem(thousandToman, "5", "5000", color = R.color.amountItemColor, type = 2))
        amounts.add(AmountItem(thousandToman, "10", "10000", color = R.color.amountItemColor, type = 2))
        amounts.add(AmountItem(thousandToman, "20", "20000", color = R.color.amountItemColor, type = 2))

        rvPrice?.setHasFixedSize(true)
        // The grid has 6 spans. A lone item fills the whole row, and otherwise each item takes the
        // column_count resource's span.
        rvPrice?.layoutManager = RtlGridLayoutManager(this, 6).also {
            it.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter?.getItems()?.size == 1) 6 else resources.getInteger(R.integer.column_count)
                }
            })
        }
        adapter = AmountAdapter(amounts, this)
        adapter?.setSelectListener(this)
        rvPrice.adapter = adapter
    }

    private fun setupToolbar() {

        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setBackgroundColor(getPrimaryColor())
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        mToolbar.title = getString(R.string.charity)

        // Copied to a local so the null check smart-casts the mutable property.
        val charity = charity
        if (charity != null) {
            mToolbar.title = charity.name
            tvContinuesHint.setMainText(getString(R.string.scheduled_charity_hint, charity.title))
            ivBanner.loadImageFromUrl(this, charity.imageUrl)
            tvTitle.text = charity.title
            tvDescription.setMainText(charity.description ?: "")
        }
    }

    /**
     * Highlights the chosen preset and copies its raw value into the amount field.
     */
    override fun onItemSelected(position: Int, withHand: Boolean) {
        if (adapter?.getItems()?.size!! > 0) {
            adapter?.run {
                setSelected(position)
                val selectedAmount = getItems()[position].value
                // Detach the listener so setting the text doesn't trigger selection again
                val listener = edtAmount.mTextChangeListener
                edtAmount.mTextChangeListener = null
                edtAmount.setText(selectedAmount)
                // Pay state is recomputed here because onTextChanged will not fire while the
                // listener is detached.
                btnPay.isEnabled = edtAmount.text.isNotEmpty() && edtAmount.text.toInt() >= 200
                edtAmount.mTextChangeListener = listener
            }
        }
    }
}
