/*
 * Lists the sessions whose ids are passed in, ordered by time. newInstance stores the id list in
 * the arguments, onCreate reads it, and onCreateView loads each session from DbEvent, sorts them
 * ascending by getTimeCompare and binds them through SessionsListAdapter. The adapter recycles
 * rows with ViewHolder and derives item ids from each session's position in the input list. A row
 * click passes the chosen SessionData to the host's FragmentsListener with SESSION_DETAIL.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.SessionData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SessionsSpeakersListFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Activities that contain this fragment must implement FragmentsListener
 *
 */
public class SessionsSpeakersListFragment extends Fragment {
    /**
     * Bundle key for the list of session ids shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "sessions";

    /**
     * Ids as strings, in caller order; the displayed order comes from the sort, not from this
     * list.
     */
    private ArrayList<String> sessions;

    private FragmentsListener mListener;

    private DbEvent dbE;

    public SessionsSpeakersListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SessionsSpeakersListFragment.
     */
    public static SessionsSpeakersListFragment newInstance(ArrayList sessS) {
        SessionsSpeakersListFragment fragment = new SessionsSpeakersListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PARAM1, sessS);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments this stays null, and the for-each in onCreateView then throws
            // NullPointerException.
            sessions = getArguments().getStringArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_sessions_speakers_list, container, false);

        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());

        Log.d("Sponsor db", c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM));
        dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());

        ArrayList<SessionData> sessionsAll = new ArrayList<SessionData>();

        // One getSession call per id, so duplicate ids yield duplicate rows.
        for (String sesId : sessions){
            SessionData tmpSes = dbE.getSession(sesId);
            sessionsAll.add(tmpSes);
        }

        // Orders sessions ascending by time. Equal times return 0, and Collections.sort is stable,
        // so ties keep the order of the id list. A session at 09:00 comes before one at 11:30.
        Collections.sort(sessionsAll, new Comparator<SessionData>() {
            public int compare(SessionData ses1, SessionData ses2) {
                if (ses1.getTimeCompare().after(ses2.getTimeCompare())) {
                    return 1;
                } else if (ses1.getTimeCompare().before(ses2.getTimeCompare())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // The adapter and ListView share sessionsAll, so the sorted order is the row order.
        final SessionsListAdapter topAdapter = new SessionsListAdapter(getActivity(),R.layout.session_list_item, sessionsAll);

        final ListView topmenuListView = (ListView)layoutView.findViewById(R.id.list_sessions);

        topmenuListView.setAdapter(topAdapter);
        topmenuListView.invalidateViews();


        //Add listener when clicked
        topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder tag = (ViewHolder) view.getTag();
                // The item comes from the adapter by position, so it is the sorted SessionData
                // shown in that row.
                SessionData item = (SessionData) parent.getItemAtPosition(position);
                Log.i("Sel item", "title: "+item.getTitle());
                onSelectedItem(item);
            }
        });


        return layoutView;
    }

    //Tag 6 for SessionData
    public void onSelectedItem(SessionData exD) {
        // SESSION_DETAIL tells the host to open the detail view for the passed session.
        if (mListener != null) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(FragmentsListenerConstants.SESSION_DETAIL,exD);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentsListener, or attach fails with a
            // ClassCastException.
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
     * An inner (non-static) class, so it can call the fragment's getString. Labels therefore
     * resolve only while the fragment is attached.
     */
    public class SessionsListAdapter extends ArrayAdapter<SessionData> {

        /**
         * Maps each session to its index in the list given to the constructor. Lookups use
         * SessionData's equals and hashCode, and of two equal entries the later put wins, so both
         * report the later index.
         */
        HashMap<SessionData, Integer> mIdMap = new HashMap<SessionData, Integer>();

        private LayoutInflater mInflater;

        private final Context context;

        public SessionsListAdapter(Context context, int textViewResourceId, List<SessionData> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            // The inflater is taken from the passed context once and reused for every new row.
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        /**
         * Rebuilds only the id map; the items the ArrayAdapter displays are left unchanged.
         */
        public void clearInsertAll(List<SessionData> objects){
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                Log.i("Clear", "clearInsert: "+objects.get(i).toString());
                mIdMap.put(objects.get(i), i);
            }
        }

        /**
         * After this, getItemId returns -1 for every position.
         */
        public void clearAll(){
            mIdMap.clear();
        }

        @Override
        public long getItemId(int position) {
            Log.i("item", "pos: "+position);
            SessionData item = getItem(position);
            Log.i("item", "item: "+item);
            Log.i("item", "mIdMap: "+mIdMap);
            long retVal = -1;
            try{
                retVal = mIdMap.get(item);
            }catch(NullPointerException e){
                Log.i("item", "elemento null");
            }
            return retVal;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("item", "inview:");
            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null) {
                // Get a new instance of the row layout view
                rowView = mInflater.inflate(R.layout.session_list_item, parent, false);

                // Hold the view objects in an object, that way the don't need to be "re-finded"
                viewHolder = new ViewHolder();
                viewHolder.hallTitle = (TextView) rowView.findViewById(R.id.hall_title);
                viewHolder.day = (TextView) rowView.findViewById(R.id.day);
                viewHolder.sessTitTag = (TextView) rowView.findViewById(R.id.sess_tit_tag);
                viewHolder.sessTit = (TextView) rowView.findViewById(R.id.sess_tit);
                viewHolder.moderTag = (TextView) rowView.findViewById(R.id.moder_tag);
                viewHolder.moder = (TextView) rowView.findViewById(R.id.moder);

                rowView.setTag(viewHolder);
            }

            else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            Log.i("item", "in get view: " + viewHolder);
            SessionData sessD = getItem(position);

            viewHolder.hallTitle.setText(sessD.getHall());
            viewHolder.day.setText(sessD.getDay());
            // The label strings are the same ones the session detail screen uses, so the list and
            // the detail header match.
            viewHolder.sessTitTag.setText(getString(R.string.session_detail_session_label));
            viewHolder.sessTit.setText(sessD.getTitle());
            viewHolder.moderTag.setText(getString(R.string.session_detail_chairmen_label));
            viewHolder.moder.setText(sessD.getModeratorsString());

            return rowView;
        }
    }

    /**
     * Per-row cache of the row's TextViews, stored as the row view's tag by getView.
     */
    class ViewHolder {
        public TextView hallTitle;
        public TextView day;
        public TextView sessTitTag;
        public TextView sessTit;
        public TextView moderTag;
        public TextView moder;
    }


}
