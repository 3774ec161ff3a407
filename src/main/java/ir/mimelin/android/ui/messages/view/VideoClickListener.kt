package ir.mimelin.android.ui.messages.view

import android.view.View
import android.widget.MediaController
import app.recurrent.user.MessageModels.Message
import app.ui.binding.ActivityShowMessageBinding

/**
 * The play button of a video message: plays the attachment in the screen's own video view, with
 * the progress bar shown until the video is ready and the play button back once it has ended.
 * ShowMessageActivity stops the playback in onStop.
 */
class VideoClickListener(
    private val message: Message,
    private val binding: ActivityShowMessageBinding,
    private val activity: ShowMessageActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val url = message.attachment?.url ?: return
        binding.playButton.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.videoView.setMediaController(MediaController(activity).also {
            it.setAnchorView(binding.videoView)
        })
        binding.videoView.setOnPreparedListener {
            binding.progressBar.visibility = View.GONE
            binding.videoView.start()
        }
        binding.videoView.setOnCompletionListener {
            binding.playButton.visibility = View.VISIBLE
        }
        binding.videoView.setVideoPath(url)
    }
}
