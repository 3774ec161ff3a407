/*
 * Holds display settings for loading an image: placeholder and error drawables, crop, fade,
 * border, padding and corner radius. The private constructor means these settings are created only
 * through Builder. Builder changes one ImageOptions as its setters are chained. Its build method
 * then fills in defaults from app resources for any drawable still null and for a border width
 * still -1, and returns that same object.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ir.mimelin.android.R;

public class ImageOptions {
    public Drawable placeholderDrawable;
    public Drawable errorDrawable;
    public boolean circleCrop = false;
    public boolean crossFade = true;
    /**
     * -1 means unset, and build replaces it with the _1sdp dimension in pixels, so an explicit -1
     * set by the caller also gets the default.
     */
    public int borderWidth = -1;
    public boolean animate = true;
    public int padding = 0;
    /**
     * -1 is not replaced by build, unlike borderWidth.
     */
    public int cornerRadius = -1;

    private ImageOptions() {

    }


    public static class Builder {
        public ImageOptions options;
        public Context context;

        public Builder(Context context) {
            options = new ImageOptions();
            // Keeps the application context rather than the caller's context, so a Builder held
            // for a long time does not keep an activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder setAnimate(boolean animate) {
            options.animate = animate;
            return this;
        }

        /**
         * Returns the builder's own instance, so setter calls made after build also change the
         * options already returned.
         */
        public ImageOptions build() {
            if (options.placeholderDrawable == null)
                options.placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.bg_placeholder);
            if (options.errorDrawable == null)
                options.errorDrawable = ContextCompat.getDrawable(context, R.drawable.bg_error);
            if (options.borderWidth == -1) {
                options.borderWidth = context.getResources().getDimensionPixelSize(R.dimen._1sdp);
            }

            return options;
        }

        public Builder setCornerRadius(int cornerRadius) {
            options.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setCircleCrop(boolean circleCrop) {
            options.circleCrop = circleCrop;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            options.borderWidth = borderWidth;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            options.crossFade = crossFade;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            options.placeholderDrawable = placeholder;
            return this;
        }

        public Builder setPadding(int padding) {
            options.padding = padding;
            return this;
        }


        public Builder setError(Drawable errorDrawable) {
            options.errorDrawable = errorDrawable;
            return this;
        }
    }
}
