/*
 * Builds a BodyInsuranceQuoteRequest from the car, price, cover and discount choices in a
 * BodyInsuranceInfo. It sends the request through the repository's inquireBodyInsurance call and
 * passes the returned invoice list to the view. Unlike the order flow in the covers presenter,
 * prices go out as Ints and no billing check is made. The view enters its loading state before the
 * call is subscribed on the io-to-main schedulers.
 */
package app.insurance.body.discounts

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import insurance.body.model.BodyInsuranceListResponse
import app.client.android.data.model.api.insurance.body.BodyInsuranceQuoteRequest
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

class BodyDiscountsPresenterImpl<V : BodyDiscountsMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    BodyDiscountsPresenter<V> {

    override fun requestBodyInsuranceQuote(bodyInsuranceInfo: BodyInsuranceInfo) {

        val request = BodyInsuranceQuoteRequest()
        // An unselected model, year or type is sent as id 0.
        request.carModelId = bodyInsuranceInfo.carModel?.id ?: 0
        request.carConstructionYear = bodyInsuranceInfo.carConstructionYear?.id ?: 0
        request.carTypeId = bodyInsuranceInfo.carTypes?.id ?: 0
        // Any text that toInt rejects is sent as 0. "" and "1,500" both give 0, and "3000000000"
        // exceeds Int's maximum of 2147483647, so it throws NumberFormatException and also becomes
        // 0.
        request.carPrice = try {
            bodyInsuranceInfo.carPrice.toInt()
        } catch (error: NumberFormatException) {
            0
        }
        request.accessoryPrice = try {
            bodyInsuranceInfo.accessoryPrice.toInt()
        } catch (error: NumberFormatException) {
            0
        }

        //Covers
        if(bodyInsuranceInfo.mSelectedCovers.containsKey("glass_break") && bodyInsuranceInfo.mSelectedCovers["glass_break"] == true) {
            // A cover flag is set only when its key maps to true. A missing key or a false value
            // leaves the field untouched.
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
            // With the toggle on but nothing chosen, the id is -1. With the toggle off, the field
            // keeps the value the request was constructed with.
            request.bodyDiscount = bodyInsuranceInfo.mSelectedCarBodyDiscount?.id ?: -1
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("third_party_discount") && bodyInsuranceInfo.mSelectedDiscounts["third_party_discount"] == true) {
            // Both third-party fields depend on the same toggle, and each defaults to -1 on its
            // own.
            request.thirdPartyDiscount = bodyInsuranceInfo.mSelectedThirdPartyDiscount?.id ?: -1
            request.thirdPartyCompanyId = bodyInsuranceInfo.mSelectedCarThirdPartyInsureCompany?.id ?: -1
        }

        if (bodyInsuranceInfo.mSelectedDiscounts.containsKey("life_insurance") && bodyInsuranceInfo.mSelectedDiscounts["life_insurance"] == true) {
            request.lifeInsuranceCompanyId = bodyInsuranceInfo.mSelectedLifeInsureCompany?.id ?: -1
        }

        if (bodyInsuranceInfo.mSelectedDiscounts.containsKey("long_term_account") && bodyInsuranceInfo.mSelectedDiscounts["long_term_account"] == true) {
            request.longTermBankId = bodyInsuranceInfo.mSelectedLongTermBank?.id ?: -1
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("imported") && bodyInsuranceInfo.mSelectedDiscounts["imported"] == true) {
            request.imported = true
        }

        if(bodyInsuranceInfo.mSelectedDiscounts.containsKey("zero_kilometers") && bodyInsuranceInfo.mSelectedDiscounts["zero_kilometers"] == true) {
            request.zeroKilometers = true
        }
        // Nothing checks isBillEnabled here, so a quote is requested whether or not billing is
        // enabled.
        view?.showLoading()
        compositeDisposable.add(
            dataManager.inquireBodyInsurance(request)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<BodyInsuranceListResponse>(view) {
                    override fun onSuccess(response: BodyInsuranceListResponse?) {
                        if (response != null && response.isSuccess && response.data != null) {
                            // Invoices reach the view only when the response is non-null,
                            // successful and carries data. Any other success callback passes
                            // nothing on and changes no view state.
                            view?.onInvoicesLoaded(response.data?.invoices!!)
                        }
                    }
                })
        )
    }
}
