package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import e.f.a.i_2;
import e.f.a.j_2;
import e.f.a.k_2;

/**
 * Request builder whose chained calls return {@code GlideRequest}.
 *
 * @param <TranscodeType> The type of resource this request will request.
 */
public class GlideRequest<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

    /**
     * GlideRequests.l calls this with the manager itself as requestManager, so every builder it
     * hands out is a GlideRequest.
     */
    public GlideRequest(
            e.f.a.e_2 glide,
            k_2 requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * m0 discards the superclass result and returns this, so the chain stays on this builder and
     * has no cast to fail.
     */
    @Override
    public GlideRequest<TranscodeType> m0(e.f.a.s.e_2<TranscodeType> listener) {
        super.m0(listener);
        return this;
    }

    /**
     * Like the other cast overrides, this only narrows the return type. It throws
     * ClassCastException if the superclass returns something that is not a GlideRequest.
     */
    @Override
    public GlideRequest<TranscodeType> a(e.f.a.s.a<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    /**
     * The cast depends on the superclass clone keeping the runtime class. If it does not, the copy
     * fails the cast.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> e(Class<?> decodeClass) {
        return (GlideRequest<TranscodeType>) super.e(decodeClass);
    }

    @Override
    public GlideRequest<TranscodeType> h(e.f.a.o.m.j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.h(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> i(e.f.a.o.o.c.j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.i(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> k(int resourceId) {
        return (GlideRequest<TranscodeType>) super.k(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> l(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.l(drawable);
    }

    /**
     * A0, z0 and B0 all return this rather than casting the superclass result, so the model calls
     * always hand back this same builder.
     */
    @Override
    public GlideRequest<TranscodeType> A0(Object model) {
        super.A0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> z0(Uri model) {
        super.z0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> B0(String model) {
        super.B0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> R() {
        return (GlideRequest<TranscodeType>) super.R();
    }

    @Override
    public GlideRequest<TranscodeType> S() {
        return (GlideRequest<TranscodeType>) super.S();
    }

    @Override
    public GlideRequest<TranscodeType> T() {
        return (GlideRequest<TranscodeType>) super.T();
    }

    /**
     * Width and height pass through unchanged. No range check is done here.
     */
    @Override
    public GlideRequest<TranscodeType> W(int width, int height) {
        return (GlideRequest<TranscodeType>) super.W(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> X(int resourceId) {
        return (GlideRequest<TranscodeType>) super.X(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> Y(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.Y(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> Z(i_2 priority) {
        return (GlideRequest<TranscodeType>) super.Z(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> d0(
            e.f.a.o.g_2<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.d0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> e0(e.f.a.o.f_2 signature) {
        return (GlideRequest<TranscodeType>) super.e0(signature);
    }

    @Override
    public GlideRequest<TranscodeType> f0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.f0(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> g0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.g0(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> h0(e.f.a.o.k_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.h0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> l0(boolean isTransformationRequired) {
        return (GlideRequest<TranscodeType>) super.l0(isTransformationRequired);
    }
}
