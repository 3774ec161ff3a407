/*
 * Shows a two-entry list, travel then life insurance, in an InsuranceIntroductionView and sends
 * each tap to that item's onClick. createView, called from onCreateView, builds the view and
 * stores it in mView, which initViews then fills. New instances come from Factory.newInstance with
 * an empty arguments Bundle. The injected presenter is used only when onDestroyView detaches it.
 */
package insurance.intro.personal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.insurance.model.InsuranceItem
import app.glide.BaseFragment
import app.glide.PaymentView
import javax.inject.Inject
import app.persian.utils.Logger
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.insurance.InsuranceIntroductionView

class PersonalInsuranceFragment : BaseFragment(), PaymentView {
	companion object Factory {
		/**
		 * The Bundle stays empty; it only gives the fragment a non-null arguments object.
		 */
		fun newInstance(): PersonalInsuranceFragment {
			val args = Bundle()
			val fragment = PersonalInsuranceFragment()
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * Prefix for this fragment's Logger lines.
	 */
	private val tag = "PersonalIntroductionFragment"
	/**
	 * Assigned only by createView; reading it before onCreateView throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var mView: InsuranceIntroductionView
	@Inject
	lateinit var presenter: PersonalInsuranceContract<PaymentView>
	/**
	 * The listener uses its id as an index, so item order here fixes which item a tap reaches.
	 */
	private var items = ArrayList<InsuranceItem>()

	fun createView(context: Context): View = InsuranceIntroductionView(context)
			.apply { mView = this }

	override fun initViews(view: View) {
		Logger.log("$tag , setUp")
		// Cleared first so running initViews again does not duplicate entries.
		items.clear()
		items.add(InsuranceItem(3, getString(R.string.travel_insurance), R.drawable.ins_item_travel))
		items.add(InsuranceItem(1, getString(R.string.life_insurance), R.drawable.ins_item_life))
		mView.setListData(items)
		// Id 0 reaches the travel item and id 1 the life item, matching the order they were added.
		mView.setOnItemClickListener { _, id -> items[id].onClick() }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = createView(inflater.context)
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onDestroyView() {
		// Detaching with the view rather than in onDestroy follows the view's lifetime, which can
		// end while the fragment lives on.
		presenter.onDetach()
		super.onDestroyView()
	}
}
