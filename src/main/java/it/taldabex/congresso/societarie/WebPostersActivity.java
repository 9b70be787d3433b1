package it.taldabex.congresso.societarie;

import android.os.Bundle;

/**
 * The posters of a report, shown as a web page.
 */
public class WebPostersActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the same query extras as the abstract page, set before super.onCreate.
        WebAbstractActivity.showPage(getIntent(), "Posters", getString(R.string.posters_base_url));
        super.onCreate(savedInstanceState);
    }
}
