/*
 * Opens a full-screen ZXing camera scanner and returns the first decoded barcode to the caller.
 * The view is created in onCreate. onResume registers this activity as the handler and starts the
 * camera, and onPause stops it. handleResult puts the text and format into the result under the
 * keys the companion exposes.
 */
package ir.mimelin.android.ui.vitrin.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import ir.mimelin.android.ui.base.view.BaseActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    private var scannerView: ZXingScannerView? = null

    /**
     * Finishing right after setting RESULT_OK means each launch returns exactly one scan.
     */
    override fun handleResult(rawResult: Result) {
        val data = Intent()
        data.putExtra(resultExtra, rawResult.text)
        data.putExtra(barcodeFormatExtra, rawResult.barcodeFormat.toString())
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        scannerView?.setResultHandler(this)
        scannerView?.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scannerView?.stopCamera()
    }

    // Keys of the extras put into the result intent.
    companion object ExtraKeys {
        /**
         * Callers read the result extras using these keys. The private values behind them are only
         * read through the getters.
         */
        val resultKey: String
            get() {
                return resultExtra
            }

        private var resultExtra = "result"

        val barcodeFormatKey: String
            get() {
                return barcodeFormatExtra
            }

        private var barcodeFormatExtra = "barcode_format"
    }
}
