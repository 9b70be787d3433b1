/*
 * Shows the event's exhibitors as one scrolling list grouped under uppercase section headers, and
 * passes a tapped exhibitor to the host activity. onCreateView opens the event-data database named
 * through Configuration and Tools and reads a table of exhibitor lists keyed by group name. It
 * hands that table to SponsorListAdapter, which flattens it into a single row list with header
 * rows mixed in. The click listener reads each row's ViewHolder to skip headers and forwards real
 * rows through onSelectedSponsor. The listener reference exists only between onAttach and
 * onDetach, so selections made outside that window are dropped.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.ExhibitorData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentsListener} interface
 * to handle interaction events.
 */
public class SponsorListFragment extends Fragment {

    /**
     * Host activity cast in onAttach; null before attach and after detach.
     */
    private FragmentsListener mListener;


    public static SponsorListFragment newInstance() {
        SponsorListFragment fragment = new SponsorListFragment();
        return fragment;
    }

    public SponsorListFragment() {
        // Required empty public constructor
    }

    /**
     * Per-row cache of child views, stored as the row's tag so recycled rows skip findViewById;
     * isSeparator lets the click handler tell header rows from exhibitor rows.
     */
    class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public boolean isSeparator=false;
    }

    /**
     * Adapter over one flat list in which header rows and exhibitor rows share the ExhibitorData
     * type; sectionHeader holds the positions of header rows, and getItemViewType checks
     * membership there.
     */
    public class SponsorListAdapter extends BaseAdapter
    {

        private final Context context;
        private ArrayList<ExhibitorData> mData = new ArrayList<ExhibitorData>();

        /**
         * Positions in mData that are headers, not exhibitors; addSectionHeaderItem records each
         * header's index at insert time.
         */
        private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();


        private LayoutInflater mInflater;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;



        public SponsorListAdapter(Context context, Hashtable<String, ArrayList<ExhibitorData>> objects) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Enumeration<String> enumI = objects.keys();
            ArrayList<String> keysS = Collections.list(enumI);
            // Group keys come from a Hashtable with no defined order, so they are sorted
            // case-insensitively to give a stable layout; for example keys gold and Bronze give
            // BRONZE first, then GOLD.
            Collections.sort(keysS,new Comparator<String> () {
                // override the compare() method
                public int compare(String st1, String st2)
                {
                    return st1.compareToIgnoreCase(st2);
                }
            });
            // Each group yields a header row followed by its exhibitors, so with two Bronze
            // exhibitors the header GOLD lands at position 3, and positions 0 and 3 are stored in
            // sectionHeader.
            for(String key : keysS){
                addSectionHeaderItem(key.toUpperCase());
                ArrayList<ExhibitorData> lExh = objects.get(key);
                for(ExhibitorData tmpE : lExh){
                    addItem(tmpE);
                }
            }
        }


        private void addItem(final ExhibitorData item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        /**
         * Header rows are blank ExhibitorData carrying only the name; the index is taken right
         * after add, so it is the new last position.
         */
        private void addSectionHeaderItem(final String item) {
            ExhibitorData tmpI = new ExhibitorData();
            tmpI.setName(item);
            mData.add(tmpI);
            sectionHeader.add(mData.size()-1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two TYPE_ constants so ListView keeps separate recycle pools and never
            // hands a header view to an exhibitor row.
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ExhibitorData getItem(int position) {
          return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int rowType = getItemViewType(position);
            Tools t = Tools.getInstance(getActivity());
            Configuration c = Configuration.getInstance(getActivity());

            // A recycled convertView comes from the same view type, so its tag already holds the
            // matching holder; only fresh views are inflated and wired.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (rowType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.sponsor_item, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                        holder.icon = (ImageView) convertView.findViewById(R.id.sponsor_icon);
                        // Colors are parsed with Long.parseLong because an ARGB value with alpha
                        // ff exceeds int range; the cast keeps the low 32 bits, e.g. ff plus
                        // 336699 gives 4281558681, which becomes -13408615, the int form of that
                        // color.
                        convertView.setBackgroundColor((int) Long.parseLong("ffffffff", 16));
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.sponsor_item_sep, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        // Header background takes the configured bg_color_1 with the alpha byte ff
                        // prefixed.
                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
                        holder.isSeparator = true;
                        break;
                }
                convertView.setTag(holder);
            }
            else
                holder=(ViewHolder)convertView.getTag();
            holder.title.setText(mData.get(position).getName());
            // Title color is first set for headers from text_menu_1, then overwritten for
            // exhibitor rows with text_2 below.
            holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));
            if(rowType==TYPE_ITEM) {
                holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_2"), 16));
                holder.subtitle.setText(mData.get(position).getCode());
                // Icon files are looked up by name under the data-mix directory; rows whose file
                // is missing or is a directory hide the icon with GONE so the text takes its
                // space.
                File imgFile = new  File(t.getDataMixDir()+"/"+mData.get(position).getIconFile());
                Log.d("Icon image",t.getDataMixDir()+"/"+mData.get(position).getIconFile());
                Log.d("Icon image pos",String.valueOf(position));
                if(imgFile.exists() && !imgFile.isDirectory()){
                    Log.d("Dentro Icon image",imgFile.getAbsolutePath());

                    // Visibility is set again here because a recycled row may have been hidden for
                    // an earlier exhibitor without an icon.
                    holder.icon.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.icon.setImageBitmap(myBitmap);
                }else{

                    holder.icon.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layoutView = inflater.inflate(R.layout.fragment_sponsor_list, container, false);

        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());
        Log.d("Sponsor db", c.getCurrentDatabaseName( t.getCurrentDatabase(), Configuration.EVENT_DATA));
        // The database name comes from the current event's event_data entry with .zip replaced by
        // .db, opened with the default language.
        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName( t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());
        Hashtable<String, ArrayList<ExhibitorData>> exhibitors = dbP.getExhibitors();
        SponsorListAdapter topAdapter = new SponsorListAdapter(getActivity(),exhibitors);
        ListView topmenuListView = (ListView) layoutView.findViewById(R.id.list_sponsor);

        topmenuListView.setAdapter(topAdapter);
        topmenuListView.invalidateViews();

        topmenuListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The tag set in getView marks header rows, which are only logged and otherwise
                // ignored.
                ViewHolder vHolder = (ViewHolder)view.getTag();
               if(!vHolder.isSeparator) {
                   // getItemAtPosition returns the ExhibitorData from the adapter's flat list at
                   // the same position the header check used.
                   ExhibitorData item = (ExhibitorData) parent.getItemAtPosition(position);
                   Log.i("Sel item", "title: " + item.getName());
                   onSelectedSponsor(item);
               }else{
                   Log.i("Sel item", "separator: ");
               }

            }

        });
        // The adapter has already been filled from the returned table, so the database is closed
        // before the view is returned.
        dbP.close();
        return layoutView;
    }



    /**
     * Reports a selection with SPONSOR_DETAIL. Nothing is sent while the fragment is detached and
     * mListener is null.
     */
    public void onSelectedSponsor(ExhibitorData exD) {
        if (mListener != null) {
            // Notifico all'activity
            mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_DETAIL,exD);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FragmentsListener fails here with a
            // ClassCastException naming the activity.
            mListener = (FragmentsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onSelectedSponsor stops reporting once the fragment leaves its activity.
        mListener = null;
    }


}
