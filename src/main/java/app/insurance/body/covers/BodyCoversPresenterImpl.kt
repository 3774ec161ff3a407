/*
 * Turns the car, price, cover and discount choices held in a BodyInsuranceInfo into a
 * BodyInsuranceRequest and submits it through the repository's orderBodyInsurance call. The whole
 * request is built first, and only then is billing checked. If billing is enabled, the view enters
 * its retry state and the call runs on the io-to-main schedulers. A successful response carrying
 * data hands its insurance id to the view.
 */
package app.insurance.body.covers

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.client.android.data.model.api.insurance.body.BodyInsuranceRequest
import insurance.body.model.InsuranceIdResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

class BodyCoversPresenterImpl<V : BodyCoversMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    BodyCoversPresenter<V> {
    override fun calculateBodyInsurancePrice(bodyInsuranceInfo: BodyInsuranceInfo) {
        val request = BodyInsuranceRequest()
        // A missing model, year or type selection falls back to id 0 instead of failing, so the
        // request is still built.
        request.carModelId = bodyInsuranceInfo.carModel?.id ?: 0
        request.carConstructionYear = bodyInsuranceInfo.carConstructionYear?.id ?: 0
        request.carTypeId = bodyInsuranceInfo.carTypes?.id ?: 0
        // Only an exactly empty string is replaced: "" becomes "0", while "120000000" or " " pass
        // through unchanged as text. The accessory price below keeps the same rule with the
        // comparison written the other way round.
        request.carPrice = if( bodyInsuranceInfo.carPrice == "") "0" else bodyInsuranceInfo.carPrice
        request.accessoryPrice = if ( bodyInsuranceInfo.accessoryPrice != "") bodyInsuranceInfo.accessoryPrice else "0"
        request.isInstallment = bodyInsuranceInfo.isInstallment ?: false
        request.selectedInvoiceId = bodyInsuranceInfo.selectedBodyInsuranceInvoice?.id ?: 0

        //Covers
        if(bodyInsuranceInfo.mSelectedCovers.containsKey("glass_break") && bodyInsuranceInfo.mSelectedCovers["glass_break"] == true) {
            // A cover flag is set only when its key maps to true. A missing key or a false value
            // leaves the field as the request was constructed.
            request.glassBreak = true
        }

        if(bodyInsuranceInfo.mSelectedCovers.containsKey("acidic_spray") && bodyInsuranceInfo.mSelectedCovers["acidic_spray"] == true) {
            request.acidicSpray = true
        }

        if(bodyInsuranceInfo.mSelectedCovers.containsKey("natural_disaster") && bodyInsuranceInfo.mSelectedCovers["natural_disaster"] == true) {
            request.naturalDisaster = true
        }

        if(bodyInsuranceInfo.mSelectedCovers.containsKey("accessory_robbery") && bodyInsuranceInfo.mSelectedCovers["accessory_robbery"] == true) {
            request.accessoryRobbery = true
        }

        if(bodyInsuranceInfo.mSelectedCovers.containsKey("market_fluctuation") && bodyInsuranceInfo.mSelectedCovers["market_fluctuation"] == true) {
            request.marketFluctuation = true
        }

        if(bodyInsuranceInfo.mSelectedCovers.containsKey("transportation") && bodyInsuranceInfo.mSelectedCovers["transportation"] == true) {
            request.transportation = true
        }

        //Discounts
        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("have_body_discount") && bodyInsuranceInfo.mSelectedDiscounts["have_body_discount"] == true) {
            // When the toggle is on but no item was picked, the id defaults to -1, not 0. For
            // example, have_body_discount true with mSelectedCarBodyDiscount null sends
            // bodyDiscount -1.
            request.bodyDiscount = bodyInsuranceInfo.mSelectedCarBodyDiscount?.id ?: -1
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("third_party_discount") && bodyInsuranceInfo.mSelectedDiscounts["third_party_discount"] == true) {
            // Both third-party fields hang on one toggle, and each falls back to -1 on its own.
            request.thirdPartyDiscount = bodyInsuranceInfo.mSelectedThirdPartyDiscount?.id ?: -1
            request.thirdPartyCompanyId = bodyInsuranceInfo.mSelectedCarThirdPartyInsureCompany?.id ?: -1
        }

        if (bodyInsuranceInfo.mSelectedDiscounts.containsKey("life_insurance") && bodyInsuranceInfo.mSelectedDiscounts["life_insurance"] == true) {
            request.lifeInsuranceCompanyId = bodyInsuranceInfo.mSelectedLifeInsureCompany?.id ?: -1
        }

        if (bodyInsuranceInfo.mSelectedDiscounts.containsKey("long_term_account")
            && bodyInsuranceInfo.mSelectedDiscounts["long_term_account"] == true) {
            request.longTermBankId = bodyInsuranceInfo.mSelectedLongTermBank?.id ?: -1
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("imported") && bodyInsuranceInfo.mSelectedDiscounts["imported"] == true) {
            request.imported = true
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("zero_kilometers") && bodyInsuranceInfo.mSelectedDiscounts["zero_kilometers"] == true) {
            request.zeroKilometers = true
        }


        // When billing is disabled, the already built request is dropped, the login dialog is
        // requested and no network call is made.
        if (!dataManager.isBillEnabled) {
            view?.showMustLoginDialog(true)
            return
        }
        // The retry state is shown before subscribing, and onSuccess switches to the empty state
        // before it inspects the response.
        view?.showRetry()
        compositeDisposable.add(
            dataManager.orderBodyInsurance(request)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<InsuranceIdResponse>(view) {
                    override fun onSuccess(response: InsuranceIdResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {
                            // The id is delivered only for a non-null, successful response with
                            // non-null data. Otherwise nothing is reported after showEmpty.
                            view?.onInsuranceIdReceived(response.data?.id!!)
                        }
                    }
                })
        )
    }

}
