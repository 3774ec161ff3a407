/*
 * Builds a price inquiry from the user's third-party insurance choices and shows it on the view.
 * It then fetches the cover list and the inquiry result together and hands each successful part to
 * the view. The two calls are zipped, so the view hears nothing until both have answered, and the
 * subscription sits in the passed-in composite disposable. Validity durations come from a fixed
 * local list with no network call.
 */
package thirdparty.insurance.covers

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import app.bill.BillRepository
import app.client.core.data.model.api.BaseModel
import insurance.model.PartyInquiry
import insurance.model.ValidityDuration
import ir.client.android.data.model.api.insurance.thirdparty.response.CoversResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider

internal class CoversPresenter<V : CoversMvpView> constructor(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoversMvpPresenter<V> {

    override fun requestCovers(thirdPartyInsuranceInfo: ThirdPartyInsuranceInfo) {
        val partyInquiry = PartyInquiry()
        // Unset selections become id 0 and unset dates become empty strings, so every field of the
        // request gets a value.
        partyInquiry.carModelId = thirdPartyInsuranceInfo.carModel?.id ?: 0
        partyInquiry.carConstructionYear = thirdPartyInsuranceInfo.carConstructionYear?.id ?: 0
        partyInquiry.carType = thirdPartyInsuranceInfo.carTypes?.id ?: 0
        partyInquiry.oldInsuranceCompany = thirdPartyInsuranceInfo.carOldInsureCompany?.id ?: 0
        partyInquiry.formerInsuranceStartDate = thirdPartyInsuranceInfo.formerInsuranceStartDate?.text ?: ""
        // with no former insurer (id -1) the car's release date is sent instead of the former policy's end date
        partyInquiry.releaseOrEndDate = when {
            (thirdPartyInsuranceInfo.carOldInsureCompany?.id == -1) -> thirdPartyInsuranceInfo.carReleaseDate?.text ?: ""
            else -> thirdPartyInsuranceInfo.formerInsuranceEndDate?.text ?: ""
        }
        partyInquiry.thirdPartyDiscount = thirdPartyInsuranceInfo.thirdPartyDiscount?.value ?: 0
        partyInquiry.thirdPartyDriverDiscount = thirdPartyInsuranceInfo.thirdPartyDriverDiscount?.value ?: 0
        // Damage levels are copied only when the user had former insurance use, and then all three
        // must be set, since each !! throws on a missing item or id.
        if (thirdPartyInsuranceInfo.hasFormerInsuranceUse) {
            partyInquiry.hasFormerInsuranceUse = thirdPartyInsuranceInfo.hasFormerInsuranceUse
            partyInquiry.lifeDamage = thirdPartyInsuranceInfo.thirdPartyLifeDamage!!.id!!
            partyInquiry.financialDamage = thirdPartyInsuranceInfo.thirdPartyFinancialDamage!!.id!!
            partyInquiry.driverLifeDamage = thirdPartyInsuranceInfo.driverLifeDamage!!.id!!
        }
        // The built inquiry reaches the view before either network call starts.
        view?.showPriceRequest(partyInquiry)
        view?.showRetry()

        // zip pairs the first covers response with the first inquiry response, and if either call
        // fails the combined stream errors and neither result is shown.
        val singles = Observable.zip(
            dataManager.getThirdPartyCovers(),
            dataManager.inquireThirdPartyInsurance(partyInquiry),
            BiFunction { covers: CoversResponse, inquiryResponse: InquiryResponse -> MyResult(covers, inquiryResponse) }
        )
            .observeOn(schedulerProvider.ui())

        val subscriber = object : BaseObserver<MyResult>(view) {
            override fun handleData(data: MyResult?) {
                if (data != null) {
                    // Each half is checked on its own, so a failed inquiry still shows the covers
                    // and vice versa.
                    if (data.covers.isSuccess && data.covers.info != null)
                        view?.showCovers(data.covers.info!!.list!!)
                    if (data.inquiryResponse.isSuccess && data.inquiryResponse.info != null)
                        view?.showInquiryItems(data.inquiryResponse.info!!.list!!)
                }
            }
        }
        singles.subscribeWith(subscriber)
        // Adding the observer to the composite disposable means clearing it cancels the pending
        // pair.
        compositeDisposable.add(subscriber)
    }

    override fun loadMonths() {
        // Does nothing when no view is attached.
        view?.apply {
            val list = ArrayList<ValidityDuration>()
            // Ordered from id 7 down to 1, and the ids, not the list positions, identify each
            // duration.
            list.add(ValidityDuration(7, "یک ساله"))
            list.add(ValidityDuration(6, "نه ماهه"))
            list.add(ValidityDuration(5, "هشت ماهه"))
            list.add(ValidityDuration(4, "شش ماهه"))
            list.add(ValidityDuration(3, "چهار ماهه"))
            list.add(ValidityDuration(2, "سه ماهه"))
            list.add(ValidityDuration(1, "دو ماهه"))
            showMonths(list)
        }
    }

    /**
     * Carries both responses through zip to the single observer.
     */
    data class MyResult(val covers: CoversResponse, val inquiryResponse: InquiryResponse) : BaseModel()
}
