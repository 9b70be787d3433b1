/*
 * Robolectric tests of the event screen, together with the static helpers that EventDataTest
 * reuses: openEvent starts the app and taps a top-menu row, shown settles the main looper and
 * returns the container's fragment, and drawer and tap reach and click list rows. The tests check
 * the drawer's ten titles and what each row opens. They also check how state saved in preferences
 * is reset, how Back and Home behave, the buttons grid, an event without buttons, and events whose
 * stored data lacks assets or icon sizes.
 */
package it.taldabex.congresso.societarie;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import it.taldabex.congresso.societarie.Fragments.ButtonsMenuFragment;
import it.taldabex.congresso.societarie.Fragments.GlobalsearchFragment;
import it.taldabex.congresso.societarie.Fragments.ProgramComplexFragment;
import it.taldabex.congresso.societarie.Fragments.SpeakersListFragment;
import it.taldabex.congresso.societarie.Fragments.SplashFragment;
import it.taldabex.congresso.societarie.Fragments.StartPageFragment;
import it.taldabex.congresso.societarie.Fragments.WebViewFragment;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event screen: drawer, start page, buttons menu, splash and web items. */
@RunWith(RobolectricTestRunner.class)
public class EventMenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins from StandIn.reset; openEvent then walks through the top menu as a
        // person would.
        StandIn.reset();
    }

    /** Starts the app and opens an event from the top menu, as a person does. */
    static EventMenuActivity openEvent(int topMenuRow) throws Exception {
        TopMenuActivity topMenu = StandIn.open(TopMenuActivity.class, StandIn.start());
        ListView rows = (ListView) topMenu.findViewById(R.id.topmenu_list);
        // The adapter builds the row view, and the position is passed as both the position and the
        // id.
        rows.performItemClick(rows.getAdapter().getView(topMenuRow, null, rows), topMenuRow, topMenuRow);
        // The row click starts EventMenuActivity, and nextStarted supplies the intent that click
        // produced.
        return StandIn.open(EventMenuActivity.class, StandIn.nextStarted());
    }

    static Fragment shown(EventMenuActivity activity) {
        // Idling first lets pending fragment transactions commit, so the container holds the
        // fragment the last action asked for.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView drawer(EventMenuActivity activity) {
        // The drawer fragment's root view is itself the ListView.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    static List<String> drawerTitles(EventMenuActivity activity) {
        ListView drawer = drawer(activity);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((EventMenuItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theDrawerListsTheEventMenuAndOpensEachItem() throws Exception {
        EventMenuActivity event = openEvent(0);
        // Event 1 has buttons, so its first screen is the buttons menu.
        assertTrue(shown(event) instanceof ButtonsMenuFragment);

        ListView drawer = drawer(event);
        // The indices used by the tests come from this order: 0 Home, 1 Search, 2 Programme, 5
        // Sponsors, 6 Places, 7 Information, 8 Welcome.
        assertEquals(List.of("Home", "Search", "Programme", "Speakers", "My agenda", "Sponsors", "Places",
                "Information", "Welcome", "Congress site"), drawerTitles(event));

        // The selected day is set to 1 first, so the expected reset to 0 on opening Programme is
        // visible.
        PreferenceManager.getDefaultSharedPreferences(event).edit().putInt("daySelected", 1).apply();
        tap(drawer, 2);
        assertTrue(shown(event) instanceof ProgramComplexFragment);
        assertEquals("Programme", event.getSupportActionBar().getTitle());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(event).getInt("daySelected", -1));

        // A stored search text is expected to be cleared to "" when Search is opened from the
        // drawer.
        PreferenceManager.getDefaultSharedPreferences(event).edit().putString("SearchText", "heart").apply();
        tap(drawer, 1);
        assertTrue(shown(event) instanceof GlobalsearchFragment);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(event).getString("SearchText", null));

        // Back returns to Programme and restores its title as well as its fragment.
        event.onBackPressed();
        assertTrue(shown(event) instanceof ProgramComplexFragment);
        assertEquals("Programme", event.getSupportActionBar().getTitle());

        // Row 8 opens as a web page titled after the row.
        tap(drawer, 8);
        assertTrue(shown(event) instanceof WebViewFragment);
        assertEquals("Welcome", event.getSupportActionBar().getTitle());
    }

    @Test
    public void homeAndGoHomeReturnToTheTopMenu() throws Exception {
        EventMenuActivity event = openEvent(0);
        // Home starts the top menu and finishes the event screen.
        tap(drawer(event), 0);
        assertEquals(TopMenuActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
        assertTrue(event.isFinishing());

        // A second instance checks that GO_HOME, sent with null data, also leads to the top menu.
        EventMenuActivity again = StandIn.open(EventMenuActivity.class, new Intent(event, EventMenuActivity.class));
        again.onFragmentInteraction(FragmentsListenerConstants.GO_HOME, null);
        assertEquals(TopMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theButtonsOpenTheirScreenOrPage() throws Exception {
        EventMenuActivity event = openEvent(0);
        GridView grid = (GridView) shown(event).getView().findViewById(R.id.grid_buttons);
        // Three buttons: button 1 opens the speakers and button 2 a web page titled "Getting
        // there".
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(shown(event) instanceof SpeakersListFragment);

        event.onBackPressed();
        // The grid is looked up again because Back rebuilds the buttons fragment's view.
        grid = (GridView) shown(event).getView().findViewById(R.id.grid_buttons);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertTrue(shown(event) instanceof WebViewFragment);
        assertEquals("Getting there", event.getSupportActionBar().getTitle());
    }

    @Test
    public void anEventWithoutButtonsOpensOnItsStartPageAndAnUnknownInteractionOnTheSplash() throws Exception {
        TopMenuActivity topMenu = StandIn.open(TopMenuActivity.class, StandIn.start());
        ListEventsActivity list = StandIn.open(ListEventsActivity.class, new Intent(topMenu, ListEventsActivity.class));
        // Row 1 of the events list is an event with no buttons. It opens on its start page with a
        // five-row drawer.
        tap((ListView) list.findViewById(R.id.events_list), 1);
        EventMenuActivity event = StandIn.open(EventMenuActivity.class, StandIn.nextStarted());
        assertTrue(shown(event) instanceof StartPageFragment);
        assertEquals(5, drawer(event).getAdapter().getCount());

        // An interaction code the screen does not handle falls back to the splash, titled with the
        // app name.
        event.onFragmentInteraction(FragmentsListenerConstants.OTHER, null);
        assertTrue(shown(event) instanceof SplashFragment);
        assertEquals(event.getString(R.string.app_name), event.getSupportActionBar().getTitle());
    }

    @Test
    public void anEventListedWithoutItsAssetsOpensWithItsButtonsShown() throws Exception {
        // Event 1 is listed without its assets, yet its three buttons still show at a non-zero
        // height.
        StandIn.post("/admin/drop", "key=databases.0.assets");
        GridView grid = (GridView) shown(openEvent(0)).getView().findViewById(R.id.grid_buttons);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.getLayoutParams().height > 0);
    }

    @Test
    public void menuRowsWithoutAnIconSizeStillShow() throws Exception {
        EventMenuActivity event = openEvent(0);
        // Clears every icon size in the event's stored menu, then opens a new screen so the menu
        // is read again. The counts are expected to be unchanged.
        StandIn.changeStored(Configuration.getInstance(event).getCurrentDatabaseName("1", Configuration.EVENT_DATA), "UPDATE Extra_Menu SET iconSize = NULL");
        EventMenuActivity again = StandIn.open(EventMenuActivity.class, new Intent(event, EventMenuActivity.class));
        assertEquals(10, drawer(again).getAdapter().getCount());
        assertEquals(3, ((GridView) shown(again).getView().findViewById(R.id.grid_buttons)).getAdapter().getCount());
    }
}
