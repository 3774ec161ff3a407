package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.flight.model.FlightInfo
import product.response.BillDetails
import product.response.ProductResponse.ProductInfo
import token.response.TokenResponse
import transaction.item.InsuranceResult
import transaction.item.TransactionRequest
import app.prefs.PurchaseSetting
import app.base.presenter.MvpPresenter
import app.glide.PaymentView
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.toSpannablePrice
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet

/**
 * Implements the dialog listener interfaces so dialogs opened here can call back into the
 * activity.
 */
abstract class BaseActivity : AppCompatActivity(), PaymentView,
    TransactionDialog.TransactionActionListener, PurchaseDetailBottomSheet.PurchaseDetailCallback,
    TransactionResultDialog.TransactionResultListener,
    DetailSheetBuilder.ButtonClickListener {
    private var snackbar: Snackbar? = null
    private var toast: Toast? = null
    private var loadingDialog: Dialog? = null
    var isBusy: Boolean = false
    private lateinit var setting: PurchaseSetting
    private lateinit var flightInfo: FlightInfo
    private var contentState: TokenResponse? = null
    private var presenter: MvpPresenter<*>? = null
    private lateinit var request: TransactionRequest
    private lateinit var billInfo: ProductInfo
    private lateinit var billInfo2: BillDetails
    private lateinit var result: InsuranceResult
    private lateinit var transaction: Transaction
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig? = null
    private var pendingIdentifier = ""
    private val lazyHelper = lazy { Any() }

    companion object {
        @JvmField
        var allowRefresh: Boolean = false
    }

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Nothing is copied when the transaction or its description is null. The copy message is shown
     * only when shouldShowCopyMessage accepts the description.
     */
    override fun onTransactionClick(transaction: Transaction?) {
        transaction?.let {
            it.description?.let { desc ->
                copyToClipboard(desc)
                if (shouldShowCopyMessage(desc)) {
                    showTopUpAmount(R.string.copy)
                }
            }
        }
    }

    open fun showTransactionDetail(transaction: Transaction?) {
        // Saved cards are loaded before the lookup below. With no presenter, the card stays null
        // and the receiver row shows the transaction's destination.
        presenter?.loadSavedDestinationCards()
        // Prefer the destination card number saved for this transaction
        val card = presenter?.getSavedDestinationCards()
            ?.find { it.transactionIdentifier == transaction?.identifier }?.destinationCardNumber
        // A null transaction shows no dialog, but the saved cards above are still loaded.
        transaction?.let {
            TransactionResultDialog(this).apply {
                setTransaction(it)
                // Inside apply, this is the dialog, so the activity is passed explicitly as the
                // button listener.
                setButtonListener(this@BaseActivity)
                setDeleteEnabled(true)
                setShowActions(false)
                addRow(
                    DetailRow(
                        getString(R.string.description),
                        value = it.persianDescription
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.transaction_date),
                        value = it.formattedIssuedAt
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.sender_name),
                        value = it.info?.moneyTransfer?.senderName,
                        icon = R.drawable.ic_argryle_dark
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.sender_number),
                        value = it.info?.moneyTransfer?.source,
                        cardLayoutId = DebitCard.getLogoFromNumber(it.info?.moneyTransfer?.source)
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.receiver_name), value = it.info?.moneyTransfer?.receiverName,
                        icon = R.drawable.ic_argryle_dark
                    )
                )
                // A saved card number, when found, replaces the transaction's destination. The
                // logo is still taken from the transaction's destination.
                addRow(
                    DetailRow(
                        getString(R.string.receiver_number), value = card
                            ?: it.info?.moneyTransfer?.destination,
                        cardLayoutId = DebitCard.getLogoFromNumber(it.info?.moneyTransfer?.destination)
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.tracking_number),
                        value = it.internalTrackingNumber, isCopiableText = true
                    )
                )
                addRow(
                    DetailRow(
                        getString(R.string.sepId),
                        value = it.paymentDetails?.trackingCode, isCopiableText = true
                    )
                )
                // This row uses the spannable price instead of a plain value; a null price gives a
                // null spannable.
                addRow(
                    DetailRow(
                        getString(R.string.amount),
                        isSpannable = true,
                        spannablePrice = it.priceToman?.toSpannablePrice()
                    )
                )

                showDialog()
            }
        }
    }

    fun showSnackbar(message: String, buttonTitle: Int, c: ActionCallback?) {
        // When a snackbar is already held and its check returns true, this call does nothing and
        // the new message is not shown.
        if (snackbar == null || snackbar?.isShown == false) {
            // The snackbar is anchored to the activity's root content view and shown for the long
            // duration.
            snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            val layout = snackbar?.view as Snackbar.SnackbarLayout

            val parentParams = layout.layoutParams as FrameLayout.LayoutParams
            layout.layoutParams = parentParams
            // Replace the default snackbar content with the custom layout
            layout.removeAllViews()

            val snackView = View.inflate(this, R.layout.view_snackbar, null)
            val btnActionView = snackView.findViewById<TextView>(R.id.action)
            val tvMessageView = snackView.findViewById<TextView>(R.id.message)
            tvMessageView.text = message

            // Zero means no title. The action text and click handler are set only when both a
            // title and a callback are given; otherwise the button keeps the layout's own text and
            // gets no listener.
            if (buttonTitle != 0 && c != null) {
                btnActionView.setText(buttonTitle)
                btnActionView.setOnClickListener {
                    c.onAction()
                    snackbar?.dismiss()
                }
            }

            tvMessageView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.counterLabelTextColor))
            btnActionView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondary))
            btnActionView.typeface = FontUtils.getTypeface(this)
            tvMessageView.typeface = FontUtils.getTypeface(this)

            // All default children were removed above, so the inflated view becomes the snackbar's
            // only content.
            layout.addView(snackView, 0)
            snackbar?.show()
        }
    }

    override fun showTopUpAmount(resId: Int) {
        showMessage(getString(resId))
    }
}
