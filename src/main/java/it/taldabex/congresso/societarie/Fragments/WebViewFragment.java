/*
 * Fragment that shows one menu item's page in a WebView. Inline HTML content is used when present,
 * and otherwise the url given as the action is loaded.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.taldabex.congresso.societarie.R;

/**
 * A menu item's page: its HTML content when it has some, else the page at its url.
 */
public class WebViewFragment extends Fragment {

    /**
     * Bundle keys used by newInstance to store the arguments and by onCreateView to read them
     * back.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_ACTION = "action";

    public static WebViewFragment newInstance(String title, String content, String action) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.activity_web_view, container, false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links that are followed load inside this view rather
        // than being passed to another app.
        webView.setWebViewClient(new WebViewClient());

        String content = getArguments().getString(ARG_CONTENT);
        String action = getArguments().getString(ARG_ACTION);
        // Content takes priority over action. When both are null or empty, nothing is loaded and
        // the view stays blank.
        if (content != null && !content.equals("")) {
            // The charset is given in the mime type too, so non-ASCII HTML is decoded as UTF-8.
            webView.loadData(content, "text/html; charset=utf-8", "utf-8");
        } else if (action != null && !action.equals("")) {
            webView.loadUrl(action);
        }
        return webView;
    }
}
