// Stand-in for the Crisp chat SDK's chat view (im.crisp.sdk.ui.CrispFragment), not served by any registry. The app's
// activity_crisp layout can host it; the real one loads the hosted Crisp chat in a WebView. There is no chat service
// here: the WebView (id crisp_view_webview when the app defines it) shows only the data the app gave Crisp.
// An androidx Fragment (the SDK's was a framework Fragment), so an AppCompat activity can host it.
package im.crisp.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import im.crisp.sdk.Crisp;

import java.util.Map;

public class CrispFragment extends Fragment {

    public CrispFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        int id = getResources().getIdentifier("crisp_view_webview", "id", inflater.getContext().getPackageName());
        if (id != 0) {
            webView.setId(id);
        }
        webView.loadDataWithBaseURL(null, page(), "text/html", "utf-8", null);
        return webView;
    }

    private static String page() {
        StringBuilder html = new StringBuilder("<html><body><dl>");
        Crisp crisp = Crisp.getInstance();
        row(html, "website", crisp == null ? null : crisp.getWebsiteId());
        row(html, "nickname", Crisp.User.getNickname());
        row(html, "phone", Crisp.User.getPhone());
        row(html, "email", Crisp.User.getEmail());
        for (Map.Entry<String, String> entry : Crisp.Session.getData().entrySet()) {
            row(html, entry.getKey(), entry.getValue());
        }
        return html.append("</dl></body></html>").toString();
    }

    private static void row(StringBuilder html, String key, String value) {
        if (value != null) {
            html.append("<dt>").append(TextUtils.htmlEncode(key)).append("</dt><dd>")
                    .append(TextUtils.htmlEncode(value)).append("</dd>");
        }
    }
}
