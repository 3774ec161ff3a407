package app.ui.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the banner slider's pictures with Glide (registered once through Slider.init). */
class SliderImageLoader(private val context: Context) {

    fun loadImage(url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
