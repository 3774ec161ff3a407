/*
 * Base activity for the payment screens. It turns presenter results into purchase-detail bottom
 * sheets before payment and into transaction-result dialogs after it, and routes the user's taps
 * on them back to the presenter set through setPresenter. Each show...Detail method stores the
 * request, payment result and purchase setting in fields, and later callbacks act on those fields.
 * onCreditPaid and onGatewayUnselected pay with the stored result, onGatewayPay opens a gateway
 * URL and sets isBusy so that onResume fetches the transaction when the user returns, and onClose
 * or onRepeat resend the stored request by its type. openMplActivity keeps the token response and
 * starts the payment activity with request code 1, whose outcome onActivityResult reports and then
 * verifies. Actions that need the storage permission remember their argument, request the
 * permission, and run again from onRequestPermissionsResult once it is granted.
 */
package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.view.View
import android.view.Window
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
import app.ui.bottomsheet.ModelBase
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.toSpannablePrice
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.Base
import app.ui.common.Operator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import com.google.gson.Gson
import app.ui.common.TripType
import app.flight.model.FlightRequest
import insurance.model.MyInsuranceItem
import transaction.item.InsuranceSelectionItem
import transaction.item.ThirdPartyInsuranceItem
import transaction.item.WithdrawalItem
import ir.mimelin.android.data.network.errors.ErrorCodes
import app.ui.dialog.SimpleBottomSheetBuilder
import app.ui.dialog.SpannableSheet
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.utils.CommonUtils
import ir.mimelin.android.utils.ContentUtils
import app.persian.utils.Logger
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannableText
import org.jetbrains.anko.intentFor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import app.glide.MvpView
import android.Manifest
import android.content.Intent
import androidx.core.content.ContextCompat
import app.persian.utils.PersianTextUtils
import app.ui.dialog.ConfirmSheet
import com.top.lib.mpl.view.PaymentInitiator
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import transaction.item.ChargeRequest
import transaction.item.IncreaseCreditItem
import transaction.item.NetPackageTransactionRequest
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import java.util.Random
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.ui.vitrin.flight.myticket.MyTicketFragmentDirections
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import ir.mimelin.android.utils.getColorCompat
import org.jetbrains.anko.browse
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.core.content.FileProvider
import ir.mimelin.android.data.model.api.mpl.MplHelper
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.utils.NetworkUtils
import java.util.Locale
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import core.app.common.data.model.api.payment.PaymentUrlResponse
import app.ui.dialog.ExitSheet
import core.app.common.util.formatPrice
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import app.data.model.AccountResponse
import transaction.item.BodyInsuranceItem
import transaction.item.WithdrawalResult
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import app.ui.dialog.ListBottomSheet
import ir.mimelin.android.utils.timestamp

/**
 * Implements the dialog listener interfaces so dialogs opened here can call back into the
 * activity.
 *
 * Base activity that shows purchase and transaction sheets. It keeps the last request, result and
 * setting in fields so that sheet and dialog callbacks can act on them later.
 */
abstract class BaseActivity : AppCompatActivity(), PaymentView, MvpView,
    TransactionDialog.TransactionActionListener, PurchaseDetailBottomSheet.PurchaseDetailCallback,
    TransactionResultDialog.TransactionResultListener,
    DetailSheetBuilder.ButtonClickListener {
    /**
     * Kept so that showSnackbar can skip building a new snackbar while this one is still on
     * screen, and so that showErrorSnackbar can dismiss it before opening its dialog.
     */
    private var snackbar: Snackbar? = null
    /**
     * Last toast from showMessage3. Each call replaces it, and onDestroy cancels it after a delay.
     */
    private var toast: Toast? = null
    /**
     * Created anew by each showLoading call and dismissed by hideLoading only while it is showing.
     * It stays null until the first showLoading.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Set to true just before onGatewayPay opens a payment URL. onResume reads it together with
     * request and result to fetch the transaction once, then clears it.
     */
    var isBusy: Boolean = false
    /**
     * Purchase setting from the last purchase sheet. The one-click checks read isPayWithOneClick
     * from it, and onGatewayPay reads isInAppBrowser to choose between a custom tab and the
     * external browser.
     */
    private var setting: PurchaseSetting? = null
    /**
     * Flight of the last flight purchase sheet. showFlightPurchaseDetail assigns it before
     * building the sheet, so the non-null assertions there hold.
     */
    private var flightInfo: FlightInfo? = null
    /**
     * Token response stored by openMplActivity, also read and written through paymentHandler.
     * onActivityResult handles request code 1 only while this is non-null, and passes it to
     * verifyPayment.
     */
    private var contentState: TokenResponse? = null
    /**
     * Assigned through setPresenter. Every call on it uses a safe call, so presenter-backed
     * actions do nothing while it is null.
     */
    private var presenter: MvpPresenter<*>? = null
    /**
     * Last transaction request. Each purchase-sheet method and setPendingRequest assign it.
     * onClose, onRepeat without a transaction, onResume and showPaymentDetail read it, several of
     * them checking its runtime type.
     */
    private var request: TransactionRequest? = null
    /**
     * Product info from showBillDetail. It is passed along whenever a BillPaymentRequest is
     * repeated, from onClose or from onRepeat.
     */
    private var billInfo: ProductInfo? = null
    /**
     * Bill details from showBillDetails. Its amount fills the price row there, and onClose passes
     * it with a repeated BillMobileInfoRequest.
     */
    private var billInfo2: BillDetails? = null
    /**
     * Last payment result, shared by onCreditPaid, onGatewayUnselected, onGatewayPay, onResume and
     * onActivityResult, and exposed as paymentResponse. showTopUpInvoice and
     * setPendingPaymentUrlResponse store a PaymentUrlResponse here as well.
     */
    private var result: InsuranceResult? = null
    /**
     * Set by onDownload only when the storage permission has to be requested first.
     * onRequestPermissionsResult reads it for request code 10001, and reading a lateinit property
     * before assignment throws.
     */
    private lateinit var transaction: Transaction
    /**
     * Assigned in onCreate. showTransaction logs the top-up and bill outcomes through it, so it
     * must be set before a transaction is shown.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Configured, given defaults and fetched in onCreate.
     */
    private lateinit var remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig
    /**
     * Identifier that waits for the storage permission requested by onConfirmed. It is empty until
     * onConfirmed stores one.
     */
    private var pendingIdentifier = ""
    /**
     * Public, so it can be assigned directly or through attachMplHelper.
     */
    var mplHelper: MplHelper? = null

    /**
     * Members shared by every instance of every subclass.
     */
    companion object {
        /**
         * Guard for openActivityOnTokenExpire. The first expiry sets it to true and starts the
         * auth screen, later expiries skip that start, and onCreate of an AuthActivity resets it
         * to false.
         */
        @JvmField
        var allowRefresh: Boolean = false

        /**
         * Request code that onConfirmed uses and that onRequestPermissionsResult matches. It is
         * separate from 10001, which onDownload uses, so each grant resumes the right action.
         */
        private const val REQUEST_PDF_STORAGE_PERMISSION = 10002
    }

    /**
     * Action behind the snackbar button built in showSnackbar. The snackbar is dismissed right
     * after onAction runs.
     */
    interface ActionCallback {
        fun onAction()
    }

    /**
     * Copies the description to the clipboard and confirms the copy only when reading the
     * clipboard back returns the same text. A null transaction or a null description does nothing.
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

    /**
     * True when the clipboard now holds the given text, i.e. the copy just made went through.
     */
    private fun shouldShowCopyMessage(text: String): Boolean {
        // The safe cast yields null instead of throwing when the service is missing or of another
        // type, and the method then returns false.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Only the first clip item is compared. A missing clip or item makes the chain null, which
        // never equals the text, so the result is false.
        return clipboard?.primaryClip?.getItemAt(0)?.text?.toString() == text
    }

    /**
     * Result dialog for a money transfer. The saved destination cards are loaded first, so that a
     * card saved under this transaction's identifier can replace the raw destination in the
     * receiver row.
     */
    open fun showTransactionDetail(transaction: Transaction?) {
        // Must run before getSavedDestinationCards so that the lookup below sees the loaded list.
        presenter?.loadSavedDestinationCards()
        // Prefer the destination card number saved for this transaction
        val card = presenter?.getSavedDestinationCards()
            ?.find { it.transactionIdentifier == transaction?.identifier }?.destinationCardNumber
        // With a null transaction the card lookup still runs, but no dialog is built.
        transaction?.let {
            TransactionResultDialog(this).apply {
                setTransaction(it)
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
                // The card logo layout is picked from the source card number of the transfer.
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
                // The saved card number takes priority over the transfer destination. The logo,
                // however, is still chosen from the transfer destination.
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
                // The amount comes from the toman price as a spannable. A null price leaves the
                // row without a value.
                addRow(
                    DetailRow(
                        getString(R.string.amount),
                        isSpannable = true,
                        spannablePrice = it.priceToman?.toSpannablePrice()
                    )
                )

                show()
            }
        }
    }

    /**
     * Shows at most one snackbar at a time. While the previous one is still shown, the call does
     * nothing and the new message is dropped.
     */
    fun showSnackbar(message: String, buttonTitle: Int, c: ActionCallback?) {
        if (snackbar == null || snackbar?.isShown == false) {
            // The snackbar is anchored to the activity's root content view.
            snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            // The cast assumes that the Material snackbar view is a SnackbarLayout. The custom
            // view is placed inside it below.
            val layout = snackbar?.view as Snackbar.SnackbarLayout

            // The frame layout params are read and set back unchanged.
            val parentParams = layout.layoutParams as FrameLayout.LayoutParams
            layout.layoutParams = parentParams
            // Replace the default snackbar content with the custom layout
            layout.removeAllViews()

            // The custom layout supplies the message and action views that replace the default
            // snackbar content.
            val snackView = View.inflate(this, R.layout.view_snackbar, null)
            val btnActionView = snackView.findViewById<TextView>(R.id.action)
            val tvMessageView = snackView.findViewById<TextView>(R.id.message)
            tvMessageView.text = message

            // The button is wired only when both a title resource and a callback are given. For
            // example, showMessage2 passes 0 and null, so the button keeps the layout's own text
            // and has no listener.
            if (buttonTitle != 0 && c != null) {
                btnActionView.setText(buttonTitle)
                btnActionView.setOnClickListener {
                    c.onAction()
                    snackbar?.dismiss()
                }
            }

            // Colors and typeface are applied on every build, because the views are inflated fresh
            // each time.
            tvMessageView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.counterLabelTextColor))
            btnActionView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondary))
            btnActionView.typeface = FontUtils.getTypeface(this)
            tvMessageView.typeface = FontUtils.getTypeface(this)

            // Index 0 puts the custom view first inside the emptied layout.
            layout.addView(snackView, 0)
            snackbar?.show()
        }
    }

    /**
     * Despite the name, it shows any string resource through showMessage, so the text is logged
     * and then shown in the snackbar.
     */
    override fun showTopUpAmount(resId: Int) {
        showMessage(getString(resId))
    }

    /**
     * Result dialog for an airline ticket. It detaches the presenter view, adds the common order,
     * tracking, time and price rows, then picks the round-trip or one-way layout from the ticket's
     * travels.
     */
    fun showTransactionDetails(transaction: Transaction) {
        presenter?.detachView()
        val transactionResultDialog = TransactionResultDialog(this@BaseActivity)
        transactionResultDialog.setTransaction(transaction)
        transactionResultDialog.setButtonListener(this)
        transactionResultDialog.setDeleteEnabled(true)
        transactionResultDialog.setUseTransactionTitle(false)
        transactionResultDialog.setShowActions(false)
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.order_code),
                        value = transaction.persianDescription
                )
        )
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.tracking_code),
                        value = transaction.internalTrackingNumber,
                        isTrackingCode = true
                )
        )
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.issueTime),
                        value = transaction.formattedIssuedAt
                )
        )
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.price),
                        spannablePrice = transaction.priceToman?.toSpannablePrice(),
                        isPrice = true
                )
        )
        // Each step of this chain may be null, so every later row tolerates missing ticket data.
        val flightTicket = transaction.info?.airlineTicket
        val travels = flightTicket?.travels
        val departures = travels?.departure?.flights
        val arrivals = travels?.returnTravel?.flights
        val firstDepartureFlight = departures?.firstOrNull()

        val firstArrivalFlight = arrivals?.firstOrNull()


        // Round trip: a return travel with flights (or with no flight list at all)
        if (travels?.returnTravel != null && travels.returnTravel?.flights?.isNotEmpty() != false) {
            // Example of the condition: a return travel whose flights are null gives null !=
            // false, which is true, so this branch runs; an empty list gives false and the one-way
            // rows are used. Here the rows titled as return are filled from the departure flights,
            // and the rows with the 2 titles from the return flights.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightNumber), value = firstDepartureFlight?.flightNumber
                            ?: "-",
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            // The date row is added only when a date exists, unlike the other rows, which show a
            // null value.
            val departureDate = firstDepartureFlight?.persianDepartureDate
            if (departureDate != null) {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.titleReturnFlightDate), value = departureDate,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightFrom), value = firstDepartureFlight?.departure?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            // The destination comes from the last departure flight, so a trip with several legs
            // shows its final arrival.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightTo), value = departures?.lastOrNull()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightAirline), value = firstDepartureFlight?.airline?.name,
                            drawableRes = R.color.colorBackgroundItem, logoUrl = firstDepartureFlight?.airline?.logoUrl
                    )
            )

            // One row per passenger. An empty or missing passenger list adds none.
            flightTicket?.passengers?.forEach {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.forClerking), value = it.name,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }
            // From here on the rows describe the first flight of the return travel.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightAirline2), value = firstArrivalFlight?.airline?.name,
                            drawableRes = R.color.colorBackgroundItem, logoUrl = firstArrivalFlight?.airline?.logoUrl
                    )
            )

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightNumber2), value = firstArrivalFlight?.flightNumber ?: "-",
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            val arrivalDate = firstArrivalFlight?.persianDepartureDate
            if (arrivalDate != null) {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.titleFlightDate2), value = arrivalDate,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )

            }
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightFrom2), value = firstArrivalFlight?.departure?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            // Inside this branch, arrivals is either null or non-empty, so last() always has an
            // element to return.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightTo2), value = arrivals?.last()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )
            // The dialog is shown separately in each branch, after all of that branch's rows are
            // in place.
            transactionResultDialog.show()

        } else {
            // One-way layout. It uses only the departure flights; a missing flight number shows a
            // dash.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightNumber), value = departures?.firstOrNull()?.flightNumber ?: "-",
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            val departureDate = departures?.firstOrNull()?.persianDepartureDate
            if (departureDate != null) {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.titleFlightDate), value = departureDate,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightFrom), value = firstDepartureFlight?.departure?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightTo), value = departures?.lastOrNull()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleAirline), value = firstDepartureFlight?.airline?.name,
                            drawableRes = R.color.colorBackgroundItem, logoUrl = firstDepartureFlight?.airline?.logoUrl
                    )
            )

            // Passenger rows come last in this layout, after the airline row.
            flightTicket?.passengers?.forEach {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.forClerking), value = it.name,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }
            transactionResultDialog.show()

        }

    }

    /**
     * Result dialog for a mobile top-up. It detaches the presenter view, then adds rows that
     * depend on whether the top-up was direct.
     */
    open fun showTransactionSummary(transaction: Transaction?) {
        presenter?.detachView()
        val transactionResultDialog = TransactionResultDialog(this)
        transactionResultDialog.setTransaction(transaction)
        transactionResultDialog.setButtonListener(this)

        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.order_code),
                        value = transaction?.persianDescription
                )
        )

        val topUp = transaction?.info?.topUp
        // A missing top-up or a direct one shows the service type and the number. Otherwise the
        // charge PIN is shown, and topUp is known to be non-null in that branch.
        if (topUp == null || topUp.isDirect) {
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.service_type),
                            value = Operator.ChargeType.find(topUp?.type2)?.chargeNameFa
                                    ?.let { Base.getContext().getString(it) } ?: ""
                    )
            )

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.mobileOrGprsNumber),
                            value = topUp?.simcardNumber
                    )
            )

        } else {
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.charge_code),
                            value = topUp.pin,
                            isChargeCode = true
                    )
            )
        }

        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.issueTime),
                        value = transaction?.formattedIssuedAt,
                        drawableRes = R.color.colorBackgroundItem
                )
        )

        // The tracking-code flag lets the dialog treat this row differently from plain value rows.
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.payment_tracking_code),
                        value = transaction?.paymentDetails?.trackingCode,
                        isTrackingCode = true
                )
        )

        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.paidPrice),
                        spannablePrice = transaction?.priceToman?.toSpannablePrice(),
                        isPrice = true
                )
        )
        transactionResultDialog.show()
    }

    /**
     * Purchase sheet for an existing insurance item. The result, request and setting are stored
     * first, so that the pay callbacks this sheet triggers (onCreditPaid, onGatewayPay,
     * onGatewayUnselected) act on them.
     */
    override fun showInsurancePurchaseDetail(
        request: InsuranceSelectionItem, myInsuranceItem: MyInsuranceItem,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        this.result = result
        this.request = request
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.get_third_part_detail))
        // The second argument comes from presenter isSignedIn. It is false while no presenter is
        // set.
        sheet.setPaymentInfo(result, presenter?.isSignedIn() ?: false)
        // Without verify data, paying is disabled and credit counts as insufficient, with empty
        // shortfall and payment texts.
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: false,
            result?.verifyData?.creditShortfall ?: "",
            result?.verifyData?.paymentInfo ?: ""
        )
        sheet.setShowSecondButton(false)
        sheet.addRow(
            DetailRow(
                getString(R.string.social_network),
                value = myInsuranceItem.insureCompanyName
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_kind),
                value = myInsuranceItem.title
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_amount),
                isSpannable = true,
                spannableValue = myInsuranceItem.waitingTransactionAmountToman.toSmallSpannablePrice()
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_id),
                value = myInsuranceItem.receiptNumber.toString(),
                isSmall = true
            )
        )
        sheet.show()
    }

    /**
     * Confirmation sheet for a withdrawal request. The request is stored, and the button calls the
     * presenter's confirm with the same request.
     */
    fun showRequestDetail(request: WithdrawalItem) {
        this.request = request
        val sheet = SimpleBottomSheetBuilder(this)
        sheet.setOnButtonClickListener(object : SimpleBottomSheetBuilder.ButtonClickListener {
            override fun onButtonClick() {
                basePresenter?.confirm(request)
            }
        })
        // Reads the message back from the field assigned just above, so it is the title of this
        // request.
        sheet.setMessage(this.request?.title)
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_bank),
                value = request.source?.bankName,
                valueFont = R.font.bold
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_card_number),
                value = request.source?.cardNumber,
                valueFont = R.font.bold
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_card_holder),
                value = request.source?.holderName,
                valueFont = R.font.bold
            )
        )
        // The amount is converted to Int and divided by 10 with integer division. For example,
        // 125009 becomes 12500.
        sheet.addRow(
            DetailRow(
                getString(R.string.price_amount),
                isSpannable = true,
                spannableValue = (request.amount.toInt() / 10).toString().toSpannableText()
            )
        )
        sheet.show()
    }

    /**
     * Captures the view as a PNG into a pics folder under the app's external pictures directory,
     * using a random temp name, then opens the share chooser with fileName as caption. Any failure
     * shows the save error. The stream is closed in finally because the capture callback runs
     * synchronously, so out is assigned by then.
     */
    fun saveViewAsImage(view: View, fileName: String?) {
        var out: FileOutputStream? = null
        try {
            val storage = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pics")
            // mkdirs returns false when the folder already exists, which is fine here.
            // createTempFile below then fails if the folder is still missing.
            storage.mkdirs()
            captureViewBitmap(view) { bitmap ->
                val file = File.createTempFile(CommonUtils.generateUuid(), ".png", storage)
                out = FileOutputStream(file)
                // PNG is lossless, so the quality value 50 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                out?.flush()
                // A null file name gives an empty caption.
                shareImage(file, fileName ?: "")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            showMessageRes(R.string.error_image_save)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Flight purchase sheet, or a direct credit payment when one-click paying applies. All four
     * values are stored first so that the sheet callbacks, and onCreditPaid on the one-click path,
     * see them.
     */
    override fun showFlightPurchaseDetail(
        request: FlightRequest, flightInfo: FlightInfo,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        this.result = result
        this.request = request
        this.flightInfo = flightInfo
        this.setting = setting

        // Pays straight away when the credit covers the purchase
        if (setting != null && setting.isPayWithOneClick && result != null) {
            // Example: one-click on, pay enabled and credit sufficient means onCreditPaid runs and
            // no sheet is shown. When credit is short, a top-up hint is shown and the sheet still
            // follows.
            val verifyData = result.verifyData
            if (verifyData != null && verifyData.isPayEnabled) {
                if (verifyData.isCreditSufficient) {
                    onCreditPaid()
                    return
                } else {
                    showTopUpAmount(R.string.message_flight_payment_or_topup_details)
                }
            }
        }

        val sheet = FlightPurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.detail_purchase_flight))
        sheet.setPaymentInfo(result)
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        // Unlike the insurance sheets, a missing verify data counts credit as sufficient here.
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: true,
            result?.verifyData?.paymentInfo ?: ""
        )
        // The field was assigned from a non-null parameter above, so the assertions below cannot
        // fail.
        sheet.setFlightInfo(this.flightInfo!!)
        // Item type 1 is a flight header and type 2 a passenger of that flight, listed as adults,
        // then children, then infants. Each flatMap returns one item per passenger, the same as a
        // map.
        sheet.addItem(FlightPurchaseDetailBottomSheet.Item(1, this.flightInfo!!.departureFlight))
        sheet.addItems(this.flightInfo!!.adultPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        sheet.addItems(this.flightInfo!!.childPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        sheet.addItems(this.flightInfo!!.infantPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        // A round trip repeats the header and the passenger rows for the return flight.
        if (this.flightInfo?.tripType == TripType.ROUND_TRIP) {
            sheet.addItem(FlightPurchaseDetailBottomSheet.Item(1, this.flightInfo!!.returnFlight))
            sheet.addItems(this.flightInfo!!.adultPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
            sheet.addItems(this.flightInfo!!.childPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
            sheet.addItems(this.flightInfo!!.infantPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
        }
        sheet.show()
    }


    /**
     * Despite the name, shows the error in a result dialog with no transaction, after dismissing a
     * visible snackbar. Nothing is shown while the activity is finishing.
     */
    override fun showErrorSnackbar(error: String, code: String) {
        snackbar?.let { if (it.isShown) it.dismiss() }
        // Codes listed in ErrorCodes.errorCodes switch the dialog to the authorization layout. Any
        // other code gives a compact dialog with only the message.
        val isAuthorizationRequired = code in ErrorCodes.errorCodes
        if (!isFinishing) {
            TransactionResultDialog(this).apply {
                setTransaction(null)
                setButtonListener(this@BaseActivity)
                setErrorMessage(error)
                setHideTitle(isAuthorizationRequired)
                setShowAuthorize(isAuthorizationRequired)
                setShowRepeat(isAuthorizationRequired)
                setCompactLayout(!isAuthorizationRequired)
                setShowActions(false)
            }.show()
        }
    }

    // Refreshes the home screen widgets
    override fun hideProgress() {
        // Only the home-screen widgets are updated. The application object is the context passed
        // to each provider.
        StackWidgetOriginCardProvider.requestUpdate(this.application)
        StackWidgetDestCardProvider.requestUpdate(this.application)
        WidgetQuickAccessProvider.updateWidgets(this.application)
    }

    override fun showTransaction(transaction: Transaction?) {
        // The whole transaction is serialized with Gson for the log line on every call.
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showResultDialog ${Gson().toJson(transaction)}")
        transaction?.let {
            // The conditions are tried in order and the first true one wins. A transaction flagged
            // as both top-up and bill is shown as a top-up, and one matching none of them shows
            // nothing.
            when {
                it.isTopUp -> {
                    showTransactionSummary(it)
                    // The bundle is built and logged inside apply, so this in logEvent refers to
                    // the bundle and not to the activity.
                    Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                        // A top-up without paymentDetails or isPayed is logged as a failure.
                        if (it.paymentDetails?.isPayed == true)
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Success_TopUpTransaction"
                            )
                        else
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Fail_TopUpTransaction"
                            )
                        // firebaseAnalytics is lateinit and must be assigned before any top-up or
                        // bill transaction reaches this method.
                        firebaseAnalytics.logEvent(
                            FirebaseAnalytics.Event.SELECT_CONTENT,
                            this
                        )
                    }

                }
                it.isMobileInternetPackage -> {
                    // Internet package results use the package dialog.
                    showTransactionSummary3(it)
                }

                it.isBill -> {
                    // Mobile bills get the payment dialog with bill and payment identifiers. Other
                    // bills get the bill summary with the save-bill button.
                    if (it.info?.bill?.isMobile == true)
                        showPaymentDetail(it)
                    else
                        showTransactionSummary2(it)
                    Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                        // Only an explicit isPayed value of true counts as success. A missing
                        // paymentDetails logs a failure.
                        if (it.paymentDetails?.isPayed == true)
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Success_BillTransaction"
                            )
                        else
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Fail_BillTransaction"
                            )
                        firebaseAnalytics.logEvent(
                            FirebaseAnalytics.Event.SELECT_CONTENT,
                            this
                        )
                    }
                }
                it.isCharity -> {
                    showTransactionResult2(it)
                }
                it.isMoneyTransfer -> {
                    showTransactionDetail(it)
                }
                it.isAddCredit -> {
                    showTransactionDetails2(it)
                }
                it.isAirlineTicket -> {
                    showTransactionDetails(it)
                }
                it.isInsurance -> {
                    showTransactionDetail2(it)
                }
                else -> {
                }
            }
        } ?: run {
            // A null transaction opens an empty compact result dialog instead of returning
            // silently.
            TransactionResultDialog(this).apply {
                setTransaction(null)
                setButtonListener(this@BaseActivity)
                setCompactLayout(true)
                setShowActions(false)
            }.show()
        }
    }

    /**
     * Asks for confirmation before deleting. The presenter receives the identifier and the shared
     * pairLiveData, which is created on its first access.
     */
    override fun onDelete(identifier: String) {
        val sheet = SpannableSheet(this)
        sheet.setButtonTint(ContentUtils.getColor(this, R.color.mainRed))
        sheet.setButtonText(R.string.yellow_deal_accept_title)
        sheet.setIconTint(ContentUtils.getColor(this, R.color.mainRed))
        sheet.setDescription(getString(R.string.remove_transaction_description))
        sheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                basePresenter?.delete(identifier, pairLiveData)
            }
        })
        sheet.show()
    }

    override fun showError(message: String) {
        // Errors are shown as plain snackbar messages with no action.
        showMessage2(message)
    }

    override fun onRefund() {
        // Opens a fixed page in the in-app browser, with openUrl's browser fallback.
        openUrl("https://payments.example/idcp", true)
    }

    override fun onAuthorize() {
        // Opens the identity verification screen. The result dialog offers this action for
        // authorization error codes.
        startActivity(intentFor<IdentityVerificationActivity>())
    }

    /**
     * Purchase sheet for a third-party insurance request. Its rows read thirdPartyInfo through
     * non-null assertions, so the request must carry it, or the call throws before the sheet is
     * shown.
     */
    override fun showThirdPartyDetail(
        requestThirdParty: ThirdPartyInsuranceItem,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        this.result = result
        this.request = requestThirdParty
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(requestThirdParty.title)
        sheet.setPaymentInfo(result, presenter?.isSignedIn() ?: false)
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: false,
            result?.verifyData?.creditShortfall ?: "",
            result?.verifyData?.paymentInfo ?: ""
        )
        sheet.setShowSecondButton(false)
        sheet.addRow(
            DetailRow(
                getString(R.string.social_network),
                value = requestThirdParty.bodyInfo?.insureCompanyName
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_kind),
                value = requestThirdParty.bodyInfo?.title
            )
        )
        // The service count row is added only when the quantity is positive. A count of 0 hides
        // it.
        if (requestThirdParty.thirdPartyInfo?.quantity!! > 0)
            sheet.addRow(
                DetailRow(
                    getString(R.string.service_count),
                    isSpannable = true,
                    spannableValue = requestThirdParty.thirdPartyInfo!!.quantity.toString()
                        .toSmallSpannablePrice()
                )
            )
        sheet.addRow(
            DetailRow(
                getString(R.string.service_term),
                value = getString(if (requestThirdParty.thirdPartyInfo!!.isInstallment) R.string.installment else R.string.cash)
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.amount_total),
                isSpannable = true,
                spannableValue = requestThirdParty.thirdPartyInfo!!.totalAmount.toString()
                    .toSmallSpannablePrice()
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_id),
                value = (requestThirdParty.price).toString(), isSmall = true
            )
        )
        sheet.show()
    }

    /**
     * Offers login in a confirmation sheet. open_main_activity is the inverse of the argument, so
     * true (come back here) sends false.
     */
    override fun showMustLoginDialog(comebackToThisActivityAfterLogin: Boolean) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , showMustLoginDialog comebackToThisActivityAfterLogin=$comebackToThisActivityAfterLogin")
        val sheet = ConfirmSheet(this)
        sheet.setListener(object : ConfirmSheet.ConfirmListener {
            override fun onConfirm() {
                this@BaseActivity.startActivity(this@BaseActivity.intentFor<AuthActivity>().putExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", true).putExtra("open_main_activity", !comebackToThisActivityAfterLogin))
            }
        })
        sheet.show()
    }


    /**
     * Purchase sheet for a charge request, or a direct credit payment when one-click paying
     * applies. The stored fields feed the later pay callbacks.
     */
    override fun showPurchaseDetails(request: ChargeRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        this.result = result
        this.request = request
        this.setting = setting
        // Pay with credit right away when it is enabled and sufficient
        if (setting != null && setting.isPayWithOneClick && result != null) {
            // Example: pay enabled and credit sufficient means onCreditPaid and return. Pay
            // enabled with short credit shows the top-up hint and then the sheet. Pay disabled
            // goes straight to the sheet.
            val description = result.data
            if (description != null) {
                if (description.payEnabled) {
                    if (description.creditSufficient) {
                        onCreditPaid()
                        return
                    } else {
                        showTopUpAmount(R.string.pay_top_up_message)
                    }
                }
            }
        }

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.purchase_detail))
        // Whether credit can be used comes from the presenter, and is false when none is set.
        sheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        sheet.setPayEnabled(result?.data?.payEnabled ?: false)
        // A missing data block counts credit as sufficient, with empty shortfall and note texts.
        sheet.setCredit(result?.data?.creditSufficient ?: true, result?.data?.creditShortfall
                ?: "", result?.data?.creditNote ?: "")

        sheet.addRow(DetailRow(getString(R.string.title), value = request.charity?.name))
        // The amount row is title-only and carries the small spannable price as its value
        // resource.
        sheet.addRow(DetailRow(getString(R.string.amount), valueRes = request.amount.toSmallSpannablePrice(), isTitleOnly = true))
        sheet.show()
    }

    /**
     * Every message path in this class ends here: a long snackbar without an action button.
     */
    open fun showMessage2(message: String) {
        showSnackbar(message, 0, null)
    }

    /**
     * Shows the message as a toast, which stays up when the activity closes right after (onDestroy
     * cancels it 3000 ms later). A toast still showing is replaced.
     */
    open fun showMessage3(message: String) {
        // Cancelling first makes a new message replace the old one instead of queueing behind it.
        toast?.cancel()
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast?.show()
    }

    /**
     * Asks the presenter to pay from credit with the stored result. It is called from the sheet
     * callback and from the one-click paths, which store result just before calling.
     */
    override fun onCreditPaid() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onPayWithCreditClick")
        presenter?.payWithCredit(result)
    }

    /**
     * Repeats the stored request. The type checks run in order and the first match is sent; a null
     * request or any other type does nothing. Bill requests carry the matching stored bill info.
     */
    override fun onClose() {
        if (request != null) {
            if (request is MobileTopUpTransactionRequest) {
                Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                presenter?.repeatTopUp(request as MobileTopUpTransactionRequest)
            } else if (request is NetPackageTransactionRequest) {
                presenter?.repeatPackage(request as NetPackageTransactionRequest)
            } else if (request is BillPaymentRequest) {
                presenter?.repeatBillPayment(request as BillPaymentRequest, billInfo)
            } else if (request is BillMobileInfoRequest) {
                presenter?.repeatBillInfo(request as BillMobileInfoRequest, billInfo2)
            } else if (request is ChargeRequest) {
                presenter?.repeatCharge(request as ChargeRequest)
            } else if (request is IncreaseCreditItem) {
                presenter?.repeatIncreaseCredit(request as IncreaseCreditItem)
            } else if (request is WithdrawalItem) {
                presenter?.repeatWithdrawal(request as WithdrawalItem)
            }
        }
    }

    /**
     * Purchase sheet for an internet package. The one-click path is the same as in
     * showPurchaseDetails.
     */
    override fun showPackageDetails(request: NetPackageTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        this.request = request
        this.result = result
        this.setting = setting
        // Pay with credit right away when it is enabled and sufficient
        if (setting != null && setting.isPayWithOneClick && result != null) {
            val description = result.data
            if (description != null) {
                if (description.payEnabled) {
                    if (description.creditSufficient) {
                        onCreditPaid()
                        return
                    } else {
                        showTopUpAmount(R.string.pay_top_up_message)
                    }
                }
            }
        }

        // Without a data block the method returns after storing the fields and showing any top-up
        // hint, and no sheet is shown.
        val result2 = result?.data ?: return

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(request.title)
        sheet.setPayEnabled(result2.payEnabled)
        sheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        sheet.setCredit(result2.creditSufficient, result2.creditShortfall
                ?: "", result2.creditNote ?: "")

        // Rows show operator, mobile number, and the price converted to toman.
        sheet.addRow(DetailRow(getString(R.string.operator_type), value = request.operator))
        sheet.addRow(DetailRow(getString(R.string.mobile), value = request.mobile?.number))
        // The field holds the request passed in, assigned above, so the cast succeeds.
        sheet.addRow(DetailRow(getString(R.string.title_price), valueRes = (this.request as NetPackageTransactionRequest).priceToman()?.toSmallSpannablePrice(), isTitleOnly = true))
        sheet.show()
    }

    /**
     * Purchase sheet for a mobile bill query. There is no one-click path here, and billInfo2 is
     * kept for a later repeat through onClose.
     */
    override fun showBillDetails(request: BillMobileInfoRequest, billInfo: BillDetails?, result: InsuranceResult?, setting: PurchaseSetting) {
        this.result = result
        this.request = request
        this.billInfo2 = billInfo
        this.setting = setting

        val packageDetailsBottomSheet = PurchaseDetailBottomSheet(this)
        packageDetailsBottomSheet.setCallback(this)
        packageDetailsBottomSheet.setTitle(request.title)
        packageDetailsBottomSheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        packageDetailsBottomSheet.setPayEnabled(result?.data?.payEnabled ?: false)
        packageDetailsBottomSheet.setCredit(result?.data?.creditSufficient
                ?: true, result?.data?.creditShortfall
                ?: "", result?.data?.creditNote ?: "")
        // The bill amount is divided by 10 with integer division before formatting. For example,
        // 250000 is shown as 25000, and a null amount leaves the row without a value.
        packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.price), valueRes = billInfo2?.amount?.let { "${it.toInt() / 10}".toSmallSpannablePrice() }, isTitleOnly = true))
        packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.mobile), value = request.phone))
        // The delivery status row is added only when the phone passes the mobile-number check.
        if (PersianTextUtils.isMobileNumber(request.phone)) {
            packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.delivery_status), value = request.transportStatus()))
        }
        // An extra title row appears only when the result data has a title.
        if (this.result?.data?.title != null) {
            packageDetailsBottomSheet.addRow(DetailRow(this.result?.data?.title, bottomDividerColor = ContextCompat.getColor(this, R.color.hyper_link_text), fontRes = 2131296261))
        }
        packageDetailsBottomSheet.show()
    }

    /**
     * Downloads a ticket for a paid transaction. A transaction explicitly not paid shows a
     * message, while a missing paymentDetails does not block the download.
     */
    override fun onDownload(transaction: Transaction?) {
        Logger.log("onDownloadTicketClick $transaction")
        if (transaction != null) {
            val paymentDetails = transaction.paymentDetails
            if (paymentDetails != null && !paymentDetails.isPayed) {
                showMessageRes(R.string.loyalty_is_active_after_pay)
                return
            }

            // With the storage permission, the presenter downloads right away. Otherwise the
            // transaction is remembered and request code 10001 brings the flow back here once the
            // permission is granted.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.log(presenter.toString())
                presenter?.downloadTicket(transaction)
            } else {
                this.transaction = transaction
                requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10001)
            }
        }
    }

    /**
     * Rebuilds a request from a saved shortcut and sends it to the presenter. Bills and the other
     * kinds are not handled here.
     */
    open fun repeatShortcut(shortcut: Transaction) {
        if (shortcut.isTopUp) {
            val req = shortcut.info?.topUp?.toRequest()
            // The rial price of the shortcut is copied onto the rebuilt request.
            req?.priceRial = shortcut.priceRial
            presenter?.repeatTopUp(req)
        } else if (shortcut.isMobileInternetPackage) {
            val toRequest = shortcut.info?.mobilePackage?.toPurchaseRequest()
            toRequest?.priceRial = shortcut.priceRial
            presenter?.repeatPackage(toRequest)
        } else if (shortcut.isCharity) {
            val req = shortcut.info?.charity?.toPaymentRequest()
            // The charity request's charityName receives the toman price, which must be non-null,
            // or the call throws.
            req?.charityName = shortcut.priceToman!!
            presenter?.repeatCharge(req)
        } else if (shortcut.isAddCredit) {
            val creditItem = IncreaseCreditItem().apply { titleValue = shortcut.priceToman!! }
            presenter?.repeatIncreaseCredit(creditItem)
        }
    }

    /**
     * Repeats a transaction shown in a dialog. With a transaction, a new request is built from its
     * info. With null, the stored request is resent by its type, as in onClose, except that
     * BillMobileInfoRequest and WithdrawalItem are not matched.
     */
    override fun onRepeat(tx: Transaction?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick")
        if (tx != null) {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick transaction not null")
            if (tx.isTopUp) {
                val req = tx.info?.topUp?.toRequest()
                req?.priceRial = tx.priceRial
                presenter?.repeatTopUp(req)
            } else if (tx.isMobileInternetPackage) {
                val toRequest = tx.info?.mobilePackage?.toPurchaseRequest()
                toRequest?.priceRial = tx.priceRial
                presenter?.repeatPackage(toRequest)
            } else if (tx.isBill) {
                // Mobile bills are not repeated from here.
                if (tx.info?.bill?.isMobile == true) {
                    return
                }
                val toRequest = tx.info?.bill?.toPaymentRequest()
                if (presenter != null) {
                    // The assertion throws when the bill info cannot produce a payment request.
                    presenter?.repeatBillPayment(toRequest!!, billInfo)
                }
            } else if (tx.isCharity) {
                val req = tx.info?.charity?.toPaymentRequest()
                req?.charityName = tx.priceToman!!
                presenter?.repeatCharge(req)
            } else if (tx.isAddCredit) {
                // A missing price becomes an empty title, and the repeat is then skipped.
                val creditItem = IncreaseCreditItem().apply { titleValue = tx.priceToman ?: "" }
                if (creditItem.titleValue != "") {
                    presenter?.repeatIncreaseCredit(creditItem)
                }
            }
        } else {
            if (request != null) {
                if (request is MobileTopUpTransactionRequest) {
                    Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    presenter?.repeatTopUp(request as MobileTopUpTransactionRequest?)
                } else if (request is NetPackageTransactionRequest) {
                    presenter?.repeatPackage(request as NetPackageTransactionRequest?)
                } else if (request is BillPaymentRequest) {
                    presenter?.repeatBillPayment(request as BillPaymentRequest?, billInfo)
                } else if (request is ChargeRequest) {
                    presenter?.repeatCharge(request as ChargeRequest?)
                } else if (request is IncreaseCreditItem) {
                    presenter?.repeatIncreaseCredit(request as IncreaseCreditItem?)
                }
            }
        }
    }

    /**
     * Starts the payment activity for the token. The token is stored first, because
     * onActivityResult needs it for request code 1.
     */
    override fun openMplActivity(mplTokenResponse: TokenResponse?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openMplActivity ${Gson().toJson(mplTokenResponse)}")
        this.contentState = mplTokenResponse
        val min = 10000
        val max = 90000
        // nextInt(max - min + 1) gives 0 to 80000, so the order ID falls between 10000 and 90000
        // inclusive.
        val OrderID = Random().nextInt(max - min + 1) + min
        val intent = Intent(this, PaymentInitiator::class.java)
        intent.putExtra("Type", mplTokenResponse?.data?.type)
        intent.putExtra("Token", mplTokenResponse?.data?.token)
        intent.putExtra("OrderID", OrderID)
        startActivityForResult(intent, 1)
    }

    /**
     * Reads a phone number and display name from a picked contact URI. A null intent or a null
     * cursor returns null. Any other failure is printed and still returns a result, with an empty
     * number.
     */
    fun readContactFromIntent(data: Intent?): UserPhoneNumber? {
        var number = ""
        var name = ""
        if (data == null) {
            return null
        }
        try {
            val uriContact = data.data
            // A null URI makes the assertion throw. The outer catch swallows it, so the method
            // returns a UserPhoneNumber with empty number and name.
            val cursor = contentResolver.query(uriContact!!, null, null, null, null)
                ?: return null
            try {
                // An empty cursor makes the next reads throw. The cursor is still closed in
                // finally, and the number stays empty.
                cursor.moveToFirst()
                val numberIndex =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val nameIndex =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                number = cursor.getString(numberIndex)
                // The name is read separately, so that a failing name read keeps the number
                // already read.
                try {
                    name = cursor.getString(nameIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Normalize the country code prefix to a leading zero
        number = number.replace("-", "").replace(" ", "")
        // The rules run in this order on the stripped number. For example, +98 900 000 0000
        // becomes +989000000000 and then 09000000000, and 0098... is cut first, so the later
        // checks see a leading 0 and skip.
        if (number.startsWith("0098")) number = number.replaceFirst("0098", "0")
        if (number.startsWith("98")) number = number.replaceFirst("98", "0")
        if (number.startsWith("+98")) number = number.replaceFirst("+98", "0")


        return UserPhoneNumber(
            number, name = name
        )
    }


    /**
     * If no activity can handle the custom tab intent, the call falls back to browse. The
     * error message is shown only when that also returns false.
     */
    override fun openUrl(url: String, isInAppBrowser: Boolean) {
        // The in-app path builds a custom tab with fixed toolbar colors and slide animations.
        if (isInAppBrowser) {
            try {
                val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()
                builder.setToolbarColor(getColorCompat(this, 2131099754))
                builder.setSecondaryToolbarColor(getColorCompat(this, 2131099757))
                builder.setStartAnimations(this, 2130772027, R.anim.slide_out_left)
                builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                val customTabsIntent = builder.build()
                val uri = Uri.parse(url)
                // launchUrl throws ActivityNotFoundException when nothing can open the intent,
                // which leads to the browse fallback.
                customTabsIntent.launchUrl(this, uri)
            } catch (ex: ActivityNotFoundException) {
                if (!browse(url, true)) {
                    showMessageRes(R.string.router_url_address_error)
                }
            }
        } else {
            // The external path calls browse directly; a false result shows the same address
            // error.
            if (!browse(url, true)) {
                showMessageRes(R.string.router_url_address_error)
            }
        }
    }

    /**
     * Queues a download with the system DownloadManager and returns without waiting. The file goes
     * to the public Downloads folder under fileName, over mobile data or Wi-Fi, with a
     * notification on completion.
     */
    fun downloadFile(uri: Uri, title: String?, description: String?, fileName: String?) {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
        )
        request.setTitle(title)
        request.setDescription(description)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // The MIME type is always PDF, whatever the URI points to.
        request.setMimeType("application/pdf")
        downloadManager.enqueue(request)
    }


    /**
     * Read from the secure settings through Base.instance, which must be non-null, or the getter
     * throws.
     */
    @get:SuppressLint("HardwareIds")
    val androidId: String
        get() = Settings.Secure.getString(
            Base.instance!!.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    /**
     * Draws the view's current size into a new ARGB_8888 bitmap and passes it to the callback on
     * the same thread before returning. A view of zero width or height makes createBitmap throw.
     */
    fun captureViewBitmap(view: View, callback: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Lays the view out again at its current bounds, so it is drawn at its on-screen size.
        view.layout(view.left, view.top, view.right, view.bottom)
        view.draw(canvas)
        callback(bitmap)
    }

    /**
     * Purchase sheet for a bill payment. The product info is kept in billInfo for repeats, and
     * only the amount row is shown.
     */
    override fun showBillDetail(
        request: BillPaymentRequest,
        paymentInfo: ProductInfo?,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        this.result = paymentResponse

        this.request = request
        this.billInfo = paymentInfo
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(paymentInfo?.typeTitle ?: "")
        // Credit usage shown in this sheet depends on presenter isWalletEnabled.
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)

        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        // This sheet reads creditEnabled, creditTitle and creditDescription, with enabled
        // defaulting to true.
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: true,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.payment),
                highlighted = true,
                spannableValue = paymentInfo?.priceToman?.toSpannablePrice()
            )
        )
        bottomSheet.show()
    }

    /**
     * Purchase sheet for third-party car insurance. Every row reads the request's thirdPartyInfo
     * through safe calls, so missing parts leave row values empty rather than throwing.
     */
    override fun showThirdPartyInsuranceDetail(
        request: InsuranceSelectionItem,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        this.result = paymentResponse
        this.request = request
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(request.title)
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)
        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: false,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )


        bottomSheet.setShowSecondButton(false)


        var insuranceInfo = request.thirdPartyInfo
        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.third_party_insurance_company_title),
                value = insuranceInfo?.getSelectedPartyInsuranceInvoice()?.companyName
            )
        )

        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.thid_party_insurance_owner_title),
                value = insuranceInfo?.getName()
            )
        )

        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.third_party_insurance_car_info_title),
                value = String.format(
                    "%s - %s - %s", insuranceInfo?.getCarBrand()?.title.toString(),
                    insuranceInfo?.getCarModel()?.title.toString(),
                    getString(R.string.third_party_insurance_car_year,
                        insuranceInfo?.getCarConstructionYear()?.year.toString())
                )
            )
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.old_insurance_expired_date),
                value = insuranceInfo?.getFormerInsuranceEndDate()?.formattedDate
            )
        )
        // The delivery price row appears only for express orders.
        if (insuranceInfo?.isExpress() == true) {
            bottomSheet.addRow(
                DetailRow(
                    this.getString(R.string.third_party_insurance_city_title),
                    highlighted = true,
                    spannableValue = insuranceInfo.getCity()?.delivery
                        ?.let { it.price.toString() }?.toSmallSpannablePrice()
                )
            )
        }



        // The payment type row shows the installment or the cash description.
        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.payment_type),
                value = this.getString(
                    if (insuranceInfo?.isInstallment() == true) R.string.pay_installment_desc else R.string.pay_cach_desc)
            )
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.third_party_insurance_payment),
                highlighted = true,
                spannableValue = insuranceInfo?.getSelectedPartyInsuranceInvoice()?.priceDetail
                    ?.let { it.totalPrice.toString() }?.toSmallSpannablePrice()
            )
        )


        // The first installment is the base price times the first installment's ratio, truncated.
        // For example, 1200000 × 0.3 gives 360000; a missing base price gives 0, and a missing
        // ratio gives the full base price.
        if (insuranceInfo?.isInstallment() == true) {
            bottomSheet.addRow(
                DetailRow(
                    this.getString(R.string.pref_insurance_inst_item),
                    highlighted = true,
                    spannableValue = ((insuranceInfo
                        .getSelectedPartyInsuranceInvoice()?.priceDetail?.basePrice ?: 0).toFloat() *
                            (insuranceInfo.getSelectedPartyInsuranceInvoice()
                            ?.installments?.get(0)?.ratio ?: 1f))
                        .toInt().toString().toSmallSpannablePrice()
                )
            )
        }
        bottomSheet.addRow(
            DetailRow(
                getString(R.string.booking_code),
                value = insuranceInfo?.getReceiptId()?.toString(),
                copyable = true
            )
        )
        bottomSheet.show()
    }

    /**
     * Read-only access to the presenter for subclasses and the anonymous listeners in this class.
     */
    val basePresenter: MvpPresenter<*>?
        get() = presenter

    /**
     * Another name for contentState, the stored token response.
     */
    var paymentHandler: TokenResponse?
        get() = contentState
        set(value) { contentState = value }

    /**
     * Another name for result; the gateway chooser reads the item URL through it.
     */
    var paymentResponse: InsuranceResult?
        get() = result
        set(value) { result = value }

    /**
     * Changes the view only when the state differs; enableView is its mirror.
     */
    open fun disableView(view: View) {
        if (view.isEnabled) {
            view.isEnabled = false
        }
    }


    /**
     * Purchase sheet for adding credit. This sheet alone is set cancelable, and its last row uses
     * the response message as its label.
     */
    override fun showAddCreditDetail(
        request: IncreaseCreditItem,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        Logger.d("ir.mimelin.android.ui.base.view.BaseActivity showAddCreditInvoice")
        this.request = request
        this.result = paymentResponse
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(request.title)
        bottomSheet.setCancelable(true)
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)
        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: true,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )


        bottomSheet.addRow(
            DetailRow(
                getString(R.string.bill_price),
                highlighted = true,
                spannableValue = request.priceValue?.toSpannablePrice()
            )
        )
        // An empty label is added when the response has no message.
        bottomSheet.addRow(
            DetailRow(
                paymentResponse?.data?.message ?: "",
                highlighted = true
            )
        )

        bottomSheet.show()
    }

    /**
     * Navigates to the ticket detail only inside RefundActivity, passing departure when the ticket
     * has a departure travel, otherwise return. Any other activity and a null transaction do
     * nothing.
     */
    override fun onShare(it: Transaction?) {
        if (it == null) {
            return
        }
        if (this is RefundActivity) {
            val frHtml =
                MyTicketFragmentDirections.actionToTicketDetail(it.identifier, if (it.info?.airlineTicket?.travels?.departure != null) "departure" else "return")
            androidx.navigation.Navigation.findNavController(this, 2131362514).navigate(frHtml)
        }
    }

    /**
     * True when the clipboard service was found and the clip was set. The clip label is a fixed
     * string.
     */
    override fun copyToClipboard(text: String): Boolean {
        val clipboard: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip =
            ClipData.newPlainText("7030", text)
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip)
            return true
        }
        return false
    }

    /**
     * A paid transaction with rows opens a TransactionDialog listing them, with this activity as
     * listener. Otherwise the description is offered to the share chooser and copied, and the copy
     * is confirmed when it worked.
     */
    override fun onCopy(it: Transaction?, dataList: ArrayList<DetailRow>) {
        it?.run {
            if (paymentDetails != null && paymentDetails!!.isPayed && dataList.size > 0) {
                val dialog = TransactionDialog(this@BaseActivity)
                dialog.addItems(dataList)
                dialog.setTransaction(it)
                dialog.setListener(this@BaseActivity)
                dialog.show()
            } else {
                val summary = it.description

                summary?.let { des ->
                    shareText(des)
                    if (copyToClipboard(des)) showTopUpAmount(R.string.add_to_clipboard)

                }
            }

        }
    }

    /**
     * Below Android M nothing is requested and no result callback follows. hasPermission already
     * returns true there, so the callers in this class do not reach this path on those versions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    /**
     * Clears the previous loading dialog and the keyboard through showEmpty and showSuccess, then
     * creates a new dialog that back press cannot cancel. Only the newest dialog is kept in the
     * field.
     */
    override fun showLoading() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showLoading")
        showEmpty()
        showSuccess()
        loadingDialog = PersianTextUtils.createDialog(this)
        loadingDialog?.setCancelable(false)
    }

    /**
     * A null URL shows an invalid-path message. Otherwise the PDF is queued under a fixed file
     * name with a fixed title.
     */
    override fun downloadSignupPdf(identifier: String, url: String?) {
        if (url == null) {
            showMessageRes(R.string.invalid_file_path)
        }
        else {
            downloadFile(
                Uri.parse(url),
                getString(R.string.mehr_dana_signup_form_pdf),
                "",
                "mehr-dana.pdf"
            )
        }
    }

    /**
     * Asks the presenter for the download when storage access is granted. Otherwise the identifier
     * waits in pendingIdentifier, and onRequestPermissionsResult calls back here after the grant.
     */
    override fun onConfirmed(identifier: String) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter?.requestDownload(identifier)
        } else {
            pendingIdentifier = identifier
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PDF_STORAGE_PERMISSION
            )
        }
    }

    /**
     * Opens the add-bill screen prefilled from the transaction's bill. Every missing field becomes
     * an empty string, and without a bill type nothing is opened.
     */
    override fun onSaveBill(mTransaction: Transaction?) {
        val intent = Intent(this , AddBillActivity::class.java)
        var barcode = ""
        var billId = ""
        var phone = ""
        var type = ""
        if (mTransaction != null) {
            type = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.billType ?: ""
            } else {
                ""
            }
            barcode = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.carBarcode ?: ""
            } else {
                ""
            }
            billId = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.billId ?: ""
            } else {
                ""
            }

            phone = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.phone ?: ""
            } else {
                ""
            }
        }
        if (type != "") {
            intent.putExtra("type", type)
            intent.putExtra("barcode", barcode)
            // The billId extra carries the phone when one exists, otherwise the bill ID. For
            // example, an empty phone and bill ID 123 send 123.
            if (phone != ""){
                intent.putExtra("billId", phone)
            }
            else{
                intent.putExtra("billId", billId)
            }
            startActivity(intent)
        }
    }

    /**
     * Sends the user to the auth screen in a new, cleared task only while allowRefresh is false,
     * so repeated expiries open it once. The presenter clears data and logs out on every call.
     */
    open fun openActivityOnTokenExpire() {
        if (!allowRefresh) {
            allowRefresh = true
            startActivity(
                intentFor<AuthActivity>().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        val currentPresenter = presenter
        if (currentPresenter != null) {
            currentPresenter.clearData()
            currentPresenter.logout()
        } else {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire mPresenter is null")
        }
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire")
    }

    override fun showMessageRes(resId: Int) {
        // Resolves the resource and shows it through the snackbar path, without logging.
        val msg = getString(resId)
        showMessage2(msg)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////                        Permission                                                   */
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermission(permission: String): Boolean {
        // Below Android M permissions are granted at install, so the check returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Evaluated on every read from the current network state.
     */
    open val isOnline: Boolean
        get() = NetworkUtils.isConnected(applicationContext)

    /**
     * Logs and shows the given message.
     *
     * @param message The message to be displayed
     */
    override fun showMessage(message: String) {
        // Logs the message text before showing it.
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity ,  showMessage($message)")
        showMessage2(message)
    }

    override fun showError(resId: Int) {
        showMessageRes(resId)
    }

    open fun enableView(view: View) {
        if (!view.isEnabled) view.isEnabled = true
    }

    /**
     * Sets the JVM default locale and updates the base context resources. Only resources read
     * after this call use the new language.
     */
    fun setLanguage(language: String) {
        val myLocale = Locale(language)
        Locale.setDefault(myLocale)
        val config = Configuration(baseContext.resources.configuration)
        // From Android N a LocaleList is set; older versions use setLocale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales = LocaleList(
            myLocale
        ) else config.setLocale(myLocale)
        @Suppress("DEPRECATION")
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }


    /**
     * Shares the file with a fixed chooser title. From Android N a FileProvider content URI with
     * read and write grants is used; if getUriForFile throws, a plain file URI without grants is
     * used instead.
     */
    fun shareImage(imageFile: File, caption: String) {
        val intent = Intent(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val uri: Uri = FileProvider.getUriForFile(
                    applicationContext, "ir.mimelin.android.provider", imageFile)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            } catch (e: Exception) {
                val photoURI = Uri.fromFile(imageFile)
                intent.putExtra(Intent.EXTRA_STREAM, photoURI)
            }
        } else {
            val photoURI = Uri.fromFile(imageFile)
            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        }
        // The type is set after the branches and applies to both URI forms.
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, caption)
        startActivity(Intent.createChooser(intent, "Share image using"))
    }

    override fun logoutAndFinish() {
        // Runs the token-expiry flow, then closes this screen.
        openActivityOnTokenExpire()
        finish()
    }

    fun inject() {
        // Throws when no injector is available for this activity. onCreate catches and prints
        // that.
        dagger.android.AndroidInjection.inject(this)
    }

    // Shows the returned message, or the message that belongs to the returned error type
    open fun handleMplIntentResponse(resultCode: Int, data: Intent) {
        // Missing extras default to a status and error type of 0.
        val message = data.getStringExtra("message")
        val status = data.getIntExtra("status", 0)
        val errorType = data.getIntExtra("errorType", 0)
        Logger.log(
            "ir.mimelin.android.ui.base.view.BaseActivity handleMplIntentResponse resultCode=" + resultCode
        )
        // Codes 1 and 3 show the returned message when status is nonzero, and 7 also requires the
        // message to be non-null. Codes 2, 4, 5, 6, 8 and 9 show the resource that MplHelper maps
        // the error type to, and a mapping of 0 shows nothing. Any other code shows nothing.
        when (resultCode) {
            1 -> if (status != 0) {
                showMessage2(message ?: "")
            }
            2 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            3 -> if (status != 0) {
                showMessage2(message ?: "")
            }

            4 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            5 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            6 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            7 -> if (status != 0 && message != null) {
                showMessage2(message)
            }

            8 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            9 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }
        }
    }

    override fun showBillInfoDetail(request: BillPaymentRequest, billInfo: ProductInfo?) {
        // Only logs; no sheet is shown.
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showBillInfoDetail")
    }

    fun setPresenter(presenter: MvpPresenter<*>?) {
        // Subclasses call this, usually before any presenter-backed action, since every call in
        // this class is skipped while the presenter is null.
        this.presenter = presenter
    }

    fun attachMplHelper(mplHelper: MplHelper?) {
        // The helper is only stored here.
        this.mplHelper = mplHelper
    }

    override fun onStatusChanged(transaction: Transaction?, flag: Boolean) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onAddQuickAccessClick ")
        // The flag picks the action: true adds the transaction to quick access, false removes it.
        if (flag) presenter?.addToQuickAccess(transaction) else presenter?.removeFromQuickAccess(transaction)
    }

    /**
     * Show body insurance purchase details
     */
    override fun showBodyInsuranceDetail(
        request: InsuranceSelectionItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // Stored first so that the pay callbacks act on this body insurance request.
        this.result = result
        this.request = request
        this.setting = setting

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        val bottomSheet = sheet.apply {
            setTitle(request.title)

            // The second argument comes from presenter hasPendingRequest, and is false without a
            // presenter.
            setPaymentInfo(result, presenter?.hasPendingRequest() ?: false)

            setPayEnabled(result?.paymentVerifyData?.payEnabled ?: false)
            setCredit(
                result?.paymentVerifyData?.creditSufficient ?: false,
                result?.paymentVerifyData?.creditShortfall ?: "",
                result?.paymentVerifyData?.description ?: ""
            )
            setShowSecondButton(false)

            addRow(DetailRow(
                label = getString(R.string.insurance_first_burden),
                value = request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.companyName
            ))

            addRow(DetailRow(
                label = getString(2131886897),
                value = request.bodyInsuranceInfo?.name
            ))

            // Car brand, model and construction year
            addRow(DetailRow(
                label = getString(R.string.title),
                value = String.format(
                    "%s - %s - %s",
                    request.bodyInsuranceInfo?.carBrand?.name.toString(),
                    request.bodyInsuranceInfo?.carModel?.name.toString(),
                    getString(2131887054, request.bodyInsuranceInfo?.carConstructionYear?.year.toString())
                )
            ))

            // The express delivery price row appears only for express orders.
            if (request.bodyInsuranceInfo?.isExpress == true) {
                addRow(DetailRow(
                    label = getString(2131886693),
                    isEmphasized = true,
                    valueSpannable = request.bodyInsuranceInfo?.city?.expressDelivery?.let {
                        toSmallSpannablePrice(it.price.toString())
                    }
                ))
            }

            addRow(DetailRow(
                label = getString(2131887247),
                value = getString(if (request.bodyInsuranceInfo?.isInstallment == true) 2131886880 else 2131886358)
            ))

            addRow(DetailRow(
                label = getString(2131886727),
                isEmphasized = true,
                valueSpannable = request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.let {
                    toSmallSpannablePrice(it.finalPrice.toString())
                }
            ))

            // Same first-installment estimate as the third-party sheet. For example, a base price
            // of 2000000 with ratio 0.25 shows 500000; a missing ratio shows the whole base price.
            if (request.bodyInsuranceInfo?.isInstallment == true) {
                val basePrice =
                    (request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.basePrice ?: 0).toFloat()
                val ratio =
                    request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.installments?.get(0)?.ratio ?: 1.0f
                addRow(DetailRow(
                    label = getString(2131887290),
                    isEmphasized = true,
                    valueSpannable = toSmallSpannablePrice((basePrice * ratio).toInt().toString())
                ))
            }

            addRow(DetailRow(
                label = getString(R.string.payment_ref_number),
                value = "${request.receiptNumber}",
                isUltraEmphasized = true
            ))
        }
        bottomSheet.show()
    }

    /**
     * Show insurance item purchase details
     */
    override fun showInsuranceItemDetail(
        request: InsuranceSelectionItem,
        myInsuranceItem: MyInsuranceItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // Stored first so that the pay callbacks act on this insurance item purchase.
        this.result = result
        this.request = request
        this.setting = setting

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        val bottomSheet = sheet.apply {
            setTitle(getString(R.string.purchase_detail_title))

            setPaymentInfo(result, presenter?.hasPendingRequest() ?: false)

            setPayEnabled(result?.paymentVerifyData?.payEnabled ?: false)
            setCredit(
                result?.paymentVerifyData?.creditSufficient ?: false,
                result?.paymentVerifyData?.creditShortfall ?: "",
                result?.paymentVerifyData?.description ?: ""
            )
            setShowSecondButton(false)
            
            // Add rows using myInsuranceItem data
            addRow(DetailRow(
                label = getString(R.string.insurance_first_burden),
                value = myInsuranceItem.insureCompanyName
            ))

            addRow(DetailRow(
                label = getString(R.string.title),
                value = myInsuranceItem.title
            ))

            // The amount waiting for payment on the item is shown as a small price.
            addRow(DetailRow(
                label = getString(R.string.payment_amount),
                isEmphasized = true,
                valueSpannable = toSmallSpannablePrice(myInsuranceItem.waitingTransactionAmountToman)
            ))

            addRow(DetailRow(
                label = getString(R.string.payment_ref_number),
                value = "${myInsuranceItem.receiptNumber}",
                isUltraEmphasized = true
            ))
        }
        bottomSheet.show()
    }

    /**
     * Invoice sheet for a mobile top-up from a PaymentUrlResponse, or a direct credit payment when
     * one-click applies. Unlike the other one-click paths, setting is not null-checked here.
     */
    override fun showTopUpInvoice(
        request: MobileTopUpTransactionRequest,
        paymentUrlResponse: PaymentUrlResponse?,
        setting: PurchaseSetting
    ) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showTopUpInvoice")
        this.request = request
        this.result = paymentUrlResponse
        this.setting = setting
        if (setting.isPayWithOneClick && paymentUrlResponse != null) {
            val data = paymentUrlResponse.data
            if (data != null && data.isCreditPayment) {
                // Enough credit pays at once. Otherwise the hint is shown and the sheet follows.
                if (data.hasEnoughCredit) {
                    onCreditPaid()
                    return
                }
                showTopUpAmount(2131887777)
            }
        }
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(request.title)
        // Here paying is enabled only for credit payments.
        sheet.setPayEnabled(paymentUrlResponse?.data?.isCreditPayment ?: false)
        sheet.setPaymentInfo(paymentUrlResponse, presenter?.hasWallet() ?: false)
        sheet.setCredit(
            paymentUrlResponse?.data?.hasEnoughCredit ?: true,
            paymentUrlResponse?.data?.neededCredit ?: "",
            paymentUrlResponse?.data?.credit ?: ""
        )
        // A direct top-up shows number, amount and delivery status; any other top-up shows only
        // the amount. The amount is divided by 10 with integer division, so 50000 is shown as
        // 5000.
        if (request.isDirect) {
            sheet.addRow(DetailRow(getString(2131886762), value = request.mobile?.phoneNumber))
            sheet.addRow(
                DetailRow(
                    getString(2131886370),
                    showDivider = true,
                    spannableValue = paymentUrlResponse?.data?.amount?.let { formatPrice((it.toInt() / 10).toString()) }
                )
            )
            sheet.addRow(DetailRow(getString(2131887653), value = request.transportStatus()))
        } else {
            sheet.addRow(
                DetailRow(
                    getString(2131886370),
                    showDivider = true,
                    spannableValue = paymentUrlResponse?.data?.amount?.let { formatPrice((it.toInt() / 10).toString()) }
                )
            )
        }
        sheet.show()
    }

    fun setPendingRequest(request: TransactionRequest?) {
        // Stores the request without a sheet, for fragments that start payment flows themselves.
        this.request = request
    }

    /**
     * Property form of setPendingRequest for the fragments that assign the pending request; reads
     * back the stored request.
     */
    var pendingRequest: TransactionRequest?
        get() = request
        /**
         * The property setter would get the same JVM signature as setPendingRequest, so it is
         * renamed for the JVM to avoid the clash.
         */
        @JvmName("assignPendingRequest")
        set(value) = setPendingRequest(value)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onActivityResult $resultCode ${requestCode == 1}")
        // Other request codes are left to the superclass.
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 needs both a result intent and a stored contentState (the token kept by openMplActivity). The intent is handled
        // before verification, and verification uses the stored result and contentState.
        // If either is missing, only a message is shown.
        if (requestCode == 1) {
            if (data != null && contentState != null) {
                handleMplIntentResponse(resultCode, data)
                // verifyPayment receives the stored result and token, not data read from the
                // returned intent.
                presenter?.verifyPayment(result, contentState)
            } else {
                showMessageRes(2131887607)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The vector flag and the window feature are set before super.onCreate, because a window
        // feature can only be requested before content is added.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        // Opening the auth screen re-arms openActivityOnTokenExpire for the next expiry.
        if (this is AuthActivity) {
            allowRefresh = false
        }
        // An injection failure (no injector bound for the activity) is only printed, so activity creation continues without it.
        try {
            inject()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Injection happens before super.onCreate, so injected members are ready when fragments
        // are restored.
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(18)
        // Analytics is assigned here, before any showTransaction call can log through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings(FragmentConfigurer)
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(2132082693)
        // The listener is bound to this activity, so it stops when the activity stops. The flag is
        // read only for logging.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val updated = task.result
                remoteConfig.getBoolean("is_flight_enable")
                Logger.log("remoteConfig Boolean " + remoteConfig.getBoolean("is_flight_enable"))
            }
            Logger.log("remoteConfig $task")
        }
        // This runs before the fetch completes, so it logs the defaults or the values activated
        // earlier.
        Logger.log("remoteConfig " + remoteConfig.getBoolean("is_flight_enable"))
    }

    override fun onDestroy() {
        // The cancel runs 3000 ms later, so a message shown just before closing stays briefly
        // visible.
        if (toast != null) {
            Handler().postDelayed({ toast?.cancel() }, 3000L)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is closed whenever the screen leaves the foreground.
        hideKeyboard()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Adds nothing to the superclass behaviour.
        super.onPostCreate(savedInstanceState)
    }

    /**
     * An empty permissions array skips both branches. Only the first permission name is compared,
     * and each request code maps to its own follow-up action, run only when it was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10001 && permissions.isNotEmpty()
            && permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE"
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // onDownload set transaction before requesting code 10001, so the lateinit read
            // succeeds, and the download starts now that the permission is held.
            onDownload(transaction)
        }
        if (requestCode == REQUEST_PDF_STORAGE_PERMISSION && permissions.isNotEmpty()
            && permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE"
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // pendingIdentifier must already be set before REQUEST_PDF_STORAGE_PERMISSION is requested. Otherwise
            // onConfirmed receives the empty default.
            onConfirmed(pendingIdentifier)
        }
    }

    override fun onResume() {
        Logger.log(
            "ir.mimelin.android.ui.base.view.BaseActivity onResume " + isBusy + " , " + (request != null) +
                    " , " + (result != null)
        )
        super.onResume()
        // Fetch the pending transaction once the activity is shown again
        if (isBusy && request != null && result != null) {
            // Runs after super.onResume, once per return from the gateway, because isBusy is
            // cleared right after. A missing transaction code sends an empty string.
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity fetch transaction " + (presenter != null))
            presenter?.fetchTransaction(result?.data?.transactionCode ?: "")
            isBusy = false
        }
    }

    /**
     * Saves a screenshot of the view with a caption built from the description. Without the
     * storage permission, it requests it and returns, and saving happens only on a later call once
     * the permission is held.
     */
    override fun onCopyRequest(view: View?, persianDescription: String?) {
        if (view != null) {
            if (!hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestPermissionsCompat(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 12346)
                return
            }
            saveViewAsImage(view, getString(2131887486, persianDescription))
        } else {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , view is null for take screen shot")
        }
    }

    fun setPendingPaymentUrlResponse(paymentUrlResponse: PaymentUrlResponse?) {
        // Stores the response as the shared result for the pay callbacks, with no sheet shown.
        this.result = paymentUrlResponse
    }

    override fun hideKeyboard() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , hideKeyboard")
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        val currentFocus = currentFocus
        if (currentFocus != null) {
            val systemService = getSystemService("input_method") as InputMethodManager?
            systemService?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    override fun onCreditRequired(creditNeedsToIncrease: String) {
        // Opens the wallet with the amount to top up as an extra.
        startActivity(intentFor<WalletActivity>().putExtra("creditNeedToIncrease", creditNeedsToIncrease))
    }

    /**
     * Offers plain text to the share chooser, with a fixed subject and chooser title.
     */
    open fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u062f\u0631: "
        )
        intent.putExtra(
            Intent.EXTRA_TEXT,
            text
        )
        startActivity(Intent.createChooser(intent, "\u0627\u0631\u0633\u0627\u0644 \u0628\u0631\u0627\u06cc: "))
    }

    /**
     * Result dialog for an add-credit transaction. The presenter is told after the dialog is
     * shown.
     */
    fun showTransactionDetails2(transaction: Transaction?) {
        val resultDialog = TransactionResultDialog(this)
        resultDialog.setTransaction(transaction)
        resultDialog.setDeleteEnabled(true)
        resultDialog.setButtonListener(this)

        resultDialog.addRow(
            DetailRow(
                getString(2131887639),
                value = transaction?.title
            )
        )
        resultDialog.addRow(DetailRow(getString(2131887643), value = transaction?.referenceNumber))
        resultDialog.addRow(
            DetailRow(
                getString(2131887641),
                value = transaction?.trackingCode,
                spaceVisible = true
            )
        )
        resultDialog.addRow(
            DetailRow(
                getString(2131887637),
                value = transaction?.time?.formatted,
                spaceVisible = true
            )
        )
        resultDialog.addRow(
            DetailRow(
                getString(2131887642),
                showDivider = true,
                spannableValue = transaction?.amount?.let { formatPrice(it) }
            )
        )

        resultDialog.show()
        presenter?.onTransactionShown()
    }

    /**
     * Result dialog for a non-mobile bill, with the save-bill button. The presenter is notified
     * before the null check, so a null transaction still notifies it but shows nothing.
     */
    open fun showTransactionSummary2(
        transaction: Transaction?
    ) {
        presenter?.onTransactionShown()
        if (transaction != null) {
            val resultDialog: TransactionResultDialog =
                TransactionResultDialog(this)
            resultDialog.setTransaction(transaction)
            resultDialog.setButtonListener(this)
            resultDialog.setDeleteEnabled(true)
            resultDialog.setShowSaveBill(true)
            resultDialog.setShowActions(false)

            resultDialog.addRow(
                DetailRow(
                    getString(2131887639),
                    value = transaction.title
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131886260),
                    value = transaction.details?.charge?.operator
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887240),
                    value = transaction.details?.charge?.chargeType
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887643),
                    value = transaction.referenceNumber
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887641),
                    value = transaction.trackingCode,
                    spaceVisible = true
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887637),
                    value = transaction.time?.formatted,
                    spaceVisible = true
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887237),
                    showDivider = true,
                    spannableValue = transaction.amount?.let { formatPrice(it) }
                )
            )

            resultDialog.show()
        }
    }

    /**
     * On exit the presenter gets onExitConfirmed and then onExit, in that order.
     */
    open fun showExitDialog() {
        val exitSheet = ExitSheet(this)
        exitSheet.setExitListener(object : ExitSheet.ExitListener {
            override fun onExit() {
                basePresenter?.onExitConfirmed()
                basePresenter?.onExit()
            }
        })
        exitSheet.show()
    }

    /**
     * Result dialog for a charity transaction, shown after notifying the presenter.
     */
    open fun showTransactionResult2(transaction: Transaction?) {
        presenter?.onTransactionShown()
        val resultDialog = TransactionResultDialog(this)
        resultDialog.setTransaction(transaction)
        resultDialog.setButtonListener(this)

        resultDialog.addRow(
            DetailRow(
                getString(2131887639),
                value = transaction?.title
            )
        )
        resultDialog.addRow(
            DetailRow(
                getString(2131887108),
                value = transaction?.details?.ticket?.number
            )
        )
        resultDialog.addRow(DetailRow(getString(2131887643), value = transaction?.referenceNumber))
        resultDialog.addRow(DetailRow(getString(2131887641), value = transaction?.trackingCode, spaceVisible = true))
        resultDialog.addRow(DetailRow(getString(2131887637), value = transaction?.time?.formatted, spaceVisible = true))
        resultDialog.addRow(DetailRow(getString(2131886565), showDivider = true,
            spannableValue = transaction?.amount?.let { formatPrice(it) }))

        resultDialog.show()
    }

    /**
     * Pays in-app with the stored result when it carries a transaction code. Otherwise, including
     * with no stored result, a message is shown.
     */
    override fun onGatewayUnselected() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onInAppPayingClick")
        val response = result
        if (response != null) {
            if (response.data?.transactionCode != null) {
                presenter?.payInApp(result)
                return
            }
        }
        showMessageRes(2131886676)
    }

    /**
     * Resolves the text, then shows the snackbar with the action button.
     */
    open fun showActionMessage(resId: Int, buttonTitle: Int, callback: ActionCallback) {
        val string = getString(resId)
        showActionMessage(string, buttonTitle, callback)
    }

    open fun showActionMessage(message: String, buttonTitle: Int, callback: ActionCallback) {
        showSnackbar(message, buttonTitle, callback)
    }

    /**
     * Result dialog for an insurance transaction. It detaches the presenter view first.
     */
    fun showTransactionDetail2(transaction: Transaction) {
        presenter?.detachView()

        val dialog = TransactionResultDialog(this).apply {
            setTransaction(transaction)
            setButtonListener(this@BaseActivity)
            setShowActions(false)
            setCompactLayout(false)

            // 6a. Package/Service Row
            addRow(
                DetailRow(
                    label = getString(R.string.service_name_label),
                    value = "${transaction.persianDescription} ${transaction.info?.insurance?.persianInsuranceType ?: ""} ${transaction.info?.insurance?.insuranceCompanyName ?: ""}"
                )
            )

            // 6b. Price Row
            addRow(
                DetailRow(
                    label = getString(R.string.payable_amount),
                    isPrice = true,
                    valuePrice = transaction.info?.insurance?.finalPriceToman?.toString()?.toSpannablePrice(),
                )
            )
            // 6b. Date Row
            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = transaction.formattedIssuedAt,
                    mIcon = R.drawable.ic_user_date
                )
            )

            // 4. Serial Row
            addRow(
                DetailRow(
                    label = getString(R.string.transaction_number),
                    value = transaction.internalTrackingNumber,
                    showCopy = true
                )
            )

            // 5. Tracking Code Row
            addRow(
                DetailRow(
                    label = getString(R.string.tracking_code),
                    value = transaction.paymentDetails?.trackingCode,
                    showCopy = true
                )
            )

            // The purchase type row shows installments or cash from the insurance installment
            // flag.
            addRow(
                DetailRow(
                    label = getString(R.string.title_purchase_type),
                    value = getString(if (transaction.info?.insurance?.isHasInstallment == true)  R.string.installments else  R.string.cash),
                )
            )

            // The installment row shows the first installment's toman amount, and appears only for
            // installment purchases.
            if(transaction.info?.insurance?.isHasInstallment == true)
            addRow(
                DetailRow(
                    label = getString(R.string.installments_plus_advance),
                    isPrice = true,
                    valuePrice = transaction.info?.insurance?.installments?.firstOrNull()?.amountToman?.toString()?.toSmallSpannablePrice()
                )
            )

            // A missing receipt ID is shown as the text null.
            addRow(
                DetailRow(
                    label = getString(R.string.receipt_id),
                    value = transaction.info?.insurance?.receiptId.toString(),
                    showCopy = true
                )
            )

        }


        dialog.show()

    }

    /**
     * A missing link shows an invalid-path message. Otherwise the ticket PDF is queued under a
     * fixed file name, titled with the transaction's title2.
     */
    override fun onTicketDownloadLink(transaction: Transaction, linkResponse: TicketLinkResponse?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity, downloadTicket from url : ${linkResponse?.data?.url}")
        val url = linkResponse?.data?.url
        if (url == null) {
            showMessageRes(R.string.invalid_file_path)
            return
        }
        downloadFile(Uri.parse(url), transaction.title2, "", "ticket.pdf")
    }

    /**
     * Purchase sheet for a body insurance item. It reads mobileInfo through non-null assertions,
     * so the request must carry it, or the call throws.
     */
    override fun showPurchaseDetail(
        requestBody: BodyInsuranceItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        this.result = result
        this.request = requestBody
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(requestBody.title)
        // The second argument comes from presenter isDirectPayment.
        sheet.setPaymentInfo(result, presenter?.isDirectPayment() ?: false)
        sheet.setPayEnabled(result?.paymentVerifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.paymentVerifyData?.isCreditSufficient ?: false,
            result?.paymentVerifyData?.creditShortfall ?: "",
            result?.paymentVerifyData?.creditMessage ?: ""
        )

        sheet.setShowSecondButton(false)

        sheet.addRow(
            DetailRow(
                label = getString(R.string.insurance_company),
                value = requestBody.bodyInfo?.insureCompanyName
            )
        )

        sheet.addRow(
            DetailRow(
                label = getString(R.string.title),
                value = requestBody.bodyInfo?.title,
            )
        )

        // The shortfall row appears only for a positive shortfall.
        if (requestBody.mobileInfo?.creditShortfall!! > 0)
            sheet.addRow(
                DetailRow(
                    label = getString(R.string.credit_balance),
                    isPrice = true,
                    valuePrice = requestBody.mobileInfo?.creditShortfall.toString()
                        .toSmallSpannablePrice(),

                    )
            )
        sheet.addRow(
            DetailRow(
                label = getString(R.string.title_purchase_type),
                value = getString(if (requestBody.mobileInfo?.isCreditOnly!!) R.string.installments else R.string.cash),
            )
        )
        sheet.addRow(
            DetailRow(
                label = getString(R.string.payable_credit),
                isPrice = true,
                valuePrice = requestBody.mobileInfo?.creditUsed.toString().toSmallSpannablePrice(),
            )
        )

        sheet.addRow(
            DetailRow(
                label = getString(R.string.receipt_id),
                value = requestBody.bodyPrice.toString(),
                showCopy = true
            )
        )

        sheet.show()
    }


    override fun onGatewayPay(paymentUrl: String) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onInternetPayingClick")
            // A non-blank URL from the sheet is opened directly. isBusy is set before every open,
            // so that onResume fetches the transaction afterwards.
            if (!paymentUrl.isNullOrBlank()) {
                isBusy = true
                openUrl(paymentUrl, setting?.isInAppBrowser == true)
            } else if (result?.paymentVerifyData?.gateways?.items?.isNotEmpty() == true)
                // With more than one gateway the user picks one from a list. With exactly one, the
                // default URL is opened rather than that gateway's own URL.
                if (result!!.paymentVerifyData!!.gateways!!.items!!.size > 1) {

                    val sheet = ListBottomSheet(this)
                    sheet.setTitle(getString(R.string.select_payment_gateway))
                    // Each gateway becomes a list model showing its title, or an empty name, and
                    // its logo.
                    sheet.setItems(ArrayList(result!!.paymentVerifyData!!.gateways!!.items!!.map { gateway ->
                        // The chooser shows each gateway by its title and logo.
                        object : ModelBase() {
                            override fun getName(): String = gateway.title ?: ""
                            override fun getIconUrl(): String? = gateway.logo
                        }
                    }))
                    sheet.setOnItemClickListener(object :
                        ListBottomSheet.ItemClickListener {
                        override fun onItemClick(position: Int) {
                            isBusy = true
                            // The URL is read from the stored response at click time, by the
                            // chosen position.
                            openUrl(
                                paymentResponse!!.paymentVerifyData!!.gateways!!.items!![position].url,
                                setting?.isInAppBrowser == true
                            )
                        }
                    })
                    sheet.show()
                } else {
                    isBusy = true
                    openUrl(
                        result?.paymentVerifyData?.defaultUrl ?: "",
                        setting?.isInAppBrowser == true
                    )

                }
            else {
                // With no gateways listed, the default URL, or an empty string, is opened.
                isBusy = true
                openUrl(
                    result?.paymentVerifyData?.defaultUrl ?: "",
                    setting?.isInAppBrowser == true
                )

            }

    }


    /**
     * Result dialog for an internet package. It detaches the presenter view first.
     */
    open fun showTransactionSummary3(transaction: Transaction?) {
        presenter?.detachView()

        val dialog = TransactionResultDialog(this).apply {
            setTransaction(transaction)
            setButtonListener(this@BaseActivity)

            // 6a. Package/Service Row
            addRow(
                DetailRow(
                    label = getString(R.string.service_name_label),
                    value = transaction?.persianDescription
                )
            )
            // The tariff row shows the package name from the transaction info.
            addRow(
                DetailRow(
                    label = getString(R.string.tariff_name),
                    value = transaction?.info?.mobilePackage?.name
                )
            )

            // 6b. Date Row
            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = transaction?.formattedIssuedAt,
                    mIcon = R.drawable.ic_user_date
                )
            )

            // 4. Serial Row
            addRow(
                DetailRow(
                    label = getString(R.string.transaction_number),
                    value = transaction?.internalTrackingNumber,
                    showCopy = true
                )
            )

            // 5. Tracking Code Row
            addRow(
                DetailRow(
                    label = getString(R.string.tracking_code),
                    value = transaction?.paymentDetails?.trackingCode,
                    showCopy = true
                )
            )

            addRow(
                DetailRow(
                    label = getString(R.string.pay_amount),
                    isPrice = true,
                    valuePrice = transaction?.priceToman?.toSpannablePrice(),
                )
            )

        }

        dialog.show()
    }


    /**
     * Failures from dismiss are ignored, so closing the loading dialog never breaks the caller.
     */
    override fun hideLoading() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity hideLoading")
        try {
            if (loadingDialog?.isShowing == true)
                loadingDialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    /**
     * Forces the soft keyboard on through the deprecated toggle call. A missing service is only
     * logged.
     */
    open fun showKeyboard(
        editText: EditText,
    ) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , showKeyboard")
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null) {
            @Suppress("DEPRECATION") inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        } else {
            Logger.log("InputMethodManager is null")
        }

    }

    /**
     * Warning dialog for a withdrawal that is queued. It has no transaction, and its date row uses
     * the current time rather than a value from the result.
     */
    override fun showInQueueDialog(
        request: WithdrawalItem,
        result: WithdrawalResult?
    ) {
        // detach current presenter/view if necessary
        presenter?.detachView()

        // create and configure dialog
        val dialog = TransactionResultDialog(this).apply {
            setShowActions(false)

            setDeleteEnabled(true)

            setTransaction(null)           // no transaction
            setUseTransactionTitle(false)

            setShowActions(false)

            // The queued description is shown through the error message slot.
            setErrorMessage(getString(R.string.in_the_queue_to_do_description))

            setTitle(getString(R.string.in_the_queue_to_do))
            setIconResId(R.drawable.ic_warning)
            setColorResId(R.color.colorWarning)

            setButtonListener(this@BaseActivity)
            addRow(
                DetailRow(
                    label = getString(R.string.sadad_id),
                    value = request.title
                )
            )

            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = PersianTextUtils.formatTimestamp(timestamp(this@BaseActivity))
                )
            )
            // Shows the request's amount without its last digit as a price.
            addRow(
                DetailRow(
                    label = getString(R.string.payable_price),
                    isPrice = true,
                    valuePrice = request.amountWithoutLastDigit.toSpannablePrice()
                )
            )

        }

        dialog.show()
    }

    /**
     * Result dialog for a mobile bill, with the save-bill button. A null transaction shows nothing
     * after detaching the presenter view.
     */
    open fun showPaymentDetail(transaction: Transaction?) {
        presenter?.detachView()

        if (transaction != null) {

            val dialog = TransactionResultDialog(this).apply {
                setTransaction(transaction)
                setButtonListener(this@BaseActivity)
                setShowActions(false)
                setDeleteEnabled(true)
                setShowSaveBill(true)


                // 6a. Package/Service Row
                addRow(
                    DetailRow(
                        label = getString(R.string.service_name_label),
                        value = transaction.persianDescription
                    )
                )
                // 6b. Bill ID Row
                addRow(
                    DetailRow(
                        label = getString(R.string.bill_identifier, ""),
                        value = transaction.info?.bill?.billId
                    )
                )

                // 6b. Payment ID Row
                addRow(
                    DetailRow(
                        label = getString(R.string.payment_identifier),
                        value = transaction.info?.bill?.paymentId
                    )
                )


                // The phone row appears only when the stored request is a BillMobileInfoRequest.
                if (this@BaseActivity.request is BillMobileInfoRequest)
                    addRow(
                        DetailRow(
                            label = getString(R.string.bill_phone_number),
                            value = (this@BaseActivity.request as? BillMobileInfoRequest)?.phone
                        )
                    )

                // 6b. Date Row
                addRow(
                    DetailRow(
                        label = getString(R.string.operation_date),
                        value = transaction.formattedIssuedAt,
                    )
                )

                // 4. Serial Row
                addRow(
                    DetailRow(
                        label = getString(R.string.transaction_number),
                        value = transaction.internalTrackingNumber,
                        showCopy = true
                    )
                )

                // 5. Tracking Code Row
                addRow(
                    DetailRow(
                        label = getString(R.string.tracking_code),
                        value = transaction.paymentDetails?.trackingCode,
                        showCopy = true
                    )
                )


                addRow(
                    DetailRow(
                        label = getString(R.string.payment_amount),
                        isPrice = true,
                        valuePrice = transaction.priceToman?.toSpannablePrice(),
                    )
                )

            }
            dialog.show()
        }
    }


    /**
     * The instance is created on first access through pairLiveData and the same one is returned
     * afterwards. Kotlin's default lazy synchronizes that first creation.
     */
    private val lazyHelper: Lazy<MutableLiveData<Pair<String, Boolean>>> = lazy(PairLiveDataFactory)


    /**
     * The first read creates the instance, and every later read returns that same one.
     */
    val pairLiveData: MutableLiveData<Pair<String, Boolean>>
        get() = lazyHelper.value

    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
    }

    open fun onDefaultAction() {
    }

    override fun onPaymentResult(result: AccountResponse?) {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////       PaymentView calls that presenters and screens make under these names          */
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Presenters call this when a request starts: the loading dialog is shown.
     */
    override fun showRetry() {
        showLoading()
    }

    /**
     * Presenters call this when a request has ended, whatever its outcome: the loading dialog is
     * closed.
     */
    override fun showEmpty() {
        hideLoading()
    }

    /**
     * Screens call this once an input step is done (a number picked or typed in full, a code
     * completed, a tab changed, back pressed), and showLoading calls it too: the keyboard is closed.
     */
    override fun showSuccess() {
        hideKeyboard()
    }

    /**
     * Screens with a retry button override this; the activity itself has nothing to retry.
     */
    override fun onRetryClick() {
    }

    /**
     * Success and warning ids share the plain snackbar path, so they look the same.
     */
    override fun showSuccessById(id: Int) {
        showMessageRes(id)
    }

    override fun showWarningById(id: Int) {
        showMessageRes(id)
    }

    override fun showInfoMessage(message: String) {
        showMessage(message)
    }

    /**
     * The login prompt that returns to the main screen after login.
     */
    override fun showLoginPrompt() {
        showMustLoginDialog()
    }

    /**
     * Only the message is shown; the snackbar has no title line.
     */
    override fun onRequestError(title: String, message: String) {
        // The title is not shown.
        showMessage(message)
    }

    /**
     * The message goes to the snackbar, which the user can always swipe away, so cancelable
     * changes nothing here.
     */
    override fun showErrorMessage(message: String, cancelable: Boolean) {
        showMessage(message)
    }

    /**
     * True when the text holds something besides whitespace.
     */
    override fun validateText(validate: String): Boolean {
        // For example, spaces only or an empty string give false.
        return validate.isNotBlank()
    }
}
