/*
 * View callback that receives the price id returned by a successful order.
 */
package thirdparty.insurance.price

import app.glide.PaymentView

interface PriceMvpView : PaymentView {

    fun showPriceId(priceId: Int)

}
