/*
 * Turns the user's third-party insurance choices into an order request. When the repository
 * reports billing enabled, it sends the request and passes the returned price id to the view, and
 * otherwise it asks the view for the login dialog. The request is built in either case, so missing
 * damage selections can throw before the billing check is reached.
 */
package thirdparty.insurance.price

import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import app.bill.BillRepository
import ir.client.android.data.model.api.insurance.thirdparty.PriceRequest
import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider

internal class PricePresenter<V : PriceMvpView> constructor(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PriceMvpPresenter<V> {

    override fun requestPrice(mInfo: ThirdPartyInsuranceInfo) {
        val priceRequest = PriceRequest()
        priceRequest.carModelId = mInfo.carModel?.id ?: 0
        priceRequest.carConstructionYear = mInfo.carConstructionYear?.id ?: 0
        priceRequest.carType = mInfo.carTypes?.id ?: 0
        priceRequest.oldInsuranceCompany = mInfo.carOldInsureCompany?.id ?: 0
        // A missing price id is sent as an empty string and a missing installment flag as false.
        priceRequest.priceId = mInfo.priceId ?: ""
        priceRequest.installment = mInfo.isInstallment ?: false
        priceRequest.formerInsuranceStartDate = mInfo.formerInsuranceStartDate?.text ?: ""
        // with no former insurer (id -1) the car's release date is sent instead of the former policy's end date
        priceRequest.releaseOrEndDate = when {
            (mInfo.carReleaseDate != null) && (mInfo.carOldInsureCompany?.id == -1) -> mInfo.carReleaseDate?.text ?: ""
            else -> mInfo.formerInsuranceEndDate?.text ?: ""
        }
        priceRequest.thirdPartyDiscount = mInfo.thirdPartyDiscount?.value ?: 0
        priceRequest.thirdPartyDriverDiscount = mInfo.thirdPartyDriverDiscount?.value ?: 0
        if (mInfo.hasFormerInsuranceUse) {
            priceRequest.hasFormerInsuranceUse = mInfo.hasFormerInsuranceUse
            // With former use set, a null damage item or id throws here.
            priceRequest.lifeDamage = mInfo.thirdPartyLifeDamage!!.id!!
            priceRequest.financialDamage = mInfo.thirdPartyFinancialDamage!!.id!!
            priceRequest.driverLifeDamage = mInfo.driverLifeDamage!!.id!!
        }

        if (!dataManager.isBillEnabled)
            view?.showMustLoginDialog(true)
        else {
            view?.showRetry()
            val single = dataManager.orderThirdPartyInsurance(priceRequest)
                .observeOn(schedulerProvider.ui())
            val subscriber = object : BaseObserver<PriceResponse>(view) {
                override fun handleData(data: PriceResponse?) {
                    // showEmpty runs on every delivered response, successful or not, before the
                    // price id is checked.
                    view?.showEmpty()
                    if (data?.isSuccess == true && data.info != null)
                        // A successful response whose info lacks a price id throws on the !!.
                        view?.showPriceId(data.info!!.priceId!!)
                }
            }
            single.subscribeWith(subscriber)
            // Adding the observer to the composite disposable means clearing it cancels the
            // pending order.
            compositeDisposable.add(subscriber)
        }
    }
}
