/*
 * Lets the user choose an operator and one of seven fixed amounts, then sends the choice as a
 * non-direct top-up request. The injected presenter is registered with the base activity in
 * onCreate, attached in onViewCreated and detached in onDestroyView. The setup methods look views
 * up with view!!, so the inflated layout must exist. When a request is held, its single amount
 * replaces the list.
 */
package app.charge.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.charge.base.ChargePresenter
import app.glide.BaseFragment
import app.glide.PaymentView
import app.ui.common.AmountAdapter
import app.ui.common.Operator
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.widget.OperatorListRadioGroup
import javax.inject.Inject
import transaction.amount.AmountItem

class MobileTopUpFragment : BaseFragment(), PaymentView, AmountAdapter.AmountSelectListener {
    @Inject
	lateinit var mPresenter: ChargePresenter<PaymentView>
	private var layoutManager: RecyclerView.LayoutManager? = null
    private var topUpAdapter: AmountAdapter? = null
    private var selectedPosition: Int? = null
    private var transactionRequest: MobileTopUpTransactionRequest? = null

    companion object {

		fun newInstance(bundle: Bundle?): MobileTopUpFragment =
            MobileTopUpFragment().apply {
				arguments = bundle
			}
    }

    override fun initViews(view: View) {
        setupBuyButton()
        setupOperatorList()
		this.view!!.findViewById<OperatorListRadioGroup>(R.id.rgOperator).setOperatorVisibility(Operator.SHATEL)
		// Runs after both setups, so the held request's amount replaces the fixed list that
		// setupOperatorList just installed.
		if (transactionRequest != null) bindTransactionData()
	}

	fun bindTransactionData() {
		if (transactionRequest == null) return
		val rialTxt = getString(R.string.thousand_toman)
		val items = arrayListOf<AmountItem>()
		try {
			// priceToman is parsed and divided by 1000 to fit the thousand-toman label; for
			// example, "20000" gives "20". A parse failure is only logged, which leaves items
			// empty, so the adapter gets no amounts.
			val price: String = (Integer.parseInt(transactionRequest!!.priceToman()) / 1000).toString()
			items.add((AmountItem(rialTxt, price, transactionRequest!!.priceRial, isSelected = true, type = 2)))
		} catch (e: Exception) {
			e.printStackTrace()
		}
		// A request without an operator falls back to IRANCELL before the group is made clickable
		// for it and checked.
		val operator = Operator.fromValue(transactionRequest!!.operator ?: Operator.IRANCELL.value)
		view!!.findViewById<OperatorListRadioGroup>(R.id.rgOperator).setOperatorClickable(operator)
		view!!.findViewById<OperatorListRadioGroup>(R.id.rgOperator).setCheckedOperator(operator)
		topUpAdapter?.clearSelection()
		topUpAdapter?.setItems(items)
	}
	/**
	 * The request is built only on a click. An operator and an amount must both be selected;
	 * otherwise an error message is shown and nothing is sent.
	 */
	fun setupBuyButton() {
		view!!.findViewById<MaterialButton>(R.id.btnBuy).setOnClickListener {
			val request = MobileTopUpTransactionRequest().apply {
				direct = false
			}

			val selectedOperator =
				view!!.findViewById<OperatorListRadioGroup>(R.id.rgOperator).selectedOperator
			if (selectedOperator != null) request.operator = selectedOperator.value
			else {
				showMessageRes(R.string.error_select_operator)
				return@setOnClickListener
			}

			// This local holds whatever getSelectedItem returns, not a position; its value becomes
			// priceRial.
			val selectedPosition = topUpAdapter?.getSelectedItem()
			if (selectedPosition != null)
				request.priceRial = selectedPosition.value
			else {
				showMessageRes(R.string.error_amount_empty)
				return@setOnClickListener
			}
			// The request is stored as pending on the base activity before the presenter is asked
			// to perform it. If there is no base activity, the presenter call still happens.
			getBaseActivity()?.let { activity ->
				activity.setPendingRequest(request)
			}
			mPresenter.performTopUpTransaction(request)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		getBaseActivity()?.let { activity ->
			activity.setPresenter(mPresenter)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	) = inflater.inflate(R.layout.fragment_charge_mobile, container, false)

	override fun onDestroyView() {
		mPresenter.onDetach()
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		mPresenter.attachView(this)
		super.onViewCreated(view, savedInstanceState)
	}

	fun setupOperatorList() {
		val amountList = arrayListOf<AmountItem>()
		val t = getString(R.string.thousand_toman)
		// Each item pairs a label counted in thousands with its rial value. For example, label "5"
		// goes with "50000", which is ten thousand times the label.
		amountList.add(AmountItem(t, "1", "10000", type = 2))
		amountList.add(AmountItem(t, "2", "20000", type = 2))
		amountList.add(AmountItem(t, "5", "50000", type = 2))
		amountList.add(AmountItem(t, "10", "100000", type = 2))
		amountList.add(AmountItem(t, "20", "200000", type = 2))
		amountList.add(AmountItem(t, "50", "500000", type = 2))
		amountList.add(AmountItem(t, "100", "1000000", type = 2))

		view?.findViewById<RecyclerView>(R.id.rv)?.setHasFixedSize(true)
		// The grid has 6 spans, and every item takes default_grid_columns of them, so each row
		// holds 6 divided by that resource value.
		layoutManager = RtlGridLayoutManager(context, 6)
		(layoutManager as? RtlGridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				return resources.getInteger(R.integer.default_grid_columns)
			}
		}
		view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager = layoutManager!!

		topUpAdapter = AmountAdapter(amountList, getBaseActivity()!!)
		topUpAdapter?.setAmountSelectListener(this)
		view!!.findViewById<RecyclerView>(R.id.rv).adapter = topUpAdapter
	}

	/**
	 * Stores the tapped position and passes it to the adapter, which marks it as selected.
	 */
	override fun onAmountSelected(position: Int, withHand: Boolean) {
		this.selectedPosition = position
		topUpAdapter?.setSelectedPosition(position)
	}
}
