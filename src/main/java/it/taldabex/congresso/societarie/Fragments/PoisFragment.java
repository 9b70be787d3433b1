/*
 * Shows a list of points of interest grouped under category header rows, read from the current
 * event database, and passes a tapped point to the hosting activity. onCreateView opens a
 * DbProgram for the event database and default language given by Tools and Configuration. It
 * fetches an ordered map of category to points and hands it to PoiListAdapter, which flattens it
 * into one list. Item clicks read the row's ViewHolder to skip headers, then call onSelectedItem.
 * onSelectedItem reaches the activity through the listener stored in onAttach and cleared in
 * onDetach.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.PoiData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;
import it.taldabex.congresso.societarie.Utils.OrderedDictionary;

import java.util.ArrayList;
import java.util.TreeSet;

public class PoisFragment extends Fragment {

    private int activityOrientation;

    private FragmentsListener mListener;

    public static PoisFragment newInstance(String param1, String param2) {
        PoisFragment fragment = new PoisFragment();
        return fragment;
    }
    public PoisFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_pois, container, false);
        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());
        Log.d("Sponsor db",c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_DATA));
        // The database name is built the same way as in the log line above, so the logged name is
        // the one opened here.
        DbProgram dbP = new DbProgram(getActivity(),c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_DATA),t.getDefaultLanguage());
        OrderedDictionary<String,ArrayList<PoiData>> pois = dbP.getPOIs();

        Log.d("Pois", pois.toString() + " " + pois.size());
        PoiListAdapter topAdapter = new PoiListAdapter(getActivity(), pois);
        ListView topmenuListView = (ListView) v.findViewById(R.id.list_pois);
        topmenuListView.setAdapter(topAdapter);
        topmenuListView.invalidateViews();
        topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every row view carries the ViewHolder tag set in getView, and isSeparator is
                // true only for header rows, so taps on headers are only logged and never
                // forwarded.
                ViewHolder vHolder = (ViewHolder) view.getTag();
                if( vHolder.isSeparator == false){
                    // For item rows this returns the adapter's PoiData at the same position, via
                    // getItem.
                    PoiData item = (PoiData) parent.getItemAtPosition(position);
                    Log.i("Sel item", "title: "+item.getTitle() );
                    onSelectedItem(item);
                }
                else
                    Log.i("Sel item", "separator: " );

            }
        });



        return v;
    }


    public void onSelectedItem(PoiData pD) {
        // The listener is null before onAttach and after onDetach, so a selection made then is
        // dropped silently.
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.POI_MAP, pD);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement FragmentsListener the cast fails and the
            // exception is rethrown with a message naming the activity.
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
     * Flattens the ordered map into mData, adding one title-only PoiData per category key followed
     * by that key's points, while sectionHeader records the header indexes; for example keys A
     * with two points and B with one give mData [A, a1, a2, B, b1] and sectionHeader {0, 3}.
     */
    public class PoiListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<PoiData> mData = new ArrayList<PoiData>();
        private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
        private LayoutInflater mInflater;
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        public PoiListAdapter(Context context, OrderedDictionary<String, ArrayList<PoiData> > objects) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            Log.d("Conto"," "+objects.size());

            ArrayList<String> keysS =  objects.getOrderedKeys();
            Log.d("Keys"," "+keysS.size());
            for(String key :keysS){

                // The header row shows the key in upper case, while get below still uses the
                // original key.
                addSectionHeaderItem(key.toUpperCase());
                Log.d("Categoria",key);
                ArrayList<PoiData> lExh =  objects.get(key);
                for(PoiData tmpE :lExh){
                    addItem(tmpE);
                }
            }
        }

        private void addItem(final PoiData item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        private void addSectionHeaderItem (final String item) {
            PoiData tmpI = new PoiData();
            tmpI.setTitle(item);
            mData.add(tmpI);
            // The header just appended is the last element, so its index is size minus one.
            sectionHeader.add(mData.size()-1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The index set built in the constructor decides the row kind, and both getView and
            // the ListView's view recycling depend on it.
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two kinds, TYPE_ITEM and TYPE_SEPARATOR, so the ListView only hands back a
            // convertView of the same kind as the row being drawn.
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public PoiData getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int rowType = getItemViewType(position);
            Configuration c = Configuration.getInstance(getActivity());
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                switch (rowType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.poi_list_item, null);
                        holder.title = (TextView)convertView.findViewById(R.id.poi_title);
                        // The configured color is a hex string without alpha; prefixing "ff" makes
                        // it opaque ARGB, and parsing as long then casting avoids the int overflow
                        // above 0x7fffffff, so "cccccc" becomes 0xffcccccc.
                        convertView.setBackgroundColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.poi_item_sep, null);
                        holder.title = (TextView)convertView.findViewById(R.id.title);
                        convertView.setBackgroundColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
                        holder.isSeparator = true;
                        break;
                }

                // The tag is read back when this view is recycled and by the click listener in
                // onCreateView.
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text and color are set on every call because a recycled view still shows the
            // previous row's content.
            holder.title.setText(mData.get(position).getTitle());
            // Header rows keep the text_menu_1 color, while item rows are overridden with text_2
            // just below.
            holder.title.setTextColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));
            if(rowType == TYPE_ITEM)
                holder.title.setTextColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_2"), 16));

            return convertView;
        }

    }

    /**
     * Caches a row's title view and whether the row is a category header, stored as the row view's
     * tag.
     */
    class ViewHolder {

        public TextView title;
        public boolean isSeparator  = false;
    }


}
