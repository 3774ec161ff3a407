/*
 * Shows a two-entry list, fire then earthquake, in an InsuranceIntroductionView and sends each tap
 * to the tapped item's onClick. onCreateView builds the view through createView, which also stores
 * it in mView. initViews reads mView, so it only works after the view exists. The injected
 * presenter is used only at teardown, when onDestroyView detaches it.
 */
package insurance.intro.fire

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.insurance.model.InsuranceItem
import app.glide.BaseFragment
import app.glide.PaymentView
import javax.inject.Inject
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.insurance.InsuranceIntroductionView

class FireInsuranceFragment : BaseFragment(), PaymentView {
    /**
     * Set only inside createView; reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: InsuranceIntroductionView
    /**
     * Must be injected before onDestroyView reads it, or lateinit access throws.
     */
    @Inject
    lateinit var presenter: FireInsuranceContract<PaymentView>
    /**
     * The click listener indexes into this list, so its order must match what setListData
     * received.
     */
    private var items = ArrayList<InsuranceItem>()
    /**
     * apply hands back the new view unchanged while capturing it in mView.
     */
    fun createView(context: Context): View = InsuranceIntroductionView(context)
            .apply { mView = this }

    override fun initViews(view: View) {
        // Clearing first means a repeated initViews call leaves two entries, not four.
        items.clear()
        items.add(InsuranceItem(3, getString(R.string.fire_insurance), R.drawable.ins_item_fire))
        items.add(InsuranceItem(1, getString(R.string.earthquake_insurance), R.drawable.ins_item_driver))
        mView.setListData(items)
        // The second argument is used as a list index: a tap reported as 1 calls onClick on the
        // earthquake item, which was added second.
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
        // onDestroyView can run while the fragment itself lives on, so detaching here ties the
        // presenter's view link to the view's lifetime.
        presenter.onDetach()
        super.onDestroyView()
    }
}
