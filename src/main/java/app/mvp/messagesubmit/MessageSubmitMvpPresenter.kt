package app.mvp.messagesubmit

import app.base.presenter.MvpPresenter
import app.main.di.MessageView
import app.recurrent.user.MessageModels.Message

/**
 * Declared in V, so a presenter for a wider view type can serve narrower ones.
 */
interface MessageSubmitMvpPresenter<in V : MessageView> : MvpPresenter<V> {

    fun submitData()
    fun onPaymentClick()
    fun refreshView()
    fun sendMessages(messages : List<Message>)
    fun onConfirmClick()

}
