package ir.mimelin.android.ui.fullscreenvideo

import android.content.Context
import android.view.KeyEvent
import android.widget.MediaController

/**
 * The playback controls of the full-screen video (videoUrl is the video it controls). While shown,
 * a MediaController takes the back key, so here back closes the screen as it would without the
 * controls.
 */
class VideoMediaController(
    context: Context,
    val videoUrl: String,
    private val activity: FullScreenVideoActivity
) : MediaController(context) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                activity.onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
