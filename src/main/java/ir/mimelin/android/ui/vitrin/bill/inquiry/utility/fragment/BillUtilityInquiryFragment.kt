/*
 * Lets the user look up a water, electricity or gas bill by its id, shows the results and starts
 * payment for a tapped result. onCreate reads the bill type and an optional starting id from the
 * arguments, and buildLayout creates every view in code from that type. The presenter drives the
 * rest through callbacks: showGuide stores help markups, showSavedBills feeds the input's
 * suggestion list, and showBills fills the adapter. The ImageView beside the input keeps a "info"
 * or "save" string in its tag. That tag decides whether a click opens the help sheet or the
 * add-bill screen, and the text listener and showBills switch it.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.ui.common.BillInfoAdapter
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.common.SupportType
import app.bill.request.Bill
import app.bill.request.BillPaymentRequest
import ir.mimelin.android.data.network.model.bill.GasBillRequest
import ir.mimelin.android.data.network.model.bill.WaterBillRequest
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse
import javax.inject.Inject
import product.response.ProductResponse
import app.recurrent.user.UserPhoneNumber
import app.glide.BaseFragment
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToggleView
import ir.mimelin.android.widget.HSButton
import java.io.Serializable
import org.jetbrains.anko.intentFor
import app.bill.inquiry.utility.UtilitySelnoRelMvpPresenter
import app.bill.inquiry.utility.UtilitySelnoRelMvpView

/**
 * This fragment is responsible for Water, Gas and Electricity Bill Inquiry
 */
class BillUtilityInquiryFragment : BaseFragment(), UtilitySelnoRelMvpView,
    SelectBillInfoBottomSheet.OnButtonClickListener, SelectBillInfoBottomSheet.OnItemClickListener {
    /**
     * Fixed in onCreate from the BILL_TYPE argument. It picks the cast in showBills, the presenter
     * call for inquiry, the saved-bill filter and whether the gas toggle is built.
     */
    private lateinit var billType: BillType
    private var selectedBill: SavedBill? = null
    /**
     * Pricing and type details of the result the user last tapped, rebuilt on each tap and passed
     * with the payment request.
     */
    private var markupBill: ProductResponse.ProductInfo? = null
    private lateinit var llInputBillIdContainer: FrameLayout
    private lateinit var ibBtnAddBillId: ImageView
    private lateinit var btnInquiry: HSButton
    private lateinit var etInputBillId: CustomEditText
    private lateinit var rv: RecyclerView
    private var adapter: BillInfoAdapter? = null

    @Inject
    lateinit var mPresenter: UtilitySelnoRelMvpPresenter<UtilitySelnoRelMvpView>
    /**
     * Gas lookups only: the toggle's current side, passed to fetchGasBill as its second argument.
     */
    private var isBillIdHint = true
    /**
     * All saved bills of every type, cleared in onResume before each refetch so that
     * showSavedBills does not append duplicates.
     */
    private var savedBills = arrayListOf<SavedBill>()
    private var bills = arrayListOf<BillData>()
    private var markups = arrayListOf<GuideResponse.Markup>()
    private var initialBillId = ""

    override fun showGuide(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Keeps the raw results in bills and maps each one to the adapter item for the current bill
     * type. For example, under BILL_GAS every entry must be a BillData.GasBill. Any other variant
     * throws a ClassCastException, which the empty catch swallows, so bills is already replaced
     * but the adapter keeps its old items.
     */
    override fun showBills(bills: List<BillData>) {
        try {
            this.bills.clear()
            this.bills.addAll(bills)
            val billsList: ArrayList<BillInfoAdapter.BillInfoItem> = ArrayList(bills.size)
            when (billType) {
                BillType.BILL_WATER -> for (data in bills)
                    billsList.add(BillInfoAdapter.BillInfoItem.WaterItem((data as BillData.WaterBill).data))
                BillType.BILL_ELEC -> for (data in bills)
                    billsList.add(BillInfoAdapter.BillInfoItem.ElecItem((data as BillData.ElecBill).data))
                BillType.BILL_GAS -> for (data in bills)
                    billsList.add(BillInfoAdapter.BillInfoItem.GasItem((data as BillData.GasBill).data))
            }

            adapter?.setItems(billsList)
            // When results exist and the entered id matches no saved bill of any type, the side
            // icon becomes an add button so the id can be saved.
            if (billsList.isNotEmpty()) {
                val isBillFound =
                    savedBills.any { savedBill ->
                        savedBill.info?.water?.value == etInputBillId.text.toString()
                                || savedBill.info?.gas?.value == etInputBillId.text.toString()
                                || savedBill.info?.electricity?.value == etInputBillId.text.toString()
                    }

                if (!isBillFound) {
                    ibBtnAddBillId.setImageDrawable(context?.getDrawableCompat(R.drawable.ic_add_gray))
                    ibBtnAddBillId.tag = "save"
                }
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Wraps the three request models so the presenter can return one list type for all bill kinds.
     */
    @Keep
    sealed class BillData {
        class WaterBill(val data: WaterBillRequest) : BillData()
        class ElecBill(val data: Bill) : BillData()
        class GasBill(val data: GasBillRequest) : BillData()
    }

    override fun initViews(view: View) {
        // Tints the side icon with the accent colour, replacing the gray filter applied in
        // buildLayout.
        ibBtnAddBillId.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent),
            PorterDuff.Mode.SRC_IN)
        setupListeners()

        // Restores the starting id, which buildLayout has already written once, so both paths show
        // the BILL_ID argument.
        if (initialBillId.isNotEmpty())
            etInputBillId.text = initialBillId

        mPresenter.onAttach()
    }

    /**
     * A null saved list counts as empty. Suggestions only show saved bills whose billType equals
     * this screen's type string, while savedBills keeps every type for the match in showBills.
     */
    override fun showSavedBills(savedOrNull: ArrayList<SavedBill>?, recently: ArrayList<SavedBill>) {
        val saved = savedOrNull ?: ArrayList()
        val billsOfType = ArrayList<SavedBill>()
        saved.forEach {
            if (it.billType == billType.type)
                billsOfType.add(it)
        }
        savedBills.addAll(saved)
        etInputBillId.setSuggestionListBill(ArrayList(billsOfType), recently)
        etInputBillId.mAddNumberListener = object : CustomEditText.AddNumberListener {
            override fun onAddNumberClicked() {
                startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", billType.type))
            }
        }
        // Any edit clears shown results and turns the side icon back to the help button, because
        // old results no longer match the typed id.
        etInputBillId.mTextChangeListener = object : CustomEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                adapter?.setItems(ArrayList())
                ibBtnAddBillId.setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_info))
                ibBtnAddBillId.tag = "info"
                if (etInputBillId.text.length > 0) {
                    // Narrows suggestions to saved bills whose id of the matching kind contains
                    // the typed text. Typing "34" keeps a saved id "123456". When the text is
                    // empty this step is skipped and the previous suggestions stay.
                    val newSavedBills = billsOfType.filter { savedBill ->
                        when (billType) {
                            BillType.BILL_WATER -> savedBill.info?.water?.value?.contains(text as CharSequence) ?: false
                            BillType.BILL_ELEC -> savedBill.info?.electricity?.value?.contains(text as CharSequence) ?: false
                            BillType.BILL_GAS -> savedBill.info?.gas?.value?.contains(text as CharSequence) ?: false
                        }
                    }
                    etInputBillId.setSuggestionListBill(ArrayList(newSavedBills), recently)
                }
            }

            override fun onTextCleared() {}
        }
    }

    override fun openAddBill() {
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", billType.type))
    }

    /**
     * Fills the input with the chosen saved bill's id for the current type. A missing id is
     * written as the text "null", because toString is called on a nullable value.
     */
    override fun onBillSelected(position: Int) {
        selectedBill = savedBills[position]
        when (billType) {
            BillType.BILL_WATER -> {
                etInputBillId.text = selectedBill?.info?.water?.value.toString()
            }
            BillType.BILL_ELEC -> {
                etInputBillId.text = selectedBill?.info?.electricity?.value.toString()
            }
            BillType.BILL_GAS -> {
                etInputBillId.text = selectedBill?.info?.gas?.value.toString()
            }
        }
    }

    /**
     * Wires the input, side icon and inquiry button. It needs the lateinit views from buildLayout,
     * so it must run after onCreateView.
     */
    fun setupListeners() {
        etInputBillId.mListener = object : CustomEditText.CustomEditTextFocusListener {
            override fun onFocusGained(view: View) {
                // keep offering saved bills while the entered id is incomplete
                if (etInputBillId.text == "" || etInputBillId.text.length < 12) {
                    etInputBillId.showSuggestions()
                }
            }

            override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber?) {}
            override fun onFocusLost(view: View) {}
        }
        ibBtnAddBillId.setOnClickListener {
            // The "save" state is set only by showBills. The extra key is the bill type string and
            // the value is the typed id.
            if (ibBtnAddBillId.tag.toString() == "save") {
                startActivityForResult(
                    requireActivity().intentFor<AddBillActivity>().putExtra(billType.type,
                        etInputBillId.text),
                    15273)
            } else if (ibBtnAddBillId.tag.toString() == "info") {
                MarkupBottomSheet(requireContext()).apply {
                    title = getString(R.string.guide_to_find_bill_id)
                    items = markups
                }.show()
            }
        }
        etInputBillId.setOnClickListener {
            etInputBillId.showSuggestions()
        }
        // Clears the previous results first, then sends the id to the presenter method for this
        // bill type. Gas also sends the toggle state.
        btnInquiry.setOnClickListener {
            adapter?.setItems(emptyList())
            showSuccess()
            when (billType) {
                BillType.BILL_WATER -> mPresenter.fetchBillByNumber(etInputBillId.text)
                BillType.BILL_ELEC -> mPresenter.fetchBillById(etInputBillId.text)
                BillType.BILL_GAS -> mPresenter.fetchGasBill(etInputBillId.text, isBillIdHint)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BILL_TYPE is required. If it is missing, the cast of null to the non-null BillType
        // fails. It must be set before onCreateView, because buildLayout reads billType.
        billType = arguments?.getSerializable("BILL_TYPE") as BillType
        initialBillId = arguments?.getString("BILL_ID", "") ?: ""
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = buildLayout(requireContext())

    /**
     * Detaches the presenter before the base tears down the view, so no callbacks reach views that
     * are being destroyed.
     */
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        // Saved bills are reloaded on every resume, which also picks up bills added in
        // AddBillActivity.
        savedBills.clear()
        mPresenter.fetchSavedBills()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter gets this view before the adapter exists. The callbacks use adapter?., so
        // results arriving earlier simply do not show.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
        // Tapping a result copies its type, typeId and prices into markupBill and asks the
        // presenter to pay with the bill id, bill number and rial amount. Any exception, including
        // from the parsing below, is silently dropped.
        adapter = BillInfoAdapter(arrayListOf(),
            { billInfoItem ->
                try {
                    when (billInfoItem) {
                        is BillInfoAdapter.BillInfoItem.WaterItem -> {
                            val markupBill = ProductResponse.ProductInfo()
                            markupBill.type = billInfoItem.data.type
                            markupBill.typeId = billInfoItem.data.typeId
                            markupBill.priceToman = billInfoItem.data.priceToman.toString()
                            markupBill.priceRial = billInfoItem.data.priceRial.toString()
                            this.markupBill = markupBill
                            mPresenter.performMapTransaction(BillPaymentRequest(
                                billInfoItem.data.billId,
                                billInfoItem.data.billNumber,
                                billInfoItem.data.priceRial.toString()
                            ), this.markupBill)
                        }
                        is BillInfoAdapter.BillInfoItem.ElecItem -> {
                            val markupBill = ProductResponse.ProductInfo()
                            markupBill.type = billInfoItem.data.type
                            markupBill.typeId = billInfoItem.data.typeId
                            markupBill.priceToman = billInfoItem.data.priceToman.toString()
                            markupBill.priceRial = billInfoItem.data.priceRial.toString()
                            this.markupBill = markupBill
                            mPresenter.performMapTransaction(BillPaymentRequest(
                                billInfoItem.data.billId,
                                billInfoItem.data.billNumber,
                                billInfoItem.data.priceRial.toString(),
                                (billInfoItem.data.billNumber.substring(0, billInfoItem.data.billNumber.length - 5).toInt() * 1000).toString()
                            ), this.markupBill)
                        }
                        is BillInfoAdapter.BillInfoItem.GasItem -> {
                            val markupBill = ProductResponse.ProductInfo()
                            markupBill.type = billInfoItem.data.type
                            markupBill.typeId = billInfoItem.data.typeId
                            markupBill.priceToman = billInfoItem.data.priceToman.toString()
                            markupBill.priceRial = billInfoItem.data.priceRial.toString()
                            this.markupBill = markupBill
                            mPresenter.performMapTransaction(BillPaymentRequest(
                                billInfoItem.data.billId,
                                billInfoItem.data.billNumber,
                                billInfoItem.data.priceRial.toString(),
                                (billInfoItem.data.billNumber.substring(0, billInfoItem.data.billNumber.length - 5).toInt() * 1000).toString()
                            ), this.markupBill)
                        }
                        else -> {
                        }
                    }
                } catch (ignore: Exception) {
                }

            }
        )
        adapter?.attachTo(rv)
        rv.adapter = adapter
    }

    /**
     * Builds a vertical column inside a NestedScrollView with these parts: the gas-only toggle,
     * the id input with its side icon, the inquiry button and the results list. It assigns the
     * lateinit view fields that the other methods use.
     */
    fun buildLayout(context: Context): View {
        val scrollView = NestedScrollView(context)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        if (billType == BillType.BILL_GAS) {
            val toggleContainer = FrameLayout(requireContext())
            val toggleView = CustomToggleView(context, R.color.toggleSelectedColor,
                R.color.toggleDefaultColor)
            (toggleView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                setMargins(36.dp, 24.dp, 36.dp, 0.dp)
            }
            toggleView.setRightTitle(toggleContainer.getString2(R.string.hint_bill_id))
            toggleView.setLeftTitle(toggleContainer.getString2(R.string.bill_number))
            toggleView.clearIcons()
            toggleView.setSelectorBackgroundColor(context.getColorCompat(R.color.colorPrimary))
            // Stores the chosen side for fetchGasBill and swaps the input hint to match.
            toggleView.setOnItemClickListener { isLeft ->
                isBillIdHint = isLeft
                etInputBillId.hint =
                    context.getString(if (isLeft) R.string.hint_bill_id else R.string.bill_number)
            }
            toggleContainer.addView(toggleView)
            layout.addView(toggleContainer)
        }
        val inputContainer = FrameLayout(context)
        etInputBillId = CustomEditText(context).apply {
            hint = context.getString(R.string.hint_bill_id)
            setGravityCenter()
            setImeOption(EditorInfo.IME_ACTION_DONE)
            inputType = InputType.TYPE_CLASS_NUMBER
            text = initialBillId
            isFocusable = true
            isFocusableInTouchMode = true
        }
        inputContainer.addView(etInputBillId, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            rightMargin = 16.dp
            leftMargin = 16.dp
        })
        // The side icon starts in the "info" state and sits over the left edge of the input, which
        // keeps 16dp margins.
        ibBtnAddBillId = ImageView(context).apply {
            setImageDrawable(context.getDrawableCompat(R.drawable.ic_info))
            tag = "info"
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(context.getColorCompat(R.color.colorGray))
            setRippleBackground()
        }
        inputContainer.addView(ibBtnAddBillId,
            FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
                leftMargin = 16.dp
            })
        llInputBillIdContainer = inputContainer
        layout.addView(llInputBillIdContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 16.dp
            bottomMargin = 24.dp
        })
        btnInquiry = HSButton(context, R.attr.colorPrimary, R.string.inquiry).apply {
            setTextColor(Color.WHITE)
            setBackColor(R.color.colorPrimary)
        }
        layout.addView(btnInquiry, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp).apply {
            leftMargin = 16.dp
            rightMargin = 16.dp
            topMargin = 0.dp
            bottomMargin = 16.dp
        })
        rv = RecyclerView(requireContext())
        rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        layout.addView(rv, LayoutParamsHelper.createLinear(LayoutParamsHelper.matchParent,
            LayoutParamsHelper.wrapContent, topMargin = 0f))
        scrollView.addView(layout)
        return scrollView
    }

    @Keep
    enum class BillType(val type: String) : Serializable {
        BILL_WATER(SupportType.WATER.value),
        BILL_ELEC(SupportType.ELECTRICITY.value),
        BILL_GAS(SupportType.GAS.value)
    }

    companion object {
        /**
         * Builds the fragment with its type and optional starting id. onCreate reads a null id
         * back as an empty string.
         */
        fun newInstance(
            billType: BillType,
            billId: String?
        ): BillUtilityInquiryFragment {
            val bundle = Bundle()
            bundle.putSerializable("BILL_TYPE", billType)
            bundle.putSerializable("BILL_ID", billId)
            val instance = BillUtilityInquiryFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
