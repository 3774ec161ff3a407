/*
 * Bill inquiry screen: the user types or scans a bill id and payment id, and the inquiry button
 * validates both fields and asks the presenter to verify them. The result comes back through
 * showBillInfoDetail as one tappable list item, and tapping it builds a payment request with the
 * bill's amount and starts the transaction. Each payment request is stored on the host activity as
 * pendingRequest before the presenter is called. Scanning needs the camera permission; without it
 * a sheet explains why and requests it, and a grant opens the scanner with the request code the
 * result handler checks.
 */
package app.selnorel.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ir.mimelin.android.R
import app.ui.common.BillInfoAdapter
import app.ui.common.BillInfoAdapter.BillInfoItem
import app.bill.request.BillPaymentRequest
import product.response.ProductResponse.ProductInfo
import app.glide.BaseFragment
import app.glide.PaymentView
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.ui.vitrin.bill.BarcodeScanActivity
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_inquiry.*
import org.jetbrains.anko.intentFor

class SelnoRelFragment : BaseFragment(), PaymentView, TextWatcher {
    @Inject
    lateinit var mPresenter: SelnoRelPresenter<PaymentView>
    var adapter: BillInfoAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_inquiry, container, false)
    }

    override fun onDestroyView() {
        // Detaches the presenter while the view hierarchy still exists, mirroring attachView in
        // onViewCreated.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        adapter = BillInfoAdapter(ArrayList()) { billInfoItem ->
            if (billInfoItem is BillInfoItem.Bill) {
                // Uses the current field text and the tapped bill's amount. The request is
                // stored on the activity before the transaction starts.
                val request = BillPaymentRequest(etBillId.text, etPayId.text, billInfoItem.bill.amount.toString())
                baseActivity?.pendingRequest = request
                mPresenter.performMapTransaction(request, billInfoItem.bill)
            }
        }
        adapter?.attachToRecyclerView(rv)
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        setupClickListeners()
    }

    /**
     * A null billInfo leaves the list untouched; otherwise the list is replaced by a single bill
     * item for it.
     */
    override fun showBillInfoDetail(request: BillPaymentRequest, billInfo: ProductInfo?) {
        billInfo?.let {
            adapter?.setItems(listOf(it).map { ticketsInfo -> BillInfoItem.Bill(ticketsInfo) })
        }
    }

    fun setupClickListeners() {
        btnInquiry.setOnClickListener { _ ->
            if (etBillId.hasError()) {
                etBillId.setError(R.string.invalid_value)
                return@setOnClickListener
            }
            if (etPayId.hasError()) {
                etPayId.setError(R.string.invalid_value)
                return@setOnClickListener
            }
            // The amount is empty at this step; only a tapped result item supplies an amount.
            val request = BillPaymentRequest(etBillId.text, etPayId.text, "")
            baseActivity?.pendingRequest = request
            mPresenter.performPaymentVerification(request)
        }
        btnBarcode.setOnClickListener { _ ->
            if (hasPermission(Manifest.permission.CAMERA)) {
                // 10235 is the request code onActivityResult matches to recognise the scanner's
                // result.
                startActivityForResult(requireActivity().intentFor<BarcodeScanActivity>(), 10235)
            } else {
                showPermissionRationale()
            }
        }
        etBillId.addTextChangedListener(this)
        etPayId.addTextChangedListener(this)
    }

    private fun showPermissionRationale() {
        var message: String = "*" + getString(R.string.permission_camera) + "*" + "\n"
        message += getString(R.string.permission_camera_desc)
        val sheet = SpannableSheet(baseActivity!!)
        sheet.setDescription(message)
        sheet.setButtonText(R.string.title_continue)
        sheet.setButtonTint(ResourceUtils.getColor(baseActivity!!, R.color.colorPositive))
        sheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                // The code 52364 is matched in onRequestPermissionsResult, which then opens the
                // scanner.
                requestPermissionsCompat(arrayOf(Manifest.permission.CAMERA), 52364)
            }
        })
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10235
            && resultCode == Activity.RESULT_OK
            && data != null
            && data.extras != null) {

            // Both the result and its format must be present; if either key is missing
            // err_bad_scan is shown, while a present but null or short result returns without any
            // message.
            if (data.extras!!.containsKey(BarcodeScanActivity.resultKey)
                && data.extras!!.containsKey(BarcodeScanActivity.barcodeFormatKey)) {

                val result = data.extras?.getString(BarcodeScanActivity.resultKey)
                Logger.log("BillServiceFragment , result = $result , format=${data.extras?.getString(BarcodeScanActivity.barcodeFormatKey)}")
                // the first 13 characters are the bill id, the rest is the payment id
                if (result != null && result.length >= 13) {
                    etBillId.setText(result.substring(0, 13))

                    try {
                        // Example: scanning 13 id characters followed by "0001234" puts the id in
                        // etBillId and "1234" in etPayId, because toLong drops leading zeros; a
                        // result of exactly 13 characters leaves an empty remainder, toLong
                        // throws, and the payment field keeps its old text.
                        val payId = result.substring(13).toLong()
                        etPayId.setText(payId.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return
            }
            showMessageRes(R.string.err_bad_scan)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 52364) {
            // Only the first grant result is checked; a denial does nothing, so the user must tap
            // the barcode button again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(requireActivity().intentFor<BarcodeScanActivity>(), 10235)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Clearing the list on any edit of either field keeps a shown bill from being paid with ids
     * that no longer match it, since the tap handler reads the current field text.
     */
    override fun afterTextChanged(s: Editable?) {
        adapter?.setItems(listOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the presenter to the host activity; mPresenter must already be injected here,
        // since reading an unassigned lateinit throws.
        baseActivity?.setPresenter(mPresenter)
    }

    companion object Factory {
        fun newInstance(): SelnoRelFragment {
            return SelnoRelFragment()
        }
    }
}
