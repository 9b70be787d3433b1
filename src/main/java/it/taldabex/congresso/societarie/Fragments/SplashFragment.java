/*
 * Fragment that reuses the start-page layout and, when the app's splash image file is present,
 * shows it stretched over the image view.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;

/**
 * The app's splash image, as StartPageFragment shows the event's.
 */
public class SplashFragment extends Fragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the start page, so the image view id start_page_image is looked
        // up in it.
        View v = inflater.inflate(R.layout.fragment_start_page, container, false);
        Configuration c = Configuration.getInstance(getActivity());
        // The path is the data mix directory, a slash, the configured splash name and the fixed
        // suffix "_as6.png". A name of logo gives <dataMixDir>/logo_as6.png.
        File imgFile = new File(Tools.getInstance(getActivity()).getDataMixDir() + "/" + c.getSplashImage() + "_as6.png");
        // If the file is absent or is a directory, the layout's own image is left in place.
        if (imgFile.exists() && !imgFile.isDirectory()) {
            ImageView splash = (ImageView) v.findViewById(R.id.start_page_image);
            splash.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            // FIT_XY fills the view exactly and does not keep the image's aspect ratio.
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return v;
    }
}
