/*
 * Launch screen. It loads the stored configuration, or creates a device UUID when none is stored,
 * and shows the splash image when its file exists. When a push token is available, it sends a
 * registration for it. It then asks AssetsDownloader to check a list of content keys: the top-menu
 * set for a multi-event app, or the full event set for a single event. When the downloader reports
 * back, it opens the top menu or the event screen and closes itself. With no connection it only
 * shows an alert.
 */
package it.taldabex.congresso.societarie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.AssetsDownloader;
import it.taldabex.congresso.societarie.Utils.NoConnectionException;
import it.taldabex.congresso.societarie.Utils.RegistrationSender;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's start: loads the stored configuration (TaldabexApplication has put in this build's
 * settings), downloads what changed on the content server and opens the top menu (multi-event) or
 * the event (single-event).
 */
public class SplashActivity extends AppCompatActivity implements AssetsDownloader.AssetsDownloaderListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_start_page);
        getSupportActionBar().hide();

        Configuration c = Configuration.getInstance(this);
        // Without a stored config file, the configuration keeps whatever values it already holds.
        if (c.existsConfigFile()) {
            c.loadConfig();
        }
        // A UUID is created and saved only when none is stored, so it stays the same across later
        // launches.
        if (c.getUUID().equals("")) {
            c.setUUID(UUID.randomUUID().toString());
            c.saveConfig();
        }

        // Same file naming as SplashFragment: the splash name plus "_as6.png" in the data mix
        // directory.
        File splash = new File(Tools.getInstance(this).getDataMixDir(), c.getSplashImage() + "_as6.png");
        if (splash.exists()) {
            ImageView splashView = (ImageView) findViewById(R.id.start_page_image);
            splashView.setImageBitmap(BitmapFactory.decodeFile(splash.getAbsolutePath()));
            splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The token can be null before Firebase has issued one. In that case no registration is
        // sent on this launch.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            RegistrationSender.getInstance(this).sendRegistration(c.getAppcode(), token);
        }

        // Content keys the downloader checks. appdb and asset are always included.
        ArrayList<String> files2Down = new ArrayList<String>();
        files2Down.add("appdb");
        files2Down.add("asset");
        int type = AssetsDownloader.DOWNLOAD_TYPE_TOPMENU;
        // A single-event app also needs the event's databases and its splash, sponsor and map
        // assets, so those are added to the keys and the type becomes DOWNLOAD_TYPE_ALL.
        if (!c.isMultiEvent()) {
            type = AssetsDownloader.DOWNLOAD_TYPE_ALL;
            files2Down.add("databases.event_program");
            files2Down.add("databases.event_data");
            files2Down.add("databases.assets.splashes");
            files2Down.add("databases.assets.sponsors");
            files2Down.add("databases.assets.maps");
        }
        AssetsDownloader asDown = new AssetsDownloader(this, type);
        asDown.setAssetsDownLoaderListener(this);
        try {
            // When startControl throws NoConnectionException, the alert below is shown. Its OK
            // button only dismisses it, and this method starts no other screen.
            asDown.startControl(files2Down);
        } catch (NoConnectionException e) {
            AlertDialog.Builder noConnAlert = new AlertDialog.Builder(this);
            noConnAlert.setTitle(R.string.error_noconnection);
            noConnAlert.setMessage(R.string.alert_noconnection);
            noConnAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            noConnAlert.create().show();
        }
    }

    @Override
    public void OnAssetDownloadFinished(int result) {
        // Re-reads the multi-event flag at finish time. Multi-event goes to the top menu, and a
        // single event goes straight to the event screen.
        Class next = Configuration.getInstance(this).isMultiEvent() ? TopMenuActivity.class : EventMenuActivity.class;
        startActivity(new Intent(this, next));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
