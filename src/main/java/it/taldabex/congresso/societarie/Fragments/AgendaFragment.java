/*
 * Shows the agenda entries stored for the current database in a list, with a placeholder view when
 * there are none. onCreateView takes the entries from Tools, binds them through AgendaListAdapter
 * and sends each tap to onSelectedItem. onSelectedItem reads the full report from the event
 * program database and passes it to the host. The host activity must implement FragmentsListener:
 * onAttach stores it and onDetach clears it, so only taps between those two calls reach the host.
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

import it.taldabex.congresso.societarie.Database.AgendaData;
import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.Agenda;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgendaFragment extends Fragment {

    /**
     * Host set in onAttach and nulled in onDetach; onSelectedItem checks it for null before using
     * it.
     */
    private FragmentsListener mListener;




    public static AgendaFragment newInstance(String param1, String param2) {
        AgendaFragment fragment = new AgendaFragment();
        return fragment;
    }

    public AgendaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View layoutView = inflater.inflate(R.layout.fragment_agenda, container, false);
        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());
        Agenda reportsAll = t.getAgenda();
        // Entries are looked up by the current database id. A null result becomes an empty list,
        // so the adapter still has a list to wrap and the empty view shows instead.
        ArrayList<AgendaData> listAgenda= reportsAll.get(t.getCurrentDatabase());
        if(listAgenda==null)
            listAgenda = new ArrayList<AgendaData>();
        AgendaListAdapter topAdapter = new AgendaListAdapter(getActivity(), R.layout.agenda_list_item, listAgenda);
		ListView topmenuListView = (ListView) layoutView.findViewById(R.id.agenda_list);
        // The ListView shows this placeholder whenever the adapter reports zero rows.
        topmenuListView.setEmptyView(layoutView.findViewById(R.id.empty_list_view));
		topmenuListView.setAdapter(topAdapter);
		topmenuListView.invalidateViews();
		topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View view,
			    int position, long id) {
			  final ViewHolder tag = (ViewHolder)view.getTag();


                // The entry comes from the adapter by position, so a recycled row view still maps
                // to the right entry.
                AgendaData item = (AgendaData) parent.getItemAtPosition(position);
                Log.i("Sel item","title: "+item.getTitle());
                onSelectedItem(item);
			}
	});

        return layoutView;
    }

    /**
     * Does nothing while detached; otherwise loads the full report for the agenda entry's report
     * id and hands it to the host with REPORT_DETAIL.
     */
    public void onSelectedItem(AgendaData agD) {
        Log.d("listener", String.valueOf(mListener));
        if (mListener != null) {
            Tools t = Tools.getInstance(getActivity());
            Configuration c = Configuration.getInstance(getActivity());
            // A new DbEvent is opened on each tap, for the EVENT_PROGRAM database of the current
            // database id and in the default language. The numeric report id is passed as a
            // string, e.g. 42 becomes "42".
            DbEvent dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_PROGRAM), t.getDefaultLanguage());
            ReportData repD = dbE.getReport(String.valueOf(agD.getReportId()));
            mListener.onFragmentInteraction(FragmentsListenerConstants.REPORT_DETAIL, repD);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time: a host that does not implement FragmentsListener gets a
            // ClassCastException whose message names it.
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
     * Binds AgendaData rows to agenda_list_item, reusing row views through the ViewHolder tag; ids
     * come from mIdMap rather than from the position.
     */
    public class AgendaListAdapter extends ArrayAdapter<AgendaData> {

        private final Context context;
        private LayoutInflater mInflater;
        /**
         * Maps each entry to its index in the list given at construction. Entries equal under
         * equals and hashCode share one key, and the last index wins.
         */
        HashMap<AgendaData, Integer> mIdMap = new HashMap<AgendaData, Integer>();


        public AgendaListAdapter(Context context, int textViewResourceId, List<AgendaData> objects) {
            super(context, textViewResourceId, objects);
            this.context=context;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }

        }

        /**
         * Rebuilds only the id map from the given list; the rows the adapter shows stay as they
         * are.
         */
        public void clearInsertAll(List<AgendaData> objects){
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                Log.i("Clear","clearInsert: "+objects.get(i).toString());
                mIdMap.put(objects.get(i), i);
            }

        }

        public void clearAll(){
            mIdMap.clear();
        }

        /**
         * Returns the stored index for the item at this position. When the item has no entry, the
         * map returns null, unboxing it throws NullPointerException, and the catch turns that into
         * -1.
         */
        public long getItemId(int position) {
            Log.i("item","pos: "+position);
            AgendaData item = getItem(position);
            Log.i("item","item: "+item);
            Log.i("item","mIdMap: "+mIdMap);
            long ret_val=-1;
            try {
                ret_val= mIdMap.get(item);
            } catch (NullPointerException e){
                Log.i("item","elemento null");
            }
            return ret_val;
        }



        @Override
        public boolean hasStableIds() {
            // Ids count as stable because each entry keeps the fixed index it has in mIdMap.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("item","inview:" );
            View rowView = convertView;
            ViewHolder viewHolder;
            Configuration c = Configuration.getInstance(getActivity());
            if(rowView == null){
                rowView = mInflater.inflate(R.layout.agenda_list_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.title = (TextView) rowView.findViewById(R.id.agenda_title);
                viewHolder.name = (TextView) rowView.findViewById(R.id.agenda_name);
                // The colour string gets an opaque alpha byte in front and is parsed as hex, e.g.
                // "336699" becomes 0xff336699. Long.parseLong is needed because that value is
                // above Integer.MAX_VALUE, and the cast keeps the same 32 bits as an ARGB int. The
                // colour is set only when a row is first inflated, so recycled rows keep it.
                viewHolder.name.setTextColor((int) Long.parseLong("ff"+c.getInfoDatabase().getColors().get("bg_color_1"),16));
                viewHolder.date= (TextView) rowView.findViewById(R.id.agenda_date);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            Log.i("item","in get view: "+viewHolder );
            AgendaData agD = getItem(position);

            System.out.println(agD.getCalEventID());
            viewHolder.title.setText(agD.getTitle());
            viewHolder.name.setText(agD.getName());
            viewHolder.date.setText(agD.getDate());
                return rowView;
            }

    }
    /**
     * Holds a row's three text views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {

        public TextView title;
        public TextView name;
        public TextView date;

    }

}
