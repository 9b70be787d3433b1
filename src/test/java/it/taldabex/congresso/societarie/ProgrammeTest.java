/*
 * Exercises the screens of the first event under Robolectric. Each test resets the server and the
 * app's singletons through StandIn, opens event 0 with EventMenuActivityTest.openEvent, and then
 * drives the drawer, lists, buttons and raw touch events. It checks the fragment shown, its texts
 * and the intents started. Lists that load or filter in the background fill in on the main looper,
 * so those checks wait with StandIn.until, which idles the looper until a condition holds. Ratings
 * are read back from the server's admin store, and agenda entries from the Tools singleton.
 */
package it.taldabex.congresso.societarie;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.Database.SessionDataForProgramme;
import it.taldabex.congresso.societarie.Database.SpeakerDataForSearch;
import it.taldabex.congresso.societarie.Fragments.AgendaFragment;
import it.taldabex.congresso.societarie.Fragments.ReportFragment;
import it.taldabex.congresso.societarie.Fragments.SessionDetailFragment;
import it.taldabex.congresso.societarie.Fragments.SessionsSpeakersListFragment;

import java.util.ArrayList;
import java.util.List;

import static it.taldabex.congresso.societarie.EventMenuActivityTest.drawer;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.openEvent;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.shown;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Programme, session and report detail, speakers and My agenda of event 1. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

    /**
     * Opened fresh by setUp for every test; shown(event) gives the fragment it currently displays.
     */
    private EventMenuActivity event;

    @Before
    public void setUp() throws Exception {
        // The reset must run before openEvent, so the event opens against the server's sample data
        // and newly created singletons rather than whatever an earlier test stored.
        StandIn.reset();
        event = openEvent(0);
    }

    /**
     * Hall and time headers such as "SALA A" come back as SessionDataForProgramme titles here. Any
     * item that is neither a session nor a SpeakerDataForSearch would throw ClassCastException.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            titles.add(item instanceof SessionDataForProgramme ? ((SessionDataForProgramme) item).getTitle()
                    : ((SpeakerDataForSearch) item).getCompleteName());
        }
        return titles;
    }

    /**
     * Throws NullPointerException if the id is not found under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theProgrammeListsTheDayByHallOrTimeAndFilters() throws Exception {
        // Drawer position 2 is the programme; later tests use position 3 for speakers and position
        // 4 for My agenda.
        tap(drawer(event), 2);
        View page = shown(event).getView();
        final ListView list = (ListView) page.findViewById(R.id.list_view_program);
        // The default grouping is by hall: a header row for each hall followed by its sessions, so
        // three sessions in two halls give five rows.
        assertEquals(List.of("SALA A", "Clinical cardiology", "Arrhythmias", "SALA B", "Neurology update"), titles(list));

        ((RadioButton) page.findViewById(R.id.btn_orario)).performClick();
        // The same three sessions are regrouped under time-slot headers. The test reuses the same
        // ListView and reads its adapter again.
        assertEquals(List.of("09:00-10:30", "Clinical cardiology", "Neurology update", "11:00-12:00", "Arrhythmias"), titles(list));

        ((EditText) page.findViewById(R.id.search_filter)).setText("neuro");
        // Filtering runs asynchronously, so the test polls. The lowercase "neuro" narrows the five
        // rows to one.
        StandIn.until(() -> list.getAdapter().getCount() == 1);
        ((EditText) page.findViewById(R.id.search_filter)).setText("");
        // Clearing the filter must bring back all five rows, headers included.
        StandIn.until(() -> list.getAdapter().getCount() == 5);

        // Position 1 is the first session under the first header. In time order that is "Clinical
        // cardiology", and tapping it replaces the list with the session detail.
        tap(list, 1);
        assertTrue(shown(event) instanceof SessionDetailFragment);
    }

    @Test
    public void aSessionShowsItsReportsAndOpensThemAndItsChat() throws Exception {
        tap(drawer(event), 2);
        // In hall order, position 1 is again "Clinical cardiology", the session whose detail is
        // checked below.
        tap((ListView) shown(event).getView().findViewById(R.id.list_view_program), 1);
        View session = shown(event).getView();
        assertEquals("Clinical cardiology", text(session, R.id.sess_tit_ses));
        // The count label is the number, one space, then the localized label string.
        assertEquals("2 " + event.getString(R.string.label_num_of_reports), text(session, R.id.num_of_reports));
        LinearLayout reports = (LinearLayout) session.findViewById(R.id.list_reports);
        // The detail holds one child view per report; index 1 is the second report.
        assertEquals(2, reports.getChildCount());
        assertEquals("Luca Verdi", text(reports.getChildAt(1), R.id.title));
        assertEquals("New drugs for the heart", text(reports.getChildAt(1), R.id.subtitle));

        session.findViewById(R.id.session_messages_btn).performClick();
        // The chat button starts MessagingActivity and passes the session's id as the string extra
        // "activity_id", here "101".
        Intent chat = shadowOf(event).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("activity_id"));

        // Clicking a report row opens ReportFragment for that report, which shows its time as a
        // start-end range.
        reports.getChildAt(1).performClick();
        assertTrue(shown(event) instanceof ReportFragment);
        assertEquals("09:30-09:50", text(shown(event).getView(), R.id.time_rep));
    }

    @Test
    public void aReportGoesIntoMyAgendaAndTakesOneRating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front, so the add-to-agenda click runs with calendar write
        // access already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ReportData report = new ReportData();
        report.setReportId(1001);
        // Only the report id is set. Interaction code 7 opens the report page, which shows the
        // speaker and the abstract button for that id.
        event.onFragmentInteraction(7, report);
        View page = shown(event).getView();
        assertEquals("Anna Bianchi", text(page, R.id.speaker_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.abstract_btn).getVisibility());

        page.findViewById(R.id.add_to_agenda).performClick();
        // The agenda is keyed by report id together with the event database "1".
        assertTrue(Tools.getInstance(event).getAgenda().isInAgenda(1001, "1"));

        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(4);
        // Setting the rating sends it to the server in the background. The test polls the admin
        // store until exactly one rating is recorded; a second stored rating would make the wait
        // time out.
        StandIn.until(() -> new JSONObject(StandIn.post("/admin/store", "")).getJSONArray("ratings").length() == 1);
        JSONObject rating = new JSONObject(StandIn.post("/admin/store", "")).getJSONArray("ratings").getJSONObject(0);
        assertEquals("1001", rating.getString("report_id"));
        // Both values come back as strings, and the float rating 4 is written as "4.0".
        assertEquals("4.0", rating.getString("rating"));

        page.findViewById(R.id.abstract_btn).performClick();
        Intent abstractPage = shadowOf(event).getNextStartedActivity();
        assertEquals(WebAbstractActivity.class.getName(), abstractPage.getComponent().getClassName());
        // The abstract page receives the report's serial, "R" followed by the id 1001.
        assertEquals("R1001", abstractPage.getStringExtra("report_serial"));

        tap(drawer(event), 4);
        assertTrue(shown(event) instanceof AgendaFragment);
        ListView agenda = (ListView) shown(event).getView().findViewById(R.id.agenda_list);
        // My agenda lists the single report added above, and tapping it opens that report's page
        // again.
        assertEquals(1, agenda.getAdapter().getCount());
        tap(agenda, 0);
        assertTrue(shown(event) instanceof ReportFragment);
    }

    @Test
    public void theSpeakersListFiltersAndOpensASpeakersSessions() throws Exception {
        tap(drawer(event), 3);
        View page = shown(event).getView();
        final ListView list = (ListView) page.findViewById(R.id.list_speakers);
        // The adapter is set only once the speakers have loaded, so the wait checks for null
        // before counting.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(titles(list).contains("Bianchi Anna"));

        // The position is looked up rather than fixed, because it depends on the list's sort;
        // names are shown surname first.
        int bianchi = titles(list).indexOf("Bianchi Anna");
        tap(list, bianchi);
        Fragment sessions = shown(event);
        assertTrue(sessions instanceof SessionsSpeakersListFragment);
        // Opening a speaker lists that speaker's sessions, two of them here.
        assertEquals(2, ((ListView) sessions.getView().findViewById(R.id.list_sessions)).getAdapter().getCount());
    }

    private static void touch(View view, int action, int x) {
        // The event is built with down time and event time 0, at (x, 10), with no meta state, and
        // goes straight to the view's dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void theDaySliderMovesOnADragNotATapAndKeepsTheSearch() throws Exception {
        tap(drawer(event), 2);
        View page = shown(event).getView();
        final ListView list = (ListView) page.findViewById(R.id.list_view_program);
        // The day slider is the first child of the pager container.
        View slider = ((ViewGroup) page.findViewById(R.id.pager_container)).getChildAt(0);
        ((EditText) page.findViewById(R.id.search_filter)).setText("surgery");
        // "surgery" matches nothing on the first day, so the list empties before the drag.
        StandIn.until(() -> list.getAdapter().getCount() == 0);

        // Down at 250, a move in place, a move to 50 and an up at 50 form a 200 px leftward drag.
        // The drag moves to the next day, and the kept filter then shows only that day's matching
        // session.
        touch(slider, MotionEvent.ACTION_DOWN, 250);
        touch(slider, MotionEvent.ACTION_MOVE, 250);
        touch(slider, MotionEvent.ACTION_MOVE, 50);
        touch(slider, MotionEvent.ACTION_UP, 50);
        StandIn.until(() -> titles(list).equals(List.of("Robotic surgery")));

        // A down and up at the same x is a tap and must not change the day.
        touch(slider, MotionEvent.ACTION_DOWN, 300);
        touch(slider, MotionEvent.ACTION_UP, 300);
        ShadowLooper.idleMainLooper();
        // After the looper idles, the stored "daySelected" is still 1, the value the drag left,
        // and the filtered list is unchanged.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(event).getInt("daySelected", -1));
        assertEquals(List.of("Robotic surgery"), titles(list));
    }

    /** A calendar provider with no calendar to write to. */
    public static class NoCalendar extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Query gives no cursor and insert gives no URI, so the app finds no calendar and cannot
         * create an event in one.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void withNoCalendarToWriteToAReportStillGoesIntoMyAgenda() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The provider is registered under the calendar authority, so the app's calendar calls
        // reach NoCalendar.
        Robolectric.setupContentProvider(NoCalendar.class, CalendarContract.AUTHORITY);
        ReportData report = new ReportData();
        report.setReportId(1001);
        event.onFragmentInteraction(7, report);
        shown(event).getView().findViewById(R.id.add_to_agenda).performClick();
        // The agenda entry is kept even though the calendar write has nowhere to go.
        assertTrue(Tools.getInstance(event).getAgenda().isInAgenda(1001, "1"));
    }
}
