/*
 * Hosts the event screens in one container view, swapping fragments when the user picks a drawer
 * item or when a fragment reports an interaction through the FragmentsListener callback. A drawer
 * pick resolves an EventMenuItem from the Tools menus by position. It then shows either the item's
 * fragment class or a web view. Interaction callbacks open detail, map and list screens the same
 * way, or start outside intents for mail, dialing, web pages and other activities. Each forward
 * step pushes the current title onto a stack, and a back press pops a title together with a
 * fragment back stack entry.
 */
package it.taldabex.congresso.societarie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import it.taldabex.congresso.societarie.Database.ExhibitorData;
import it.taldabex.congresso.societarie.Database.GeneralInfoData;
import it.taldabex.congresso.societarie.Database.PoiData;
import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.Database.SessionData;
import it.taldabex.congresso.societarie.Fragments.ButtonsMenuFragment;
import it.taldabex.congresso.societarie.Fragments.GlobalsearchFragment;
import it.taldabex.congresso.societarie.Fragments.PoiMapFragment;
import it.taldabex.congresso.societarie.Fragments.ProgramComplexFragment;
import it.taldabex.congresso.societarie.Fragments.ReportFragment;
import it.taldabex.congresso.societarie.Fragments.SessionDetailFragment;
import it.taldabex.congresso.societarie.Fragments.SessionsSpeakersListFragment;
import it.taldabex.congresso.societarie.Fragments.SplashFragment;
import it.taldabex.congresso.societarie.Fragments.SponsorDetailFragment;
import it.taldabex.congresso.societarie.Fragments.SponsorMapFragment;
import it.taldabex.congresso.societarie.Fragments.StartPageFragment;
import it.taldabex.congresso.societarie.Fragments.WebViewFragment;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Serves as both the drawer callback target and the listener fragments call into, so mTitle,
 * oldMTitle and actionBarTitles are shared by every navigation path.
 */
public class EventMenuActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, FragmentsListener {


    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private String mTitle;
    /**
     * Title shown before the latest navigation; it is set just before mTitle is replaced and is
     * then pushed onto actionBarTitles.
     */
    private String oldMTitle;
    /**
     * LIFO of earlier titles: push and pop both work on the head, so the most recently saved title
     * comes back first.
     */
    private ArrayDeque<String> actionBarTitles = new ArrayDeque<>();

    /**
     * Keys for the extras put on the intent that opens WebViewActivity in the SPONSOR_WEB case.
     */
    static final String EXTRA_TITLE =
            "it.taldabex.EXTRA_TITLE";
    static final String EXTRA_LINK =
            "it.taldabex.EXTRA_LINK";
    static final String EXTRA_CONTENT =
            "it.taldabex.EXTRA_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_menu);

        // The drawer fragment is declared in the layout, so it can only be found after
        // setContentView; setUp then binds it to the DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // getTitle returns a CharSequence, so this cast relies on the activity label being a plain
        // String.
        mTitle = (String)getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * Maps a drawer position to a menu item, then shows it. The codes 9090 and 999 build the start
     * page and buttons menu items on the spot. Positions of 100 or more index the buttons menu
     * offset by 100, and lower positions index the event menu directly. For example, position 103
     * selects getButtonsMenu().get(3).
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Tools t = Tools.getInstance(this);
        int nPos = 0;
        Log.d("Frag", String.valueOf((position)));
        // update the main content by replacing fragments
        Log.d("Frag 2", String.valueOf(position));
        EventMenuItem evSel;
        if (position == 9090) {
            Log.i("NEWS START", "NEW START");
            evSel = new EventMenuItem();
            evSel.setSlug("startPage");
            evSel.setTheClass(StartPageFragment.class);
            evSel.setTitle("Start Page");
        }
        else if (position == 999) {
            Log.i("EVENT", "PRESO PFARC17");
            evSel = new EventMenuItem();
            evSel.setSlug("buttonsmenu");
            evSel.setTheClass(ButtonsMenuFragment.class);
            evSel.setTitle("Menu");
        }
        else if (position >= 100) {
            ArrayList<EventMenuItem> eventMenuItems = t.getButtonsMenu();
            nPos = position-100;
            evSel = eventMenuItems.get(nPos);
        }
        else {
            ArrayList<EventMenuItem> eventMenuItems = t.getEventMenu();
            // A negative position, or one past the end of the event menu, throws from get.
            evSel = eventMenuItems.get(position);
        }

        // isWebView carries the slug decision to the transaction step, where a web view is built
        // from the item's title, content and action instead of by reflection.
        boolean isWebView = false;
        Class frgmtClass;
        if (evSel.getSlug().equals("")) {
            // Items without a slug are shown in a web view
            frgmtClass = WebViewFragment.class;
            isWebView = true;
        }
        else {
            frgmtClass = evSel.getTheClass();
            // Writes daySelected = 0 to the default shared preferences before the program fragment
            // is created; apply saves in the background but updates the in-memory value at once.
            if (frgmtClass == ProgramComplexFragment.class) {
                SharedPreferences  sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit().putInt("daySelected", 0).apply();
                Log.d("DAYS", "Reset days");
            }

            // Likewise stores an empty SearchText before the search fragment is created.
            if (frgmtClass == GlobalsearchFragment.class) {
                SharedPreferences  sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit().putString("SearchText", "").apply();
                Log.d("EvMenuAct", "Reset search text");

            }

        }
        // The current title is saved before being replaced so that onBackPressed can restore it
        // later.
        oldMTitle = mTitle;
        mTitle = t.getThePageTitle(evSel.getSlug(), t.getDefaultLanguage());
        mTitle = evSel.getTitle();
        // Null titles are skipped because ArrayDeque rejects null elements.
        if (oldMTitle != null) {
            actionBarTitles.push(oldMTitle);
        }
        Configuration c = Configuration.getInstance(this);

        // In multi-event mode, position 0 leaves this activity for TopMenuActivity instead of
        // showing a fragment; finish removes this activity, so back does not return to it.
        if (c.isMultiEvent() && position == 0) {
            // === CAMBIO CONFERENCE
            Intent intent = new Intent(this, TopMenuActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            if (mTitle != null) {
                getSupportActionBar().setTitle(mTitle);
            }

            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                int container;
                Log.d("Gragment 2", "isPhone");
                // Every screen goes into the single R.id.container view.
                container = R.id.container;

                // An item with a non-empty slug but no class changes only the action bar title set
                // above and leaves the container as it is.
                if (frgmtClass == null)  {
                    Log.d("Class", "Classe fragmente nulla");
                } else {
                    if (isWebView) {
                        transaction.replace(container, WebViewFragment.newInstance(evSel.getTitle(), evSel.getContent(), evSel.getAction()));
                    } else {
                        // Reflection needs an accessible no-argument constructor; if it fails, the
                        // exception is caught below and only printed, and no fragment is shown.
                        transaction.replace(container, (Fragment) frgmtClass.newInstance());
                    }
                    // Each drawer pick adds a back stack entry. commitAllowingStateLoss lets the
                    // commit run even after the activity state was saved, and the change may then
                    // be lost on restore.
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();

                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With more than one entry on the fragment back stack, pops the top one and restores the most
     * recently saved title; otherwise leaves the press to the default handling.
     */
    @Override
    public void onBackPressed(){
        Log.d("Back", "Presssed back");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.d("Count back", String.valueOf(fragmentManager.getBackStackEntryCount()));
        Log.d("Action Count back", String.valueOf(actionBarTitles.size()));
        if (fragmentManager.getBackStackEntryCount() > 1){
            fragmentManager.popBackStack();
            // pop throws on an empty deque, so with nothing saved the current title stays.
            if (actionBarTitles.size() > 0) {
                mTitle = actionBarTitles.pop();
            }
            Log.d("Pop bar", String.valueOf(mTitle));
            if (mTitle != null) {
                getSupportActionBar().setTitle(mTitle);
            }
        } else {
            Log.d("Back default", String.valueOf(mTitle));
            super.onBackPressed();
        }
    }



    /**
     * Takes a 1-based section number: number 1 reads getEventMenu().get(0). Only the stored titles
     * change; the action bar shows the new one when restoreActionBar runs.
     */
    public void onSectionAttached(int number) {
        Tools t = Tools.getInstance(this);
        Log.d("Frag pre", String.valueOf(number));

        Log.d("Frag", String.valueOf((number-1)));
        ArrayList<EventMenuItem> eventMenuItems = t.getEventMenu();
        EventMenuItem evSel = eventMenuItems.get(number - 1);
        oldMTitle = mTitle;
        mTitle = evSel.getTitle();
    }

    /**
     * Called from onCreateOptionsMenu, so the stored title is reapplied whenever the options menu
     * is rebuilt.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret;
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.event_menu, menu);
            restoreActionBar();
            ret = true;
        } else {
            // While the drawer is open, event_menu is not inflated and no title is restored here.
            ret = super.onCreateOptionsMenu(menu);
        }
        return ret ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything; other items go to the default
            // handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dispatches on the type constant a fragment sends. The runtime type of data depends on type
     * and is cast unchecked, so a mismatched pair throws ClassCastException. Screen cases save the
     * title, set a new one and replace the container with a back stack entry, while the other
     * cases start intents.
     */
    @Override
    public void onFragmentInteraction(int type, Object data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction is begun for every type but committed only in the cases that change
        // fragments.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int container = R.id.container;

        Tools t = Tools.getInstance(this);

        switch (type) {
            case FragmentsListenerConstants.SPONSOR_DETAIL:
                ExhibitorData convData = (ExhibitorData) data;
                oldMTitle = mTitle;
                // Unlike the drawer path, empty titles are also not pushed here.
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = convData.getName();
                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                // The detail fragments take ids as strings, so numeric ids go through
                // String.valueOf.
                transaction.replace(container, SponsorDetailFragment.newInstance(String.valueOf(convData.getExhibitorId())));
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case FragmentsListenerConstants.SPONSOR_MAP:
                String sponsorId = (String) data;
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                // Page titles come from Tools, looked up by a slug and the default language; a
                // null result leaves the previous title on the bar.
                mTitle = t.getThePageTitle("sponsormap", t.getDefaultLanguage());
                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                transaction.replace(container, SponsorMapFragment.newInstance(sponsorId));
                // This back stack entry is named, while the other cases pass null.
                transaction.addToBackStack("sponsor_amp");
                transaction.commit();
                break;

            case FragmentsListenerConstants.SESSIONS_LIST:
                // Unchecked generic cast: the element type is not verified here, only when
                // elements are read.
                ArrayList<String> sessionsConv = (ArrayList<String>) data;
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = t.getThePageTitle("sessionlist", t.getDefaultLanguage());

                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                Log.d("sessions", String.valueOf(sessionsConv));
                transaction.replace(container, SessionsSpeakersListFragment.newInstance(sessionsConv));
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case FragmentsListenerConstants.SESSION_DETAIL:
                SessionData sessConv = (SessionData) data;
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = t.getThePageTitle("sessiondetail", t.getDefaultLanguage());
                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                Log.d("sessions det", String.valueOf(sessConv));
                Log.d("sessions det id", String.valueOf(sessConv.getSessionId()));

                transaction.replace(container, SessionDetailFragment.newInstance(String.valueOf(sessConv.getSessionId())));
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case FragmentsListenerConstants.REPORT_DETAIL:
                ReportData repConv = (ReportData) data;
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = t.getThePageTitle("report", t.getDefaultLanguage());
                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                Log.d("sessions rep", String.valueOf(repConv));

                // The report screen receives the report id, time and summed time, each converted
                // to a string.
                transaction.replace(container, ReportFragment.newInstance(
                        String.valueOf(repConv.getReportId()),
                        String.valueOf(repConv.getTime()),
                        String.valueOf(repConv.getTimeSummed())
                ));
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case FragmentsListenerConstants.POI_MAP:
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = t.getThePageTitle("poimap", t.getDefaultLanguage());

                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }
                // The cast happens after the title was already changed, so a wrong data type fails
                // with the new title showing.
                PoiData poConv = (PoiData) data;

                Log.d("sessions rep", String.valueOf(poConv));

                transaction.replace(container, PoiMapFragment.newInstance(String.valueOf(poConv.getPOIId())));
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case FragmentsListenerConstants.GENERAL_INFO_DETAIL:
                GeneralInfoData giConv = (GeneralInfoData) data;
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                mTitle = giConv.getTitle();
                if (mTitle != null) {
                    getSupportActionBar().setTitle(mTitle);
                }

                Log.d("sessions rep", String.valueOf(giConv));

                // General info entries reuse WebViewFragment, with the description as content and
                // an empty action.
                transaction.replace(container, WebViewFragment.newInstance(
                        giConv.getTitle(),
                        giConv.getDescription(),
                        ""));
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case FragmentsListenerConstants.SPONSOR_EMAIL:
                String email = (String) data;
                Log.d("url web", "email:"+email);
                Intent intent_email = new Intent(Intent.ACTION_SEND);
                intent_email.setData(Uri.parse("mailto:")); // only email apps should handle this
                // setType clears the data set just before, so the intent is matched by the
                // message/rfc822 type alone.
                intent_email.setType("message/rfc822");
                intent_email.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
                intent_email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.request_informations));
                intent_email.putExtra(Intent.EXTRA_TEXT   , "");
                // The chooser lets the user pick among the apps that accept this type.
                startActivity(Intent.createChooser(intent_email, "Choose an email provider:"));
                break;




            case FragmentsListenerConstants.SPONSOR_TEL:
                String phoneNumber = (String) data;
                Log.d("Telefona", "tel:"+phoneNumber);

                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"+phoneNumber));
                startActivity(callIntent);
                break;
            case FragmentsListenerConstants.SPONSOR_WEB:
                String urlweb = (String) data;
                if (!urlweb.startsWith("http")) {
                    urlweb = "http://"+urlweb;
                }
                Log.d("url web", ""+urlweb);

                // Opens the link in the app's WebViewActivity with empty title and content extras.
                Intent intent_web = new Intent(getBaseContext(), WebViewActivity.class);
                intent_web.putExtra(EXTRA_TITLE, "");
                intent_web.putExtra(EXTRA_LINK, urlweb);
                intent_web.putExtra(EXTRA_CONTENT, "");
                startActivity(intent_web);


                break;

            // Removes the given fragment without a back stack entry and without touching the title
            // stack.
            case FragmentsListenerConstants.SPONSOR_MAP_DESTROY:
                Fragment fragmentToRemove = (Fragment) data;
                transaction.remove(fragmentToRemove);
                transaction.commit();
                break;
            // Replaces this activity with TopMenuActivity, the same as the multi-event position 0
            // pick.
            case FragmentsListenerConstants.GO_HOME:
                Intent intent = new Intent(this, TopMenuActivity.class);
                startActivity(intent);
                finish();
                break;
            // Starts the activity on top, so this one stays on the activity stack below it.
            case FragmentsListenerConstants.ATTI_ONLINE:
                Intent intent_atti = new Intent(this, AttiOnlineActivity.class);
                startActivity(intent_atti);
                break;
            default:
                // Default fragment
                oldMTitle = mTitle;
                if (oldMTitle != null && !oldMTitle.equals("")) {
                    actionBarTitles.push(oldMTitle);
                }
                getSupportActionBar().setTitle(R.string.app_name);

                Log.d("default frag", "Default fragment");
                transaction.replace(container, SplashFragment.newInstance());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }
}
