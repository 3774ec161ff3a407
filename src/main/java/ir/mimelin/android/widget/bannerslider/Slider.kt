package ir.mimelin.android.widget.bannerslider

import app.ui.common.SliderImageLoader

/** The banner slider's shared setup: the image loader every slider uses (set in Base.onCreate). */
object Slider {

    private var imageLoader: SliderImageLoader? = null

    @JvmStatic
    fun init(imageLoader: SliderImageLoader) {
        this.imageLoader = imageLoader
    }

    /** The loader given to [init]; throws before init. */
    @JvmStatic
    fun getImageLoader(): SliderImageLoader =
        imageLoader ?: throw IllegalStateException("Slider.init() must be called first")
}
