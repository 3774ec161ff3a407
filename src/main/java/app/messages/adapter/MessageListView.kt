/*
 * View contract for the message list: it receives the messages, an opened position and empty-state
 * toggles.
 */
package app.messages.adapter

import app.glide.PaymentView
import app.recurrent.user.MessageModels.Message

interface MessageListView : PaymentView {
    fun setMessages(messages: ArrayList<Message>)
    fun onMessageOpened(position: Int)
    fun showEmptyState()
    fun hideEmptyState()
}
