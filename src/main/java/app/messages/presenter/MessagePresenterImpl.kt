/*
 * Loads and opens messages through the repository. Each request is composed with ioToMain and held
 * in compositeDisposable, and it reports to the attached view.
 */
package app.messages.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.messages.adapter.MessageListView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.MessageModels
import io.reactivex.disposables.CompositeDisposable

class MessagePresenterImpl<V : MessageListView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    MessagePresenter<V> {

    /**
     * getId() must be non-null or !! throws before any request is made; the fetched body is
     * ignored and only the given position goes back to the view.
     */
    override fun openMessage(message: MessageModels.Message, position: Int) {
        compositeDisposable.add(dataManager.getMessageById(message.getId()!!).compose(schedulerProvider.ioToMain())
            .subscribeWith(object : BaseObserver<MessageModels>(view) {
                override fun handleData(response: MessageModels?) {
                    view?.onMessageOpened(position)
                }

            }))
    }

    /**
     * With bills disabled the list is emptied with no request. Otherwise showRetry comes first,
     * then on data showEmpty and the messages, or an empty list if any part of the response is
     * null.
     */
    override fun loadMessages() {
        if (!dataManager.isBillEnabled){
            view?.setMessages(ArrayList())
            view?.showEmpty()
            return
        }
        view?.showRetry()
        compositeDisposable.add(dataManager.getMessages().compose(schedulerProvider.ioToMain())
            .subscribeWith(object : BaseObserver<MessageModels>(view) {
                override fun handleData(response: MessageModels?) {
                    view?.showEmpty()
                    view?.setMessages(response?.getData()?.getMessages() ?: ArrayList())
                }
            }))
    }

}
