/*
 * Drawer fragment for the event screen. onCreateView fills a list from the event menu of Tools,
 * and a tap closes the drawer and passes the tapped index to the host activity through
 * NavigationDrawerCallbacks. The host must implement that interface, and it must call setUp after
 * its layout exists. setUp links the drawer to the action bar home button and makes the first
 * selection itself. That selection uses one of two reserved positions, chosen by whether the
 * buttons menu is empty.
 */
package it.taldabex.congresso.societarie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The event screen's drawer: lists the event menu of Tools and reports the chosen position to the
 * host activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Receives either a list index from a tap or one of the reserved positions sent by setUp.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /** Positions that EventMenuActivity reads as the buttons menu and the start page. */
    private static final int BUTTONS_MENU = 999;
    /**
     * Both reserved values lie far above any likely menu size, so they should not collide with a
     * real list index.
     */
    private static final int START_PAGE = 9090;

    /**
     * The host activity as the callback. It is set in onAttach and cleared in onDetach.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Stays null until setUp runs. Until then, onOptionsItemSelected and isDrawerOpen fall back
     * safely.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected below to be called, so the home button can toggle the
        // drawer.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Adapter positions are indexes into getEventMenu(), and those same indexes are what the
        // host receives on a tap.
        drawerListView.setAdapter(new DrawerAdapter(getActivity(), Tools.getInstance(getActivity()).getEventMenu()));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return drawerListView;
    }

    /**
     * False before setUp has run, since the layout reference is still null.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Wires the drawer to the action bar and opens the event on its buttons menu, or on its start
     * page when it has no buttons.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looks up the drawer's own container in the activity, so this method must be called after
        // the activity's content view is set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        // The same string resource is used for both the open and the close accessibility
        // descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Syncs the toggle icon with the drawer's current open or closed state right after wiring.
        mDrawerToggle.syncState();

        // An empty buttons menu sends START_PAGE. Otherwise BUTTONS_MENU is sent, so the event
        // always opens on one of the two.
        boolean hasButtons = !Tools.getInstance(getActivity()).getButtonsMenu().isEmpty();
        selectItem(hasButtons ? BUTTONS_MENU : START_PAGE);
    }

    /**
     * Closes the drawer first, then notifies the host. Both steps are skipped quietly when their
     * reference is null.
     */
    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Casts the host to the callback interface. A host that does not implement it fails at once
     * with a message naming it, rather than later on a tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigationDrawerCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference avoids calling into an activity the fragment has left, and
        // selectItem checks it for null.
        mCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first. Any other item goes to the default handling.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /**
     * One row per menu item: its downloaded icon, else its bundled one, and its title.
     */
    private static class DrawerAdapter extends ArrayAdapter<EventMenuItem> {
        /**
         * Binds each row to one EventMenuItem, using the drawer_item layout.
         */
        DrawerAdapter(Context context, List<EventMenuItem> items) {
            super(context, R.layout.drawer_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so the icon and title are always
            // overwritten below.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, parent, false);
            EventMenuItem item = getItem(position);
            ImageView icon = (ImageView) row.findViewById(R.id.imageView);
            // A downloaded bitmap icon wins. Without one, the bundled resource icon is used.
            if (item.getBmpIcon() != null) {
                icon.setImageBitmap(item.getBmpIcon());
            } else {
                icon.setImageResource(item.getIconR());
            }
            ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
            return row;
        }
    }
}
