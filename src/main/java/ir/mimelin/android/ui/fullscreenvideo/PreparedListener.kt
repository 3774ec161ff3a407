package ir.mimelin.android.ui.fullscreenvideo

import android.media.MediaPlayer
import android.view.View
import app.client.core.databinding.FullScreenVideoBinding

/**
 * The video is ready: the progress bar goes and the playback controls are attached and shown.
 */
class PreparedListener(
    private val binding: FullScreenVideoBinding,
    private val mediaController: VideoMediaController
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        binding.progressBar.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        binding.videoView.setMediaController(mediaController)
        mediaController.show()
    }
}
