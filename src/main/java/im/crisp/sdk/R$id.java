/*
 * Exposes one int view id constant, assigned in a static initializer.
 */
package im.crisp.sdk;

public final class R$id {

    public static final int crisp_view_webview;

    static {
        crisp_view_webview = 2131362091;
    }

    private R$id() {
    }
}
