/*
 * Robolectric tests of event 1's data screens, driven the way a person would use them. Each test
 * opens the event through EventMenuActivityTest.openEvent and picks a drawer row by its index in
 * the title list checked there. It then taps list rows, which indexOf finds by their shown title,
 * and checks the fragment that shown reports in the container. Sponsors, points of interest,
 * general information and search are covered, including a search that finds nothing and a logo
 * file that cannot be decoded.
 */
package it.taldabex.congresso.societarie;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.taldabex.congresso.societarie.Database.ExhibitorData;
import it.taldabex.congresso.societarie.Database.PoiData;
import it.taldabex.congresso.societarie.Database.SearchData;
import it.taldabex.congresso.societarie.Fragments.PoiMapFragment;
import it.taldabex.congresso.societarie.Fragments.ReportFragment;
import it.taldabex.congresso.societarie.Fragments.SponsorDetailFragment;
import it.taldabex.congresso.societarie.Fragments.SponsorMapFragment;
import it.taldabex.congresso.societarie.Fragments.WebViewFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static it.taldabex.congresso.societarie.EventMenuActivityTest.drawer;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.openEvent;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.shown;
import static it.taldabex.congresso.societarie.EventMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sponsors, points of interest, general information and the global search of event 1. */
@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    /**
     * A fresh activity for each test, opened from the first top-menu row.
     */
    private EventMenuActivity event;

    @Before
    public void setUp() throws Exception {
        // reset runs before openEvent, so the event opens on StandIn's starting state.
        StandIn.reset();
        event = openEvent(0);
    }

    /**
     * Reads the title of whichever item kind the list holds. Any item that is neither an
     * ExhibitorData nor a PoiData is cast to SearchData. Returns -1 when no title matches.
     */
    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof ExhibitorData ? ((ExhibitorData) item).getName()
                    : item instanceof PoiData ? ((PoiData) item).getTitle() : ((SearchData) item).getTitle();
            if (title.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sponsorsAreGroupedAndShowTheirDetailAndStand() throws Exception {
        // Drawer row 5 is "Sponsors" in the order checked by EventMenuActivityTest.
        tap(drawer(event), 5);
        ListView list = (ListView) shown(event).getView().findViewById(R.id.list_sponsor);
        // Sponsors are grouped under header rows; a name starting with a digit falls under "#", so
        // "3D Devices" comes straight after that header.
        assertTrue(indexOf(list, "#") >= 0 && indexOf(list, "3D Devices") == indexOf(list, "#") + 1);

        tap(list, indexOf(list, "Beta Medical"));
        assertTrue(shown(event) instanceof SponsorDetailFragment);
        View detail = shown(event).getView();
        // This sponsor has no fax, so the fax row is expected to be hidden rather than shown
        // empty.
        assertEquals(View.GONE, detail.findViewById(R.id.spo_fax).getVisibility());

        detail.findViewById(R.id.spo_web).performClick();
        Intent web = shadowOf(event).getNextStartedActivity();
        // The web button starts WebViewActivity with the sponsor's site as its link.
        assertEquals("http://www.beta.example", web.getStringExtra(WebViewActivity.EXTRA_LINK));

        detail.findViewById(R.id.spo_pos).performClick();
        // The stand button replaces the detail with the sponsor map, whose root view is an
        // ImageView that must hold a picture.
        assertTrue(shown(event) instanceof SponsorMapFragment);
        assertNotNull(((ImageView) shown(event).getView()).getDrawable());
    }

    @Test
    public void aPointOfInterestOpensTheMapWithItsMarkers() throws Exception {
        // Row 6 is "Places".
        tap(drawer(event), 6);
        ListView list = (ListView) shown(event).getView().findViewById(R.id.list_pois);
        assertTrue(indexOf(list, "Congress centre") < indexOf(list, "Trattoria Da Mario"));

        tap(list, indexOf(list, "Congress centre"));
        assertTrue(shown(event) instanceof PoiMapFragment);
        // A one-element array, because the lambda can only write through an effectively final
        // local.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) shown(event).getView().findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later, so the test waits for the callback before reading
        // markers.
        StandIn.until(() -> map[0] != null);

        List<Marker> markers = map[0].getMarkers();
        // The tapped point comes first, in green, with its info window open. The other points
        // follow in red and lie inside the camera bounds.
        assertEquals("Congress centre", markers.get(0).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(0).getHue(), 0);
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals("Car park", markers.get(1).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get(1).getHue(), 0);
        assertTrue(map[0].getCameraBounds().contains(markers.get(1).getPosition()));
    }

    @Test
    public void generalInformationShowsItsText() throws Exception {
        // Row 7 is "Information"; its first entry opens as a web page titled after that entry.
        tap(drawer(event), 7);
        ListView list = (ListView) shown(event).getView().findViewById(R.id.list_ginfos);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0);
        assertTrue(shown(event) instanceof WebViewFragment);
        assertEquals("Secretariat", event.getSupportActionBar().getTitle());
    }

    @Test
    public void theSearchFindsEachKindAndOpensIt() throws Exception {
        // Row 1 is "Search".
        tap(drawer(event), 1);
        View page = shown(event).getView();
        ListView list = (ListView) page.findViewById(R.id.list_search);
        EditText query = (EditText) page.findViewById(R.id.search_filter);
        Button search = (Button) page.findViewById(R.id.search_button);

        query.setText("heart");
        search.performClick();
        // Section headers are rows whose titles are in capitals. "heart" matches a report but no
        // session, so only the REPORTS section appears.
        assertTrue(indexOf(list, "REPORTS") >= 0 && indexOf(list, "SESSIONS") < 0);
        tap(list, indexOf(list, "Heart failure today"));
        assertTrue(shown(event) instanceof ReportFragment);

        // Going back restores the search page together with the results of the last query.
        event.onBackPressed();
        page = shown(event).getView();
        list = (ListView) page.findViewById(R.id.list_search);
        assertTrue("the last query comes back", indexOf(list, "Heart failure today") >= 0);

        ((EditText) page.findViewById(R.id.search_filter)).setText("Mario's");
        page.findViewById(R.id.search_button).performClick();
        // A query containing an apostrophe is expected to find nothing, not fail. "Da Mario" then
        // finds the trattoria.
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.search_filter)).setText("Da Mario");
        page.findViewById(R.id.search_button).performClick();
        tap(list, indexOf(list, "Trattoria Da Mario"));
        assertTrue(shown(event) instanceof PoiMapFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSponsorWhoseLogoCannotBeReadShowsItsDetailWithoutIt() throws Exception {
        // Three bytes that are no image, written under the logo's file name where the app reads
        // downloaded images. Native graphics mode decodes images for real, so this file fails to
        // decode.
        Files.write(new File(Tools.getInstance(event).getDataMixDir(), "logo_beta.png").toPath(), new byte[]{1, 2, 3});
        tap(drawer(event), 5);
        ListView list = (ListView) shown(event).getView().findViewById(R.id.list_sponsor);
        tap(list, indexOf(list, "Beta Medical"));
        assertTrue(shown(event) instanceof SponsorDetailFragment);
        // The detail still opens, with the image view hidden.
        assertEquals(View.GONE, shown(event).getView().findViewById(R.id.spo_image).getVisibility());
    }
}
