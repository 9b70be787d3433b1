/*
 * Runs the launcher SplashActivity against the test server and checks where it leads.
 * StandIn.start builds the launcher and waits for the screen it starts, StandIn.restart recreates
 * the app as a new process would, and StandIn.offline removes the active network. The tests check
 * the top menu rows, the alert shown offline when nothing is stored, and single-event starts. They
 * also check which requests the server log records across starts, and whether the stored "version"
 * preference advanced.
 */
package it.taldabex.congresso.societarie;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.taldabex.congresso.societarie.Database.InfoData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.Wrench;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server sample and new singletons for every test, so nothing downloaded earlier
        // is stored.
        StandIn.reset();
    }

    @Test
    public void firstStartDownloadsTheSampleAndOpensTheTopMenu() throws Exception {
        Intent next = StandIn.start();
        assertEquals(TopMenuActivity.class.getName(), next.getComponent().getClassName());

        TopMenuActivity topMenu = StandIn.open(TopMenuActivity.class, next);
        ListView rows = (ListView) topMenu.findViewById(R.id.topmenu_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(((InfoData) rows.getAdapter().getItem(i)).getTitle());
        }
        // The top menu rows are InfoData items, listed in this order.
        assertEquals(List.of("National Congress 2027", "All events", "About us", "Web site"), titles);
        // The background image must have been set from the downloaded content.
        assertNotNull(((ImageView) topMenu.findViewById(R.id.back_menu)).getDrawable());
    }

    @Test
    public void offlineWithNothingStoredShowsTheNoConnectionAlert() throws Exception {
        StandIn.offline();
        // The launcher is built directly rather than through StandIn.start, because this case
        // starts no next screen to wait for.
        Robolectric.buildActivity(SplashActivity.class).setup();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_noconnection),
                shadowOf(alert).getTitle().toString());
        // No activity is started, so the app stays on the alert.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineAfterADownloadGoesOnWithWhatIsStored() throws Exception {
        // The first start stores the downloads. The restart then drops the singletons before going
        // offline, so the second start can rely only on stored files.
        StandIn.start();
        StandIn.restart();
        StandIn.offline();

        Intent next = StandIn.start();
        assertEquals(TopMenuActivity.class.getName(), next.getComponent().getClassName());
        ListView rows = (ListView) StandIn.open(TopMenuActivity.class, next).findViewById(R.id.topmenu_list);
        // The same four rows come back from storage.
        assertEquals(4, rows.getAdapter().getCount());
    }

    /** A single-event build: multi-event off, as its settings would put it when the process starts. */
    private static Intent startSingleEvent() throws Exception {
        // The flag must be set after any restart, since restart clears the Configuration instance
        // it is stored on.
        Configuration.getInstance(RuntimeEnvironment.getApplication()).setMultiEvent(false);
        return StandIn.start();
    }

    @Test
    public void aSingleEventBuildOpensItsEventAndThenGoesOnOffline() throws Exception {
        assertEquals(EventMenuActivity.class.getName(), startSingleEvent().getComponent().getClassName());

        StandIn.restart();
        StandIn.offline();
        Intent next = startSingleEvent();
        assertEquals(EventMenuActivity.class.getName(), next.getComponent().getClassName());
        // The single-event start selects database "1" without a network and opens that event's
        // menu.
        assertEquals("1", Tools.getInstance(RuntimeEnvironment.getApplication()).getCurrentDatabase());
        EventMenuActivity event = StandIn.open(EventMenuActivity.class, next);
        assertEquals(List.of("Search", "Programme", "Speakers", "My agenda", "Sponsors", "Places",
                "Information", "Welcome", "Congress site"), EventMenuActivityTest.drawerTitles(event));
    }

    @Test
    public void aNewServerVersionDownloadsOnlyWhatChanged() throws Exception {
        StandIn.start();
        // The number of log entries after the first start is used as the offset for the later
        // checks.
        int before = new JSONArray(StandIn.post("/admin/log", "")).length();

        StandIn.restart();
        StandIn.start();
        JSONArray log = new JSONArray(StandIn.post("/admin/log", ""));
        assertEquals("POST www.content.example/app/info.json", log.getString(before));
        // An unchanged restart makes exactly one request: the POST of info.json at index before.
        assertEquals(before + 1, log.length());

        StandIn.post("/admin/publish", "key=asset&name=asset2.zip");
        StandIn.restart();
        StandIn.start();
        log = new JSONArray(StandIn.post("/admin/log", ""));
        // After publishing asset2.zip, the next start logs info.json at index before+1 and the GET
        // of the new file at index before+2, and nothing more.
        assertEquals("GET www.content.example/content/asset2.zip", log.getString(before + 2));
        assertEquals(before + 3, log.length());
    }

    @Test
    public void anAnswerLackingAKeyCountsAsAFailedCheckAndKeepsTheStoredData() throws Exception {
        StandIn.start();
        // Removing the "ratings" key from the server's answer makes the next check fail. The start
        // still reaches the top menu with the stored rows, and the version stays 1.
        StandIn.post("/admin/drop", "key=ratings");
        StandIn.restart();

        Intent next = StandIn.start();
        assertEquals(TopMenuActivity.class.getName(), next.getComponent().getClassName());
        ListView rows = (ListView) StandIn.open(TopMenuActivity.class, next).findViewById(R.id.topmenu_list);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(1, Wrench.getIntPreferences(RuntimeEnvironment.getApplication(), "version", "config_Data"));
    }

    @Test
    public void aNewFileInAFolderIsDownloadedAndTheStartGoesOn() throws Exception {
        StandIn.start();
        // The new file sits under a folder path. It must be fetched at that path, and the version
        // then becomes 2.
        StandIn.post("/admin/publish", "key=asset&name=v2/asset2.zip");
        StandIn.restart();

        assertEquals(TopMenuActivity.class.getName(), StandIn.start().getComponent().getClassName());
        assertTrue(StandIn.post("/admin/log", "").contains("GET www.content.example/content/v2/asset2.zip"));
        assertEquals(2, Wrench.getIntPreferences(RuntimeEnvironment.getApplication(), "version", "config_Data"));
    }
}
