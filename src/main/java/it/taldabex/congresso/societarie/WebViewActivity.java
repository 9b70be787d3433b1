/*
 * Shows one page in a WebView, taking its title, HTML content and link from the launching intent's
 * extras. Cookies, including third-party ones on API 21 and later, and JavaScript are enabled
 * before anything loads. Inline content is loaded when non-empty, otherwise the link. Later link
 * clicks stay in the same WebView, except URLs ending in ".pdf", which go to an external viewer.
 */
package it.taldabex.congresso.societarie;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends ActionBarActivity {

    static final String EXTRA_CONTENT = "it.taldabex.EXTRA_CONTENT";
    static final String EXTRA_LINK = "it.taldabex.EXTRA_LINK";
    static final String EXTRA_TITLE = "it.taldabex.EXTRA_TITLE";

    private WebView webView;
    private CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);


        Bundle bundl = getIntent().getExtras();

        String title = bundl.getString(WebViewActivity.EXTRA_TITLE);
        String link = bundl.getString(WebViewActivity.EXTRA_LINK);
        String content = bundl.getString(WebViewActivity.EXTRA_CONTENT);

        setTitle(title);


        webView = (WebView) findViewById(R.id.webview);
        cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        cookieSyncManager.startSync();

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);

        Log.d("TaldabexWebView","Start web view");

        webView.setWebViewClient(new TaldabexWebViewClient());

        // Content wins over the link. If both are empty, nothing is loaded.
        if(!content.equals("")){
            webView.loadData(content,"text/html; charset=utf-8", "utf-8");
        }else if(!link.equals("")){
            webView.loadUrl(link);
        }

    }

    private class TaldabexWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("TaldabexWebView", url);
            // PDF links are handed to whichever app handles ACTION_VIEW for that URI, instead of
            // being rendered here.
            if (url.endsWith(".pdf")) {
                Log.d("TaldabexWebView", "Dentro down pdf");
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } else {
                view.loadUrl(url);
            }

            // Returning true tells the WebView the URL has been handled. Non-PDF URLs were already
            // loaded into the same view above.
            return true;

        }
    }
}
