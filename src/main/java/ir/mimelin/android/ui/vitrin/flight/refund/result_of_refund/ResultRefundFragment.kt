/*
 * Shows the refund result screen from the fragment_result_refund_pay layout, with one OK button
 * that navigates onward through PaymentDirections.toResult(). The injected PaymentPresenter is
 * attached to this fragment in initViews. It is detached in both onDestroy and onDetach.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.glide.BaseFragment
import app.glide.PaymentView
import app.payment.base.PaymentPresenter
import javax.inject.Inject

class ResultRefundFragment : BaseFragment(), PaymentView {

    @Inject
    lateinit var mPresenter: PaymentPresenter<PaymentView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_result_refund_pay, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * The presenter is attached here, before the click listener exists, so a tap on OK always
     * happens while it is attached.
     */
    override fun initViews(view: View) {
        mPresenter.onAttach(this)
        // requireView() throws if the fragment's view has not been created yet, so this must run
        // after onCreateView has returned the inflated layout.
        requireView().findViewById<MaterialButton>(R.id.ok).setOnClickListener {
            findNavController().navigate(PaymentDirections.toResult())
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun onDetach() {
        mPresenter.onDetach()
        super.onDetach()
    }
}
