package ir.mimelin.android.ui.messages.view

import android.content.Intent
import android.net.Uri
import android.view.View
import app.recurrent.user.MessageModels.Message
import app.ui.binding.ActivityShowMessageBinding

/**
 * The call button of a phone message: opens the dialer with the action's number filled in.
 */
class PhoneCallClickListener(
    private val message: Message,
    binding: ActivityShowMessageBinding,
    private val activity: ShowMessageActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val number = message.action?.value ?: return
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
