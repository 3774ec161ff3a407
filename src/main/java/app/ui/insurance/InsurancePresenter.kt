/*
 * Passes the insurance screen's work to BillRepository and reports the results back through the
 * attached InsuranceDataView. Each network method calls showRetry before its request and showEmpty
 * when a response arrives. It then subscribes a BaseObserver and adds it to compositeDisposable,
 * so the observer is disposed whenever that CompositeDisposable is cleared or disposed. Uploads
 * pass the caller's position back so the view can tell which picture finished. Regions are built
 * locally, with no request.
 */
package app.ui.insurance

import app.bill.BillRepository
import app.client.core.data.model.api.insurance.UploadResponse
import app.client.core.data.model.api.insurance.body.InsuranceRequest
import insurance.model.InsuranceDistrict
import app.client.core.data.model.api.insurance.model.response.InsuranceZoneResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class InsurancePresenter<V : InsuranceDataView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InsuranceView<V> {

    override fun uploadPicture(type: Int, realPath: String, position: Int) {
        val imgFile = File(realPath)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile)
        val part = MultipartBody.Part.createFormData("picture", imgFile.name, requestBody)
        view?.showRetry()
        val observer =
            object : BaseObserver<UploadResponse>(view) {
                override fun onError(t: Throwable) {
                    // A failed stream first goes through BaseObserver's own error handling and
                    // then still reports false for this position.
                    super.onError(t)
                    view?.showUploadResult(false, position)
                }

                override fun handleData(r: UploadResponse?) {
                    view?.showEmpty()
                    // A null response is treated the same as one whose isSuccess is false.
                    if (r != null && r.isSuccess) {
                        // On success the server's info text goes to showError before the slot is
                        // marked as uploaded.
                        view?.showError(r.info)
                        view?.showUploadResult(true, position)
                    } else {
                        view?.showMessageRes(R.string.freeUplodMessages)
                        view?.showUploadResult(false, position)
                    }
                }
            }
        // Position travels to the repository and also comes back unchanged, so an upload started
        // for position 2 ends in showUploadResult(true, 2) or showUploadResult(false, 2).
        dataManager.uploadBodyDocument(type, position, part, requestBody)
            .compose(schedulerProvider.ioToMain())
            .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    /**
     * receiptId, district, city, isExpress and visitTime must all be set; a null in any of them
     * throws NullPointerException while the request is built, before showRetry or any network
     * call.
     */
    override fun submitInsurance(bodyInsuranceInfo: BodyInsuranceInfo) {
        val insuranceRequest = InsuranceRequest().apply {
            receiptId = bodyInsuranceInfo.receiptId!!
            birthdayStr = bodyInsuranceInfo.birthdayStr
            name = bodyInsuranceInfo.name
            gender = bodyInsuranceInfo.gender
            mobileNumber = bodyInsuranceInfo.mobileNumber
            landNumber = bodyInsuranceInfo.landNumber
            districtId = bodyInsuranceInfo.district?.id!!
            address = bodyInsuranceInfo.address
            cityId = bodyInsuranceInfo.city?.id!!
            isExpress = bodyInsuranceInfo.isExpress!!
            visitTimeId = bodyInsuranceInfo.visitTime?.id!!
            // dayTime is the only optional selection here; when it is missing, the request carries
            // 0.
            dayTimeId = bodyInsuranceInfo.dayTime?.id ?: 0
            visitorAddress = bodyInsuranceInfo.visitorAddress
            policyAddress = bodyInsuranceInfo.policyAddress
            userDescription = bodyInsuranceInfo.userDescription
            userEmail = bodyInsuranceInfo.userEmail
        }
        view?.showRetry()
        val observer = object : BaseObserver<UploadResponse>(view) {
            override fun handleData(r: UploadResponse?) {
                view?.showEmpty()
                // A failed or null response only gets showEmpty; showSubmitSuccess is reached only
                // on success.
                if (r != null && r.isSuccess) {
                    view?.showError(r.info)
                    view?.showSubmitSuccess()
                }
            }
        }
        dataManager.submitBodyRecipient(insuranceRequest)
            .compose(schedulerProvider.ioToMain())
            .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadRegions() {
        val items = ArrayList<InsuranceDistrict>()
        // Ids run from 1 to 22 inclusive, giving 22 entries; each label is the fixed text followed
        // by the same number, so id 7 ends in 7.
        for (i in 1..22) items.add(InsuranceDistrict(i, "منطقه $i"))
        // Nothing is fetched here, so neither showRetry nor showEmpty is called.
        view?.showRegions(items)
    }

    override fun loadDistricts(regionId: Int) {
        view?.showRetry()
        val observer = object : BaseObserver<InsuranceZoneResponse>(view) {
            override fun handleData(r: InsuranceZoneResponse?) {
                view?.showEmpty()
                if (r != null && r.isSuccess) {
                    // A successful response must carry data with a non-null items list, or this
                    // line throws NullPointerException.
                    view?.showDistricts(r.data?.items!!)
                }
            }
        }

        // regionId is passed unchanged to the repository and is not checked against the 1 to 22
        // range from loadRegions.
        dataManager.getBodyZones(regionId).compose(schedulerProvider.ioToMain()).subscribeWith(observer)
        compositeDisposable.add(observer)

    }
}
