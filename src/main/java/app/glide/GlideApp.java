package app.glide;

import android.content.Context;

/**
 * Entry point that hands out the app's {@link GlideRequests} for a context.
 */
public final class GlideApp {

    /**
     * The cast throws ClassCastException unless Glide.with returns a GlideRequests.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }
}
