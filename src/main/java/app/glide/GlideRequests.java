package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import e.f.a.k_2;
import e.f.a.p.h_2;
import e.f.a.p.l_2;

/**
 * Request manager that hands out {@link GlideRequest} builders and keeps its
 * default options as {@link GlideRequestOptions}.
 *
 * @see GlideApp
 */
public class GlideRequests extends k_2 {
    /**
     * All four arguments go straight to the superclass. Nothing is validated or stored here.
     */
    public GlideRequests(
            e.f.a.e_2 glide,
            h_2 lifecycle,
            l_2 treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Returns this rather than the superclass result, so the chained type is always GlideRequests.
     */
    @Override
    public synchronized GlideRequests k(e.f.a.s.f_2 options) {
        super.k(options);
        return this;
    }

    /**
     * Builds a GlideRequest from this manager and the inherited fields a and b, so builders made
     * here chain with the subclass types.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> l(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequest<Bitmap> m() {
        return (GlideRequest<Bitmap>) super.m();
    }

    @Override
    public GlideRequest<Drawable> n() {
        return (GlideRequest<Drawable>) super.n();
    }

    @Override
    public GlideRequest<Drawable> u(String string) {
        return (GlideRequest<Drawable>) super.u(string);
    }

    @Override
    public GlideRequest<Drawable> t(Object model) {
        return (GlideRequest<Drawable>) super.t(model);
    }

    @Override
    public GlideRequest<Drawable> s(Uri uri) {
        return (GlideRequest<Drawable>) super.s(uri);
    }

    // Options that are not already GlideRequestOptions are wrapped in one first.
    @Override
    public void x(e.f.a.s.f_2 toSet) {
        // A null toSet fails instanceof, so it takes the wrapping branch and reaches a(null) on a
        // fresh GlideRequestOptions.
        if (toSet instanceof GlideRequestOptions) {
            super.x(toSet);
        } else {
            super.x(new GlideRequestOptions().a(toSet));
        }
    }
}
