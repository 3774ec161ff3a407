/*
 * Builds a bill-ticket inquiry screen entirely in code and connects the user's input to an
 * injected InquiryPresenter. The user types or picks a bill identifier in a CustomEditText, and
 * the inquiry button sends it to billTicketsInquiry. The presenter answers through the InquiryView
 * callbacks, which fill an info card with a plate number and a RecyclerView with ticket rows.
 * Tapping a ticket row builds a BillPaymentRequest and a ProductInfo and passes both to
 * performMapTransaction. Views are built in onCreateView, the presenter is attached in
 * onViewCreated and gets onAttach at the end of initViews, suggestions are requested again on each
 * onResume, and onDetach runs in onDestroyView.
 */
package app.selnorel.presenter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.request.BillPaymentRequest
import app.bill.request.BillTicketsInfo
import app.bill.saved.SavedBill
import app.glide.BaseFragment
import app.bill.guide.GuideResponse.Markup
import ir.mimelin.android.utils.dpToPx
import app.persian.utils.dpToPxFloat
import app.persian.core.utils.getColor
import app.persian.core.utils.getDrawable
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.utils.show
import app.recurrent.user.UserPhoneNumber
import app.ui.common.BillInfoAdapter
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import product.response.ProductResponse.ProductInfo

/**
 * Also acts as its own TextWatcher, registered at the end of setupListeners, so that each edit of
 * the bill identifier resets the shown results.
 */
class SelnoRelFragment :  BaseFragment(), InquiryView,
    SelectBillInfoBottomSheet.OnButtonClickListener,
    SelectBillInfoBottomSheet.OnItemClickListener, TextWatcher {

    /**
     * Holds only the saved bills that have fines info. getSavedBills fills it and onResume clears
     * it before suggestions are requested again. onBillSelected reads it by the position the
     * bottom sheet reports.
     */
    private val suggestionsList = ArrayList<SavedBill>()
    /**
     * Guide entries shown in the MarkupBottomSheet while the add icon's tag is still "info";
     * getMarkups replaces the whole list.
     */
    private val markups = ArrayList<Markup>()
    /**
     * Holds the SavedBill last picked in onBillSelected, not a numeric position.
     */
    private var selectedSuggestionPosition: SavedBill? = null
    private lateinit var etInputBillId: CustomEditText
    private lateinit var llInputBillIdContainer: FrameLayout
    private lateinit var btnInquiry: HSButton
    /**
     * Created in setupListeners. It is nullable, so afterTextChanged and getBillTicketsInfo do
     * nothing to the list while it is null.
     */
    var adapter: BillInfoAdapter? = null
    private lateinit var mScrollView: NestedScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var rvBills: RecyclerView
    private lateinit var infoCardView: MaterialCardView
    private lateinit var tvPlateNumber: HSTextView
    private lateinit var tvPlateNumberTitle: HSTextView
    private lateinit var ivMainInfoIcon: ImageView
    private lateinit var llMainInfoContainer: LinearLayout
    private lateinit var llBillContainer: LinearLayout
    /**
     * Its tag decides what a click does: "info" opens the guide sheet and "save" opens
     * AddBillActivity. It starts as "info" and becomes "save" after an inquiry is sent.
     */
    private lateinit var ibBtnAddBillId: ImageView
    /**
     * Read from the arguments in onCreate; an empty value means the field is not prefilled.
     */
    private var barcode: String = ""

    companion object Factory {
        /**
         * Puts the barcode in the arguments Bundle under "barcode", the same key onCreate reads
         * back.
         */
        fun newInstance(barcode: String): SelnoRelFragment {
            val args = Bundle()
            args.putString("barcode", barcode)
            val fragment = SelnoRelFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Runs after each edit, so tickets from an earlier identifier are removed and the card stays
     * hidden until a new inquiry succeeds.
     */
    override fun afterTextChanged(s: Editable?) {
        adapter?.setItems(emptyList())
        infoCardView.hide()
    }

    /**
     * Uses the lateinit views that createView assigns, so createView must have run before this
     * method.
     */
    override fun initViews(view: View) {

        setupListeners(view)
        etInputBillId.setMListener(object : CustomEditText.CustomEditTextFocusListener {
            override fun onFocusGained(view: View) {}

            override fun onItemSelected(s: UserPhoneNumber?) {
            }

            // Validates only when the field is empty or shorter than 8 characters. With 8 or more
            // characters, for example 10 digits, no validation runs here.
            override fun onFocusLost(view: View) {
                if (etInputBillId.getText() == "") {
                    etInputBillId.validate()
                } else if (etInputBillId.getText().length < 8) {
                    etInputBillId.validate()
                }
            }

        })
        etInputBillId.requestFocus()
        // A barcode passed to newInstance prefills the field, so the user only has to press the
        // inquiry button.
        if (barcode.isNotEmpty()) {
            etInputBillId.setText(barcode)
        }
        // Called last, after the views and listeners exist, so any presenter callback it triggers
        // can use them.
        mPresenter.onAttach()
    }

    /**
     * Loads the saved and recent lists into the edit text's suggestion dropdown. It also wires the
     * dropdown's add action and live filtering, and both closures keep the original saved list.
     */
    override fun getSuggestions(
        saved: ArrayList<SavedBill>,
        recently: ArrayList<SavedBill>
    ) {
        etInputBillId.setSuggestionListBill(saved, recently)
        etInputBillId.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivity(
                    requireActivity().intentFor<AddBillActivity>().putExtra(
                        "type",
                        "ticket"
                    )
                )
            }
        })
        etInputBillId.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onInputCleared() {
            }

            override fun onInputChanged(text: String?) {
                // Only an exact length of 16 drops focus; 15 or 17 characters keep it.
                if (etInputBillId.getText().length == 16) {
                    etInputBillId.clearFocus()
                }

                // Filters only the saved list, keeping bills whose fines identifier contains the
                // typed text; recent bills pass through unchanged. For example, "12" keeps a saved
                // identifier "981234" and drops "9876". Bills without finesInfo or an identifier
                // never match.
                if (etInputBillId.getText().length > 0) {
                    val tmpList =
                        saved.filter {
                            it.info?.finesInfo?.billIdentifier?.contains(text as CharSequence) == true
                        }
                    etInputBillId.setSuggestionListBill(ArrayList(tmpList), recently)
                }
            }
        })
    }

    /**
     * Appends without clearing, so it relies on onResume emptying suggestionsList before the next
     * fetch. Bills without finesInfo are skipped.
     */
    override fun getSavedBills(savedBills: List<SavedBill>) {
        // Only bills that carry fines info can be suggested
        for (bill in savedBills) {
            if (bill.info?.finesInfo != null) {
                suggestionsList.add(bill)
            }
        }
    }

    /**
     * Shows success, reveals the card with the plate number, and replaces the list with one
     * TicketItem per ticket, in the response's order.
     */
    override fun getBillTicketsInfo(billTicketsInfo: BillTicketsInfo) {
        showSuccess()
        infoCardView.show()
        tvPlateNumber.text = billTicketsInfo.plateNumber
        adapter?.setItems(billTicketsInfo.tickets.map { item ->
            BillInfoAdapter.BillInfoItem.TicketItem(item)
        })
    }

    /**
     * Bottom-sheet button callback that sends the same intent as the dropdown's add action:
     * AddBillActivity with type "ticket".
     */
    override fun openAddBill() {
        startActivity(
            requireActivity().intentFor<AddBillActivity>().putExtra("type", "ticket")
        )
    }

    /**
     * position indexes suggestionsList, so it must be within that list's bounds. If the chosen
     * bill has no identifier, toString() on the null value writes the text "null" into the field.
     */
    override fun onBillSelected(position: Int) {
        selectedSuggestionPosition = suggestionsList[position]
        etInputBillId.setText(selectedSuggestionPosition?.info?.finesInfo?.billIdentifier.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or no "barcode" key, the barcode falls back to an empty
        // string.
        barcode = arguments?.getString("barcode") ?: ""
        // Needs mPresenter to be injected before this point, because it is handed to the base
        // activity here.
        getBaseActivity()?.setPresenter(mPresenter)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // No XML layout is inflated; the whole tree comes from createView.
        return createView(inflater.context)
    }

    /**
     * Builds a NestedScrollView around a vertical LinearLayout. Its children are, in order: the
     * input frame (edit text with an overlaid icon), the inquiry button, the hidden info card and
     * the list container. Each view that is used later is also stored in its lateinit field.
     */
    private fun createView(context: Context): View {
        // Root ScrollView container
        val scrollViewContainer = NestedScrollView(context)

        // Main table container
        val mainTableView = LinearLayout(context)
        mainTableView.orientation = LinearLayout.VERTICAL

        // Input bill container
        val inputBillIdContainerFrame = FrameLayout(context)

        // Custom Edit Text
        val customEditText = CustomEditText(context).apply {
            setHint(context.getString(R.string.type_here))
            setGravityCenter()
            setImeOption(EditorInfo.IME_ACTION_DONE)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            isFocusable = true
            isFocusableInTouchMode = true
        }
        this.etInputBillId = customEditText

        // Add margins to the Edit Text
        val editTextParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = 16.dpToPx()
            leftMargin = 16.dpToPx()
        }
        inputBillIdContainerFrame.addView(customEditText, editTextParams)

        // Add Bill ImageView
        val addBillImageView = ImageView(context).apply {
            setImageDrawable(getDrawable(context, R.drawable.ic_add_24dp))
            tag = "info"
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(getColor(context, R.color.black))
            setRippleBackground()
        }
        this.ibBtnAddBillId = addBillImageView

        // Add layout params for ImageView
        val imageViewParams = FrameLayout.LayoutParams(
            36.dpToPx(),
            36.dpToPx(),
            Gravity.CENTER_VERTICAL or Gravity.LEFT // Vertically centered, on the left
        ).apply {
            leftMargin = 16.dpToPx()
        }
        inputBillIdContainerFrame.addView(addBillImageView, imageViewParams)
        this.llInputBillIdContainer = inputBillIdContainerFrame

        // Add input bill container to main layout
        val mainTableParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 8.dpToPx()
        }
        mainTableView.addView(inputBillIdContainerFrame, mainTableParams)

        // HSButton (inquiry button)
        val inquiryButton = HSButton(
            context,
            2130968966,
            R.string.bill_inquiry
        ).apply {
            setBackColor(R.color.colorPrimary)
            setTextColor(-1) // Equivalent to @android:color/white
        }
        this.btnInquiry = inquiryButton
        val buttonParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, // Match parent (full width)
            48.dpToPx()  // Height in dp (convert to pixels)
        ).apply {
            leftMargin = 16.dpToPx()   // Left margin
            rightMargin = 16.dpToPx()  // Right margin
            topMargin = 24.dpToPx()    // Top margin
        }
        mainTableView.addView(inquiryButton, buttonParams)

        // Starts hidden; getBillTicketsInfo shows it and afterTextChanged hides it again.
        val cardViewInfo = MaterialCardView(requireContext()).apply {
            cardElevation = 0f
            radius = 28.dpToPxFloat()
            hide()

            // Set the background color with low opacity (alpha = 25/255)
            val colorPrimary =
                ContextCompat.getColor(requireContext(), R.color.colorPrimary) // Get the color
            val alpha =
                25  // The alpha value for transparency (0-255, where 0 is fully transparent and 255 is fully opaque)

            // Extract RGB values from colorPrimary
            val red = (colorPrimary shr 16) and 0xFF
            val green = (colorPrimary shr 8) and 0xFF
            val blue = colorPrimary and 0xFF

            // Set the new color with alpha applied
            setCardBackgroundColor(Color.argb(alpha, red, green, blue))
        }

        // Linear layout
        val mainInfoContainer1 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        // Plate number TextView
        val txtStatus = HSTextView(
            context,
            2131296258,
            16f,
            R.color.colorPrimary
        ).apply {
            gravity = Gravity.LEFT
        }
        // Shows the plate number. Its weight of 1 takes the spare width of the row, which pushes
        // the title and the icon to the right end.
        this.tvPlateNumber = txtStatus
        mainInfoContainer1.addView(txtStatus, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, // Auto width
            LinearLayout.LayoutParams.WRAP_CONTENT // Auto height
        ).apply {
            leftMargin = 16.dpToPx()
            weight = 1f
        })

        // Plate number title
        val txtStatusTitle = HSTextView(
            context,
            2131296258,
            16f,
            R.color.colorPrimary
        ).apply {
            // Static title text; only tvPlateNumber changes with each response.
            text = getString2(R.string.bill_ticke_number)
        }
        this.tvPlateNumberTitle = txtStatusTitle
        mainInfoContainer1.addView(txtStatusTitle, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, // Auto width
            LinearLayout.LayoutParams.WRAP_CONTENT // Auto height
        ).apply {
            rightMargin = 24.dpToPx()
        })

        // ImageView icon
        val imgIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(getDrawable(context, R.drawable.ic_file_invoice_24dp))
        }
        this.ivMainInfoIcon = imgIcon
        mainInfoContainer1.addView(imgIcon, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, // Auto width
            LinearLayout.LayoutParams.WRAP_CONTENT // Auto height
        ).apply {
            rightMargin = 16.dpToPx()
        })
        this.llMainInfoContainer = mainInfoContainer1
        // The row inside the card has a fixed height of 56dp.
        cardViewInfo.addView(mainInfoContainer1, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, // Full width
            56.dpToPx() // Fixed height
        ))
        infoCardView = cardViewInfo
        // Add the info card to the main layout (mainTableView)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 16.dpToPx() // Margin on top
            leftMargin = 16.dpToPx() // Margin on the left
            rightMargin = 16.dpToPx() // Margin on the right
        }
        mainTableView.addView(cardViewInfo, layoutParams) // Add with defined params

        // Bills container
        val billContainerLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Bills list
        val  rvBillsView =  RecyclerView(context)
        this.rvBills = rvBillsView
        // The RecyclerView fills its container, which sits last in the scrolling column below the
        // card.
        billContainerLayout.addView(rvBillsView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, // Full width
            LinearLayout.LayoutParams.MATCH_PARENT // Full height
        ))

        this.llBillContainer = billContainerLayout

        // Add the bills container to the main layout (mainTableView)
        val layoutParams1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mainTableView.addView(billContainerLayout, layoutParams1) // Add with defined params

        // Add the main table container to the root ScrollView
        this.llContainer = mainTableView
        scrollViewContainer.addView(
            mainTableView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        this.mScrollView = scrollViewContainer
        return scrollViewContainer
    }


    override fun onResume() {
        super.onResume()
        // Needed because getSavedBills only appends. Without this clear, each resume would add the
        // same bills again and shift the positions that onBillSelected relies on.
        suggestionsList.clear()
        mPresenter.getSuggestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches the view before the base class handles onViewCreated, so the presenter has its
        // view before initViews calls onAttach.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Injected before onCreate runs, because onCreate passes it to the base activity.
     */
    @Inject
    lateinit var mPresenter: InquiryPresenter<InquiryView>

    private fun setupListeners(view: View) {
        ibBtnAddBillId.setOnClickListener {
            // With tag "save", the typed identifier is sent to AddBillActivity under the "ticket"
            // extra, with request code 15273. With tag "info", the guide sheet opens with the
            // current markups.
            if (ibBtnAddBillId.tag.toString() == "save") {
                startActivityForResult(
                    requireActivity().intentFor<AddBillActivity>().putExtra(
                        "ticket",
                        this.etInputBillId.getText()
                    ), 15273
                )
            } else if (ibBtnAddBillId.tag.toString() == "info") {
                val sheet = MarkupBottomSheet(activity!!)
                sheet.setTitle(getString(R.string.guide_to_find_car_card_number))
                sheet.setItems(markups)
                sheet.show()
            }
        }

        rvBills.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // The row click acts only on TicketItem rows. It builds a BillPaymentRequest from the
        // ticket's bill id, payment id and amount, tags it with the typed identifier, and pairs it
        // with a ProductInfo holding the type, type id and prices. amount supplies both the
        // request amount and priceRial, while priceToman comes from its own field.
        adapter = BillInfoAdapter(mutableListOf(),
            { item ->
                if (item is BillInfoAdapter.BillInfoItem.TicketItem) {
                    mPresenter.performMapTransaction(
                        BillPaymentRequest(
                            item.ticket.billId,
                            item.ticket.paymentId,
                            item.ticket.amount.toString()
                        ).apply {
                            identifier = etInputBillId.getText()
                        }, ProductInfo().apply {
                            type = item.ticket.typeTitle
                            typeId = item.ticket.typeId
                            priceToman = item.ticket.priceToman.toString()
                            priceRial = item.ticket.amount.toString()
                        })
                }
            }
        )
        adapter?.attachTo(rvBills)
        rvBills.adapter = adapter

        btnInquiry.setOnClickListener {
            // Empty input does not start an inquiry. Instead, the view scrolls to the edit text,
            // and the scroll is posted so it runs from the view's message queue.
            if (etInputBillId.getText() == "") {
                mScrollView.post {
                    mScrollView.smoothScrollTo(0, etInputBillId.top)
                }
            } else {
                // The icon switches to save mode as soon as the request is sent, before any
                // response arrives.
                mPresenter.billTicketsInquiry(etInputBillId.getText())
                ibBtnAddBillId.setImageDrawable(
                    context?.let {
                        getDrawable(
                            it, R.drawable.ic_save_24dp
                        )
                    }
                )
                ibBtnAddBillId.tag = "save"
            }
        }
        // Makes this fragment's afterTextChanged run on every change to the input.
        etInputBillId.addTextChangedListener(this)
    }


    /**
     * Replaces the contents instead of appending, so repeated deliveries do not duplicate guide
     * entries.
     */
    override fun getMarkups(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun onDestroyView() {
        // Paired with attachView in onViewCreated; the presenter is detached before the base class
        // tears the view down.
        mPresenter.onDetach()
        super.onDestroyView()

    }

}
