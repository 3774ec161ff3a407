/*
 * Fragment acting as PaymentView and amount listener whose overrides do nothing beyond
 * onDestroyView calling its base class.
 */
package app.sheba.list.fragment

import android.view.View
import app.glide.BaseFragment
import app.glide.PaymentView
import app.ui.common.AmountAdapter

class ShebaListFragment : BaseFragment(), PaymentView, AmountAdapter.AmountSelectListener {


    override fun onAmountSelected(position: Int, withHand: Boolean) {
    }

    override fun initViews(view: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
