/*
 * Builds an electricity bill inquiry screen in code. It has a numeric bill-id field with an icon
 * button over it, an inquiry button, and a list of bill parts below. The fragment is the view for
 * a presenter: it attaches itself in onViewCreated, calls presenter.onAttach at the end of
 * initViews, forwards onResume, and detaches in onDestroyView. The presenter sends data back
 * through showSuggestions, setMarkups and showBills, which fill billItems, markups and the list
 * adapter. The icon button starts as a guide button and becomes a save button after the first
 * inquiry tap.
 */
package app.bill.inquiry.electricity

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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.BaseFragment
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setRippleBackground
import app.bill.request.Bill
import app.bill.request.BillPart
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse
import app.payment.BillPaymentInfo
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSButton
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class SelnoRelFragment : BaseFragment(), SelnoRelView,
    SelectBillInfoBottomSheet.OnButtonClickListener, SelectBillInfoBottomSheet.OnItemClickListener {
    /**
     * Must be assigned before onCreate runs, because onCreate hands it to the activity and
     * onViewCreated attaches to it; an unassigned lateinit throws on first access.
     */
    lateinit var presenter: SelnoRelMvpPresenter<SelnoRelView>
    private var savedStates: HashMap<Any, Any>? = null

    /**
     * Holds the saved entries first, then the recent ones, in the same order as the lists given to
     * the field. onBillSelected indexes into it by position, so it has to change together with
     * every setSuggestionListBill call.
     */
    private var billItems = ArrayList<SavedBill>()
    private var bills = ArrayList<Bill>()
    private val markups = ArrayList<GuideResponse.Markup>()
    private var selectedItem: SavedBill? = null
    private lateinit var inputContainer: FrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var addButton: ImageView
    private lateinit var billIdInput: CustomEditText
    private lateinit var inquiryButton: HSButton

    /**
     * Read from the "id" argument in onCreate and written into the field by initViews; an empty
     * value means no prefill.
     */
    var initialBillId = ""

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list do
     * not change what the guide sheet shows.
     */
    override fun setMarkups(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun showBills(bills: ArrayList<Bill>) {
        this.bills.clear()
        this.bills.addAll(bills)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Flattens the parts of all bills in bill order. For example, bills with 2 and 3 parts
        // give 5 rows, with the first bill's 2 parts on top.
        val billDetails = ArrayList<BillPart>().apply {
            bills.forEach {b ->
                b.parts.forEach {
                    add(it)
                }
            }
        }
        recyclerView.adapter = GasBillAdapter(billDetails, recyclerView.context)
        if (bills.size > 0) {
            // Payment details of the first bill; the result is not used.
            this.bills[0].title
            this.bills[0].serviceType
            this.bills[0].debt.toString()
            val paymentInfo = BillPaymentInfo()
            paymentInfo.billId = this.bills[0].billId
            paymentInfo.payId = this.bills[0].payId
            paymentInfo.amount = this.bills[0].amount.toString()
            paymentInfo.debt = this.bills[0].debt.toString()
        }
    }

    /**
     * Detaches the presenter first, then clears savedStates after the base teardown.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching here gives the presenter a view before initViews calls presenter.onAttach,
        // which starts loading.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun openAddBill() {
        startActivity(
            requireActivity().intentFor<AddBillActivity>()
                .putExtra("type", "electricity")
        )
    }

    override fun onBillSelected(position: Int) {
        // The position counts saved entries first and recent entries after them, matching how
        // billItems was filled.
        billIdInput.setText(billItems[position].info?.identifier?.value.toString())
        selectedItem = billItems[position]
    }

    /**
     * Each call resets billItems and registers both field listeners again, using the new saved and
     * recent lists.
     */
    override fun showSuggestions(saved: ArrayList<SavedBill>, recently: ArrayList<SavedBill>) {
        billItems.clear()
        billItems.addAll(saved)
        billItems.addAll(recently)
        billIdInput.setSuggestionListBill(saved, recently)
        billIdInput.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivity(
                    requireActivity().intentFor<AddBillActivity>()
                        .putExtra("type", "electricity")
                )
            }
        })

        billIdInput.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                // Reaching 16 characters drops focus, which runs the focus-lost check in
                // initViews; a 16-digit id is not under 12, so it is not validated there.
                if (billIdInput.text.length == 16) {
                    billIdInput.clearFocus()
                }

                // Only the saved list is filtered, and recent entries are kept whole. Typing "12"
                // keeps the saved bills whose identifier contains "12", plus every recent one.
                // Clearing the field leaves the last filtered lists in place.
                if (billIdInput.text.isNotEmpty()) {
                    val filtered = ArrayList(saved.filter {
                        it.info?.identifier?.value?.contains(
                            text as CharSequence
                        ) == true
                    })
                    billItems.clear()
                    billItems.addAll(filtered)
                    billItems.addAll(recently)
                    billIdInput.setSuggestionListBill(filtered, recently)
                }
            }

            override fun onTextCleared() {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before any view exists, so initViews can prefill the field.
        initialBillId = arguments?.getString("id") ?: ""
        baseActivity?.setPresenter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createContentView(inflater.context)
    }

    override fun initViews(view: View) {

        billIdInput.setMListener(object : CustomEditText.CustomEditTextFocusListener {
            override fun onPhoneNumberSelected(user: UserPhoneNumber?) {

            }

            override fun onFocusLost(view: View) {
                // Validates only short input on focus loss: 11 digits triggers validate, 12 or
                // more does not.
                if (billIdInput.text == "" || billIdInput.text.length < 12) {
                    billIdInput.validate()

                }
            }

            override fun onFocusGained(view: View) {

            }

        })

        // Replaces the tint set in createContentView, and requires the fragment to be attached
        // because of context!!.
        addButton.setColorFilter(ContextCompat.getColor(context!!, R.color.grey_enable), PorterDuff.Mode.SRC_IN)

        // Listeners are set before the id is prefilled, and presenter.onAttach runs last so
        // loading starts once all views exist.
        setupListeners()

        if (initialBillId.isNotEmpty()) {
            this.billIdInput.setText(initialBillId)
        }

        presenter.onAttach()
    }

    override fun onResume() {
        super.onResume()
        // Suggestions are emptied here and filled again by the next showSuggestions call.
        billItems.clear()
        presenter.onResume()
    }

    fun clearViewCache() {
        savedStates?.clear()
    }

    override fun showEmpty2() {
    }

    /**
     * Assigns every lateinit view field, so it must run before initViews and setupListeners touch
     * them.
     */
    private fun createContentView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val container = FrameLayout(context)

        billIdInput = CustomEditText(context).apply {
            setHint(context.getString(R.string.bill_id_comp))
            this.setImeOption(EditorInfo.IME_ACTION_DONE)
            this.setInputType(InputType.TYPE_CLASS_NUMBER)
            this.setGravityCenter()
            isFocusable = true
            isFocusableInTouchMode = true
        }
        container.addView(billIdInput, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
        })

        addButton = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_info))
            // The tag selects the click action in setupListeners: "info" opens the guide sheet,
            // and the inquiry tap switches it to "save".
            tag = "info"
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, 2131099764))
            setRippleBackground()
        }
        // The 36dp square sits at the left edge, vertically centred, with the same 16dp left
        // margin as the field beneath it.
        container.addView(addButton, FrameLayout.LayoutParams(
            ResourceUtils.dp(36),
            ResourceUtils.dp(36),
            Gravity.LEFT or Gravity.CENTER_VERTICAL
        ).apply {
            leftMargin = ResourceUtils.dp(16)
        })

        inputContainer = container
        layout.addView(inputContainer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
        })

        inquiryButton = HSButton(context, 2130968966, R.string.action_inquiry)
        inquiryButton.setTextColor(Color.WHITE)
        inquiryButton.setBackColor(2131099728)
        layout.addView(inquiryButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ResourceUtils.dp(48)
        ).apply {
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
            topMargin = ResourceUtils.dp(0)
            bottomMargin = ResourceUtils.dp(16)
        })

        recyclerView = RecyclerView(context)
        recyclerView.leftPadding = ResourceUtils.dp(16)
        recyclerView.rightPadding = ResourceUtils.dp(16)
        layout.addView(recyclerView)
        return layout
    }

    private fun setupListeners() {
        // The tag is read at click time, so the action follows the most recent inquiry tap.
        addButton.setOnClickListener {
            if (addButton.tag.toString() == "save") {
                // Sends the typed id under the key "electricity", unlike openAddBill, which uses
                // "electricity" as the value of "type".
                startActivityForResult(
                    requireActivity().intentFor<AddBillActivity>()
                        .putExtra("electricity", billIdInput.text),
                    15273
                )
            } else {

                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setToolbarTitle(getString(R.string.guide_to_find_bill_id))
                markupBottomSheet.setItems(markups)
                markupBottomSheet.showSheet()

            }
        }

        inquiryButton.setOnClickListener {
            // The icon switches to save mode as soon as the inquiry is requested, whatever the
            // result turns out to be.
            presenter.inquire(billIdInput.text)
            addButton.setImageDrawable(context?.let { ctx -> ResourceUtils.getDrawable(ctx, R.drawable.ic_add_a_bill) })
            addButton.tag = "save"
        }
    }
}
