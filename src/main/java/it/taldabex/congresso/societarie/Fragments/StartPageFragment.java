/*
 * Loads the current event's splash image from the data-mix directory and shows it stretched over
 * the start page's image view. The file name is the event image name from Configuration plus the
 * suffix _as6.png; when that file is missing the layout's own image is left in place. Display size
 * and density are read only for debug logging.
 */
package it.taldabex.congresso.societarie.Fragments;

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
import android.widget.ImageView;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;

/**
 * A simple {@link Fragment} subclass showing the event splash image.
 */
public class StartPageFragment extends Fragment {

    private int global_height_box_real = 0;

    public static StartPageFragment newInstance() {
        StartPageFragment fragment = new StartPageFragment();
        return fragment;
    }

    public StartPageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Configuration c = Configuration.getInstance(getActivity());
        Tools t = Tools.getInstance(getActivity());
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        View v =inflater.inflate(R.layout.fragment_start_page, container, false);
        // If getSplashImageEvent returns null, string concatenation puts the literal text null
        // into the file name.
        File imgFile = new  File(t.getDataMixDir()+"/"+c.getSplashImageEvent()+"_as6.png");
        Log.d("Start Splash Event",t.getDataMixDir() + "/" + c.getSplashImageEvent() + "_as6.png");
        float scaledDensity = metrics.scaledDensity;
        if(imgFile.exists() && !imgFile.isDirectory()) {
            Log.d("Start Splash Event abs",imgFile.getAbsolutePath());
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            ImageView splash = (ImageView) v.findViewById(R.id.start_page_image);
            splash.setImageBitmap(myBitmap);
            // FIT_XY scales both axes independently to fill the view, so the image's aspect ratio
            // is not kept.
            splash.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        // Logs a height at a 280:320 ratio of the screen width, e.g. a 1080-pixel-wide screen
        // gives 1080*280/320 = 945.
        Log.d("height image",String.valueOf(size.x*280/320));
        Log.d("width view",String.valueOf(size.x));
        Log.d("width height",String.valueOf(size.y));
        Log.d("view height",String.valueOf(v.getLayoutParams().height));

        return v;
    }


}
