/*
 * Shows one exhibitor's details, looked up by the id passed to newInstance: logo, code, category,
 * contacts and description. onCreateView reads the ExhibitorData from the current EVENT_DATA
 * database, sizes the logo to the screen width, and hides each label-and-value pair whose value is
 * null or empty. The map, web, email and phone buttons forward a value to the host activity
 * through FragmentsListener, with a matching FragmentsListenerConstants code.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.Database.ExhibitorData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.io.File;

public class SponsorDetailFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the sponsor id.
     */
    private static final String ARG_PARAM1 = "sponsor_id";

    private FragmentsListener mListener;

    private String sponsorId;

    /**
     * Stores the id in the arguments bundle so that onCreate reads it back, including when the
     * system recreates the fragment.
     */
    public static SponsorDetailFragment newInstance(String param1) {
        SponsorDetailFragment fragment = new SponsorDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor the framework needs to recreate the fragment; the id is passed
     * through newInstance.
     */
    public SponsorDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // sponsorId stays null when no arguments were given.
            sponsorId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sponsor_detail, container, false);

        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());

        // Exhibitor data comes from the EVENT_DATA database, while speakers use EVENT_PROGRAM.
        DbProgram dbP = new DbProgram(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_DATA), t.getDefaultLanguage());

        // Final so that the click listeners below can capture it.
        final ExhibitorData exD = dbP.getExhibitor(sponsorId);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        ImageView spo_image = (ImageView) v.findViewById(R.id.spo_image);

        // The logo path is the data directory joined with the file name stored for the exhibitor.
        File imgFile = new File(t.getDataMixDir() + "/" + exD.getLogoFile());

        Log.d("Expo image", t.getDataMixDir() + "/" + exD.getLogoFile());

        // Missing or undecodable logo files collapse the image view instead of leaving an empty
        // gap.
        Bitmap myBitmap = imgFile.exists() && !imgFile.isDirectory() ? BitmapFactory.decodeFile(imgFile.getAbsolutePath()) : null;
        if (myBitmap != null) {

            Log.d("Expo image abs", imgFile.getAbsolutePath());

            ViewGroup.LayoutParams lyParms = spo_image.getLayoutParams();

            Log.d("Metriche", lyParms.width + " " + lyParms.height + " " + metrics.scaledDensity + " " + myBitmap.getWidth() + " " + myBitmap.getHeight() + " " + size.x + " " + size.y + " " + (size.x - 40));

            // Keep the logo's aspect ratio at the screen width minus 40 px
            lyParms.height = (myBitmap.getHeight() * (size.x - 40)) / myBitmap.getWidth();

            Log.d("Metriche", lyParms.width + " " + lyParms.height + " " + metrics.scaledDensity + " " + myBitmap.getWidth() + " " + myBitmap.getHeight());

            spo_image.setImageBitmap(myBitmap);

            // FIT_XY stretches the bitmap to the view. With the height computed above, a 400×200
            // logo on a 1080 px screen gets 200*1040/400 = 520 px, with integer division dropping
            // any fraction.
            spo_image.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            spo_image.setVisibility(View.GONE);
        }

        Button map_btn = (Button) v.findViewById(R.id.spo_pos);

        String exhCode = exD.getCode();

        // A null or empty code hides both the label and the button; the text is still set below
        // but stays unseen.
        if(exhCode==null || exhCode.equals("")){
            TextView map_tag_tv = (TextView) v.findViewById(R.id.tag_pos);
            map_tag_tv.setVisibility(View.GONE);
            map_btn.setVisibility(View.GONE);
        }

        map_btn.setText(exD.getCode());

        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map request carries the sponsor id, not the code shown on the button.
                Log.d("Map", sponsorId);
                onMapPressed(sponsorId);
            }
        });

        TextView cate_tv = (TextView) v.findViewById(R.id.spo_cate);

        String cateT = exD.getCategory();

        if(cateT==null || cateT.equals("")){
            TextView cate_tag_tv = (TextView) v.findViewById(R.id.tag_cate);
            cate_tag_tv.setVisibility(View.GONE);
            cate_tv.setVisibility(View.GONE);
        }

        cate_tv.setText(cateT);

        Button web_btn = (Button) v.findViewById(R.id.spo_web);

        String webT = exD.getWeb();

        if(webT==null || webT.equals("")){
            TextView web_tv = (TextView) v.findViewById(R.id.tag_web);
            web_tv.setVisibility(View.GONE);
            web_btn.setVisibility(View.GONE);
        }

        web_btn.setText(webT);

        web_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the value again from the captured exD at click time; the email and phone
                // buttons do the same.
                onWebPressed(exD.getWeb());
            }
        });

        Button email_btn = (Button) v.findViewById(R.id.spo_email);

        String emailT = exD.getEmail();

        if(emailT==null || emailT.equals("")){
            TextView email_tv = (TextView) v.findViewById(R.id.tag_email);
            email_tv.setVisibility(View.GONE);
            email_btn.setVisibility(View.GONE);
        }

        email_btn.setText(emailT);

        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailPressed(exD.getEmail());
            }
        });

        Button tel_btn = (Button) v.findViewById(R.id.spo_tel);

        String telT = exD.getTel();

        if(telT==null || telT.equals("")){
            TextView tel_tv = (TextView) v.findViewById(R.id.tag_tel);
            tel_tv.setVisibility(View.GONE);
            tel_btn.setVisibility(View.GONE);
        }

        tel_btn.setText(telT);

        tel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTelPressed(exD.getTel());
            }
        });

        // Fax, contact, address and description are plain text with no action, and each follows
        // the same hide-when-empty rule.
        TextView fax_tv = (TextView) v.findViewById(R.id.spo_fax);

        String faxT = exD.getFax();

        if(faxT==null || faxT.equals("")){
            TextView fax_tag_tv = (TextView) v.findViewById(R.id.tag_fax);
            fax_tag_tv.setVisibility(View.GONE);
            fax_tv.setVisibility(View.GONE);
        }

        fax_tv.setText(faxT);

        TextView contact_tv = (TextView) v.findViewById(R.id.spo_contact);

        String contactT = exD.getContact();

        if(contactT==null || contactT.equals("")){
            TextView contact_tag_tv = (TextView) v.findViewById(R.id.tag_contact);
            contact_tag_tv.setVisibility(View.GONE);
            contact_tv.setVisibility(View.GONE);
        }

        contact_tv.setText(contactT);

        TextView address_tv = (TextView) v.findViewById(R.id.spo_address);

        String addressT = exD.getAddress();

        if(addressT==null || addressT.equals("")){
            TextView address_tag_tv = (TextView) v.findViewById(R.id.tag_address);
            address_tag_tv.setVisibility(View.GONE);
            address_tv.setVisibility(View.GONE);
        }

        address_tv.setText(addressT);

        TextView desc_tv = (TextView) v.findViewById(R.id.spo_description);

        String descT = exD.getDesc();

        if(descT==null || descT.equals("")){
            TextView desc_tag_tv = (TextView) v.findViewById(R.id.tag_description);
            desc_tag_tv.setVisibility(View.GONE);
            desc_tv.setVisibility(View.GONE);
        }

        desc_tv.setText(descT);

        return v;
    }

    public void onMapPressed(String spoId) {
        // Each of the four on...Pressed methods forwards its value only while attached, so a click
        // after onDetach is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_MAP, spoId);
        }
    }

    public void onEmailPressed(String email) {
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_EMAIL, email);
        }
    }

    public void onTelPressed(String tel) {
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_TEL, tel);
        }
    }

    public void onWebPressed(String web) {
        if (mListener != null) {
            mListener.onFragmentInteraction(FragmentsListenerConstants.SPONSOR_WEB, web);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentsListener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (FragmentsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that button presses after detaching are ignored.
        mListener = null;
    }
}
