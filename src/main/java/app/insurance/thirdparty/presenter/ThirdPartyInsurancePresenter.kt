/*
 * Drives the third-party insurance form against BillRepository. uploadPicture sends one image as
 * multipart form data and reports the outcome per id. submitInsuranceInfo copies the form model
 * into a ThirdPartyRecipient and posts it, and loadSubCategories fetches the zones of a city.
 * loadRegions answers at once from a fixed list. Each network method calls showRetry before
 * starting, subscribes a BaseObserver through the ioToMain transformer, and adds it to the shared
 * CompositeDisposable; its handler calls showEmpty before reading the response.
 */
package app.insurance.thirdparty.presenter

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import insurance.model.InsuranceDistrict
import app.insurance.model.ThirdPartyRecipient
import app.insurance.model.response.ThirdPartyInsuranceResponse
import app.insurance.model.response.ZonesResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ThirdPartyInsurancePresenter<V : ThirdPartyInsuranceMvpView>(dataManager: BillRepository,
                                                                   schedulerProvider: SchedulerProvider,
                                                                   compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        ThirdPartyInsuranceMvpPresenter<V> {

    override fun uploadPicture(type: Int, realPath: String, id: Int) {
        // The path is not checked here; OkHttp opens the file only when it writes the request
        // body.
        val file = File(realPath)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        // The part goes out under the form field "picture" with the file's own name; requestFile
        // is also passed to the repository separately.
        val body = MultipartBody.Part.createFormData("picture", file.name, requestFile)

        view?.showRetry()
        val observer = object : BaseObserver<ThirdPartyInsuranceResponse>(view) {
            // After the base error handling, the id is still reported as failed, so the view
            // learns this picture did not upload.
            override fun onError(t: Throwable) {
                super.onError(t)
                view?.onPictureUploaded(false, id)
            }

            override fun handleData(mRes: ThirdPartyInsuranceResponse?) {
                view?.showEmpty()
                // Success passes the server's info text to showError and marks the id uploaded;
                // any other response shows the generic server error string and marks it failed.
                if (mRes != null && mRes.isSuccess) {
                    view?.showError(mRes.info)
                    view?.onPictureUploaded(true, id)
                } else {
                    view?.showMessageRes(R.string.message_server_error)
                    view?.onPictureUploaded(false, id)
                }

            }
        }
        // type and id reach the repository unchanged, and the observer keeps id so the outcome
        // matches the picture that started it.
        dataManager.uploadThirdPartyDocument(type, id, body, requestFile)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun submitInsuranceInfo(mInfo: ThirdPartyInsuranceInfo) {
        val recipient = ThirdPartyRecipient()
        // receiptId must be set: the !! throws NullPointerException here, before showRetry or any
        // request.
        recipient.receiptId = mInfo.receiptId!!
        recipient.birthdayStr = mInfo.birthdayStr
        recipient.name = mInfo.name
        recipient.gender = mInfo.gender
        recipient.mobileNumber = mInfo.mobileNumber
        recipient.landNumber = mInfo.landNumber
        // A missing district, city or day time is sent as id 0, and a null express flag is sent as
        // false.
        recipient.districtId = mInfo.district?.id ?: 0
        recipient.address = mInfo.address
        recipient.cityId = mInfo.city?.id ?: 0
        recipient.express = mInfo.isExpress ?: false
        recipient.dayTimeId = mInfo.dayTime?.id ?: 0
        recipient.policyAddress = mInfo.policyAddress
        recipient.userDescription = mInfo.userDescription
        recipient.userEmail = mInfo.userEmail

        view?.showRetry()
        val observer = object : BaseObserver<ThirdPartyInsuranceResponse>(view) {
            override fun handleData(mRes: ThirdPartyInsuranceResponse?) {
                view?.showEmpty()
                // Only a successful response reaches onInfoSubmitted; a failed or null one just
                // calls showEmpty.
                if (mRes != null && mRes.isSuccess) {
                    view?.showError(mRes.info)
                    view?.onInfoSubmitted()
                }

            }
        }
        dataManager.submitThirdPartyRecipient(recipient)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadRegions() {
        // Regions are a fixed local list with ids 1 to 22, so no request, retry state or
        // disposable is involved.
        val districts = arrayListOf(
                InsuranceDistrict(1,"منطقه ۱"),
                InsuranceDistrict(2,"منطقه ۲"),
                InsuranceDistrict(3,"منطقه ۳"),
                InsuranceDistrict(4,"منطقه ۴"),
                InsuranceDistrict(5,"منطقه ۵"),
                InsuranceDistrict(6,"منطقه ۶"),
                InsuranceDistrict(7,"منطقه ۷"),
                InsuranceDistrict(8,"منطقه ۸"),
                InsuranceDistrict(9,"منطقه ۹"),
                InsuranceDistrict(10,"منطقه ۱۰"),
                InsuranceDistrict(11,"منطقه ۱۱"),
                InsuranceDistrict(12,"منطقه ۱۲"),
                InsuranceDistrict(13,"منطقه ۱۳"),
                InsuranceDistrict(14,"منطقه ۱۴"),
                InsuranceDistrict(15,"منطقه ۱۵"),
                InsuranceDistrict(16,"منطقه ۱۶"),
                InsuranceDistrict(17,"منطقه ۱۷"),
                InsuranceDistrict(18,"منطقه ۱۸"),
                InsuranceDistrict(19,"منطقه ۱۹"),
                InsuranceDistrict(20,"منطقه ۲۰"),
                InsuranceDistrict(21,"منطقه ۲۱"),
                InsuranceDistrict(22,"منطقه ۲۲")
        )
        view?.showRegions(districts)
    }

    override fun loadSubCategories(cityId: Int) {
        view?.showRetry()
        val observer = object : BaseObserver<ZonesResponse>(view) {
            override fun handleData(mRes: ZonesResponse?) {
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    // If data or its list is null, the !! throws NullPointerException inside the
                    // handler; a failed response shows nothing beyond showEmpty.
                    view?.showSubCategories(mRes.data?.list!!)
                }
            }
        }
        dataManager.getThirdPartyZones(cityId)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }
}
