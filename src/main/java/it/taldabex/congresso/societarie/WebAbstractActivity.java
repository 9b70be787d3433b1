package it.taldabex.congresso.societarie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The abstract of a report, shown as a web page.
 */
public class WebAbstractActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are put on the intent before super.onCreate runs, so WebViewActivity finds
        // them already set.
        showPage(getIntent(), "Abstract", getString(R.string.abstract_base_url));
        super.onCreate(savedInstanceState);
    }

    /**
     * Points WebViewActivity at the base address with the report's extras as its query.
     */
    static void showPage(Intent intent, String title, String baseUrl) {
        Uri.Builder url = Uri.parse(baseUrl).buildUpon();
        for (String key : new String[]{"event_serial", "report_serial", "report_id"}) {
            // Extras that are absent are left out of the query instead of being sent empty.
            if (intent.getStringExtra(key) != null) {
                url.appendQueryParameter(key, intent.getStringExtra(key));
            }
        }
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_LINK, url.build().toString());
        intent.putExtra(EXTRA_CONTENT, "");
    }
}
