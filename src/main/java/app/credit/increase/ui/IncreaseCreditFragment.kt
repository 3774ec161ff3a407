/*
 * Screen for choosing how much credit to add. initViews parses an optional required amount from
 * the arguments before building the preset grid and listeners, because both depend on it. That
 * amount limits which presets appear and sets the lowest value the minus button allows. The edit
 * field and the preset adapter stay in sync both ways: typing selects matching presets, and
 * selecting a preset writes its value with the text listener detached. Submit hands the typed
 * amount to the presenter, and the banner asks it for the terms.
 */
package app.credit.increase.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.BaseFragment
import app.credit.increase.presenter.IncreaseCreditPresenter
import app.ui.common.AmountAdapter
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomEditText
import javax.inject.Inject
import kotlin.math.roundToInt
import transaction.amount.AmountItem
import app.bill.guide.GuideResponse
import transaction.item.IncreaseCreditItem

class IncreaseCreditFragment : BaseFragment(), IncreaseCreditView, AmountAdapter.AmountSelectListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_increase_credit, container, false)
    }

    /**
     * Each call builds and shows a new bottom sheet with the given terms.
     */
    override fun showMarkups(markups: ArrayList<GuideResponse.Markup>) {

        val sheet = MarkupBottomSheet(requireContext())
        sheet.setTitle(getString(R.string.increase_credit))
        sheet.setItems(markups)
        sheet.show()
    }


    companion object {
        /** The tab title of this page in the wallet. */
        val TITLE = R.string.increase_credit

        /**
         * The nullable value is stored under the key that initViews reads back.
         */
        fun newInstance(creditNeedToIncrease: String?): IncreaseCreditFragment =
            IncreaseCreditFragment().apply {
                arguments = bundleOf("creditNeedToIncrease" to creditNeedToIncrease)
            }
    }


    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: AmountAdapter? = null
    private var selectedIndex: Int? = null
    @Inject
    lateinit var mPresenter: IncreaseCreditPresenter<IncreaseCreditView>
    /**
     * "0" means no required amount. Otherwise it holds the clamped argument that drives the
     * presets and the minus-button floor.
     */
    private var amount = "0"


    override fun initViews(view: View) {
        mPresenter.attachView(this)
        arguments?.getString("creditNeedToIncrease")?.let {
            try {
                // Values below 10000 are raised to it, e.g. "5000" becomes "10000", while "25000"
                // is kept as is.
                amount = if (it.toLong() < 10000) 10000.toString() else it
            } catch (e: Exception) {
                // A non-numeric value keeps the default amount
            }
        }

        if (amount != "0") {
            requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = true
            // The field shows the amount divided by 10 and rounded. For example, "25000" is shown
            // as "2500".
            requireView().findViewById<CustomEditText>(R.id.edtAmount).setText("${(amount.toFloat() / 10).roundToInt()}")
        }

        requireView().findViewById<CustomEditText>(R.id.edtAmount).setTitleTextSize(11f)

        setupRecycler()

        setupListeners()
    }


    override fun onDestroyView() {
        // This pairs with attachView in initViews, tied to the view's lifetime rather than the
        // fragment's.
        mPresenter.onDetach()
        super.onDestroyView()
    }


    private fun setupListeners() {
        requireView().findViewById<View>(R.id.ivBanner).setOnClickListener { mPresenter.loadCreditTerms() }


        requireView().findViewById<CustomEditText>(R.id.edtAmount).mTextChangeListener = object : CustomEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                // Submit is enabled only when the field holds four or more characters, e.g.
                // "1000".
                requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = requireView().findViewById<CustomEditText>(R.id.edtAmount).text.length > 3
                requireView().findViewById<CustomEditText>(R.id.edtAmount).clearError()

                // Selects every preset matching the typed amount, otherwise clears the adapter
                var found = false
                // Exact string match, so "10000" matches a preset but "010000" does not.
                adapter?.items?.forEachIndexed { index, listItem ->
                    if (text == listItem.value) {
                        // Passing false for openKeypad selects the preset without asking for the
                        // keypad.
                        onItemSelected(index, false)
                        found = true
                    }
                }
                if (!found)
                    adapter?.clear()
            }

            override fun onTextCleared() = Unit
        }

        requireView().findViewById<View>(R.id.ivPlus).setOnClickListener {
            // An empty field counts as 0, so the first press gives "10000" and "25000" becomes
            // "35000".
            var cash = 0
            requireView().findViewById<CustomEditText>(R.id.edtAmount).apply {
                if (this.text.trim().isNotEmpty())
                    cash = this.text.toInt()

                cash += 10000
                setText(cash.toString())
            }
        }


        requireView().findViewById<View>(R.id.ivMinus).setOnClickListener {
            var cash = 0

            requireView().findViewById<CustomEditText>(R.id.edtAmount).apply {
                if (this.text.trim().isNotEmpty())
                    cash = this.text.toInt()

                // The floor is the displayed required amount. With amount "50000" the floor is
                // 5000, so 12000 drops to 5000 but 20000 drops to 10000.
                if (cash < ((amount.toFloat() / 10).roundToInt() + 10000))
                    cash = (amount.toFloat() / 10).roundToInt()
                else
                    cash -= 10000

                setText(cash.toString())
            }

            val cashAmount = if (requireView().findViewById<CustomEditText>(R.id.edtAmount).text.trim().isNotEmpty()) requireView().findViewById<CustomEditText>(R.id.edtAmount).text.toInt() else 0
            // Reaching 0, e.g. from 5000 with amount "0", empties the field instead of showing
            // "0".
            if (cashAmount == 0)
                requireView().findViewById<CustomEditText>(R.id.edtAmount).setText("")
        }

        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            val item = IncreaseCreditItem().apply {
                titleValue = requireView().findViewById<CustomEditText>(R.id.edtAmount).text
            }

            // The item is passed to the fragment before the presenter call that uses it.
            setRequestBody(item)
            setPresenter(mPresenter)

            mPresenter.performAddCreditTransaction(item)
        }


        requireView().findViewById<CustomEditText>(R.id.edtAmount).setTitle(getString(R.string.add_credit_amount))
        requireView().findViewById<CustomEditText>(R.id.edtAmount).setBottomInfo(getString(R.string.thousand_toman_remark), 2131099731)
    }


    private fun setupRecycler() {
        val list = arrayListOf<AmountItem>()
        val t = getString(R.string.thousand_toman)

        // Each preset is offered only when the required amount does not exceed it. With amount
        // "150000" only the 20 and 50 presets appear, and with "0" all three appear.
        if (amount.toFloat().roundToInt() <= 100_000) {
            list.add(AmountItem(t, "10", "10000", viewType = 2))
        }

        if (amount.toFloat().roundToInt() <= 200_000) {
            list.add(AmountItem(t, "20", "20000", viewType = 2))
        }

        if (amount.toFloat().roundToInt() <= 500_000) {
            list.add(AmountItem(t, "50", "50000", viewType = 2))
        }

        requireView().findViewById<RecyclerView>(R.id.rv)?.setHasFixedSize(true)

        // The grid has 6 columns, and every cell spans the span_count_3 resource value.
        layoutManager = RtlGridLayoutManager(requireContext(), 6)
        (layoutManager as? RtlGridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return resources.getInteger(R.integer.span_count_3)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv)?.layoutManager = layoutManager!!
        adapter = AmountAdapter(list, requireContext())
        // Taps on a preset call back into onItemSelected on this fragment.
        adapter?.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }


    override fun onItemSelected(i: Int, openKeypad: Boolean) {
        // A selection always enables submit, even for a value shorter than the four characters the
        // text listener needs.
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = true

        if (adapter?.items?.size!! > 0) {
            selectedIndex = i
            adapter?.select(i)


            // Sets the amount without triggering the text change listener
            adapter?.items?.get(i)?.value?.let {
                requireView().findViewById<CustomEditText>(R.id.edtAmount).apply {
                    // Without detaching the listener, setText would run the matching loop in
                    // onTextChanged, which calls back into this method for the same preset.
                    val listener = mTextChangeListener
                    mTextChangeListener = null
                    setText(it)
                    mTextChangeListener = listener
                }
            }
        }
    }
}
