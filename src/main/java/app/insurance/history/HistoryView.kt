/*
 * Callbacks the history presenter uses to hand car models, insurance companies and year lists to
 * the screen.
 */
package app.insurance.history

import app.glide.PaymentView
import insurance.CarConstructionYear
import insurance.model.CarModel
import insurance.model.InsuranceCompany

interface HistoryView : PaymentView {
    fun showHistory(models: ArrayList<CarModel>)
    fun showSummaries(summaries: ArrayList<InsuranceCompany>)
    fun showYears(summaries: ArrayList<CarConstructionYear>)
}
