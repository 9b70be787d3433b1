/*
 * Shows one congress talk, looked up by id in the current event's program database: its hall, time
 * window, speakers, title and first speaker photo. It also offers a toggle that adds the talk to
 * or drops it from a personal agenda, a star rating, and buttons that open abstract, posters,
 * online proceedings and messaging screens. newInstance packs the id and two minute values as
 * string arguments, onCreate parses them, and onCreateView uses them to compute the displayed
 * times and build the agenda entry. The agenda toggle keeps the agenda and the device calendar in
 * step by storing the calendar event id inside the agenda entry. A rating is kept per talk in
 * shared preferences and posted to a server, and a stored rating makes the bar read-only.
 */
package it.taldabex.congresso.societarie.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import it.taldabex.congresso.societarie.AttiOnlineActivity;
import it.taldabex.congresso.societarie.Database.AgendaData;
import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.ReportData;
import it.taldabex.congresso.societarie.Database.SpeakerData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.MessagingActivity;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.FragmentsListener;
import it.taldabex.congresso.societarie.Utils.FragmentsListenerConstants;
import it.taldabex.congresso.societarie.Utils.Wrench;
import it.taldabex.congresso.societarie.WebAbstractActivity;
import it.taldabex.congresso.societarie.WebPostersActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Created through newInstance, because onCreate reads every value from the argument bundle. The
 * host activity must implement FragmentsListener, which onAttach enforces.
 */
public class ReportFragment extends Fragment {

    /**
     * Bundle keys for the three arguments. All three values are stored as strings, and the two
     * time values are converted to int in onCreate.
     */
    private static final String ARG_PARAM1 = "reportId";
    private static final String ARG_PARAM2 = "reportTime";
    private static final String ARG_PARAM3 = "reportTimeSummed";

    /**
     * Name of the preferences file holding ratings. Each entry key is "rating-" followed by the
     * report id, and its value is a float.
     */
    public static final String SAVED_RATINGS = "SavedRatings";

    /**
     * Request code sent with the calendar permission request, so that onRequestPermissionsResult
     * can recognise the answer.
     */
    private final static int WRITE_CALENDAR = 1;

    private String reportId;
    /**
     * reportTime is the talk length in minutes, and reportTimeSummed is its offset in minutes from
     * the session start. When both are zero, the session's own start and end times are shown
     * instead.
     */
    private int reportTime, reportTimeSummed;

    /**
     * Loaded once in onCreateView. The button listeners read getSerial from this in-memory object
     * after the database has been closed.
     */
    private ReportData report;

    private DbEvent dbE;

    /**
     * Set in onAttach and cleared in onDetach, so onGoingToAttiOnline works only while the
     * fragment is attached.
     */
    private FragmentsListener mListener;

    private RatingBar ratingBar;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * The time values travel as decimal strings, for example "20" and "30". onCreate runs
     * Integer.parseInt on them, so a null or non-numeric value makes creation throw
     * NumberFormatException.
     */
    public static ReportFragment newInstance(String repI, String time, String timeSummed) {
        Log.d("sessione instance", repI);
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, repI);
        args.putString(ARG_PARAM2, time);
        args.putString(ARG_PARAM3, timeSummed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, reportId stays null and both times stay 0, so the session's own times
        // would be chosen later.
        if (getArguments() != null) {
            reportId = getArguments().getString(ARG_PARAM1);
            reportTime = Integer.parseInt(getArguments().getString(ARG_PARAM2));
            reportTimeSummed = Integer.parseInt(getArguments().getString(ARG_PARAM3));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_CALENDAR: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_report, container, false);

        Tools t = Tools.getInstance(getActivity());
        final Configuration c = Configuration.getInstance(getActivity());

        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d("Sponsor db", c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM));
        // The database follows the currently selected event and the default language. It stays
        // open until the end of this method, after every read from it.
        dbE = new DbEvent(getActivity(), c.getCurrentDatabaseName(t.getCurrentDatabase(), Configuration.EVENT_PROGRAM), t.getDefaultLanguage());
        report = dbE.getReport(reportId);

        //hall name
        TextView hallName = (TextView) layoutView.findViewById(R.id.hall_name);
        hallName.setText(report.getRelativeSession().getHall().toUpperCase());
        // Colours are stored as six hex digits, and the "ff" prefix supplies an opaque alpha byte.
        // The text is parsed as a long because values from "ff000000" up exceed Integer.MAX_VALUE.
        // The cast then wraps it into the signed ARGB int: "ff336699" gives 4281558681, which
        // becomes -13408615.
        hallName.setTextColor((int) Long.parseLong("ff" + c.getInfoDatabase().getColors().get("font_2"), 16));

        //time rep
        String startRep = "";
        String endRep = "";
        // Both values zero means no per-talk offset was given, so the whole session window is
        // shown.
        if (reportTimeSummed == 0 && reportTime == 0){
            startRep = report.getRelativeSession().getStarTime();
            endRep = report.getRelativeSession().getEndTime();
        } else {
            // Only HH:mm is parsed, so the date part is meaningless and only the formatted clock
            // time is kept. Example: session start "09:00" with reportTimeSummed 30 and reportTime
            // 20 gives start 09:30 and end 09:50. Minutes past midnight wrap, so 23:50 plus 20
            // shows 00:10.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date initDate = null;
            try {

                initDate = formatter.parse(report.getRelativeSession().getStarTime());

                Calendar cl = Calendar.getInstance();
                cl.setTime(initDate);
                Log.d("Time 1", String.valueOf(reportTimeSummed));
                cl.add(Calendar.MINUTE, reportTimeSummed);

                Calendar cl2 = Calendar.getInstance();
                cl2.setTime(cl.getTime());
                cl2.add(Calendar.MINUTE, reportTime);

                Log.d("Time 2", String.valueOf(reportTime));
                startRep = formatter.format(cl.getTime());
                endRep = formatter.format(cl2.getTime());
            }catch (ParseException e1) {
                e1.printStackTrace();
            }

        }

        TextView repTime = (TextView) layoutView.findViewById(R.id.time_rep);
        repTime.setText(startRep + "-" + endRep);



        //Speaker
        TextView speaker_name = (TextView) layoutView.findViewById(R.id.speaker_name);
        speaker_name.setText(report.getSpeakerString());

        //Titolo
        TextView report_title = (TextView) layoutView.findViewById(R.id.report_title);
        report_title.setText(report.getTitle());

        //Logo e speaker image
        ImageView spkImage = (ImageView) layoutView.findViewById(R.id.speaker_image);
        // Only the first speaker's photo is shown, and it is skipped when the URL is null or
        // empty.
        if(report.getSpeakers().size() > 0) {
            String spkUrlImg = ((SpeakerData) report.getSpeakers().get(0)).getImage();
            if(spkUrlImg != null && !spkUrlImg.equals("")) Wrench.downloadImageFromURL(spkUrlImg, spkImage);
        }

        // Declared final so that the click listener can capture it. A talk already in the agenda
        // keeps its stored fields, including the calendar event id and time. A new talk gets the
        // time computed above, in the form "HH:mm-HH:mm", which the listener later splits on "-".
        final AgendaData agD = new AgendaData();

        if(t.getAgenda().isInAgenda(report.getReportId(), t.getCurrentDatabase())) {
            AgendaData tmpAgD = t.getAgenda().getFromAgenda(report.getReportId(), t.getCurrentDatabase());

            agD.setReportId(tmpAgD.getReportId());
            agD.setSessionId(tmpAgD.getSessionId());
            agD.setTitle(tmpAgD.getTitle());
            agD.setName(tmpAgD.getName());
            Log.d("agenda date", report.getRelativeSession().getDay());
            agD.setDate(tmpAgD.getDate());
            agD.setTime(tmpAgD.getTime());
            agD.setHall(tmpAgD.getHall());
            agD.setCalEventID(tmpAgD.getCalEventID());
        } else {
            agD.setReportId(report.getReportId());
            agD.setSessionId(report.getRelativeSession().getSessionId());
            agD.setTitle(report.getTitle());
            agD.setName(report.getSpeakerString());
            Log.d("agenda date", report.getRelativeSession().getDay());
            agD.setDate(report.getRelativeSession().getDay());
            agD.setTime(startRep + "-" + endRep);
            agD.setHall(report.getRelativeSession().getHall());
        }

        //Agenda button
        Button addAgendaBtn = (Button) layoutView.findViewById(R.id.add_to_agenda);
        // The icon reflects agenda membership at creation time. setCompoundDrawables uses the
        // drawable's bounds as given, hence setBounds. With a scaledDensity of 2, the icon is 80
        // by 80 pixels.
        Drawable imgAge = getActivity().getResources().getDrawable(R.drawable.agenda_heart_btn_unsel_2x);
        if(t.getAgenda().isInAgenda(agD.getReportId(), t.getCurrentDatabase())) imgAge = getActivity().getResources().getDrawable(R.drawable.agenda_heart_btn_sel_2x);
        final int agenda_size = (int) (40 * metrics.scaledDensity);
        imgAge.setBounds(0, 0, agenda_size, agenda_size);
        addAgendaBtn.setCompoundDrawables(imgAge, null, null, null);
        addAgendaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools t = Tools.getInstance(getActivity());

                // Membership is checked again on every click, so repeated taps alternate between
                // removing and inserting the same entry.
                if(t.getAgenda().isInAgenda(agD.getReportId(), t.getCurrentDatabase())) {
                    //Se c'è già fa l'unstore

                    //Remove from calendar
                    ContentResolver cr = getActivity().getContentResolver();
                    ContentValues values = new ContentValues();

                    Log.d("Event id", String.valueOf(agD.getCalEventID()));

                    // When the permission is not yet granted, it is requested and the calendar row
                    // is left in place. The agenda entry below is removed in either case.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR}, WRITE_CALENDAR);
                    } else {
                        Uri deleteUri = null;
                        // The row to delete is identified by the calendar event id saved in the
                        // agenda entry when it was inserted.
                        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, agD.getCalEventID());
                        int rows = cr.delete(deleteUri, null, null);
                        Log.i("Delete row calendar", "Rows deleted: " + rows);
                    }

                    t.getAgenda().removeFromAgenda(agD.getReportId(), t.getCurrentDatabase());
                    Drawable imgAge = getActivity().getResources().getDrawable(R.drawable.agenda_heart_btn_unsel_2x);
                    imgAge.setBounds(0, 0, agenda_size, agenda_size);
                    Button btn = (Button) v;
                    btn.setCompoundDrawables(imgAge, null, null, null);
                } else {
                    // Insert in Calendar
                    ContentResolver cr = getActivity().getContentResolver();
                    TimeZone timeZone = TimeZone.getDefault();

                    Configuration c = Configuration.getInstance(getActivity());

                    ContentValues event = new ContentValues();

                    // The agenda date is expected as dd/MM/yyyy. Each half of the time string is
                    // joined to it, so "09:30-09:50" yields the two strings "<date> 09:30" and
                    // "<date> 09:50". A time without "-" has no second element, and reading
                    // splitTime[1] throws.
                    SimpleDateFormat formatCal = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date startDate = null, endDate = null;
                    String[] splitTime = agD.getTime().split("-");
                    Log.d("Split", splitTime[0]);
                    Log.d("Split", splitTime[1]);
                    try {
                        Log.d("Start date", agD.getDate() + " " + splitTime[0]);
                        startDate = formatCal.parse(agD.getDate() + " " + splitTime[0]);
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    try {
                        Log.d("End date", agD.getDate() + " " + splitTime[1]);
                        endDate = formatCal.parse(agD.getDate() + " " + splitTime[1]);
                    }catch (ParseException e){
                        e.printStackTrace();
                    }

                    Calendar beginTime = Calendar.getInstance();
                    beginTime.setTime(startDate);
                    Log.d("Cal begin", beginTime.getTime().toString());
                    // SimpleDateFormat parses in the default time zone, and the same zone id is
                    // written as EVENT_TIMEZONE so the stored millis and the zone agree.
                    long startMillis = beginTime.getTimeInMillis();
                    Calendar endTime = Calendar.getInstance();
                    endTime.setTime(endDate);
                    Log.d("Cal end", endTime.getTime().toString());
                    long endMillis = endTime.getTimeInMillis();

                    event.put(CalendarContract.Events.DTSTART, startMillis);
                    event.put(CalendarContract.Events.TITLE, agD.getTitle() + " - " + agD.getName());
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
                    event.put(CalendarContract.Events.CALENDAR_ID, 1);
                    // The location joins the hall with the event name taken from the info database
                    // for the current event.
                    event.put(CalendarContract.Events.EVENT_LOCATION, agD.getHall() + " - " + c.getInfoDatabase().getDataBaseEvent(t.getCurrentDatabase()).get("name"));
                    event.put(CalendarContract.Events.DTEND, endMillis);

                    // When the permission is missing, it is requested and nothing is inserted. The
                    // entry is still added to the agenda below, keeping whatever calEventID it
                    // already had.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR}, WRITE_CALENDAR);
                    } else {
                        Uri storeUriResult = cr.insert(CalendarContract.Events.CONTENT_URI, event);

                        // The inserted row's id is the last path segment of the returned Uri; it
                        // is kept in the agenda entry so the removal branch can delete the same
                        // event. Without a calendar to write to there is no row and no id.
                        if (storeUriResult != null) {
                            long eventID = Long.parseLong(storeUriResult.getLastPathSegment());

                            Log.d("Events ID", String.valueOf(eventID));

                            agD.setCalEventID(eventID);
                        }
                    }

                    // Runs whether or not a calendar row was created, so the agenda can hold talks
                    // that have no matching calendar event.
                    t.getAgenda().insertInAgenda(agD, t.getCurrentDatabase());
                    Drawable imgAge = getActivity().getResources().getDrawable(R.drawable.agenda_heart_btn_sel_2x);
                    imgAge.setBounds(0, 0, agenda_size, agenda_size);
                    Button btn = (Button) v;
                    btn.setCompoundDrawables(imgAge, null, null, null);
                }
                // Persists the agenda after either branch. The in-memory change alone would not
                // survive a restart.
                t.getAgenda().save(getActivity());
                Log.d("agenda", t.getAgenda().toPrint(t.getCurrentDatabase()));
            }
        });

        //Setup stelle
        ratingBar = (RatingBar) layoutView.findViewById(R.id.ratingBar);

        // When ratings are turned off in the configuration, the bar is hidden and no rating
        // listeners are set.
        if(c.isRatingOn()){
            Log.d("OS SDK",String.valueOf(Build.VERSION.SDK_INT));
            // On newer systems the progress drawable is handled as RatingBar's three-layer
            // LayerDrawable: layer 0 is the background, 1 the secondary progress and 2 the
            // progress. The filled stars get the opaque rating colour, the partial layer gets the
            // same colour at "77" alpha, and the empty stars get a fixed grey.
            if(Build.VERSION.SDK_INT > 19){
                Log.d("OS SDK"," > 19");
                LayerDrawable starsColor = (LayerDrawable) ratingBar.getProgressDrawable();
                Log.d("Layer",String.valueOf(starsColor.getNumberOfLayers()));
                starsColor.getDrawable(2).setColorFilter((int) Long.parseLong("ff" + c.getRatingStringColor(), 16), PorterDuff.Mode.SRC_ATOP);
                starsColor.getDrawable(1).setColorFilter((int) Long.parseLong("77" + c.getRatingStringColor(), 16), PorterDuff.Mode.SRC_ATOP);
                starsColor.getDrawable(0).setColorFilter((int) Long.parseLong("ffaaaaaa", 16), PorterDuff.Mode.SRC_ATOP);

            } else {
                Log.d("OS SDK"," <= 19");
                Drawable ratingColor = ratingBar.getProgressDrawable();

                // On older systems the whole progress drawable is tinted with the opaque rating
                // colour.
                DrawableCompat.setTint(ratingColor, (int) Long.parseLong("ff" + c.getRatingStringColor(), 16));
            }
            SharedPreferences savedRatings = getActivity().getSharedPreferences(SAVED_RATINGS, Context.MODE_PRIVATE);
            // The default of -1 marks a talk that was never rated. Any stored value from 0 upward,
            // including 0, locks the bar.
            float ratingVal = savedRatings.getFloat("rating-"+reportId, -1);
            Log.d("Rating pre value", String.valueOf(ratingVal));
            if(ratingVal >= 0){
                Log.d("Rating scelta", "Maggiore = 0");
                ratingBar.setRating(ratingVal);
                // An indicator bar ignores input, and the touch listener consumes every touch to
                // show the localized message instead.
                ratingBar.setIsIndicator(true);
                ratingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final Configuration c = Configuration.getInstance(getActivity());

                        Toast toast = Toast.makeText(getActivity(),c.getLocalizedRatingStringMessage(),Toast.LENGTH_SHORT);
                        toast.show();

                        return true;
                    }
                });
            } else {
                Log.d("Rating scelta", "Minore di 0");
                // Called on each change, not only on the first. The value is committed
                // synchronously to preferences before the request is sent. The bar stays editable
                // until the view is next created, so further changes overwrite the stored value
                // and post again.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        final Configuration c = Configuration.getInstance(getActivity());
                        Log.d("Rating", String.valueOf(rating));

                        SharedPreferences savedRatingsSave = getActivity().getSharedPreferences(SAVED_RATINGS, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = savedRatingsSave.edit();
                        editor.putFloat("rating-"+reportId, rating);
                        editor.commit();

                        // The server receives the device UUID, the app code, the report id, the
                        // rating as text (for example "3.5") and the platform name.
                        RequestParams params = new RequestParams();
                        params.put("id", c.getUUID());
                        params.put("appcode", c.getAppcode());
                        params.put("report_id", reportId);
                        params.put("rating", String.valueOf(rating));
                        params.put("os","android");

                        Log.d("Params ratings", params.toString());

                        // A non-cancelable spinner blocks the screen until a response handler
                        // dismisses it. onFinish runs after success or failure as well, so dismiss
                        // can be called twice.
                        final ProgressDialog progDialog = new ProgressDialog(getActivity(), R.style.VisioDialog);
                        progDialog.setCancelable(false);
                        progDialog.setIndeterminate(true);
                        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progDialog.show();

                        // The arguments are the library's fixNoHttpResponseException flag, the
                        // HTTP port and the HTTPS port.
                        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

                        String hostUrl = "https://www.ratings.example/appRatings/save.php";
                        Log.d("Assets hosturl", hostUrl);

                        // The response body is not read. Success and both failure overloads only
                        // log and close the dialog.
                        client.post(hostUrl, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.e("Successo", "Registrati i dati");
                                progDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.e("Errore", "Errore failure 1 ");
                                progDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                                Log.e("Errore", "Errore failure 3");
                                progDialog.dismiss();
                            }

                            @Override
                            public void onFinish() {
                                progDialog.dismiss();
                            }

                        });
                    }

                });
            }

        } else {
            ratingBar.setVisibility(View.GONE);
        }

        //Buttons
        Button abstractBtn = (Button) layoutView.findViewById(R.id.abstract_btn);
        // The media flags are matched by substring: "A" enables the abstract button, "P" the
        // posters button and "M" the online proceedings button. A button whose flag is absent is
        // hidden.
        if(report.getMediaFlags().contains("A")){
            abstractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools t = Tools.getInstance(getActivity());
                    Configuration c = Configuration.getInstance(getActivity());

                    // The target screen receives the report id, the report serial and the event
                    // serial. The posters and proceedings buttons send the same three extras.
                    Intent abstIntent = new Intent(getActivity(), WebAbstractActivity.class);
                    abstIntent.putExtra("report_id", reportId);
                    abstIntent.putExtra("report_serial", report.getSerial());
                    abstIntent.putExtra("event_serial", c.getEventSerial());

                    startActivity(abstIntent);
                }
            });
        } else {
            abstractBtn.setVisibility(View.GONE);
        }

        Button postersBtn = (Button) layoutView.findViewById(R.id.posters_btn);
        if(report.getMediaFlags().contains("P")){
            postersBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools t = Tools.getInstance(getActivity());
                    Configuration c = Configuration.getInstance(getActivity());

                    Intent postersIntent = new Intent(getActivity(), WebPostersActivity.class);
                    postersIntent.putExtra("report_id", reportId);
                    postersIntent.putExtra("report_serial", report.getSerial());
                    postersIntent.putExtra("event_serial", c.getEventSerial());

                    startActivity(postersIntent);
                }
            });
        } else {
            postersBtn.setVisibility(View.GONE);
        }

        Button attiOnlineBtn = (Button) layoutView.findViewById(R.id.atti_btn);
        if(report.getMediaFlags().contains("M")){
            attiOnlineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools t = Tools.getInstance(getActivity());
                    Configuration c = Configuration.getInstance(getActivity());

                    Intent attoIntent = new Intent(getActivity(), AttiOnlineActivity.class);
                    attoIntent.putExtra("report_id", reportId);
                    attoIntent.putExtra("report_serial", report.getSerial());
                    attoIntent.putExtra("event_serial", c.getEventSerial());

                    startActivity(attoIntent);
                }
            });
        } else {
            attiOnlineBtn.setVisibility(View.GONE);
        }
        //MESSAGES BUTTON
        Log.d("SESRELBUT","Ses " + report.getSesRelExtraButtons());
        Button messagesButton = (Button) layoutView.findViewById(R.id.report_messages_btn);
        // The messages button depends on the session-relation extra buttons string rather than on
        // the media flags. It is shown only when that string contains "M".
        if(report.getSesRelExtraButtons().contains("M")){
            messagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools t = Tools.getInstance(getActivity());
                    Configuration c = Configuration.getInstance(getActivity());

                    Intent messagingIntent = new Intent(getActivity(), MessagingActivity.class);
                    // The messaging screen receives the report id under the key "activity_id".
                    messagingIntent.putExtra("activity_id", reportId);

                    startActivity(messagingIntent);
                }
            });
        } else {
            messagesButton.setVisibility(View.GONE);
        }
        // Closed after the last database read. The listeners above use only reportId and the
        // already loaded report.
        dbE.close();

        return layoutView;
    }

    /**
     * Forwards the proceedings request to the host activity, and needs mListener set by onAttach.
     */
    public void onGoingToAttiOnline() {
        mListener.onFragmentInteraction(FragmentsListenerConstants.ATTI_ONLINE, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the host contract. A host that does not implement
            // FragmentsListener fails here with a descriptive message.
            mListener = (FragmentsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mListener = null;
    }

}
