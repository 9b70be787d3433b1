package it.taldabex.congresso.societarie;

import android.os.Bundle;

/**
 * The online proceedings, of one report or of the whole event, shown as a web page.
 */
public class AttiOnlineActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set from the intent before super.onCreate runs; keep this order.
        WebAbstractActivity.showPage(getIntent(), "Atti online", getString(R.string.atti_online_base_url));
        super.onCreate(savedInstanceState);
    }
}
