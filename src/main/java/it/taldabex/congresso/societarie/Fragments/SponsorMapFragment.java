/*
 * Shows the exhibition map with the stand outlined. The exhibitor id arrives as a fragment
 * argument, and the exhibitor row is read from the current event's data database. The map file is
 * decoded and copied into a mutable bitmap, and a red rectangle is drawn on it at the exhibitor's
 * box. If the map cannot be decoded, the image view is returned empty.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.ExhibitorData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;

/**
 * The exhibition map with the exhibitor's stand marked on it.
 */
public class SponsorMapFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the exhibitor id and onCreateView reads it back.
     */
    private static final String ARG_SPONSOR_ID = "sponsorId";

    /**
     * The id travels as a string in the arguments Bundle, so it survives the fragment being
     * recreated.
     */
    public static SponsorMapFragment newInstance(String sponsorId) {
        SponsorMapFragment fragment = new SponsorMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SPONSOR_ID, sponsorId);
        fragment.setArguments(args);
        return fragment;
    }

    public SponsorMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView mapView = (ImageView) inflater.inflate(R.layout.fragment_sponsor_map, container, false);
        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());
        // Opens the data database of the event currently chosen in Tools, named through
        // Configuration, in the default language.
        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());
        ExhibitorData exhibitor = dbP.getExhibitor(getArguments().getString(ARG_SPONSOR_ID));
        // The database is closed as soon as the row is read, since only the returned ExhibitorData
        // is used afterwards.
        dbP.close();

        File mapFile = new File(t.getDataMixDir(), exhibitor.getMapFile());
        // decodeFile returns null for a missing or unreadable file. The null check below covers
        // that case.
        Bitmap map = BitmapFactory.decodeFile(mapFile.getAbsolutePath());
        if (map != null) {
            // A decoded bitmap is generally immutable, and a Canvas needs a mutable one, so the
            // map is copied as mutable ARGB_8888 before drawing.
            Bitmap marked = map.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            // A 4-pixel stroke is centred on the box edges, so about 2 pixels fall inside the box
            // and 2 fall outside it.
            paint.setStrokeWidth(4);
            // Right and bottom are computed as x plus width and y plus height. A box 100, 50, 40,
            // 30 becomes the rectangle 100, 50 to 140, 80.
            new Canvas(marked).drawRect(exhibitor.getBoxX(), exhibitor.getBoxY(),
                    exhibitor.getBoxX() + exhibitor.getBoxW(), exhibitor.getBoxY() + exhibitor.getBoxH(), paint);
            mapView.setImageBitmap(marked);
        }
        return mapView;
    }
}
