/*
 * Callbacks the slider presenter uses to show banners, one banner's markup items and the screen
 * title.
 */
package app.slider.view

import app.glide.PaymentView
import app.model.charity.CharityModels.BankInfo
import app.bill.guide.GuideResponse

interface SliderView : PaymentView {

    fun showSliders(sliders: List<BankInfo>)

    fun showSliderItems(bank: BankInfo, markup: ArrayList<GuideResponse.Markup>)

    fun showTitle(title: String)
}
