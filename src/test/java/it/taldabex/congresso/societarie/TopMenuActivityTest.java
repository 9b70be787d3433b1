/*
 * Covers the top menu reached by a real launcher start and the screens it leads to. Each test
 * resets through StandIn, starts the launcher and opens the TopMenuActivity it moved to. Rows are
 * clicked through click, after which the started intent or the event database selected in Tools is
 * checked. Other tests open ListEventsActivity, WebViewActivity and NotificationsActivity directly
 * with their own intents, and one edits the stored app.db to check rows with missing values.
 */
package it.taldabex.congresso.societarie;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.taldabex.congresso.societarie.NotificationsActivity.Notification;
import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top menu, event list, web page and notifications, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class TopMenuActivityTest {

    private TopMenuActivity topMenu;

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // StandIn.start returns the intent the launcher started, so the opened menu is the one a
        // user would reach.
        topMenu = StandIn.open(TopMenuActivity.class, StandIn.start());
    }

    private static void click(ListView list, int position) {
        // getView with a null convertView builds the row afresh. The position also serves as the
        // row id, and performItemClick calls the list's item-click listener without any touch.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anEventRowDownloadsThatEventAndOpensIt() throws Exception {
        // Row 0 is the first event.
        click((ListView) topMenu.findViewById(R.id.topmenu_list), 0);

        // The event's files download in the background, so the test waits for the started activity
        // on the main looper.
        Intent next = StandIn.nextStarted();
        assertEquals(EventMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", Tools.getInstance(topMenu).getCurrentDatabase());
        String log = StandIn.post("/admin/log", "");
        // Each of the event's five files must appear in the server log; the file name is the
        // assertion message.
        for (String file : new String[]{"ev1_program", "ev1_data", "ev1_splashes", "ev1_sponsors", "ev1_maps"}) {
            assertTrue(file, log.contains("content/" + file + ".zip"));
        }
    }

    @Test
    public void theWebRowsOpenTheirPageAndTheEventsRowTheList() throws Exception {
        ListView rows = (ListView) topMenu.findViewById(R.id.topmenu_list);
        // Row 3 is the web row. Its title and link travel to WebViewActivity as extras.
        click(rows, 3);
        Intent web = shadowOf(topMenu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Web site", web.getStringExtra(WebViewActivity.EXTRA_TITLE));
        assertEquals("https://www.content.example/pages/site.html", web.getStringExtra(WebViewActivity.EXTRA_LINK));

        // Row 1 opens the list of all events.
        click(rows, 1);
        assertEquals(ListEventsActivity.class.getName(),
                shadowOf(topMenu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFloatingMenuOpensTheNotifications() {
        FloatingActionsMenu menu = (FloatingActionsMenu) topMenu.findViewById(R.id.multiple_actions);
        FloatingActionButton notifications = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // The button is found among the menu's children by its title.
            if (child instanceof FloatingActionButton && "Notifications".equals(((FloatingActionButton) child).getTitle())) {
                notifications = (FloatingActionButton) child;
            }
        }
        notifications.performClick();
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(topMenu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEventListShowsTheEventsAndOpensTheOneTapped() throws Exception {
        // Opened directly, without going through the top menu row.
        ListEventsActivity list = StandIn.open(ListEventsActivity.class, new Intent(topMenu, ListEventsActivity.class));
        ListView events = (ListView) list.findViewById(R.id.events_list);
        assertEquals(2, events.getAdapter().getCount());
        View first = events.getAdapter().getView(0, null, events);
        assertEquals("Congresso Nazionale 2027", text(first, R.id.title_eve));
        assertEquals("Palazzo dei Congressi", text(first, R.id.description_eve));
        // These are row 0's title, description and date fields as the adapter fills them.
        assertEquals("12/05/2027", text(first, R.id.date_eve));

        click(events, 1);
        assertEquals(EventMenuActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        // Opening the second event selects database "2".
        assertEquals("2", Tools.getInstance(list).getCurrentDatabase());
    }

    @Test
    public void theEventListOfflineWithNothingStoredShowsTheAlertAndStays() {
        ListEventsActivity list = StandIn.open(ListEventsActivity.class, new Intent(topMenu, ListEventsActivity.class));
        // The network goes only after the list has been built. Clicking an event with nothing
        // stored for it then shows the alert message, starts nothing, and leaves the list open.
        StandIn.offline();
        click((ListView) list.findViewById(R.id.events_list), 0);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.alert_noconnection), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(!list.isFinishing());
    }

    @Test
    public void theWebPageShowsItsContentElseItsLinkAndHandsPdfsToAViewer() {
        Intent html = new Intent(topMenu, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_TITLE, "About us")
                .putExtra(WebViewActivity.EXTRA_LINK, "https://www.content.example/pages/x.html")
                .putExtra(WebViewActivity.EXTRA_CONTENT, "<h1>About us</h1>");
        WebView view = (WebView) StandIn.open(WebViewActivity.class, html).findViewById(R.id.webview);
        // A non-empty content extra is loaded as page data instead of the link.
        assertEquals("<h1>About us</h1>", shadowOf(view).getLastLoadData().data);

        // The same intent with an empty content extra makes the page load the link as a URL.
        WebViewActivity linked = StandIn.open(WebViewActivity.class, html.putExtra(WebViewActivity.EXTRA_CONTENT, ""));
        view = (WebView) linked.findViewById(R.id.webview);
        assertEquals("https://www.content.example/pages/x.html", shadowOf(view).getLastLoadedUrl());

        // A PDF link is not loaded in the page but handed on as an ACTION_VIEW intent whose data
        // is that URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.content.example/a.pdf");
        Intent viewer = shadowOf(linked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://www.content.example/a.pdf", viewer.getDataString());
    }

    @Test
    public void theNotificationsListShowsTheStoredOnes() {
        ListView empty = (ListView) StandIn.open(NotificationsActivity.class,
                new Intent(topMenu, NotificationsActivity.class)).findViewById(R.id.notifications_list);
        // With nothing stored, the list has no rows.
        assertEquals(0, empty.getAdapter().getCount());

        NotificationsManager manager = NotificationsManager.getInstance(topMenu);
        manager.addNotification(new Notification("1", "Room change: Sala B", "12/05/2027 09:00"));
        manager.saveConfig();
        // The entry is cleared only after saveConfig, and the list opened next still shows it, so
        // the list reads what was saved.
        manager.clearAllNotifications();

        ListView list = (ListView) StandIn.open(NotificationsActivity.class,
                new Intent(topMenu, NotificationsActivity.class)).findViewById(R.id.notifications_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Room change: Sala B", text(row, R.id.title));
        assertEquals("12/05/2027 09:00", text(row, R.id.subtitle));
    }

    @Test
    public void rowsWithoutASizeOrArgumentStillShow() throws Exception {
        // imageSize and arg are set to NULL on the rows whose arg was empty. The reopened menu
        // must still show all four rows.
        StandIn.changeStored("app.db", "UPDATE top_menu SET imageSize = NULL, arg = NULL WHERE arg = ''");
        TopMenuActivity again = StandIn.open(TopMenuActivity.class, new Intent(topMenu, TopMenuActivity.class));
        assertEquals(4, ((ListView) again.findViewById(R.id.topmenu_list)).getAdapter().getCount());
    }
}
