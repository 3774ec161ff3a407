/*
 * Payment view with callbacks for the earlier-passenger list and for a reservation result.
 */
package app.ui.transfer

import app.flight.model.PassengerModel
import app.core.shared.data.network.model.flight.ResultModel
import app.glide.PaymentView

interface TransferView : PaymentView {
    fun showItems(items: ArrayList<PassengerModel>)

    fun showResult(paymentData: ResultModel.Result)

}
