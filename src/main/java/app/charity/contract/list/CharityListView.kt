/*
 * View contract for a charity list screen that receives a category, either alone or together with
 * its markup entries.
 */
package app.charity.contract.list

import app.model.charity.CharityModels
import app.bill.guide.GuideResponse
import app.glide.PaymentView

interface CharityListView : PaymentView {
    fun showCharityItems(category: CharityModels.BankInfo, subMarkup: ArrayList<GuideResponse.Markup>)
    fun showCategory(category: CharityModels.BankInfo)
}
