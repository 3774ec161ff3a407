/*
 * Covariant wrapper over Glide's RequestBuilder, so a chain such as
 * load(url).centerCrop().placeholder(id) stays typed as GlideRequest from start to end. Each
 * override forwards to the superclass, and most cast what it returns, while listener returns this.
 * No state lives here; every setting is held by the superclass. A cast throws ClassCastException
 * at that call if the superclass returns an object that is not a GlideRequest.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder whose chained calls return {@code GlideRequest}.
 *
 * @param <TranscodeType> The type of resource this request will request.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * GlideRequests.as calls this with the manager itself as requestManager, so every builder it
     * hands out is a GlideRequest.
     */
    public GlideRequest(
            com.bumptech.glide.Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        // The constructor adds nothing of its own, so a builder's settings come only from the
        // calls chained on it afterwards.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * listener discards the superclass result and returns this, so the chain stays on this builder and
     * has no cast to fail.
     */
    @Override
    public GlideRequest<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder; the cast checks only the raw GlideRequest
        // class, and the type argument is unchecked.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        // Like the other option setters, centerCrop adds no logic here; only the declared return
        // type changes.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // The cast succeeds only if the superclass clone keeps the runtime class; the copy then
        // chains with the same subclass methods as the original.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> decodeClass) {
        // The decode class is passed through as given, and the returned builder keeps the same
        // transcode type argument.
        return (GlideRequest<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        // Both error overloads forward the argument untouched, so a resource id and a Drawable are
        // each handled entirely by the superclass.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * The three load overrides all cast the superclass result, so the model calls hand back the
     * builder that holds the model.
     */
    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(String model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height pass straight through with no range check here, so any rejection of a
        // bad size happens in the superclass.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(
            com.bumptech.glide.load.Option<Y> option, Y value) {
        // Y ties value to the option's type at compile time only; at runtime the pair is forwarded
        // as is.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // The multiplier is not checked here, so a value the superclass refuses fails there, not
        // in this class.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Only Bitmap transformations are accepted by this signature; the transformation object is
        // forwarded without wrapping.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
        // The flag is forwarded unchanged, and the result is cast like every other option setter
        // in this class.
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
    }
}
