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

    /**
     * Attaches the view, then runs onAttach.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }

    /**
     * Called once the screen's views exist; shows the stored user's info.
     */
    fun onViewCreated() {
        refreshView()
    }

    /**
     * Registers the device's push token with the server.
     */
    fun onFirebaseTokenReceived(token: String) {
        registerPushToken(token)
    }

    /**
     * Loads the transaction with this identifier and shows it.
     */
    fun openTransaction(identifier: String) {
        fetchTransaction(identifier)
    }

}
