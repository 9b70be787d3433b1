/*
 * Shows a splash image with a grid of menu buttons beneath it and sizes the grid to the space the
 * image leaves. onCreateView first sets the grid height from an estimate based on the screen size.
 * When the splash file exists, a one-shot layout listener measures the splash view, replaces that
 * height and stores it in global_height_box_real for later views of the same instance. The buttons
 * come from the EVENT_DATA database through DbProgram and are bound by ButtonsMenuAdapter. A tap
 * goes to the host's navigation drawer callback; onAttach requires the activity to implement it
 * and onDetach clears it.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.EventMenuItem;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.NavigationDrawerFragment;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonsMenuFragment extends Fragment {

    /**
     * Host callback set in onAttach and nulled in onDetach; onSelectedItem skips taps while it is
     * null.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mDrawCallback;

    /**
     * Set only from the layout callback, so it is still 0 when onCreateView reads it on first
     * creation, and the estimate from the screen size is used then.
     */
    private int global_height_box_real=0;
    public static ButtonsMenuFragment newInstance() {
        ButtonsMenuFragment fragment = new ButtonsMenuFragment();

        return fragment;
    }

    public ButtonsMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Configuration c = Configuration.getInstance(getActivity());
        Tools t = Tools.getInstance(getActivity());
        DisplayMetrics metrics = new DisplayMetrics();
        // metrics supplies the scaled density and size supplies the display size in pixels; both
        // feed the grid height estimate below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        View v = inflater.inflate(R.layout.fragment_buttons_menu, container, false);
        // Final copy so the layout listener can find the grid inside this view.
        final View inner_v=v;

        // The splash file is the configured event splash name plus the suffix _as6.png, inside the
        // data directory. When it is missing or is a directory, no image is set and no listener is
        // added, so the grid keeps the estimated height.
        File imgFile = new  File(t.getDataMixDir()+"/"+c.getSplashImageEvent()+"_as6.png");
        Log.d("Start Splash Event", t.getDataMixDir()+"/"+c.getSplashImageEvent()+"_as6.png");
        float desnity_scale = metrics.scaledDensity;

        if (imgFile.exists() && !imgFile.isDirectory()) {
            Log.d("Start Splash Event abs",imgFile.getAbsolutePath());
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            final ImageView splash = (ImageView) v.findViewById(R.id.splash_buttons);
            // The splash has no size until layout, so the real measurement waits for the global
            // layout callback.
            ViewTreeObserver observer = splash.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so the height is computed a single time; otherwise every
                        // later layout pass would set it again.
                        splash.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int height_splash = splash.getHeight();
                        final int width_splash = splash.getWidth();
                        // the image has a 320x280 aspect ratio; the grid gets the remaining height
                        final int image_height = width_splash*280/320;
                        // Height left below the image, e.g. a 1080 by 1920 splash view gives
                        // 1080*280/320 = 945 and 1920 - 945 = 975. Multiplying before dividing
                        // keeps integer precision.
                        final float height_box_real =height_splash - image_height;
                        global_height_box_real= (int)height_box_real;

                        GridView buttonsGridView = (GridView) inner_v.findViewById(R.id.grid_buttons);
                        // Writes the measured pixel height straight into the grid's layout params.
                        buttonsGridView.getLayoutParams().height= (int)height_box_real;

                    }
                });


            // FIT_XY stretches the bitmap to the view's full bounds without keeping its own aspect
            // ratio.
            splash.setImageBitmap(myBitmap);
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Same 320:280 ratio, but taken from the whole display width, because no view has been
        // measured yet.
        final int image_height = size.x*280/320;
        Log.d("height image", String.valueOf(image_height));
        Log.d("width view", String.valueOf(size.x));
        Log.d("width height", String.valueOf(size.y));
        Log.d("view height", String.valueOf(v.getLayoutParams().height));
        // Remaining height in scaled units minus a 50 unit margin, e.g. (1920 - 945) / 3 - 50 =
        // 275; used only for logging. height_box_real is the same in pixels.
        final float height_box = (size.y-image_height)/desnity_scale - 50;
        // The 50-unit margin is converted to pixels by the density, e.g. 1920 - 945 - 50*3 = 825
        // at density 3.
        float height_box_real =size.y-image_height - 50*desnity_scale;
        Log.d("height box",String.valueOf(height_box));


        // The EVENT_DATA database is the one DbProgram reads, and it holds the buttons.
        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(),Configuration.EVENT_DATA), t.getDefaultLanguage());
        // Each item carries its title and icon bitmap, which the adapter shows as they are.
        ArrayList<EventMenuItem> bt_menus = dbP.getButtonsMenuItems();
        ButtonsMenuAdapter elementAdapter = new ButtonsMenuAdapter(getActivity(), R.layout.grid_buttons_item, bt_menus);

        GridView buttonsGridView = (GridView) v.findViewById(R.id.grid_buttons);
        // Applies the stored height, or the estimate before one is stored; the layout callback
        // above replaces it once measurements exist.
        buttonsGridView.getLayoutParams().height=global_height_box_real > 0 ? global_height_box_real : (int)height_box_real;
        buttonsGridView.setAdapter(elementAdapter);
        buttonsGridView.invalidateViews();
        buttonsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final ViewHolder tag = (ViewHolder) view.getTag();


                final EventMenuItem item = (EventMenuItem) parent.getItemAtPosition(position);
                Log.i("Sel item", "title: " + item.getTitle());
                // The drawer receives the grid position plus 100, e.g. the third button (position
                // 2) sends 102.
                onSelectedItem(item,position+100);
            }
        });

        return v;
    }


    /**
     * Forwards the offset position to the host's drawer callback, but only while attached.
     */
    public void onSelectedItem(EventMenuItem biD, int position) {
        if (mDrawCallback != null) {
            mDrawCallback.onNavigationDrawerItemSelected( position);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without NavigationDrawerCallbacks fails here with a ClassCastException.
            mDrawCallback = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawCallback = null;
    }

    /**
     * Binds EventMenuItem entries to grid_buttons_item cells, reusing cells through the ViewHolder
     * tag and taking ids from mIdMap.
     */
    public class ButtonsMenuAdapter extends ArrayAdapter<EventMenuItem> {

        private final Context context;
        private LayoutInflater mInflater;
        /**
         * Maps each item to its index in the constructor's list. Items equal under equals and
         * hashCode share one key, and the last index wins.
         */
        HashMap<EventMenuItem, Integer> mIdMap = new HashMap<EventMenuItem, Integer>();


        public ButtonsMenuAdapter(Context context, int textViewResourceId, List<EventMenuItem> objects) {
            super(context, textViewResourceId, objects);
            this.context=context;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.d("Size buttons", String.valueOf(objects.size()));
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }

        }

        /**
         * Rebuilds the id map from the given list without touching the adapter's rows.
         */
        public void clearInsertAll(List<EventMenuItem> objects){
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                Log.i("Clear buttons","clearInsert: "+objects.get(i).toString());
                mIdMap.put(objects.get(i), i);
            }

        }

        public void clearAll(){
            mIdMap.clear();
        }

        /**
         * Looks up the stored index. An item missing from the map yields null, whose unboxing
         * throws NullPointerException; the catch turns that into -1.
         */
        public long getItemId(int position) {
            Log.i("item buttons","pos: "+position);
            EventMenuItem item = getItem(position);
            Log.i("item buttons","item: "+item);
            Log.i("item buttons","mIdMap: "+mIdMap);
            long ret_val=-1;
            try {
                ret_val= mIdMap.get(item);
            } catch (NullPointerException e){
                Log.i("item buttons","elemento null");
            }
            return ret_val;
        }



        @Override
        public boolean hasStableIds() {
            // Declared stable since ids come from the fixed indexes in mIdMap.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("item buttons", "inview:");
            View gridView = convertView;
            ViewHolder viewHolder;

            if (gridView == null) {
                gridView =  mInflater.inflate(R.layout.grid_buttons_item, parent, false);
                viewHolder = new ViewHolder();

                // Views are looked up once per new cell and kept on the tag for recycled cells.
                viewHolder.backgroundImage = (ImageView) gridView.findViewById(R.id.btM_background);

                viewHolder.image = (ImageView) gridView.findViewById(R.id.btM_image);

                viewHolder.title = (TextView) gridView.findViewById(R.id.btM_title);
                gridView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) gridView.getTag();
            }
            Log.i("item buttons", "in get view: " + viewHolder);
            EventMenuItem agD = getItem(position);

            // An item without an icon or title clears what a recycled cell showed.
            if(viewHolder.image!=null){
                viewHolder.image.setImageBitmap(agD.getBmpIcon());
            }

            Log.d("Title buttons",String.valueOf(agD.getTitle()));

            if(viewHolder.title!=null){
                viewHolder.title.setText(agD.getTitle());
            }



            return gridView;
        }

    }
    /**
     * Holds one cell's views; getView checks image and title for null before using them.
     */
    class ViewHolder {
        public ImageView backgroundImage;
        public TextView title;
        public ImageView image;

    }

}
