/*
 * Presenter contract for a MessageListView: opening one message, keeping its row position for the
 * reply, and loading the full message list.
 */
package app.messages.presenter

import app.base.presenter.MvpPresenter
import app.messages.adapter.MessageListView
import app.recurrent.user.MessageModels

interface MessagePresenter<V : MessageListView> : MvpPresenter<V> {

    fun openMessage(message: MessageModels.Message,position: Int)
    fun loadMessages()

    /**
     * Attaches the view; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }

}
