/*
 * Shows the event program's speakers as an alphabetical list under uppercase section headers, with
 * a search box that narrows the list by name. onCreateView opens a DbEvent on the current
 * EVENT_PROGRAM database, builds a SpeakersListAdapter from the speakers grouped by key, and wires
 * up the row click and the text watcher. Typing sets the shared inSearch flag and runs the
 * adapter's ItemFilter, and the adapter reads filteredData while inSearch is true and originalData
 * otherwise. Tapping a speaker row calls onSelectedItem, which looks up that speaker's sessions
 * and reports them to the host activity through the FragmentsListener captured in onAttach.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.SessionData;
import it.taldabex.congresso.societarie.Database.SpeakerData;
import it.taldabex.congresso.societarie.Database.SpeakerDataForSearch;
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
import java.util.List;

public class SpeakersListFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; while it is null, onSelectedItem
     * does nothing.
     */
    private FragmentsListener mListener;
    private SpeakersListAdapter speakersAdapter;
    /**
     * Database handle opened in onCreateView (and again in UpdateListTask), used by onSelectedItem
     * for session lookups and closed there after each lookup.
     */
    private DbEvent dbE;
    private EditText searchFilter;
    private ProgressWheel wheel;
    private ListView speakersListView;
    /**
     * True while the search box holds text; the adapter checks it on every call to choose
     * filteredData over originalData for count, items, view types and rows.
     */
    private boolean inSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_speakers_list, container, false);

        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());

        ImageView bg_image = (ImageView) v.findViewById(R.id.search_filter_image_bg);
        // The colour is taken as hex without alpha, and the "ff" prefix makes it opaque ARGB.
        // Parsing as long avoids overflow before the cast, so "ff336699" becomes 0xFF336699, a
        // negative int that Android reads as an opaque colour.
        bg_image.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("font_1"), 16));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        speakersListView = (ListView) v.findViewById(R.id.list_speakers);

        Log.d("Sponsor db", c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM));

        dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());

        // Speakers arrive grouped under string keys; the adapter sorts the keys and turns each one
        // into a section header.
        Hashtable<String, ArrayList<SpeakerDataForSearch>> speakers = dbE.getSpeakers();

        speakersAdapter = new SpeakersListAdapter(getActivity(), speakers);

        speakersListView.setAdapter(speakersAdapter);

        speakersListView.invalidateViews();

        speakersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Headers and speakers use different layouts, so the row's ViewHolder tells which
                // kind was tapped, and header rows are only logged.
                ViewHolder vHolder = (ViewHolder) view.getTag();

                if (!vHolder.isSeparator) {

                    // getItemAtPosition goes to the adapter's getItem, which reads the list
                    // currently shown, so the position also maps correctly during a search.
                    SpeakerData item = (SpeakerDataForSearch) parent.getItemAtPosition(position);

                    Log.i("Sel item", "title: " + item.getName());

                    onSelectedItem(item);
                } else {
                    Log.i("Sel item", "separator: ");
                }
            }
        });

        searchFilter = (EditText) v.findViewById(R.id.search_filter);

        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                Log.d("Ricerca", "lun " + s.toString().length());
                // Any non-empty text switches the adapter to filteredData, and clearing it returns
                // to the full list with headers. The filter still runs on empty text, but its
                // result is not shown while inSearch is false.
                if (s.toString().length() > 0) {
                    inSearch = true;
                } else {
                    inSearch = false;
                }
                // Filtering is asynchronous: performFiltering runs off the UI thread, and
                // publishResults later swaps filteredData and refreshes the list.
                speakersAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return v;
    }

    /**
     * Clears the search and hides the keyboard, then opens either a list of the speaker's sessions
     * (SESSIONS_LIST) when there are several, or the single session (SESSION_DETAIL). With no
     * sessions nothing is opened.
     */
    public void onSelectedItem(SpeakerData exD) {

        Log.d("listener", String.valueOf(mListener));

        if (mListener != null) {

            // Clearing the box fires onTextChanged, which resets inSearch, so the full list is
            // shown again.
            searchFilter.setText("");

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    searchFilter.getWindowToken(), 0);

            // Sessions are matched by the speaker's name and surname, and the set holds each
            // session id once.
            HashSet<String> sessionsOfSpeaker = dbE.getSessionOfSpeakersWithName(exD.getName(), exD.getSurname());

            Log.d("sessions in list", String.valueOf(sessionsOfSpeaker));

            // More than one session sends all ids as a list for SESSIONS_LIST. Exactly one loads
            // that session and sends it for SESSION_DETAIL. A null or empty set opens nothing.
            if (sessionsOfSpeaker != null && sessionsOfSpeaker.size() > 1) {
                mListener.onFragmentInteraction(FragmentsListenerConstants.SESSIONS_LIST, new ArrayList<String>(sessionsOfSpeaker));
            } else if (sessionsOfSpeaker != null && sessionsOfSpeaker.size() > 0) {
                SessionData ssD = dbE.getSession((String) sessionsOfSpeaker.toArray()[0]);
                mListener.onFragmentInteraction(FragmentsListenerConstants.SESSION_DETAIL, ssD);
            }

            // Closes the handle that onCreateView opened.
            dbE.close();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentsListener; otherwise attaching fails with a
            // ClassCastException that names the activity.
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
     * Reloads the speakers off the UI thread by reopening dbE on the current EVENT_PROGRAM
     * database, then builds a fresh adapter from the result on the UI thread.
     */
    private class UpdateListTask extends AsyncTask<Void, Void, Hashtable<String, ArrayList<SpeakerDataForSearch>>> {

        @Override
        protected Hashtable<String, ArrayList<SpeakerDataForSearch>> doInBackground(Void... zero) {
            Tools t = Tools.getInstance(getActivity());
            Configuration c = Configuration.getInstance(getActivity());

            dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());

            return dbE.getSpeakers();
        }

        @Override
        protected void onPostExecute(Hashtable<String, ArrayList<SpeakerDataForSearch>> result) {
            // The new adapter follows the fragment-wide inSearch flag, just as the first one does.
            speakersAdapter = new SpeakersListAdapter(getActivity(), result);

            speakersListView.setAdapter(speakersAdapter);

            speakersListView.invalidateViews();
        }
    }

    /**
     * Keeps two lists. originalData holds every header and speaker in display order, and
     * filteredData holds the last filter result, which has speakers only; each lookup picks one of
     * them by inSearch.
     */
    public class SpeakersListAdapter extends BaseAdapter implements Filterable {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        private ArrayList<SpeakerDataForSearch> originalData = new ArrayList<SpeakerDataForSearch>();
        private ArrayList<SpeakerDataForSearch> filteredData = new ArrayList<SpeakerDataForSearch>();
        private ItemFilter mFilter = new ItemFilter();

        private LayoutInflater mInflater;

        private final Context context;

        public SpeakersListAdapter(Context context, Hashtable<String, ArrayList<SpeakerDataForSearch>> objects) {
            super();

            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Enumeration<String> enumI = objects.keys();

            ArrayList<String> keysS = Collections.list(enumI);

            // Case-insensitive sort, so keys "b" and "A" give header A and then header B, each the
            // key upper-cased.
            Collections.sort(keysS, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });

            for (String key : keysS) {
                addSectionHeaderItem(key.toUpperCase());

                ArrayList<SpeakerDataForSearch> lExh = objects.get(key);

                // Speakers under a key keep the order in which the map gives them.
                for (SpeakerDataForSearch tmpE : lExh) {
                    addItem(tmpE);
                }
            }
        }

        private void addItem(final SpeakerDataForSearch item) {
            originalData.add(item);
            filteredData.add(item);

            notifyDataSetChanged();
        }

        /**
         * A header is a SpeakerDataForSearch with only its name and section flag set, so it can
         * sit in both lists next to speakers.
         */
        private void addSectionHeaderItem(final String item) {
            SpeakerDataForSearch tmpI = new SpeakerDataForSearch();
            tmpI.setName(item);

            tmpI.setSectionHeader(true);

            originalData.add(tmpI);
            filteredData.add(tmpI);

            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Follows the same list and isSectionHeader as getView, so headers that filteredData
            // holds before the filter publishes keep their own type.
            return (inSearch ? filteredData : originalData).get(position).isSectionHeader() ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts matching TYPE_ITEM and TYPE_SEPARATOR, so ListView recycles a row only
            // into a row of the same type.
            return 2;
        }

        @Override
        public int getCount() {
            return (inSearch ? filteredData.size() : originalData.size());
        }

        @Override
        public SpeakerDataForSearch getItem(int position) {
            return (inSearch ? filteredData.get(position) : originalData.get(position));
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the shown list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int rowType = TYPE_ITEM;

            Configuration c = Configuration.getInstance(getActivity());

            if(inSearch){
                if (filteredData.get(position).isSectionHeader()) {
                    rowType = TYPE_SEPARATOR;
                }
            }else{
                if (originalData.get(position).isSectionHeader()) {
                    rowType = TYPE_SEPARATOR;
                }
            }

            ViewHolder holder;

            // A recycled convertView comes from a row of the same view type, so its holder already
            // has the right fields; only new rows inflate a layout and set their background.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (rowType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.speaker_item, null);
                        holder.speaker = (TextView) convertView.findViewById(R.id.speaker);
                        holder.num_reports = (TextView) convertView.findViewById(R.id.num_reports);

                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));

                        break;

                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.sponsor_item_sep, null);
                        holder.speaker = (TextView) convertView.findViewById(R.id.title);
                        // Separator rows have no num_reports view, and this flag lets the click
                        // listener skip them.
                        holder.isSeparator = true;

                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));

                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(inSearch) {
                holder.speaker.setText(filteredData.get(position).getCompleteName());
            }else{
                holder.speaker.setText(originalData.get(position).getCompleteName());
            }

            // Header text colour; speaker rows override it just below.
            holder.speaker.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));

            if (rowType == TYPE_ITEM) {
                holder.speaker.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_2"), 16));

                SpeakerDataForSearch rowData = inSearch ? filteredData.get(position) : originalData.get(position);
                // The reports count is set only on speaker rows, the only rows whose holder has
                // num_reports.
                holder.num_reports.setText(String.valueOf(rowData.getReports()));

            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Keeps speakers whose complete name contains the typed text, ignoring case. Headers never
         * match, so search results show without section headers; for example "an" matches any
         * complete name containing "An" or "an".
         */
        private class ItemFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString().toLowerCase();

                Filter.FilterResults results = new Filter.FilterResults();

                // Always starts from the full originalData, so each new query, narrower or wider,
                // is checked against every speaker.
                List<SpeakerDataForSearch> list = originalData;

                int count = list.size();
                final ArrayList<SpeakerDataForSearch> nlist = new ArrayList<SpeakerDataForSearch>(count);

                SpeakerDataForSearch speakerFilterable;

                for (int i = 0; i < count; i++) {
                    speakerFilterable = list.get(i);

                    if (!speakerFilterable.isSectionHeader() && speakerFilterable.getCompleteName().toLowerCase().contains(filterString)) {
                        nlist.add(speakerFilterable);
                    }
                }

                results.values = nlist;
                results.count = nlist.size();

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the UI thread; replacing filteredData and then notifying makes getCount
                // and getView read the new result.
                filteredData = (ArrayList<SpeakerDataForSearch>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row views cached in each row's tag; num_reports stays null on separator rows.
     */
    class ViewHolder {
        public TextView speaker;
        public TextView num_reports;
        public boolean isSeparator = false;
    }

}
