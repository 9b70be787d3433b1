package it.taldabex.congresso.societarie;

import android.app.Application;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;

/**
 * The app's process: puts this build's settings into Configuration before any entry point runs,
 * the launcher or a push service alike.
 */
public class TaldabexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs at every process start, before any activity or service, so the push services find
        // these settings even when the launcher never ran.
        Configuration c = Configuration.getInstance(this);
        c.setSiteDataUrl(getString(R.string.site_data_url));
        c.setSiteDataInfo(getString(R.string.site_data_info));
        c.setAppcode(getString(R.string.appcode));
        c.setMultiEvent(getResources().getBoolean(R.bool.multi_event));
        c.setHasMenuExtended(getResources().getBoolean(R.bool.menu_extended));
        c.setPush_message_title(getString(R.string.push_message_title));
    }
}
