package ir.mimelin.android.ui.messages.view

import android.view.View
import app.recurrent.user.MessageModels.Message
import app.ui.binding.ActivityShowMessageBinding

/**
 * The action button of a pin message: opens the gate the pin is used at, the address the action
 * carries as its extra (the screen wires this button only when that extra is not blank).
 */
class GateClickListener(
    private val message: Message,
    binding: ActivityShowMessageBinding,
    private val activity: ShowMessageActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val gate = message.action?.extra ?: return
        activity.openUrl(gate, false)
    }
}
