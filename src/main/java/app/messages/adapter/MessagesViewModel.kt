package app.messages.adapter

import androidx.lifecycle.ViewModel
import app.recurrent.user.MessageModels.Message

/**
 * Keeps the loaded messages across the message screen's view re-creations.
 */
class MessagesViewModel : ViewModel() {

    var messages: ArrayList<Message> = ArrayList()
}
