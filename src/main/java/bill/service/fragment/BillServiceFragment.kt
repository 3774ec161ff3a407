/*
 * Lets the user enter a bill id and payment id, by typing or by scanning a barcode, and hands them
 * to the injected presenter. An inquiry tap checks both fields, stores a BillPaymentRequest on the
 * host activity and calls performPaymentVerification. The presenter answers through
 * showBillInfoDetail, which shows one checked item; tapping it builds a request with that item's
 * amount and calls performMapTransaction. Editing either field clears the list, and a scan fills
 * both fields in onActivityResult, after a camera permission request when needed.
 */
package bill.service.fragment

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
import androidx.recyclerview.widget.RecyclerView
import app.bill.request.BillPaymentRequest
import app.glide.BaseFragment
import app.glide.PaymentView
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import app.ui.common.BillInfoAdapter
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.BarcodeScanActivity
import kotlinx.android.synthetic.main.fragment_bill.*
import org.jetbrains.anko.internals.AnkoInternals
import product.response.ProductResponse.ProductInfo
import javax.inject.Inject

class BillServiceFragment : BaseFragment(), PaymentView, TextWatcher {

    @Inject
    lateinit var mPresenter: SelnoRelContract<PaymentView>

    var adapter: BillInfoAdapter? = null

    companion object Factory {
        fun create(): BillServiceFragment {
            return BillServiceFragment()
        }
    }

    fun setupClickListeners() {
        btnInquiry.setOnClickListener {
            val billIdEditText = etBillId
            // The bill id is checked first and the handler returns on the first empty field, so
            // one tap shows at most one error.
            if (billIdEditText.isEmptyInput()) {
                billIdEditText.setError(R.string.err_is_empty)
                return@setOnClickListener
            }
            val payIdEditText = etPayId
            if (payIdEditText.isEmptyInput()) {
                payIdEditText.setError(R.string.err_is_empty)
                return@setOnClickListener
            }
            // The amount is left as an empty string at this stage; only the adapter callback in
            // initViews fills it from the returned bill info.
            val billPaymentRequest = BillPaymentRequest(billIdEditText.text, payIdEditText.text, "")

            getBaseActivity()?.setPendingRequest(billPaymentRequest)

            mPresenter.performPaymentVerification(billPaymentRequest)
        }
        btnBarcode.setOnClickListener {
            // Without camera permission the rationale sheet is shown instead; its button asks for
            // the permission, and onRequestPermissionsResult then starts the same scan.
            if (!hasPermission(Manifest.permission.CAMERA)) {
                showPermissionRationale()
                return@setOnClickListener
            }

            // The request code 10235 must match the check in onActivityResult, or the scan result
            // is ignored.
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()),
                10235
            )
        }

        etBillId.addTextChangedListener(this)
        etPayId.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // Any edit to either field empties the list, so shown bill info never stays next to ids
        // that no longer match it.
        adapter?.setItems(emptyList())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun showPermissionRationale() {
        // Throws NullPointerException if the fragment has no base activity when this runs.
        val spannableSheet = SpannableSheet(getBaseActivity()!!)

        val description = "*" + getString(R.string.lbl_share_access_permission) + "*\n"
        val message = getString(R.string.msg_share_access_permission)
        spannableSheet.setDescription(description + message)
        spannableSheet.setButtonText(R.string.lbl_try_again)
        spannableSheet.setButtonTint(
            ResourceUtils.getColor(
                getBaseActivity()!!,
                R.color.colorPrimary
            )
        )
        spannableSheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                // Uses the request code that onRequestPermissionsResult matches.
                requestPermissionsCompat(arrayOf(Manifest.permission.CAMERA), 52364)
            }
        })
        spannableSheet.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            52364 -> {
                // Only the first result is checked; a denial or an empty result, as when the
                // request is cancelled, does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()),
                        10235
                    )
                }
            }
        }
    }


    override fun initViews(view: View) {

        // Only Checked items act on a tap. The request takes the current text of both fields, not
        // the ids used for the inquiry, plus the item's amount.
        adapter = BillInfoAdapter(ArrayList()) {
            when (it) {
                is BillInfoAdapter.BillInfoItem.Checked -> {
                    val billPaymentRequest = BillPaymentRequest(
                        etBillId.text, etPayId.text, it.billInfo.amount.toString()
                    )
                    getBaseActivity()?.setPendingRequest(billPaymentRequest)
                    mPresenter.performMapTransaction(billPaymentRequest, it.billInfo)
                }
                else -> {
                }
            }
        }
        adapter!!.setRecyclerView(rv)

        val mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv.layoutManager = mLayoutManager
        rv.adapter = adapter
        // Listeners are set after the adapter exists, since text changes call adapter.setItems.
        setupClickListeners()
    }

    override fun showBillInfoDetail(billPaymentRequest: BillPaymentRequest, item: ProductInfo?) {
        // A null item leaves the list as it was; otherwise the list is replaced by this single
        // item.
        item?.let { t ->
            adapter?.setItems(listOf(t).map {
                BillInfoAdapter.BillInfoItem.Checked(it)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the scan request with extras goes on.
        if (requestCode != 10235 || resultCode != Activity.RESULT_OK || data == null || data.extras == null) {
            return
        }
        // Both the result and format keys must be present; otherwise a success message is shown
        // and the fields stay unchanged.
        val requested = (data.extras!!.containsKey(
            BarcodeScanActivity.resultKey
        ) && data.extras!!.containsKey(BarcodeScanActivity.barcodeFormatKey))
        if (!requested) {
            showSuccessById(R.string.fmt_successfully_activated)
            return
        }
        val result = data.extras?.getString(BarcodeScanActivity.resultKey)
        val barcodeFormat = data.extras?.getString(BarcodeScanActivity.barcodeFormatKey)
        Logger.d("BillServiceFragment , result = $result , format=$barcodeFormat")

        // Shorter results leave both fields untouched. For example, "1234567890123000456" gives
        // bill id "1234567890123" and pay id "456".
        if (result == null || result.length < 13) {
            return
        }
        // The first 13 characters are the bill id, the rest is the payment id
        etBillId.setText(result.substring(0, 13))
        try {
            // For 13 characters this is empty, and toLong throws. The bill id is already set, and
            // the pay id keeps its old text.
            val payString = result.substring(13)
            // Leading zeros are dropped: "000123" becomes "123". Values above Long.MAX_VALUE or
            // with non-digits throw and are caught below.
            val payNumber = payString.toLong()
            etPayId.setText(payNumber.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before the base class setup in super.onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Pairs with attachView in onViewCreated, so the presenter lets go of the view when it is
        // destroyed.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bill, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this presenter with the host activity; mPresenter must already be injected
        // here.
        getBaseActivity()?.setPresenter(mPresenter)
    }

}
