package ir.mimelin.android.ui.fullscreenvideo

import android.view.View
import app.client.core.databinding.FullScreenVideoBinding

/**
 * The play button shown after the end: plays the video again from the start.
 */
class ActionClickListener(private val binding: FullScreenVideoBinding) : View.OnClickListener {

    override fun onClick(v: View?) {
        binding.actionButton.visibility = View.GONE
        binding.videoView.seekTo(0)
        binding.videoView.start()
    }
}
