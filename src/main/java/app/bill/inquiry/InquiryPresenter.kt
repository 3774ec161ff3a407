package app.bill.inquiry

import app.base.presenter.MvpPresenter

/**
 * Presenter of the phone (landline) bill inquiry screen.
 */
interface InquiryPresenter<V : SelnoRelView> : MvpPresenter<V> {

    /**
     * Inquires the bills of the phone number and shows them.
     */
    fun inquireBill(phoneNumber: String)
}
