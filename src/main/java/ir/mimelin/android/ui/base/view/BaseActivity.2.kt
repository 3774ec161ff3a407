package ir.mimelin.android.ui.base.view

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.ui.common.Operator
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.base.presenter.MvpPresenter
import app.glide.PaymentView
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.utils.toSpannablePrice

// Abstract activity base class. Builds and shows the transaction detail and
// transaction summary dialogs.
abstract class BaseActivity : AppCompatActivity(),
        PaymentView, PurchaseDetailBottomSheet.PurchaseDetailCallback,
        TransactionResultDialog.TransactionResultListener, TransactionDialog.TransactionActionListener,
        DetailSheetBuilder.ButtonClickListener {
    var snackbar: Snackbar? = null


    var toast: Toast? = null
    var isBusy: Boolean = false
    var presenter: MvpPresenter<*>? = null

    interface ActionCallback {
        fun onAction()
    }

    fun showTransactionDetails(transaction: Transaction) {
        presenter?.detachView()
        val transactionResultDialog = TransactionResultDialog(this@BaseActivity)
        transactionResultDialog.setTransaction(transaction)
        transactionResultDialog.setButtonListener(this)
        // This dialog allows deletion, shows no action buttons and does not use the transaction
        // title. The summary dialog leaves these settings untouched.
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
        // Every hop is null-safe, so a transaction without an airline ticket still reaches the
        // one-way branch with only the common rows and "-" for the flight number.
        val flightTicket = transaction.info?.airlineTicket
        val travels = flightTicket?.travels
        val departures = travels?.departure?.flights
        val arrivals = travels?.returnTravel?.flights
        val firstDepartureFlight = departures?.firstOrNull()

        val firstArrivalFlight = arrivals?.firstOrNull()


        // Round trip: a return travel with flights (or with no flight list at all)
        if (travels?.returnTravel != null && travels.returnTravel?.flights?.isNotEmpty() != false) {
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightNumber), value = firstDepartureFlight?.flightNumber
                            ?: "-",
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            val departureDate = firstDepartureFlight?.persianDepartureDate
            // The date row is skipped entirely when there is no date, while the other flight rows
            // are added even when their value is null.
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

            // The destination comes from the last departure leg and the origin from the first, so
            // a multi-leg trip shows its overall endpoints.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightTo), value = departures?.last()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleReturnFlightAirline), value = firstDepartureFlight?.airline?.name,
                            drawableRes = R.color.colorBackgroundItem, logoUrl = firstDepartureFlight?.airline?.logoUrl
                    )
            )

            // In the round-trip layout the passenger rows sit between the two flight groups: the
            // group above reads the departure flights and the group below reads the return
            // travel's flights. A null passenger list adds no rows.
            flightTicket?.passengers?.forEach {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.forClerking), value = it.name,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }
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

            // The destination comes from the last return leg. The earlier return rows read the
            // first leg.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightTo2), value = arrivals?.last()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )
            // Shown only after all rows are added, once per branch.
            transactionResultDialog.show2()

        } else {
            // The one-way layout uses the first departure flight for the number and date, and the
            // last departure leg for the destination.
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleFlightNumber), value = departures?.get(0)?.flightNumber ?: "-",
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            val departureDate = departures?.get(0)?.persianDepartureDate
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
                            title = getString(R.string.titleFlightTo), value = departures?.last()?.arrival?.name,
                            drawableRes = R.color.colorBackgroundItem
                    )
            )

            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.titleAirline), value = firstDepartureFlight?.airline?.name,
                            drawableRes = R.color.colorBackgroundItem, logoUrl = firstDepartureFlight?.airline?.logoUrl
                    )
            )

            flightTicket?.passengers?.forEach {
                transactionResultDialog.addRow(
                        DetailRow(
                                title = getString(R.string.forClerking), value = it.name,
                                drawableRes = R.color.colorBackgroundItem
                        )
                )
            }
            transactionResultDialog.show2()

        }

    }

    /**
     * Accepts a null transaction, which yields rows with null values and the direct top-up layout,
     * since topUp is then null.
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
        // A null top-up or a direct one gets service type and number rows. Otherwise the charge
        // code (pin) is shown instead, and smart casting makes topUp non-null in the else branch.
        if (topUp == null || topUp.isDirect) {
            transactionResultDialog.addRow(
                    DetailRow(
                            title = getString(R.string.service_type),
                            value = Operator.ChargeType.find(topUp?.type2)?.chargeNameFa
                                    ?.let { Base.appContext().getString(it) } ?: ""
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

        // This is the only summary row given the item background colour.
        transactionResultDialog.addRow(
                DetailRow(
                        title = getString(R.string.issueTime),
                        value = transaction?.formattedIssuedAt,
                        drawableRes = R.color.colorBackgroundItem
                )
        )

        // Reads the payment's tracking code, whereas the details dialog shows the internal
        // tracking number.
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
        transactionResultDialog.show2()
    }
}
