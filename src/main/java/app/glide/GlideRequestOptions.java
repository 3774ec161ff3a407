package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.f.a.i_2;
import e.f.a.o.k_2;
import e.f.a.o.m.j_2;

/**
 * Request options whose chained calls return {@code GlideRequestOptions}.
 */
public final class GlideRequestOptions extends e.f.a.s.f_2 implements Cloneable {

    /**
     * Each override only narrows the return type so chained calls keep the GlideRequestOptions
     * type. Every cast holds only while the superclass returns an instance of this class;
     * otherwise it throws ClassCastException.
     */
    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions W(int width, int height) {
        return (GlideRequestOptions) super.W(width, height);
    }

    @Override
    public GlideRequestOptions X(int resourceId) {
        return (GlideRequestOptions) super.X(resourceId);
    }

    @Override
    public GlideRequestOptions Y(Drawable drawable) {
        return (GlideRequestOptions) super.Y(drawable);
    }

    @Override
    public GlideRequestOptions Z(i_2 priority) {
        return (GlideRequestOptions) super.Z(priority);
    }

    @Override
    public <Y> GlideRequestOptions d0(e.f.a.o.g_2<Y> option, Y value) {
        return (GlideRequestOptions) super.d0(option, value);
    }

    @Override
    public GlideRequestOptions e0(e.f.a.o.f_2 signature) {
        return (GlideRequestOptions) super.e0(signature);
    }

    @Override
    public GlideRequestOptions f0(float sizeMultiplier) {
        return (GlideRequestOptions) super.f0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions g0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.g0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions h0(k_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.h0(transformation);
    }

    @Override
    public GlideRequestOptions l0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.l0(isTransformationRequired);
    }

    @Override
    public GlideRequestOptions a(e.f.a.s.a<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * The cast depends on the superclass clone keeping the runtime class of this object.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> clazz) {
        return (GlideRequestOptions) super.e(clazz);
    }

    @Override
    public GlideRequestOptions h(j_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public GlideRequestOptions i(e.f.a.o.o.c.j_2 compressionStrategy) {
        return (GlideRequestOptions) super.i(compressionStrategy);
    }

    @Override
    public GlideRequestOptions k(int errorId) {
        return (GlideRequestOptions) super.k(errorId);
    }

    @Override
    public GlideRequestOptions l(Drawable errorDrawable) {
        return (GlideRequestOptions) super.l(errorDrawable);
    }

    /**
     * Unlike the other overrides, Q ignores the superclass result and returns this, so callers
     * always get this same instance and no cast can fail.
     */
    @Override
    public GlideRequestOptions Q() {
        super.Q();
        return this;
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }
}
