/*
 * Runs a text search over the current event's databases and lists the results grouped by category,
 * with a header row above each group; tapping a result hands it to the hosting activity. The last
 * query is kept in default shared preferences under "SearchText", so a rebuilt view runs it again
 * at once, and the search button saves new text before building a fresh adapter. SearchDataAdapter
 * flattens the Hashtable of results into one list of headers and items. ViewHolder tags each row
 * so the click handlers can skip headers. onSelectedResult turns a chosen item into a listener
 * flag plus payload through mListener, which onAttach sets and onDetach clears.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.Database.SearchData;
import it.taldabex.congresso.societarie.Database.SearchGlobalInDb;
import it.taldabex.congresso.societarie.Database.SessionData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeSet;

public class GlobalsearchFragment extends Fragment {

    /**
     * Host activity cast in onAttach; it is null while the fragment is detached, and
     * onSelectedResult checks for that before dispatching.
     */
    private FragmentsListener mListener;
    /**
     * Replaced by a new search object for each query; getResultsNew is only read after makeSearch
     * has run on it.
     */
    private SearchGlobalInDb searchDB;
    /**
     * Root view kept so the button listener can find the search field after onCreateView has
     * returned.
     */
    private View globalView;

    /**
     * Takes no arguments, because the query comes from shared preferences rather than from a
     * Bundle.
     */
    public static GlobalsearchFragment newInstance() {
        GlobalsearchFragment fragment = new GlobalsearchFragment();
        return fragment;
    }

    public GlobalsearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_globalsearch, container, false);
        final ListView searchListView = (ListView) v.findViewById(R.id.list_search);
        globalView = v;

        final Tools t = Tools.getInstance(getActivity());
        final Configuration c = Configuration.getInstance(getActivity());

        // The previous query outlives the view through default shared preferences; an empty string
        // means nothing was stored, so the list stays empty until the button is pressed.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String searchText = sharedPreferences.getString("SearchText", "");
        if (!searchText.equals(""))
        {
            // The search object gets both database names of the current database, plus the
            // default language.
            searchDB = new SearchGlobalInDb(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());
            // makeSearch must run first, because getResultsNew returns the results it collected,
            // keyed by section name.
            searchDB.makeSearch(searchText);
            Log.d("search_first", searchDB.getResultsNew().toString());

            Hashtable<String, ArrayList<SearchData>> searchedData = searchDB.getResultsNew();
            //get the searchDataAdapter
            final SearchDataAdapter searchAdapter = new SearchDataAdapter(getActivity(), searchedData);
            //set Adapter to listView
            searchListView.setAdapter(searchAdapter);
            searchListView.invalidateViews();

            // ListView Item Click Listener
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The tag is the ViewHolder set in SearchDataAdapter.getView; header rows are
                    // bare SearchData objects holding only a title, so they are logged and not
                    // passed on.
                    ViewHolder vHolder = (ViewHolder) view.getTag();

                    if (!vHolder.isSeparator) {
                        SearchData item = (SearchData) parent.getItemAtPosition(position);
                        Log.i("Sel item", "title: " + item.getTitle());
                        onSelectedResult(item);
                    } else {
                        Log.i("Sel item", "separator: ");
                    }
                }

            });
        }

        Button button = (Button)v.findViewById(R.id.search_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The singletons are read again on each click, so a change of current database or
                // language since the view was built is picked up.
                Tools t = Tools.getInstance(getActivity());
                Configuration c = Configuration.getInstance(getActivity());
                final EditText searchET = (EditText) globalView.findViewById(R.id.search_filter);

                // Hides the keyboard tied to the search field before the results replace the list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

                searchDB = new SearchGlobalInDb(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());

                String text = searchET.getText().toString();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Saved even when empty, so clearing the field and searching also clears the query
                // that is restored when the view is next built; apply writes in the background.
                sharedPreferences.edit().putString("SearchText", text).apply();

                if (!text.equals(""))
                {
                    searchDB.makeSearch(text);
                    Log.d("In fragment search", searchDB.getResultsNew().toString());

                    Hashtable<String, ArrayList<SearchData>> searchedData = searchDB.getResultsNew();
                    //get the searchDataAdapter
                    final SearchDataAdapter searchAdapter = new SearchDataAdapter(getActivity(), searchedData);
                    //set Adapter to listView
                    searchListView.setAdapter(searchAdapter);
                    searchListView.invalidateViews();

                    // ListView Item Click Listener
                    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            ViewHolder vHolder = (ViewHolder) view.getTag();

                            if (!vHolder.isSeparator) {
                                SearchData item = (SearchData) parent.getItemAtPosition(position);
                                Log.i("Sel item", "title: " + item.getTitle());
                                onSelectedResult(item);
                            } else {
                                Log.i("Sel item", "separator: ");
                            }
                        }

                    });
                }
                else
                {
                    // An empty query gets an adapter over an empty table, which removes earlier
                    // results from the list instead of leaving them on screen.
                    Hashtable<String, ArrayList<SearchData>> searchedData = new Hashtable<String, ArrayList<SearchData>>();
                    //get the searchDataAdapter
                    final SearchDataAdapter searchAdapter = new SearchDataAdapter(getActivity(), searchedData);
                    //set Adapter to listView
                    searchListView.setAdapter(searchAdapter);
                    searchListView.invalidateViews();
                }
            }
        });

        return  v;
    }

    /**
     * Each result type maps to its listener flag; a speaker opens the list of their sessions. Any
     * other type is ignored. Nothing happens while the fragment is detached, because mListener is
     * null then.
     */
    public void onSelectedResult(SearchData result)
    {
        if (mListener!=null)
        {
            final Tools t = Tools.getInstance(getActivity());
            final Configuration c = Configuration.getInstance(getActivity());

            // The result type picks both the listener flag and what is sent as its payload.
            switch (result.getType())
            {
                case SearchGlobalInDb.SEARCH_DATA_SESSION:
                    // Sessions and reports are loaded again by node id from the EVENT_PROGRAM
                    // database before they are passed on.
                    String sessID = String.valueOf(result.getNodeId());
                    DbEvent dbEvent = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());
                    SessionData sesData = dbEvent.getSession(sessID);
                    mListener.onFragmentInteraction(FragmentsListenerConstants.SESSION_DETAIL, sesData);
                    break;

                case SearchGlobalInDb.SEARCH_DATA_REPORT:
                    String repID = String.valueOf(result.getNodeId());
                    DbEvent dbReport = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());
                    ReportData repData = dbReport.getReport(repID);
                    mListener.onFragmentInteraction(FragmentsListenerConstants.REPORT_DETAIL, repData);
                    break;

                case SearchGlobalInDb.SEARCH_DATA_SPEAKER:
                    // Speaker results carry name and surname in their data map and are matched
                    // against sessions by those values, not by node id; the set of session ids is
                    // copied into an ArrayList for the listener, in the set's iteration order.
                    String name = (String) result.getData().get("name");
                    String surname = (String) result.getData().get("surname");

                    dbEvent = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());
                    HashSet<String> sessions = dbEvent.getSessionOfSpeakersWithName(name, surname);
                    mListener.onFragmentInteraction(FragmentsListenerConstants.SESSIONS_LIST, new ArrayList<>(sessions));
                    break;

                // POI, sponsor and info results pass the object stored in their data map straight
                // on, with no database lookup.
                case SearchGlobalInDb.SEARCH_DATA_POI:
                    mListener.onFragmentInteraction(FragmentsListenerConstants.POI_MAP, result.getData().get("poidata"));
                    break;

                case SearchGlobalInDb.SEARCH_DATA_SPONSOR:
                    mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_DETAIL, result.getData().get("sponsordata"));
                    break;

                case SearchGlobalInDb.SEARCH_DATA_INFO:
                    mListener.onFragmentInteraction(FragmentsListenerConstants.GENERAL_INFO_DETAIL, result.getData().get("infodata"));
                    break;
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the activity does not implement FragmentsListener; the
            // message calls the interface OnFragmentInteractionListener.
            mListener = (FragmentsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * mData holds header and item rows in display order, and sectionHeader holds the positions of
     * the header rows. Example: keys "talks" with 2 items and "Posters" with 1 give POSTERS at 0,
     * its item at 1, TALKS at 2 and its items at 3 and 4, so sectionHeader is {0, 2}.
     */
    public class SearchDataAdapter extends BaseAdapter {

        private final Context context;

        private LayoutInflater mInflater;

        private ArrayList<SearchData> mData = new ArrayList<SearchData>();

        /**
         * Searched by getItemViewType for every row to decide between header and item layouts.
         */
        private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

        /**
         * View type values must lie from 0 to getViewTypeCount() minus 1, so these two constants
         * go with a count of 2.
         */
        private static final int TYPE_ITEM = 0;

        private static final int TYPE_SEPARATOR = 1;

        public SearchDataAdapter(Context context, Hashtable<String, ArrayList<SearchData>> objects) {
            super();
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Enumeration<String> keyEnum = objects.keys();
            // Hashtable keys come in no fixed order; sorting them without regard to case gives
            // sections a stable alphabetical order.
            ArrayList<String> keys = Collections.list(keyEnum);
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });

            for (String key : keys) {
                // The header shows the key in upper case; the items under it keep the order of
                // their result list.
                addSectionHeaderItem(key.toUpperCase());
                ArrayList<SearchData> lExh = objects.get(key);
                for (SearchData item : lExh) {
                    addItem(item);
                }
            }
        }

        private void addItem(final SearchData item) {
            mData.add(item);
            // Called for each row; during construction no list view is attached yet.
            notifyDataSetChanged();
        }

        private void addSectionHeaderItem(final String item) {
            SearchData header = new SearchData();
            header.setTitle(item);
            mData.add(header);
            // The header's index is the position just added, recorded before any of its items
            // follow.
            sectionHeader.add(mData.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public SearchData getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int rowType = getItemViewType(position);

            Configuration c = Configuration.getInstance(getActivity());

            // A recycled view always matches this row's kind, because getItemViewType keeps header
            // and item views apart, so its holder can be reused as it is.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (rowType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.search_item, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        // The configured color is parsed as hex with "ff" put in front as the
                        // alpha byte. For example "cccccc" gives 0xffcccccc, which exceeds the int
                        // range, so it is parsed as a long and cast, giving the negative int
                        // Android uses for that opaque color.
                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.search_item_sep, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
                        // Marks the holder so the click listeners ignore this row.
                        holder.isSeparator = true;
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mData.get(position).getTitle());

            // Each row first gets text_menu_1; item rows then switch to text_2, so only headers
            // keep text_menu_1.
            holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));

            if (rowType == TYPE_ITEM)
                holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_2"), 16));

            return convertView;
        }

    }

    /**
     * Stored on each row view with setTag; isSeparator stays false except on header rows.
     */
    class ViewHolder {
        public TextView title;
        public boolean isSeparator = false;
    }
}
