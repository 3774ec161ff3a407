/*
 * These are the callbacks the covers presenter drives. It echoes the built inquiry first, then
 * fills the cover, duration and invoice lists as results arrive, and the empty-state pair toggles
 * the no-match message.
 */
package thirdparty.insurance.covers

import insurance.model.PartyInquiry
import insurance.model.PartyInsuranceInvoice
import insurance.model.ThirdPartyCover
import insurance.model.ValidityDuration
import app.glide.PaymentView

interface CoversMvpView : PaymentView {

    fun showCovers(covers: ArrayList<ThirdPartyCover>)
    fun showMonths(durations: ArrayList<ValidityDuration>)
    fun showPriceRequest(priceRequest: PartyInquiry)
    fun showInquiryItems(items: ArrayList<PartyInsuranceInvoice>)

    /**
     * Shown when no invoice matches the chosen cover and validity duration.
     */
    fun showEmptyState()
    fun hideEmptyState()

}
