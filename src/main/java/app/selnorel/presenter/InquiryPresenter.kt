/*
 * Contract for a presenter that loads bill suggestions and runs a bill-ticket inquiry by bill id.
 */
package app.selnorel.presenter

import app.base.presenter.MvpPresenter

interface InquiryPresenter<V : InquiryView> : MvpPresenter<V> {
    fun getSuggestions()
    fun billTicketsInquiry(billId: String)
}
