/*
 * Lists the general information entries of the current event and hands a tapped entry to the host.
 * onCreateView reads the entries from the EVENT_DATA database through DbProgram, in the default
 * language. It binds them by title with GeneralInfoAdapter and sends taps to onSelectedItem. The
 * host activity must implement FragmentsListener, which onAttach stores and onDetach clears.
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

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.GeneralInfoData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeneralInformationFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private FragmentsListener mListener;

    public static GeneralInformationFragment newInstance() {
        GeneralInformationFragment fragment = new GeneralInformationFragment();


        return fragment;
    }

    public GeneralInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_general_information, container, false);
        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());


        // The database name is resolved from the current database id and EVENT_DATA, so the list
        // follows whichever event is current when the view is created.
        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_DATA), t.getDefaultLanguage());


        ArrayList<GeneralInfoData> gi_infos = dbP.getGeneralInfo();
        GeneralInfoAdapter topAdapter = new GeneralInfoAdapter(getActivity(), R.layout.gi_list_item, gi_infos);
        ListView topmenuListView = (ListView) v.findViewById(R.id.list_ginfos);
        // No empty view is set, so an empty result shows a blank list.
        topmenuListView.setAdapter(topAdapter);
        topmenuListView.invalidateViews();
        topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final ViewHolder tag = (ViewHolder) view.getTag();


                // The entry is taken from the adapter by position, which stays correct for
                // recycled rows.
                final GeneralInfoData item = (GeneralInfoData) parent.getItemAtPosition(position);
                Log.i("Sel item", "title: " + item.getTitle());
                onSelectedItem(item);

            }
        });






        return v;
    }


    /**
     * Sends GENERAL_INFO_DETAIL with the tapped entry; ignored after detach.
     */
    public void onSelectedItem(GeneralInfoData giD) {
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.GENERAL_INFO_DETAIL, giD);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails with a ClassCastException naming the activity when the host does not implement
            // FragmentsListener.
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
     * Shows each GeneralInfoData by its title in gi_list_item rows, with ids taken from mIdMap.
     */
    public class GeneralInfoAdapter extends ArrayAdapter<GeneralInfoData> {

        private final Context context;
        private LayoutInflater mInflater;
        /**
         * Index of each entry in the constructor's list; entries equal under equals and hashCode
         * share a key and keep the last index.
         */
        HashMap<GeneralInfoData, Integer> mIdMap = new HashMap<GeneralInfoData, Integer>();


        public GeneralInfoAdapter(Context context, int textViewResourceId, List<GeneralInfoData> objects) {
            super(context, textViewResourceId, objects);
            this.context=context;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }

        }

        /**
         * Refills only the id map; the rows the adapter shows stay as they are.
         */
        public void clearInsertAll(List<GeneralInfoData> objects){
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
         * Returns the stored index, or -1 when the item has no entry: the null from the map throws
         * NullPointerException on unboxing, and the catch turns it into -1.
         */
        public long getItemId(int position) {
            Log.i("item","pos: "+position);
            GeneralInfoData item = getItem(position);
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
            // Stable because each entry keeps the index it was given in mIdMap.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("item","inview:" );
            View rowView = convertView;
            ViewHolder viewHolder;

            // A new row is inflated and its title view cached in the tag; a recycled row reuses
            // the cached view.
            if(rowView == null){
                rowView = mInflater.inflate(R.layout.gi_list_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.title = (TextView) rowView.findViewById(R.id.gi_title);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            Log.i("item","in get view: "+viewHolder );

            GeneralInfoData agD = getItem(position);


            viewHolder.title.setText(agD.getTitle());

            return rowView;
        }

    }
    /**
     * Caches a row's title view so recycled rows skip findViewById.
     */
    class ViewHolder {

        public TextView title;

    }

}
