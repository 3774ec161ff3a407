/*
 * Plays one video full screen. onCreate reads the "VIDEO_URL" extra and makes the status bar
 * black. It sends the URL through a local caching HTTP proxy and starts the VideoView, then hands
 * completion, prepare and button events to listener classes together with the media controller.
 * The proxy server is created lazily and kept in the companion object, so every instance of this
 * activity reuses the same cache.
 */
package ir.mimelin.android.ui.fullscreenvideo

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.client.core.databinding.FullScreenVideoBinding
import com.danikula.videocache.HttpProxyCacheServer
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar

class FullScreenVideoActivity : AppCompatActivity() {

    lateinit var binding: FullScreenVideoBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The translucent flag is cleared first, because a translucent status bar would not show
        // the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // On API 21 and above the window must draw the system bar backgrounds, or setting
        // statusBarColor has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        }

        binding = FullScreenVideoBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        binding.toolbar.setIcon(R.drawable.ic_close)
        binding.toolbar.setTitle(getString(R.string.video))
        binding.toolbar.setTitleColor(R.color.light_pink)
        // The close icon behaves like the system back action.
        binding.toolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // With no intent or no "VIDEO_URL" extra, the screen shows only the toolbar: nothing plays
        // and no listeners are attached.
        intent?.let { it ->
            val videoUrl = it.getStringExtra("VIDEO_URL")
            if (videoUrl != null) {
                binding.videoView.setVideoPath(videoUrl)

                // play through the local caching proxy
                binding.videoView.setVideoPath(createProxyServer().getProxyUrl(videoUrl))

                // The controller is given the original URL, not the proxy URL used for playback.
                val mediaController = VideoMediaController(this,videoUrl,this)
                mediaController.setAnchorView(binding.videoView)
                binding.videoView.start()
                // The completion and prepared listeners share the same controller instance, so
                // both act on one control bar.
                binding.videoView.setOnCompletionListener(CompletionListener(binding,mediaController))
                binding.actionButton.setOnClickListener(ActionClickListener(binding))
                binding.videoView.setOnPreparedListener(PreparedListener(binding,mediaController))
            }
        } //end of getString extra
    }

    fun createProxyServer(): HttpProxyCacheServer {
        // The cache is capped at 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still
        // fits in an Int. One server is built once and shared, so servers do not accumulate.
        return proxyServer ?: HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 1024).build().also { proxyServer = it }
    }

    companion object {
        /**
         * This is static state: it outlives any single activity instance and stays null until the
         * first createProxyServer call.
         */
        private var proxyServer: HttpProxyCacheServer? = null
    }

}
