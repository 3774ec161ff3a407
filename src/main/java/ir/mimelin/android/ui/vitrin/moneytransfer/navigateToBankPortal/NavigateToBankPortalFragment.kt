package ir.mimelin.android.ui.vitrin.moneytransfer.navigateToBankPortal

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.glide.BaseFragment
import app.persian.utils.FontUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity

/**
 * navigateToBankPortalFragment of the card-to-card graph: the transfer of a source card whose bank
 * takes the payment itself. It reads the arguments MoneyTransferDirections.toBankPortal writes
 * ("debitCard", "amount", "destinationDebitCard") and asks the activity's presenter to submit the
 * transfer, which ends in the bank's payment screen (MoneyTransferActivity.openMplActivity). The
 * amount travels in submitTransfer's last argument, which openMplActivity reads as the amount.
 */
class NavigateToBankPortalFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        root.addView(TextView(requireContext()).apply {
            typeface = FontUtils.getTypeface(context)
            gravity = Gravity.CENTER
            setText(R.string.mpl)
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    override fun initViews(view: View) {
        val arguments = requireArguments()
        val sourceCard = arguments.getSerializable("debitCard") as DebitCard?
        val destinationCard = arguments.getSerializable("destinationDebitCard") as DebitCard?
        val amount = arguments.getString("amount")
        (requireActivity() as MoneyTransferActivity).mPresenter.submitTransfer(sourceCard, destinationCard, amount)
    }
}
