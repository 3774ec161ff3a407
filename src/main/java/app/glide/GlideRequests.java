package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Request manager that hands out {@link GlideRequest} builders and keeps its
 * default options as {@link GlideRequestOptions}.
 *
 * @see GlideApp
 */
public class GlideRequests extends RequestManager {
    /**
     * All four arguments go straight to the superclass. Nothing is validated or stored here.
     */
    public GlideRequests(
            com.bumptech.glide.Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Returns this rather than the superclass result, so the chained type is always GlideRequests.
     */
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        super.applyDefaultRequestOptions(options);
        return this;
    }

    /**
     * Builds a GlideRequest from this manager and the inherited fields glide and context, so builders made
     * here chain with the subclass types.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    // Options that are not already GlideRequestOptions are wrapped in one first.
    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // A null toSet fails instanceof, so it takes the wrapping branch and reaches apply(null) on a
        // fresh GlideRequestOptions.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
