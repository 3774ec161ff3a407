/*
 * Drives the message screen from the bill repository. On attach it shows loading when bill is
 * disabled and no bills are saved; otherwise it checks the server handshake, and with bill enabled
 * it also loads account info. Each network call goes through the repository, switches threads via
 * ioToMain and is added to the shared composite disposable. Results reach the view only through
 * its nullable reference and are stored back as the repository's setting or user info. Logout and
 * message deletion follow the same pattern.
 */
package app.mvp.messagesubmit

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import config.response.AppConfigResponse
import app.data.model.AccountResponse
import app.network.model.ActionResponse
import app.main.di.MessageView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.MessageIdsRequest
import app.recurrent.user.MessageModels.Message
import app.recurrent.user.UserProfile
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response
import io.reactivex.observers.DisposableObserver

class MessageSubmitPresenter<V : MessageView> @Inject constructor(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), MessageSubmitMvpPresenter<V> {

    override fun attachView(view: V) {
        super.attachView(view)
        if (!dataManager.isBillEnabled && !dataManager.hasSavedBills()) {
            this.view?.showLoading()
        } else {
            // With bill disabled but saved bills present, only the handshake runs; the dialog and
            // account load need bill enabled.
            if (dataManager.isBillEnabled) {
                this.view?.showMessageDialog(dataManager.phone, dataManager.getSavedUserInfo()?.name)
                loadInfo()
            }
            verifyPurchase()
        }
    }


    override fun handleResponse(response: AccountResponse?) {
        super.handleResponse(response)
        // Runs after the base handling and passes the response's data, possibly null, on to the
        // view.
        view?.showMessages(response?.data)
    }

    fun verifyPurchase() {
        compositeDisposable.add(
                dataManager.handshake(AppConfigResponse.buildRequest())
                        .compose(schedulerProvider.ioToMain())
                        .subscribeWith(object : BaseObserver<AppConfigResponse>(view) {
                            override fun handleData(response: AppConfigResponse?) {
                                run {
                                    // The public key is stored on the application object whenever
                                    // a non-null response carries one, even if isSuccess is false.
                                    if (response != null) {
                                        val serverInfo = response.data?.serverInfo
                                        val rsa = serverInfo?.rsa
                                        val publicKey = rsa?.publicKey
                                        if (publicKey != null) {
                                            (Base.appContext as Base).currentKey = publicKey
                                        }
                                    }
                                    if (response != null && response.isSuccess) {
                                        val mainInfo = dataManager.setting
                                        val needUpdate: Boolean? = response.data?.run { versionCheck?.update }
                                        // needUpdate is nullable, so a missing version check
                                        // counts as no update and takes the branch that clears the
                                        // URLs and resets the counter.
                                        if (needUpdate == true) {
                                            val uri: String? = response.data?.run { versionCheck?.uri }
                                            mainInfo.appUrl = uri
                                            val url: String? = response.data?.run { versionCheck?.url }
                                            mainInfo.webUrl = url
                                            // A deprecation notice shows the delete confirm and
                                            // leaves updatePromptCount unchanged.
                                            if (response.data?.versionCheck?.deprecation == true) {
                                                view?.showDeleteConfirm(response)
                                            } else {
                                                // The counter starts at 0, so the first and second
                                                // update responses show the options and raise it to
                                                // 1 and then 2. From the third response on,
                                                // openMessageDetail(1) runs instead, until a
                                                // response with no update resets the counter to 0.
                                                if (mainInfo.updatePromptCount >= 2) {
                                                    view?.openMessageDetail(1)
                                                } else {
                                                    mainInfo.updatePromptCount = mainInfo.updatePromptCount + 1
                                                    view?.showMessageOptions(response)
                                                }
                                            }
                                        } else {
                                            mainInfo.appUrl = null
                                            mainInfo.webUrl = null
                                            mainInfo.updatePromptCount = 0
                                        }
                                        // Assigns the changed setting back to the repository; this
                                        // runs only for successful responses, including the
                                        // no-update case.
                                        dataManager.setting = mainInfo
                                    }
                                }
                            }
                        })
        )
    }


    /**
     * With bill disabled, this and onConfirmClick both put the bar back and ask to sign in.
     */
    override fun onPaymentClick() {
        if (dataManager.isBillEnabled) {
            view?.showIncome()
        } else {
            view?.showProgress()
            view?.hideEmptyState()
        }
    }

    /**
     * Uses only the stored phone and user info, with no network call.
     */
    override fun refreshView() {
        view?.showMessageDialog(dataManager.phone, dataManager.getSavedUserInfo()?.name)
        view?.showMessages(dataManager.getSavedUserInfo())
    }

    fun updateRemainingCount(userProfile: UserProfile) {
        // A count of zero or less leaves any unread count already shown untouched.
        if (userProfile.messageInfo.unreadCount > 0) {
            view?.showUnreadCount(userProfile.messageInfo.unreadCount)
        }
    }

    fun loadInfo() {
        compositeDisposable.add(dataManager.getUserInfo()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<AccountResponse?>(view) {
                    override fun handleData(response: AccountResponse?) {
                        if (response != null && response.success && response.data != null) {
                            // If no user info is saved yet, the null id differs from the response
                            // id, so messages are cleared then too.
                            if (dataManager.getSavedUserInfo()?.id != response.data?.id) {
                                view?.clearMessages()
                            }
                            // The new info is saved before it is shown, so a later refreshView
                            // shows the same account.
                            dataManager.setUserInfo(response.data)
                            view?.showMessages(response.data)
                            view?.showMessageDialog(dataManager.phone, response.data!!.name)
                            updateRemainingCount(response.data!!)
                        } else {
                            // A failed response, or a successful one without data, calls clearData
                            // and puts the screen into its loading state.
                            clearData()
                            view?.showLoading()
                        }
                    }

                })

        )
    }

    override fun submitData() {
        view?.showRetry()
        // onNext ignores the response, so any HTTP status ends the same way. Both terminal events
        // hide loading, call clearData and end the session.
        compositeDisposable.add(dataManager.logout(dataManager.deviceUid)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : DisposableObserver<Response<ActionResponse>>() {
                    override fun onNext(t: Response<ActionResponse>) {
                    }

                    // Runs the same steps as onComplete, so the outcome is the same whichever of the two
                    // fires.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        clearData()
                        view?.logoutAndFinish()
                    }

                    override fun onComplete() {
                        view?.hideLoading()
                        clearData()
                        view?.logoutAndFinish()
                    }
                }))
    }

    override fun onConfirmClick() {
        // Same as onPaymentClick, except that bill enabled shows the empty state instead of the
        // income view.
        if (dataManager.isBillEnabled) {
            view?.showEmptyState()
        } else {
            view?.showProgress()
            view?.hideEmptyState()
        }


    }

    override fun sendMessages(messages: List<Message>) {
        view?.showRetry()
        val MEDIA_TYPE_JSON = MediaType.parse("application/json")
        val gson = Gson()
        val ids: MutableList<String> = mutableListOf()
        // Messages without an id are skipped: three messages with one null id send two ids. An
        // empty list still sends a request with no ids.
        for (message in messages) {
            val id = message.id
            if (id != null) {
                ids.add(id)
            }
        }
        // The ids are wrapped in MessageIdsRequest, serialised to JSON by Gson and sent as the
        // deleteMessage body.
        val body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(MessageIdsRequest(ids)))
        compositeDisposable.add(dataManager.deleteMessage(body)
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<ActionResponse?>(view) {
                    override fun handleData(response: ActionResponse?) {
                        // Any delivered response, even null, counts as success here.
                        view?.onMessagesSent()
                    }

                    override fun onError(t: Throwable) {
                        // Base error handling runs first, then the view switches to its error
                        // state.
                        super.onError(t)
                        view?.showErrorState()
                    }

                }))

    }


}
