/*
 * Shows a conference programme as a strip of dates above a sectioned list of sessions. The
 * sessions are grouped either by hall or by time slot and can be narrowed by a text search.
 * onCreate loads the day list from the event database, and onCreateView builds the date strip, the
 * list, the hall/time toggle and the search box. Every later change (a day change from the strip,
 * the toggle, typing) reloads or refilters the single ProgramListAdapter. The fragment's
 * selectedDay, selectedType and inSearch fields are shared with that adapter, which reads inSearch
 * to choose between its full and filtered lists. Picking a session clears the search and passes
 * the session to the host activity through FragmentsListener.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import it.taldabex.congresso.societarie.Database.DayData;
import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.SessionDataForProgramme;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;
import it.taldabex.congresso.societarie.Utils.PagerListener;
import it.taldabex.congresso.societarie.Widgets.CustomHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Registers itself as the PagerListener of the date strip, so day changes come back through
 * onPageChange.
 */
public class ProgramComplexFragment extends Fragment implements PagerListener{

    /**
     * Side of each arrow button in scaled units; multiplied by scaledDensity to get pixels, e.g.
     * 30 × 2.0 = 60 px.
     */
    private static final int BTN_SIZE = 30;
    /**
     * Grouping modes passed to the adapter: HALLS groups sessions under hall headers, TIMES under
     * time-slot headers.
     */
    private static final int HALLS = 0;
    private static final int TIMES = 1;

    private FragmentsListener mListener;
    private CustomHorizontalScrollView cPager;
    private ListView listV;
    private DbEvent dbE;
    private ArrayList<DayData> days;
    private ProgramListAdapter programAdapter;
    private EditText searchFilter;

    /**
     * Current grouping mode, kept so that onPageChange reloads a new day in the same mode the
     * toggle shows.
     */
    private int selectedType = HALLS;
    /**
     * Index into days of the day on display; set from preferences in onCreateView and updated by
     * onPageChange.
     */
    private int selectedDay;


    /**
     * True while the search box holds text; the adapter reads it in getCount, getItem,
     * getItemViewType and getView.
     */
    private boolean inSearch = false;

    public static ProgramComplexFragment newInstance() {
        ProgramComplexFragment fragment = new ProgramComplexFragment();
        return fragment;
    }

    public ProgramComplexFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools t = Tools.getInstance(this.getActivity());
        Log.d("agenda",t.getAgenda().toPrint(t.getCurrentDatabase()));
        Configuration c = Configuration.getInstance(this.getActivity());
        Log.d("Progam db",c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_PROGRAM));
        // Opens the programme database whose name Configuration derives from the current database,
        // in the default language; dbE is reused for every later day and mode query.
        dbE = new DbEvent(this.getActivity(),c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_PROGRAM),t.getDefaultLanguage());
        // days is loaded once here; the date strip is sized from it and every later lookup indexes
        // it by day number.
        days = dbE.getDays();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_program_complex, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //pager part
        RelativeLayout pager = (RelativeLayout)v.findViewById(R.id.pager_container);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        Log.d("Metric", "m " + metrics.scaledDensity + " " + metrics.toString());
        // The scroll view gets one page per day, the screen width as page width and a height of 60
        // scaled units, plus this fragment as its listener.
        cPager = new CustomHorizontalScrollView(getActivity(), this, days.size(),size.x,(int)(60*metrics.scaledDensity));
        pager.addView(cPager);

        //arrows
        ImageButton leftArrorwBtn;
        leftArrorwBtn = (ImageButton) inflater.inflate(R.layout.arrow_programme_button, null);
        Drawable leftDra=getResources().getDrawable(R.drawable.left_arrow_programme_2x);
        // The arrow bitmap is scaled to 120×120 px, and is then scaled again by the button, whose
        // layout size is BTN_SIZE scaled units.
        Bitmap leftBmp=Bitmap.createScaledBitmap(((BitmapDrawable)leftDra).getBitmap(), 120, 120, false);
        leftArrorwBtn.setImageBitmap(leftBmp);
        leftArrorwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cPager.goLeft();
            }
        });
        // Top offset in scaled units that places both arrows inside the 60-unit-high strip: 15
        // above plus a 30-unit button leaves 15 below.
        int centerVertical = 15;
        // The left arrow starts 50 scaled units from the left edge, e.g. 100 px at scaledDensity
        // 2.0.
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int)(BTN_SIZE*metrics.scaledDensity), (int)(BTN_SIZE*metrics.scaledDensity));
        leftParams.leftMargin = (int) (50 * metrics.scaledDensity);
        leftParams.topMargin = (int) (centerVertical * metrics.scaledDensity);
        pager.addView(leftArrorwBtn, leftParams);

        ImageButton rightArrorwBtn;
        rightArrorwBtn = (ImageButton) inflater.inflate(R.layout.arrow_programme_button, null);
        Drawable rightDra=getResources().getDrawable(R.drawable.right_arrow_programme_2x);
        Bitmap rightBmp=Bitmap.createScaledBitmap(((BitmapDrawable)rightDra).getBitmap(), 120, 120, false);
        rightArrorwBtn.setImageBitmap(rightBmp);
        rightArrorwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cPager.goRight();
            }
        });
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int)(BTN_SIZE*metrics.scaledDensity), (int)(BTN_SIZE*metrics.scaledDensity));
        Log.d("larghezza",String.valueOf(metrics.widthPixels/metrics.scaledDensity));
        // Places the right arrow 80 scaled units in from the right edge. On a 1080 px screen at
        // scaledDensity 2.0 the margin is 1080 − 160 = 920 px, so the 60 px button ends 100 px
        // from the edge, mirroring the left arrow.
        rightParams.leftMargin = (int) (metrics.widthPixels - 80*metrics.scaledDensity);
        rightParams.topMargin = (int) (centerVertical * metrics.scaledDensity);

        pager.addView(rightArrorwBtn, rightParams);

        LinearLayout pagerContainer = new LinearLayout(this.getActivity());
        // One horizontal row holds all the day labels; each label is as wide as the screen, so it
        // spans one page width of the pager.
        pagerContainer.setLayoutParams(new LinearLayout.LayoutParams(size.x,(int)(60*metrics.scaledDensity)));
        cPager.addView(pagerContainer);
        Configuration c = Configuration.getInstance(this.getActivity());
        for (DayData dd:days){
            TextView textView = new TextView(this.getActivity());
            textView.setWidth(size.x);
            textView.setHeight(size.y);
            textView.setGravity(Gravity.CENTER);
            textView.setText(new SimpleDateFormat("dd/MM/yy").format(dd.getDate()));
            textView.setTextSize(18);
            // Colours are stored as six-hex-digit strings. Prefixing "ff" makes an opaque ARGB
            // value, e.g. "336699" becomes 0xff336699; it is parsed as a long because that value
            // exceeds Integer.MAX_VALUE, then cast back to int.
            textView.setTextColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
            // The "44" prefix gives the label background an alpha of 0x44, so the grey is mostly
            // transparent.
            textView.setBackgroundColor((int)Long.parseLong("44" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));
            pagerContainer.addView(textView);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // The starting day comes from the default shared preferences, or 0 if none is stored; it
        // must be a valid index into days, or days.get below throws.
        int daySelected = sharedPreferences.getInt("daySelected",0);
        Log.d("DAYS","SELECTED DAY " + Integer.toString(daySelected));

        //List part
        listV = (ListView)v.findViewById(R.id.list_view_program);

        selectedType = HALLS;
        selectedDay = daySelected;

        // Returns a map from hall key to that hall's sessions on the given date, with "*" passed
        // to the query unchanged.
        Hashtable<String,ArrayList<SessionDataForProgramme>> programSale = dbE.getHallAndSectionHallOfDay(days.get(daySelected).getDateString(),"*");
        programAdapter = new ProgramListAdapter(this.getActivity(),programSale, HALLS);
        listV.setAdapter(programAdapter);
        listV.invalidateViews();
        listV.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder set in getView tells header rows apart; clicks on headers are only
                // logged.
                ViewHolder vHolder = (ViewHolder)view.getTag();
                if(!vHolder.isSeparator) {
                    SessionDataForProgramme item =
                            (SessionDataForProgramme) parent.getItemAtPosition(position);
                    Log.i("Sel item", "title: " + item.getTitle());
                    onSelectedSession(item);
                }
                else{
                    Log.i("Sel item", "separator: ");
                }
            }});

        SegmentedGroup segmtCtrl = (SegmentedGroup)v.findViewById(R.id.segmented_ctrl);
        RadioButton changeToHalls = (RadioButton)v.findViewById(R.id.btn_sale);
        // Hall mode is the initial state, matching selectedType above; checking it before the
        // listener is attached means no reload runs here.
        changeToHalls.setChecked(true);
        RadioButton changeToTimes = (RadioButton)v.findViewById(R.id.btn_orario);
        // Each toggle button takes half the screen width.
        changeToHalls.setWidth(size.x / 2);
        changeToTimes.setWidth(size.x / 2);
        segmtCtrl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch records the mode, reloads the selected day grouped that way and then
                // reapplies the current search text.
                switch (checkedId) {
                    case R.id.btn_orario:
                        selectedType = TIMES;
                        Hashtable<String,ArrayList<SessionDataForProgramme>> programSale = dbE.getHallAndSectionTimeOfDay(days.get(selectedDay).getDateString(),"*");
                        programAdapter.clearInsertAll(programSale, TIMES);
                        programAdapter.notifyDataSetChanged();
                        if (!searchFilter.getText().equals("")) {
                            programAdapter.getFilter().filter(searchFilter.getText().toString());
                        }
                        break;
                    case R.id.btn_sale:
                        selectedType = HALLS;
                        Hashtable<String,ArrayList<SessionDataForProgramme>> programSale2 = dbE.getHallAndSectionHallOfDay(days.get(selectedDay).getDateString(),"*");
                        programAdapter.clearInsertAll(programSale2, HALLS);
                        programAdapter.notifyDataSetChanged();
                        if (!searchFilter.getText().equals("")) {
                            programAdapter.getFilter().filter(searchFilter.getText().toString());
                        }
                        break;

                }
            }
        });

        ImageView bg_image = (ImageView)v.findViewById(R.id.search_filter_image_bg);
        bg_image.setBackgroundColor((int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("font_1"), 16));

        searchFilter = (EditText)v.findViewById(R.id.search_filter);
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("Ricerca", "lun " + s.toString().length());
                // inSearch decides which list the adapter reads. It is set before filtering
                // starts, so until publishResults arrives the adapter shows the unfiltered
                // filteredData.
                if (s.toString().length() > 0)
                    ProgramComplexFragment.this.inSearch = true;
                else
                    ProgramComplexFragment.this.inSearch = false;

                // An empty string is filtered too. Every session matches it, so filteredData
                // becomes all sessions without headers, but with inSearch false the adapter keeps
                // reading originalData.
                programAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    @Override
    public void onPageChange(int dayNum) {
        Log.d("DAYS Program","Cambio giorno: " + dayNum);
        // dayNum is used directly as an index into days.
        selectedDay = dayNum;
        // Reloads in whichever mode the toggle last selected.
        if(selectedType == HALLS) {
            Hashtable<String, ArrayList<SessionDataForProgramme>> programSale = dbE.getHallAndSectionHallOfDay(days.get(dayNum).getDateString(), "*");
            programAdapter.clearInsertAll(programSale, HALLS);
        } else{
            Hashtable<String, ArrayList<SessionDataForProgramme>> programSale = dbE.getHallAndSectionTimeOfDay(days.get(dayNum).getDateString(), "*");
            programAdapter.clearInsertAll(programSale, TIMES);
        }
        programAdapter.notifyDataSetChanged();
        // clearInsertAll resets filteredData to the full day, so a search in progress is applied
        // again.
        if (inSearch)
            programAdapter.getFilter().filter(searchFilter.getText().toString());
    }

    public void onSelectedSession(SessionDataForProgramme seD) {
        // Does nothing while detached. Clearing the search first also resets inSearch through the
        // TextWatcher.
        if (mListener != null) {
            searchFilter.setText("");
            // Hides the soft keyboard tied to the search box's window before leaving the list.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchFilter.getWindowToken(), 0);
            // Hands the chosen session to the host with the SESSION_DETAIL code; what follows is
            // up to the activity.
            mListener.onFragmentInteraction(FragmentsListenerConstants.SESSION_DETAIL, seD);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentsListener; otherwise attaching fails with a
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
        // Cleared on detach, so onSelectedSession does nothing until the fragment is attached
        // again.
        mListener = null;
    }

    /**
     * Flattens a map of group key to sessions into one list in which each group is preceded by a
     * synthetic header item. It serves either that full list or a search-filtered copy, depending
     * on the fragment's inSearch flag.
     */
    public class ProgramListAdapter extends BaseAdapter implements Filterable{
        /**
         * originalData always holds headers and sessions in display order. filteredData starts
         * with the same entries and is replaced by the filter with a list of sessions only.
         */
        private ArrayList<SessionDataForProgramme> originalData = new ArrayList();
        private ArrayList<SessionDataForProgramme> filteredData = new ArrayList();

        private final Context context;
        private LayoutInflater mInflater;
        /**
         * One filter instance is reused for every search.
         */
        private ItemFilter mFilter = new ItemFilter();

        public ProgramListAdapter(Context context,
                                Hashtable<String,ArrayList<SessionDataForProgramme>> objects, int tOfL) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //initializing data
            Enumeration<String> enumI = objects.keys();
            // Hashtable keys come back in no defined order, so they are copied into a list and
            // sorted before the groups are built.
            ArrayList<String> keysS = Collections.list(enumI);
            if(tOfL == TIMES) {
                // Time keys sort by start time and then end time; hall keys, below, sort
                // case-insensitively on the full key.
                Collections.sort(keysS, new ProgramTimesComparator());
                for (String key : keysS) {
                    Log.d("Key", key);
                    addSectionHeaderItem(key.toUpperCase());
                    ArrayList<SessionDataForProgramme> lExh = objects.get(key);
                    for (SessionDataForProgramme tmpE : lExh) {
                        addItem(tmpE);
                    }
                }
            }
            else{
                Collections.sort(keysS, new Comparator<String>() {
                    @Override
                    public int compare (String s1,String s2){
                        return s1.compareToIgnoreCase(s2);
                    }
                            });
                for (String key : keysS) {
                    Log.d("Key", key);
                    // Hall headers drop everything up to and including the first "*": key "02*Sala
                    // A" becomes "SALA A", so the prefix only affects ordering. Without a "*",
                    // indexOf gives -1 and the whole key is kept.
                    addSectionHeaderItem(key.toUpperCase().substring(key.indexOf("*")+1,key.length()));
                    ArrayList<SessionDataForProgramme> lExh = objects.get(key);
                    for (SessionDataForProgramme tmpE : lExh) {
                        addItem(tmpE);
                    }
                }
            }
        }

        public void clearInsertAll(Hashtable<String,ArrayList<SessionDataForProgramme>> objects, int tOfL) {
            // Empties both lists first, so any filtered result is discarded; callers reapply the
            // filter afterwards when a search is active.
            this.clearAll();
            //initializing data
            Enumeration<String> enumI = objects.keys();
            ArrayList<String> keysS = Collections.list(enumI);
            // Any other value, HALLS included, takes the hall branch.
            if(tOfL == TIMES) {
                Collections.sort(keysS, new ProgramTimesComparator());
                for (String key : keysS) {
                    Log.d("Key", key);
                    addSectionHeaderItem(key.toUpperCase());
                    ArrayList<SessionDataForProgramme> lExh = objects.get(key);
                    for (SessionDataForProgramme tmpE : lExh) {
                        addItem(tmpE);
                    }
                }
            }
            else{

                Collections.sort(keysS, new Comparator<String>() {
                    @Override
                    public int compare (String s1,String s2){
                        return s1.compareToIgnoreCase(s2);
                    }
                });
                for (String key : keysS) {
                    Log.d("Key", key);
                    addSectionHeaderItem(key.toUpperCase().substring(key.indexOf("*")+1,key.length()));
                    ArrayList<SessionDataForProgramme> lExh = objects.get(key);
                    for (SessionDataForProgramme tmpE : lExh) {
                        addItem(tmpE);
                    }
                }}
        }

        private void clearAll(){
            originalData.clear();
            filteredData.clear();
        }

        /**
         * Every session goes into both lists, and each add notifies observers, so loading n
         * entries fires n notifications.
         */
        private void addItem(final SessionDataForProgramme item) {
            originalData.add(item);
            filteredData.add(item);
            notifyDataSetChanged();
        }

        /**
         * Headers are SessionDataForProgramme objects with only a title and the header flag set.
         */
        private void addSectionHeaderItem(final String item) {
            SessionDataForProgramme tmpI = new SessionDataForProgramme();
            tmpI.setTitle(item);
            tmpI.setSectionHeader(true);
            originalData.add(tmpI);
            filteredData.add(tmpI);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Searching flattens the list to plain items once the filter has published; until then
            // filteredData still holds headers, which keep their own type so views recycle
            // consistently.
            if(inSearch == false)
                return originalData.get(position).isSectionHeader() ? TYPE_SEPARATOR : TYPE_ITEM;
            else
                return filteredData.get(position).isSectionHeader() ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts, separator and session, so the ListView recycles each kind
            // separately.
            return 2;
        }

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        @Override
        public int getCount() {
            // Count, item lookup and row content all follow the same inSearch switch, so positions
            // stay consistent with getItemViewType.
            return inSearch ? filteredData.size() : originalData.size();
        }

        @Override
        public SessionDataForProgramme getItem(int position) {
            return inSearch ? filteredData.get(position) : originalData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is reloaded or filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // The row type is worked out the same way as in getItemViewType, choosing the list by
            // inSearch.
            int rowType = TYPE_ITEM;
            if (inSearch) {
                if (filteredData.get(position).isSectionHeader()) {
                    rowType = TYPE_SEPARATOR;
                }
            } else {
                if (originalData.get(position).isSectionHeader()) {
                    rowType = TYPE_SEPARATOR;
                }
            }
            Configuration c = Configuration.getInstance(getActivity());
            // Layout and background colour are set only when a row view is first inflated.
            // Recycled views keep them, which relies on the ListView handing back only a view of
            // the same type.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (rowType) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.program_item, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.program_item_sep, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        // isSeparator is true only for header holders; the item click listener
                        // uses it to ignore taps on headers.
                        holder.isSeparator = true;
                        convertView.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (inSearch) {
                holder.title.setText(filteredData.get(position).getTitle());
            } else {
                holder.title.setText(originalData.get(position).getTitle());
            }
            // Header rows keep the text_menu_1 colour.
            holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));
            // Every non-separator row gets the text_2 colour, overriding text_menu_1.
            if (rowType == TYPE_ITEM) {
                holder.title.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_2"), 16));
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test: "card" matches "Cardiology
                // Update".
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // performFiltering runs on the Filter's worker thread and reads originalData
                // directly.
                final List<SessionDataForProgramme> list = originalData;
                int count = list.size();
                final ArrayList<SessionDataForProgramme> nlist = new ArrayList<SessionDataForProgramme>(count);
                SessionDataForProgramme sessionFIlterable;
                for (int i = 0; i < count; i++) {
                    sessionFIlterable = list.get(i);
                    // Headers are skipped, so the result holds only sessions, in their original
                    // order.
                    if(!sessionFIlterable.isSectionHeader())
                    if (sessionFIlterable.getTitle().toLowerCase().contains(filterString))
                        nlist.add(sessionFIlterable);

                }
                results.values = nlist;
                results.count = nlist.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread; filteredData is swapped for the new list
                // rather than changed in place.
                filteredData = (ArrayList<SessionDataForProgramme>) results.values;
                notifyDataSetChanged();
            }
        }

        class ProgramTimesComparator implements Comparator<String> {
            @Override
            public int compare(String a,String b){
                // keys look like "HH:mm-HH:mm": compare start time, then end time
                String[] a1,a2;
                // Turns "HH:mm" into "HH.mm" so each time parses as a float: "09:30-11:00" gives
                // start 9.3 and end 11.0. Two-digit minutes keep float order equal to clock order,
                // e.g. 9.05 < 9.3.
                a=a.replace(':','.');
                b=b.replace(':','.');
                a1=a.split("-");
                a2=b.split("-");
                Log.d("First",a1.toString());
                Log.d("Second",a2.toString());
                float f1,g1,f2,g2;
                if(a1.length==0){
                    f1=0;
                    g1=0;
                }
                else {
                    f1=Float.parseFloat(a1[0]);
                    g1=Float.parseFloat(a1[1]);
                }
                if(a2.length==0){
                    f2=0;
                    g2=0;
                }
                else {
                    f2=Float.parseFloat(a2[0]);
                    g2=Float.parseFloat(a2[1]);
                }
                Log.d("Time1",String.valueOf(f1));
                Log.d("Time2",String.valueOf(f2));
                Log.d("Time3",String.valueOf(g1));
                Log.d("Time4",String.valueOf(g2));
                int res = 0;
                // Ties on start time fall back to end time; identical slots return 0.
                if(f1>f2)
                    res = 1;
                else if(f1<f2)
                    res = -1;
                else if(g1 > g2)
                    res = 1;
                else if(g1 < g2)
                    res = -1;


                return res;
            }
        }
    }

    /**
     * Stored on each row view with setTag: title is the row's text view, and isSeparator marks
     * header rows.
     */
    class ViewHolder {
        public TextView title;
        public boolean isSeparator = false;
    }
}
