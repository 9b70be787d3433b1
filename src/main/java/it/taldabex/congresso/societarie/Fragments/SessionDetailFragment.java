/*
 * Shows one session's details and its list of reports. newInstance stores the session id in the
 * arguments, onCreate reads it back, and onCreateView opens a DbEvent on the current program
 * database to load the session and its reports. It fills the header texts and adds one clickable
 * row per report; a click passes that ReportData to the host through FragmentsListener with
 * REPORT_DETAIL. After the first layout pass, the background image is sized to the combined height
 * of the content. The messages button is shown only when the session's extra-button codes contain
 * "M".
 */
package it.taldabex.congresso.societarie.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.Database.SessionData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.MessagingActivity;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SessionDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Activities that contain this fragment must implement FragmentsListener
 *
 */
public class SessionDetailFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the session id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "sessionId";

    /**
     * Kept as a string for getSession but also passed to Integer.parseInt for getReports, so it
     * must be a decimal number or onCreateView throws NumberFormatException.
     */
    private String sessionId;

    /**
     * Set in onAttach and cleared in onDetach; while it is null, onSelectedItem drops report
     * clicks.
     */
    private FragmentsListener mListener;

    private LinearLayout session_list;
    private RelativeLayout session_info;
    private LinearLayout buttons_box;
    /**
     * Receives the list height on each run of the global layout listener.
     */
    private int globalHeight=0;

    private SessionData session;

    /**
     * Rebuilt on every onCreateView, so a recreated view reads fresh data from the database.
     */
    private DbEvent dbE;

    private ImageView backgrounImg;

    public SessionDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SessionDetailFragment.
     */
    public static SessionDetailFragment newInstance(String sessS) {
        Log.d("sessione instance", sessS);
        SessionDetailFragment fragment = new SessionDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sessS);
        // Putting the id in the arguments Bundle, not a constructor, lets the framework restore it
        // when it recreates the fragment with the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built without newInstance, sessionId stays null.
        if (getArguments() != null) {
            sessionId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_session_detail, container, false);

        Tools t = Tools.getInstance(getActivity());
        Configuration c = Configuration.getInstance(getActivity());

        Log.d("Sponsor db", c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM));
        // The database name comes from the current database plus the EVENT_PROGRAM section, and
        // text is read in the default language.
        dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());

        session = dbE.getSession(sessionId);

        Log.d("sessione", sessionId);

        Log.d("sessione", session.toString());

        TextView hallTit = (TextView)layoutView.findViewById(R.id.session_title);
        hallTit.setText(session.getHall());
        // Colours are stored as six hex digits, and "ff" is prefixed for full alpha. For example,
        // "336699" becomes 0xff336699. That value exceeds Integer.MAX_VALUE, so it is parsed as a
        // long and then cast to a negative int ARGB colour.
        hallTit.setTextColor( (int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("topmenu_bg_color_1"), 16));

        TextView sesDay = (TextView)layoutView.findViewById(R.id.day_ses);
        sesDay.setText(session.getDay());
        sesDay.setTextColor( (int)Long.parseLong("ff" + c.getInfoDatabase().getColors().get("event_date_text"), 16));

        TextView sesTitTag = (TextView)layoutView.findViewById(R.id.sess_tit_tag_ses);
        sesTitTag.setText(getString(R.string.session_detail_session_label));

        TextView sesTit = (TextView)layoutView.findViewById(R.id.sess_tit_ses);
        sesTit.setText(session.getTitle());

        TextView sesModTag = (TextView)layoutView.findViewById(R.id.moder_tag_ses);
        sesModTag.setText(getString(R.string.session_detail_chairmen_label));

        TextView sesModTit = (TextView)layoutView.findViewById(R.id.moder_ses);
        sesModTit.setText(session.getModeratorsString());

        ArrayList<ReportData> reports = dbE.getReports(Integer.parseInt(sessionId));

        backgrounImg = (ImageView) layoutView.findViewById(R.id.background_image_view);

        session_info = (RelativeLayout) layoutView.findViewById(R.id.session_info);

        session_list = (LinearLayout)layoutView.findViewById(R.id.list_reports);

        buttons_box = (LinearLayout)layoutView.findViewById(R.id.buttons_box);

        for(final ReportData repD : reports) {

            // Inflating with a null parent ignores the row root's XML layout params, so addView
            // below gives each row LinearLayout defaults.
            final View rowView = inflater.inflate(R.layout.report_list_item, null);

            Log.d("rowView",rowView.toString());

            TextView rowTitle = (TextView) rowView.findViewById(R.id.title);
            rowTitle.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_color_1"), 16));
            rowTitle.setText(repD.getSpeakerString());

            TextView rowSubtitle = (TextView) rowView.findViewById(R.id.subtitle);

            rowSubtitle.setText(repD.getTitle());

            Log.d("repD tag",repD.toString());

            // The tag carries the ReportData, so the shared listener logic reads the item from the
            // clicked view and not from a loop variable.
            rowView.setTag(repD);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportData item = (ReportData) v.getTag();
                    Log.i("Sel item", "title: " + item.getTitle());
                    onSelectedItem(item);
                }
            });


            session_list.addView(rowView);
        }
        // Views are not measured yet at this point, so these heights normally log 0. That is why
        // the sizing is done in a global layout listener.
        Log.d("Lista", String.valueOf(layoutView.getHeight()));
        Log.d("Lista", String.valueOf(session_list.getHeight()));

        TextView num_of_reports = (TextView)layoutView.findViewById(R.id.num_of_reports);

        num_of_reports.setBackgroundColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("bg_light_gray"), 16));
        num_of_reports.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("text_menu_1"), 16));

        // For example, three reports give "3 " followed by the localized label.
        String new_Str = reports.size()+" "+getString(R.string.label_num_of_reports);
        num_of_reports.setText(new_Str);

        // Defers sizing until the list has been laid out with all report rows, when real heights
        // exist.
        ViewTreeObserver vto = session_list.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                DisplayMetrics metrics = new DisplayMetrics();

                // scaledDensity from the display metrics converts the 70-unit margin into pixels.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                Log.d("Lista 3", "Change in Session list");
                int listHeight = session_list.getHeight();
                int sessionHeight = session_info.getHeight();
                int buttonsHeight = buttons_box.getHeight();
                // For example, list 400, info 200, buttons 100 and scaledDensity 2 give a
                // background height of 700 + 140 = 840 pixels.
                globalHeight = listHeight;
                RelativeLayout.LayoutParams parms = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight+sessionHeight+buttonsHeight+(int)(70*metrics.scaledDensity));
                backgrounImg.setLayoutParams(parms);

                Log.d("bBox height", String.valueOf(buttonsHeight));

                Log.d("Lista 3", String.valueOf(session_list.getHeight())+" "+String.valueOf(session_info.getHeight()));
                // The listener removes itself so the sizing runs once. API 16 renamed the removal
                // method, so older devices use removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    session_list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    session_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        Button messagesButton = (Button)layoutView.findViewById(R.id.session_messages_btn);
        // Without "M" the button is removed from layout (GONE), so it takes no space and
        // buttons_box measures without it.
        if(session.getSesRelExtraButtons().contains("M")){
            messagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.getInstance(getActivity());
                    Configuration.getInstance(getActivity());

                    Intent messagingIntent = new Intent(getActivity(), MessagingActivity.class);
                    // MessagingActivity receives the session id under the "activity_id" extra.
                    messagingIntent.putExtra("activity_id",sessionId);
                    startActivity(messagingIntent);

                }
            });
        }else{
            messagesButton.setVisibility(View.GONE);
        }



        return layoutView;
    }

    //Tag 7 for ReportData
    public void onSelectedItem(ReportData exD) {
        // REPORT_DETAIL tells the host which screen to open for the passed ReportData.
        if (mListener != null) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(FragmentsListenerConstants.REPORT_DETAIL,exD);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host activity must implement FragmentsListener; otherwise attaching fails with a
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
        // Dropping the reference stops clicks from reaching a detached activity.
        mListener = null;
    }

}
