/*
 * Shows one point of interest on a Google map, together with the default points and other points
 * of its category, and frames the camera around all of them. The POI id comes in through the
 * fragment arguments and is read in onCreate. onCreateView creates the MapView and asks for the
 * map asynchronously; onMapReady then loads the POIs from the EVENT_DATA database and adds the
 * markers. The MapView's lifecycle calls are forwarded from the fragment's own callbacks, as a
 * MapView requires. If fine location is not granted, the fragment asks for it, through a Snackbar
 * when a rationale is due.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.PoiData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;

import java.util.ArrayList;

public class PoiMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Bundle key under which newInstance stores the POI id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "poiId";
    static final LatLng HAMBURG = new LatLng(53.558, 9.927);
    private FragmentsListener mListener;

    private String poiId;
    private PoiData selfPoi;

    /**
     * The id goes into the arguments Bundle so it is still there when the system recreates the
     * fragment.
     */
    public static PoiMapFragment newInstance(String pId) {
        PoiMapFragment fragment = new PoiMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pId);
        fragment.setArguments(args);
        return fragment;
    }

    public PoiMapFragment() {
        map = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            poiId = getArguments().getString(ARG_PARAM1);
        }
    }

    private GoogleMap map;
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_poi_map, container, false);

        // Initializes the Maps API before any factory such as BitmapDescriptorFactory is used in
        // onMapReady.
        MapsInitializer.initialize(this.getActivity());
        mapView = (MapView) v.findViewById(R.id.map);
        // A MapView must receive onCreate with the saved state before it can show a map.
        mapView.onCreate(savedInstanceState);

        // Markers and camera are set up only in onMapReady, once the map is delivered.
        mapView.getMapAsync(this);


        // Anchor view for the permission Snackbar; it must be set here, before onMapReady can call
        // requestLocationPermission.
        mLayout = v.findViewById(R.id.map_layout);

        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The display size is passed with the bounds below, so the camera can move without waiting
        // for the map view to be laid out.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        map = googleMap;
        // The location layer itself is enabled only when the permission is already granted.
        map.getUiSettings().setMyLocationButtonEnabled(true);

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            // Permission to access the location is missing.
            requestLocationPermission();
        }


        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());

        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());
        selfPoi = dbP.getPOI(poiId);

        Log.d("Poi self", selfPoi.getTitle());

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds start from the selected POI, so the builder is never empty when build is
        // called.
        builder.include(selfPoi.latLng);

        // The selected POI is green and default points are red; other points in its category are
        // also green.
        Marker selectedMarker = map.addMarker(new MarkerOptions()
                .position(selfPoi.latLng)
                .title(selfPoi.getTitle())
                .snippet(selfPoi.getDesc())
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

        ArrayList<PoiData> defListPoi = dbP.getPOIsDefault();
        for (PoiData defSinglePoi : defListPoi) {
            Log.d("Poi def", defSinglePoi.getTitle());
            // Skips the selected POI so it is not marked a second time.
            if (selfPoi.getPOIId() != defSinglePoi.getPOIId()) {
                Log.d("Poi def sel", defSinglePoi.getTitle());
                builder.include(defSinglePoi.latLng);
                map.addMarker(new MarkerOptions()
                        .position(defSinglePoi.latLng)
                        .title(defSinglePoi.getTitle())
                        .snippet(defSinglePoi.getDesc())
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        }

        // The selected POI is passed too, and the id check below skips it if it is returned.
        ArrayList<PoiData> listPoi = dbP.getPOIsWithCategory(selfPoi.getId_cat(), selfPoi);
        for (PoiData singlePoi : listPoi) {
            Log.d("Poi cat", singlePoi.getTitle());
            if (selfPoi.getPOIId() != singlePoi.getPOIId()) {
                Log.d("Poi cat sel", singlePoi.getTitle());
                builder.include(singlePoi.latLng);
                map.addMarker(new MarkerOptions()
                        .position(singlePoi.latLng)
                        .title(singlePoi.getTitle())
                        .snippet(singlePoi.getDesc())
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            }

        }


        LatLngBounds bounds = builder.build();

        // offset from edges of the map in pixels
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, metrics.heightPixels, (int) (20 * metrics.density)));

        // Opens the selected marker's info window so its title and description show without a tap.
        selectedMarker.showInfoWindow();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
     * Each lifecycle callback is passed on to the MapView, which needs them to run its map.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Root layout of the map screen, set in onCreateView.
     */
    private View mLayout;
    // Request code for location permission request.
    private static final int REQUEST_ACCESS_FINE_LOCATION = 151;

    /**
     * Requests the {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes additional information.
     */
    private void requestLocationPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(mLayout, R.string.permissions_access_fine_location,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_ACCESS_FINE_LOCATION);
                        }
                    }).show();
        } else {

            // Location permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_ACCESS_FINE_LOCATION);
        }
    }
}
