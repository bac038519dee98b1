package app.talnovex.player.activity.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.apps.MyApp;

/**
 * The sports guide, opened from the live screen's menu: the portal's "/sports_guide" page, beside
 * the portal's other addresses ("/get_epg_data/...", "/watch_state/...").
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webview = findViewById(R.id.webview);
        // Links open inside this view rather than in a browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(MyApp.getInstance().getIptvclient().getMacPortalUrl() + "/sports_guide");
    }
}
