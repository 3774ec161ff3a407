package ir.mimelin.android.ui.messages.view

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import app.recurrent.user.MessageModels.Message
import app.ui.binding.ActivityShowMessageBinding
import ir.mimelin.android.R

/**
 * The file row of a message: hands the attachment to the system download manager, saved in the
 * app's own Downloads folder under the name the row shows, with a notification when it is done.
 */
class DownloadClickListener(
    private val message: Message,
    private val binding: ActivityShowMessageBinding,
    private val activity: ShowMessageActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val url = message.attachment?.url ?: return
        val fileName = binding.downloader.text.toString()
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
        activity.showMessage3(activity.getString(R.string.message_download_started))
    }
}
