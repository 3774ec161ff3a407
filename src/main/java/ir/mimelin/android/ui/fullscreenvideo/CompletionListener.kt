package ir.mimelin.android.ui.fullscreenvideo

import android.media.MediaPlayer
import android.view.View
import app.client.core.databinding.FullScreenVideoBinding

/**
 * The video has ended: the controls are hidden and the play button is shown to start it again.
 */
class CompletionListener(
    private val binding: FullScreenVideoBinding,
    private val mediaController: VideoMediaController
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        mediaController.hide()
        binding.actionButton.visibility = View.VISIBLE
    }
}
