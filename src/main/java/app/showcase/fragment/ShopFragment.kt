/*
 * Shows the dashboard shop screen by inflating its layout; newInstance builds it with no
 * arguments.
 */
package app.showcase.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.glide.BaseFragment
import ir.mimelin.android.R

class ShopFragment : BaseFragment() {

    companion object {

        fun newInstance() = ShopFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false so the view is not attached here, because the fragment host adds the
        // returned view to the container.
        return inflater.inflate(R.layout.fragment_dashboard_shop, container, false)
    }

    override fun initViews(view: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
