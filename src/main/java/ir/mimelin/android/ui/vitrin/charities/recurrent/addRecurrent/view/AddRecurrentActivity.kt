/*
 * Shows a form for creating, viewing or editing a recurring charity payment, and sends the result
 * to the payment presenter. An optional serialized Action extra picks the mode; with none, the
 * form starts empty for a new payment. The presenter calls back with the user's balance, the
 * charity groups and success. Each of these callbacks updates shared fields (userInfo, centers,
 * selectedCenter) that the listeners read later. Amounts are typed in toman and multiplied by ten
 * for requests, and amounts from the server are divided by ten for display.
 */
package ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.ui.common.AmountAdapter
import app.ui.common.AmountAdapter.AmountSelectListener
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.data.model.api.charity.Charity
import app.bill.remote.model.charity.CharityRows.CenterGroup
import app.bill.remote.model.charities.CharitiesResponse.CharitiesResponseItem
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.recurrent.user.UserProfile
import transaction.amount.AmountItem
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import app.payment.presenter.PaymentPresenter
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.SpannableTextView
import java.io.Serializable
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import app.payment.view.PaymentView

/**
 * Acts as the presenter's view and as the select listener for the preset price list. The period
 * list has its own anonymous listener.
 */
class AddRecurrentActivity : BaseActivity(), PaymentView, AmountSelectListener {

    @Inject
    lateinit var mPresenter: PaymentPresenter<PaymentView>

    /**
     * Created in initViews before anything else touches it, because showItems,
     * bindRecurrentPayment and the listeners all use this lateinit field.
     */
    private lateinit var inputCharityCenter: InputSelectable
    /**
     * Charity picked from the sheet or resolved from a bound payment. The pay button stays
     * disabled while this is null.
     */
    private var selectedCenter: Charity? = null
    private var priceAdapter: AmountAdapter? = null
    private var periodAdapter: AmountAdapter? = null
    private var userInfo: UserProfile? = null
    /**
     * Null when the ACTION extra is missing or cannot be cast, which gives the plain create flow.
     */
    private var action: Action? = null
    /**
     * Non-null while an existing payment is bound; the center picker ignores taps in that state.
     */
    private var recurrentPayment: CharitiesResponseItem? = null
    /**
     * Empty until the presenter delivers groups, so a lookup in bindRecurrentPayment before then
     * finds nothing.
     */
    private var centers = listOf<CenterGroup>()

    /**
     * Kept for updatePeriodSummary, which needs the current credit to estimate how many periods it
     * covers.
     */
    override fun showBalance(userInfo: UserProfile?) {
        this.userInfo = userInfo
    }

    /**
     * Receives the charity groups from the presenter and rebinds the current payment so its
     * charity can now be resolved against them.
     */
    override fun showItems(list: List<CenterGroup>) {
        centers = list
        bindRecurrentPayment(recurrentPayment)
        // The listener is attached only after the groups arrive, so tapping the picker earlier
        // does nothing.
        inputCharityCenter.setOnClickListener {
            if (recurrentPayment != null) {
                return@setOnClickListener
            }
            // Every charity of every group goes into one flat choice sheet.
            val mSheetBuilder = ChoiceSheetBuilder(this)
            for (item in centers) {
                for (item1 in item.charities) {
                    mSheetBuilder.addCharityItem(item1) { charity: Charity ->
                        selectedCenter = charity
                        // Same enable rule as elsewhere: a non-empty amount of at least 200, a
                        // selected period and a selected center. For example, "150" keeps the
                        // button disabled.
                        findViewById<MaterialButton>(R.id.btnPay).isEnabled = findViewById<CustomEditText>(
                            R.id.edtAmount
                        ).text.isNotEmpty() &&
                                (findViewById<CustomEditText>(
                                    R.id.edtAmount
                                ).text.toIntOrNull() ?: 0) >= 200 &&
                                periodAdapter?.selected != null && selectedCenter != null
                        inputCharityCenter.setValues(charity.title)
                    }
                }
            }
            mSheetBuilder.show()
        }
    }

    /**
     * Waits 1000 ms, then returns RESULT_OK to the caller and closes.
     */
    override fun showSuccess2() {
        inputCharityCenter.postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_recurrent_add)
        mPresenter.attachView(this)
        // A payload that is not an Action throws on the cast and is caught, leaving action null.
        if (intent != null && intent.hasExtra("ACTION")) {
            action = try {
                intent?.getSerializableExtra("ACTION")?.run { this as Action }
            } catch (e: Exception) {
                null
            }
        }
        initViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Builds the form in order: the picker, the preset lists, then the listeners. Only after that
     * does it apply the Action. bindRecurrentPayment selects a period through periodAdapter, so
     * the lists must exist first.
     */
    fun initViews() {
        mPresenter.attachView(this)
        mPresenter.loadBalance()
        mPresenter.loadHistory()
        inputCharityCenter = InputSelectable(this)
        inputCharityCenter.setTitle(getString(R.string.select_center))
        findViewById<FrameLayout>(R.id.inputCharityFrame).addView(
            inputCharityCenter,
            LayoutParamsHelper.build(LayoutParamsHelper.width(), LayoutParamsHelper.height())
        )
        inputCharityCenter.setValues(getString(R.string.select_from_charity_centers))
        setupPriceList()
        setupPeriodList()
        setupListeners()

        // Placeholder summaries use "-" for the amount and the daily label until
        // updatePeriodSummary runs.
        findViewById<SpannableTextView>(R.id.tvPeriodAmount)
            .setMainText(getString(R.string.scheduled_charity_period_amout, "-", "روزانه"))
        findViewById<SpannableTextView>(R.id.tvPeriodCount).setMainText(getString(R.string.scheduled_charity_period_count, "-"))
        when (val tmpAction = action) {
            is Action.ViewAction -> {
                bindRecurrentPayment(tmpAction.charityResponse)
            }
            is Action.EditAction -> {
                // Edit mode swaps the pay button for edit and disable buttons and removes the
                // picker's icon, since the charity cannot be changed here.
                findViewById<MaterialButton>(R.id.btnEdit).show()
                findViewById<MaterialButton>(R.id.btnDisable).show()
                findViewById<MaterialButton>(R.id.btnPay).hide()
                inputCharityCenter.setLeftIconRes(0)
                inputCharityCenter.setTextColor(R.color.colorTextLight)
                bindRecurrentPayment(tmpAction.charityResponse)
            }
            null -> {}
        }
        // Neutral hint stating the 200 toman minimum. The edit button repaints it in the error
        // color when the minimum is not met.
        findViewById<CustomEditText>(R.id.edtAmount)
            .setBottomInfo("حداقل مبلغ دویست تومان می\u200cباشد", R.color.colorTextDark)
    }

    /**
     * Fills the form from a stored payment, or resets it when given null. Also called from
     * showItems, so it must tolerate centers being empty.
     */
    fun bindRecurrentPayment(uiModel: CharitiesResponseItem?) {
        recurrentPayment = uiModel
        if (uiModel != null) {
            try {
                // Looks up the plan's charity by name across all groups. If no group matches,
                // get(0) throws, the catch prints it, and selectedCenter keeps its previous value.
                val planName = uiModel.paymentPlan?.planDetail?.name
                selectedCenter = centers.filter {
                    it.charities.any { it.name == planName }
                }.get(0).charities.firstOrNull { it.name == planName }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            findViewById<SwitchCompat>(R.id.switchNotifyOnLowCredit).isChecked = uiModel.notifyOnLowCredit
            findViewById<SwitchCompat>(R.id.switchNotifyOnPayment).isChecked = uiModel.notifyOnPayment

            // Position of the stored period in the period list
            when (uiModel.period) {
                // These positions follow the order in setupPeriodList: 1 day is 0, 7 days is 1,
                // and any other period maps to the monthly item at 2.
                1 -> 0
                7 -> 1
                else -> 2
            }.apply { periodAdapter?.selectPosition(this) }

            inputCharityCenter.setValues(selectedCenter?.title ?: "", selectedCenter?.description ?: "")
            inputCharityCenter.setTitle(getString(R.string.selected_charity_center))

            updatePeriodSummary()

            // The stored amount is divided by ten for display. For example, 50000 shows as 5000. A
            // quotient of zero leaves the field untouched.
            if (uiModel.amount?.toInt()?.div(10) != 0) {
                findViewById<CustomEditText>(R.id.edtAmount).setText("${uiModel.amount?.toInt()?.div(10) ?: ""}")
            }
            if (action is Action.EditAction)
                findViewById<MaterialButton>(R.id.btnPay).text = getString(R.string.action_edit)
        } else {
            // Reset path: restores the picker placeholder, clears the amount and drops any
            // selected charity.
            inputCharityCenter.setValues(getString(R.string.select_from_charity_centers))
            inputCharityCenter.setTitle(getString(R.string.select_center))
            findViewById<CustomEditText>(R.id.edtAmount).setText("")
            findViewById<MaterialButton>(R.id.btnPay).text = getString(R.string.payment_government_bills)
            selectedCenter = null
        }
    }

    /**
     * Wires the amount field, the notification rows, the three action buttons and the toolbar back
     * icon.
     */
    fun setupListeners() {
        findViewById<CustomEditText>(R.id.edtAmount).mTextChangeListener = object :
            CustomEditText.TextChangeListener {
            override fun onTextCleared() {

            }

            // Runs on each edit of the amount. It recomputes whether the pay button is enabled,
            // then highlights a preset whose value equals the text. For example, typing "2000"
            // selects the 2 thousand item, and typing "2500" clears the selection.
            override fun onTextChanged(newText: String) {
                findViewById<MaterialButton>(R.id.btnPay).isEnabled = findViewById<CustomEditText>(
                    R.id.edtAmount
                ).text.isNotEmpty() && (findViewById<CustomEditText>(
                    R.id.edtAmount
                ).text.toIntOrNull() ?: 0) >= 200 &&
                        periodAdapter?.selected != null && selectedCenter != null
                // Highlight the preset amount that matches the typed value
                priceAdapter?.items?.let {
                    var found = false
                    it.forEachIndexed { index, amountItem ->
                        if (findViewById<CustomEditText>(R.id.edtAmount).text == amountItem.value) {
                            // onItemSelected writes the same text with this listener detached, so
                            // it does not re-enter here.
                            onItemSelected(index)
                            found = true
                        }
                    }
                    if (!found)
                        priceAdapter?.clearSelection()
                }
                updatePeriodSummary()
            }
        }

        findViewById<TextView>(R.id.tvAddCredit).setOnClickListener {
            startActivity(intentFor<WalletActivity>())
        }

        // Tapping anywhere on the row toggles its switch.
        findViewById<LinearLayout>(R.id.switchNotifyOnPaymentLayout).setOnClickListener {
            findViewById<SwitchCompat>(R.id.switchNotifyOnPayment).also {
                it.toggle()
            }
        }

        findViewById<LinearLayout>(R.id.switchNotifyOnLowCreditLayout).setOnClickListener {
            findViewById<SwitchCompat>(R.id.switchNotifyOnLowCredit).also {
                it.toggle()
            }
        }

        // Builds a new recurring request from the current form. Period codes "1" and "7" pass
        // through and anything else becomes 30. An amount of 5000 is sent as 50000, and unparsable
        // text is sent as 0.
        findViewById<MaterialButton>(R.id.btnPay).setOnClickListener {
            val payment = RecurrentPaymentRequest().apply {
                charity = selectedCenter?.name
                notifyOnLowCredit = findViewById<SwitchCompat>(R.id.switchNotifyOnLowCredit).isChecked
                notifyOnPayment = findViewById<SwitchCompat>(R.id.switchNotifyOnPayment).isChecked
                period = when (periodAdapter?.selected?.code) {
                    "1" -> 1
                    "7" -> 7
                    else -> 30
                }
                amount = try {
                    findViewById<CustomEditText>(R.id.edtAmount).text.toInt() * 10
                } catch (e: Exception) {
                    0
                }
            }
            mPresenter.submitRecurringPayment(payment)
        }

        // Rejects a missing or sub-200 amount by turning the hint red, and sends nothing in that
        // case.
        findViewById<MaterialButton>(R.id.btnEdit).setOnClickListener {
            val editAmount = findViewById<CustomEditText>(R.id.edtAmount).text.toIntOrNull()
            if (editAmount == null || editAmount < 200) {
                findViewById<CustomEditText>(R.id.edtAmount)
                    .setBottomInfo("حداقل مبلغ دویست تومان می\u200cباشد", R.color.colorError)
                return@setOnClickListener
            }
            showSuccess()
            // Fields are filled only in edit mode. The charity comes from the bound response's
            // name, not from selectedCenter.
            val payment = RecurrentPaymentRequest().apply {
                if (action is Action.EditAction) {
                    charity = (action as Action.EditAction).charityResponse.name
                    notifyOnLowCredit = findViewById<SwitchCompat>(R.id.switchNotifyOnLowCredit).isChecked
                    notifyOnPayment = findViewById<SwitchCompat>(R.id.switchNotifyOnPayment).isChecked
                    period = when (periodAdapter?.selected?.code) {
                        "1" -> 1
                        "7" -> 7
                        else -> 30
                    }
                    amount = try {
                        findViewById<CustomEditText>(R.id.edtAmount).text.toInt() * 10
                    } catch (e: Exception) {
                        0
                    }
                }
            }
            mPresenter.submitPayment(payment)
        }

        // Asks for confirmation in a sheet before cancelling. The cancel uses the edited payment's
        // name and only runs in edit mode.
        findViewById<MaterialButton>(R.id.btnDisable).setOnClickListener {
            with(SpannableSheet(this)) {
                setDescription(getString(R.string.delete_charity))
                setButtonText(R.string.disable)
                setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                    override fun onDoneClick() {
                        if (action is Action.EditAction) {
                            mPresenter.cancelPayment((action as Action.EditAction).charityResponse.name)
                        }
                    }
                })
                show()
            }
        }

        findViewById<CustomToolbar>(R.id.mToolbar).run {
            setIcon(R.drawable.ic_back_arrow_right)
            setTitle(R.string.periodic_charity_donation)
            setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                override fun onActionClick() {
                    finish()
                }
            })
        }
    }

    /**
     * The three period choices carry their length in days as the code. updatePeriodSummary and the
     * request builders read that code.
     */
    fun setupPeriodList() {
        val periods = arrayListOf(
            AmountItem("روزانه", "", "1", viewType = 2),
            AmountItem("هفتگی", "", "7", viewType = 2),
            AmountItem("ماهانه", "", "30", viewType = 2)
        )

        findViewById<RecyclerView>(R.id.rvPeriod)?.let {
            it.setHasFixedSize(true)
            it.layoutManager = (RtlGridLayoutManager(this, 6).apply {
                // The grid has six spans. Each item takes the grid_items_count resource, except a
                // lone item, which fills all six.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (periodAdapter?.items?.size != 1) {
                            resources.getInteger(R.integer.grid_items_count)
                        } else {
                            6
                        }
                    }
                }
            })
        }

        periodAdapter = AmountAdapter(periods, this).apply {
            setSelectedColorRes(R.color.colorPeriodSelected)
            setSelectListener(object : AmountSelectListener {
                override fun onItemSelected(index: Int, isUserAction: Boolean) {
                    // The !! throws if the adapter is null. After selecting, it repeats the
                    // pay-button rule and refreshes the summary.
                    if (periodAdapter?.items?.size!! > 0) {
                        periodAdapter?.selectPosition(index)
                        findViewById<MaterialButton>(R.id.btnPay).isEnabled = findViewById<CustomEditText>(
                            R.id.edtAmount
                        ).text.isNotEmpty() && (findViewById<CustomEditText>(
                            R.id.edtAmount
                        ).text.toIntOrNull() ?: 0) >= 200 &&
                                periodAdapter?.selected != null && selectedCenter != null
                        updatePeriodSummary()
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.rvPeriod).adapter = periodAdapter
    }

    /**
     * Rewrites both summaries from the typed amount, the selected period and the known credit.
     */
    fun updatePeriodSummary() {
        findViewById<SpannableTextView>(R.id.tvPeriodAmount).setMainText(
            getString(
                R.string.scheduled_charity_period_amout, try {
                    // Shows the amount with digit separators, or "-" when the text is not a
                    // number.
                    PersianTextUtils.formatNumberWithSeparators(findViewById<CustomEditText>(
                        R.id.edtAmount
                    ).text.toLong())
                } catch (e: Exception) {
                    "-"
                }, when (periodAdapter?.selected?.code) {
                    "1" -> "هر روز"
                    "7" -> "هر هفته"
                    "30" -> "هر ماه"
                    else -> "هر دوره"
                }
            )
        )

        // When the amount is empty or no credit is known yet, the count line below is left as it
        // was.
        val credit = userInfo?.credit?.current
        if (findViewById<CustomEditText>(R.id.edtAmount).text.isNotEmpty() && credit != null) {
            // Credit is compared with ten times the typed amount. For example, an amount of 2000
            // against a credit of 100000 gives 20000 < 100000, so the affordable branch runs.
            if (findViewById<CustomEditText>(R.id.edtAmount).text.toIntOrNull()?.let { it * 10 < credit } == true) {
                findViewById<TextView>(R.id.tvAddCredit).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<ImageView>(R.id.ivInfo).clearColorFilter()
                findViewById<SpannableTextView>(R.id.tvPeriodCount).setMainText(
                    getString(
                        R.string.scheduled_charity_period_count,
                        "${try {
                            credit / 10 / findViewById<CustomEditText>(R.id.edtAmount).text.toInt()
                        } catch (e: Exception) {
                            0
                        }} ${when (periodAdapter?.selected?.code) {
                            "1" -> "روز"
                            "7" -> "هفته"
                            "30" -> "ماه"
                            else -> "دوره"
                        }}"
                    )
                )
            } else {
                // Not enough credit turns the add-credit link and the info icon to the error color
                // and replaces the count with a warning.
                findViewById<TextView>(R.id.tvAddCredit).setTextColor(ContextCompat.getColor(this, R.color.colorError))
                findViewById<ImageView>(R.id.ivInfo).setColorFilter(ContextCompat.getColor(this, R.color.colorError))
                findViewById<SpannableTextView>(R.id.tvPeriodCount).setMainText(
                    getString(
                        R.string.credit_not_enough
                    )
                )
            }
        }
    }

    /**
     * Six preset amounts in toman, from 500 to 20000. The two title strings come from resources.
     */
    fun setupPriceList() {
        val title = getString(R.string.thousand_toman)
        val tomanTitle = getString(R.string.toman)

        // Each item is a unit label, the number shown with it, and the value written into the
        // amount field. For example, the "5" item under the thousand-toman label writes "5000".
        val amounts = arrayListOf(
            AmountItem(tomanTitle, "500", "500", textColorRes = R.color.colorPrimary, viewType = 2),
            AmountItem(title, "1", "1000", textColorRes = R.color.colorPrimary, viewType = 2),
            AmountItem(title, "2", "2000", textColorRes = R.color.colorPrimary, viewType = 2),
            AmountItem(title, "5", "5000", textColorRes = R.color.colorPrimary, viewType = 2),
            AmountItem(title, "10", "10000", textColorRes = R.color.colorPrimary, viewType = 2),
            AmountItem(title, "20", "20000", textColorRes = R.color.colorPrimary, viewType = 2)
        )

        findViewById<RecyclerView>(R.id.rvPrice)?.let {
            it.setHasFixedSize(true)
            it.layoutManager = (RtlGridLayoutManager(this, 6).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (priceAdapter?.items?.size != 1) {
                            resources.getInteger(R.integer.grid_items_count)
                        } else {
                            6
                        }
                    }
                }
            })
        }

        // The activity itself is the select listener, so taps land in onItemSelected below.
        priceAdapter = AmountAdapter(amounts, this).apply {
            setSelectListener(this@AddRecurrentActivity)
        }
        findViewById<RecyclerView>(R.id.rvPrice).adapter = priceAdapter
    }

    /**
     * Handles a tap on a preset amount: marks it, writes its value into the amount field,
     * recomputes the pay button and refreshes the summary. The !! throws if the adapter is null.
     */
    override fun onItemSelected(position: Int, withHand: Boolean) {
        if (priceAdapter?.items?.size!! > 0) {
            priceAdapter?.let { amountAdapter ->
                amountAdapter.selectPosition(position)
                val value = amountAdapter.items[position].value
                with(findViewById<CustomEditText>(R.id.edtAmount)) {
                    // Set the amount without triggering the text change listener
                    val listener = this.mTextChangeListener
                    // Detaching the listener stops setText from running onTextChanged, which would
                    // match the preset again and call back into this method.
                    this.mTextChangeListener = null
                    this.setText(value)
                    this.mTextChangeListener = listener
                    this@AddRecurrentActivity.findViewById<MaterialButton>(R.id.btnPay).isEnabled = findViewById<CustomEditText>(
                        R.id.edtAmount
                    ).text.isNotEmpty() && findViewById<CustomEditText>(
                        R.id.edtAmount
                    ).text.toInt() >= 200 &&
                            periodAdapter?.selected != null && selectedCenter != null
                }
                updatePeriodSummary()
            }
        }
    }

    /**
     * Mode passed as the ACTION extra. It is Serializable so it can travel in an Intent.
     * ViewAction may carry no payment, while EditAction always carries one.
     */
    @Keep
    sealed class Action : Serializable {
        class ViewAction(val charityResponse: CharitiesResponseItem? = null) : Action(), Serializable
        class EditAction(val charityResponse: CharitiesResponseItem) : Action(), Serializable
    }
}
