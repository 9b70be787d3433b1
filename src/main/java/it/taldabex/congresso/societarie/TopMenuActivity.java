/*
 * Shows the top-level menu: the background and header strips are cut from one downloaded menu
 * image, and the list rows come from InfoData records read through DbInfo in the default language.
 * Each row's button type picks the action: "S" selects a database and downloads its event files
 * while a spinner blocks input, "E" opens the event list, and "W" opens a web page. When the
 * download reports back through OnAssetDownloadFinished, the spinner closes, the event menu opens
 * and this screen finishes. The inner adapter paints each row from its record's colours, alpha,
 * title and image files in the data directory, and gives each record a stable id.
 */
package it.taldabex.congresso.societarie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.joaquimley.faboptions.FabOptions;

import it.taldabex.congresso.societarie.Database.DbInfo;
import it.taldabex.congresso.societarie.Database.InfoData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.AssetsDownloader;
import it.taldabex.congresso.societarie.Utils.NoConnectionException;
import it.taldabex.congresso.societarie.Utils.Wrench;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopMenuActivity extends ActionBarActivity
        implements AssetsDownloader.AssetsDownloaderListener, View.OnClickListener {

    /**
     * These keys hold the same strings as WebViewActivity's keys, but the "W" branch puts its
     * extras under WebViewActivity's constants.
     */
    static final String EXTRA_CONTENT = "it.taldabex.EXTRA_CONTENT";
    static final String EXTRA_LINK = "it.taldabex.EXTRA_LINK";
    static final String EXTRA_TITLE = "it.taldabex.EXTRA_TITLE";

    /**
     * A new dialog is created on each "S" click. It is dismissed either in the catch blocks or in
     * OnAssetDownloadFinished.
     */
    private ProgressDialog progDialog;
    /**
     * Filled with the screen size in onCreate. Its width sets the header height.
     */
    private DisplayMetrics metrics;

    private FabOptions mFabOptions;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_menu);

        Configuration c = Configuration.getInstance(this);

        getSupportActionBar().hide();

        Tools t = Tools.getInstance(this);

        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The menu image sits in the data directory under the configured name plus the "_ab6.png"
        // suffix.
        File menu_img =
                new File(t.getDataMixDir() + "/" + c.getMenuImage() + "_ab6.png");
        Log.d("Top", menu_img.getAbsolutePath());

        //background image

        ImageView backgroundImageMenu = (ImageView) findViewById(R.id.back_menu);
        Log.d("Top", metrics.widthPixels + " - " + metrics.heightPixels);

        Bitmap spBitmap = BitmapFactory.decodeFile(menu_img.getAbsolutePath());

        // Crops a 640 by 1008 region starting at row 128, so the source bitmap must be at least
        // 640 wide and 1136 tall, or createBitmap throws.
        Bitmap realbackgroundImage = Bitmap.createBitmap(spBitmap, 0, 128, 640, 1008);

        backgroundImageMenu.setImageBitmap(realbackgroundImage);
        backgroundImageMenu.setScaleType((ImageView.ScaleType.FIT_XY));

        //top image
        Bitmap topImage = Bitmap.createBitmap(spBitmap, 0, 40, 640, 88);

        ImageView topImageMenu = (ImageView) findViewById(R.id.top_image_menu);

        // The header strip is the 640 by 88 band starting at row 40, just above the background
        // crop. Its view height keeps that 88:640 ratio at the screen width: a 1080 px wide screen
        // gives 1080*88/640 = 148 after integer division.
        int heightTopImage = metrics.widthPixels * 88 / 640;

        RelativeLayout.LayoutParams newRLP = (RelativeLayout.LayoutParams) topImageMenu.getLayoutParams();

        newRLP.height = heightTopImage;

        topImageMenu.setLayoutParams(newRLP);

        topImageMenu.setImageBitmap(topImage);
        topImageMenu.setScaleType((ImageView.ScaleType.FIT_XY));

        // Reads the menu entries from the app database in the default language. Their order is the
        // row order of the list.
        DbInfo dbI = new DbInfo(this, c.getInfoDatabase().getAppDbWOZip(), t.getDefaultLanguage());
        ArrayList<InfoData> infos = dbI.getInfos();

        Log.i("DB", infos.toString());

        TopMenuListAdapter topAdapter = new TopMenuListAdapter(this, R.layout.topmenu_row, infos);

        ListView topmenuListView = (ListView) findViewById(R.id.topmenu_list);

        topmenuListView.setAdapter(topAdapter);

        topmenuListView.invalidateViews();

        topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoData item = (InfoData) parent.getItemAtPosition(position);

                Log.i("Sel item", "title: " + item.getTitle());

                // Button type codes: "S" switches database and downloads its assets, "E" opens the
                // event list and "W" opens a web view. Any other code does nothing.
                String typeB = item.getButtonType();
                Log.i("item type", "type: -" + typeB + "-");
                if (typeB.equals("S")) {
                    Log.i("item type", "S");
                    Tools t = Tools.getInstance(TopMenuActivity.this);
                    t.setCurrentDatabase(item.getArg());
                    Log.d("Current DB Top", t.getCurrentDatabase());
                    Configuration c =  Configuration.getInstance(TopMenuActivity.this);
                    // The spinner cannot be cancelled, so the user waits until
                    // OnAssetDownloadFinished or one of the catch blocks dismisses it.
                    progDialog = new ProgressDialog(TopMenuActivity.this, R.style.VisioDialog);
                    progDialog.setCancelable(false);
                    progDialog.setIndeterminate(true);
                    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progDialog.show();
                    try {
                        Log.d("Asset downloader start", "Start");
                        AssetsDownloader asDown = new AssetsDownloader(TopMenuActivity.this, AssetsDownloader.DOWNLOAD_TYPE_EVENT);
                        ArrayList<String> files2Down = new ArrayList<String>();
                        files2Down.add("databases.event_program");
                        files2Down.add("databases.event_data");
                        files2Down.add("databases.assets.splashes");
                        files2Down.add("databases.assets.sponsors");
                        files2Down.add("databases.assets.maps");
                        // The listener is registered before startControl so the finish callback
                        // reaches this activity. The five dotted keys name the event files to
                        // fetch.
                        asDown.setAssetsDownLoaderListener(TopMenuActivity.this);
                        asDown.startControl(files2Down);
                    } catch (NoConnectionException e) {
                        // With no connection, the spinner is dropped and the user sees an alert.
                        // The current database set above stays as chosen, and tapping the row
                        // again retries.
                        progDialog.dismiss();
                        AlertDialog.Builder noConnAlert = new AlertDialog.Builder(TopMenuActivity.this);
                        noConnAlert.setTitle(R.string.error_noconnection);
                        noConnAlert.setMessage(R.string.alert_noconnection);
                        noConnAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = noConnAlert.create();
                        alert.show();
                    } catch (Exception e) {
                        // Any other failure only closes the spinner and logs the error. The user
                        // gets no message.
                        progDialog.dismiss();
                        Log.d("Exception", String.valueOf(e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                } else if (typeB.equals("E")) {
                    Intent intent = new Intent(getBaseContext(), ListEventsActivity.class);
                    startActivity(intent);
                } else if (typeB.equals("W")) {
                    Log.i("item type", "selecte webview ");
                    Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                    // Title, link and content are all passed on. WebViewActivity shows the content
                    // when it is non-empty and falls back to the link.
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, item.getTitle());
                    intent.putExtra(WebViewActivity.EXTRA_LINK, item.getLink());
                    intent.putExtra(WebViewActivity.EXTRA_CONTENT, item.getContent());
                    startActivity(intent);
                }

            }


        });

        getSupportActionBar().setTitle("");

        // The floating menu with a Notifications button appears only when the configuration has an
        // extended menu and several events. Otherwise the menu is hidden if the layout contains
        // one.
        if (c.hasMenuExtended() && c.isMultiEvent()) {
            final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);

            FloatingActionButton actionNotificaiotns = new FloatingActionButton(getBaseContext());
            actionNotificaiotns.setTitle("Notifications");
            actionNotificaiotns.setColorNormal(getResources().getColor(R.color.white));
            actionNotificaiotns.setColorPressed(getResources().getColor(R.color.white_pressed));
            actionNotificaiotns.setIcon(R.drawable.ic_notifications);
            actionNotificaiotns.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collapses the menu before leaving, so it is closed when the user comes back.
                    menuMultipleActions.collapseImmediately();
                    Intent intentNotifications = new Intent(getBaseContext(), NotificationsActivity.class);
                    startActivity(intentNotifications);

                }
            });

            menuMultipleActions.addButton(actionNotificaiotns);
        } else {
            FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
            if (menuMultipleActions != null) {
                menuMultipleActions.setVisibility(View.GONE);
            }
        }
    }


    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    @Override
    public void OnAssetDownloadFinished(int responseCode) {
        // Called by AssetsDownloader when the requested files are done. The event menu opens for
        // every responseCode value, and finish removes this screen from the back stack.
        progDialog.dismiss();
        Tools t = Tools.getInstance(this);
        Configuration c = Configuration.getInstance(this);
        Intent intent = new Intent(getBaseContext(), EventMenuActivity.class);
        startActivity(intent);
        this.finish();
        Log.d("TopmenuActivity", "Raggiunta la fine");
    }

    /**
     * Row adapter for the menu. mIdMap gives each record its list index as a stable id.
     */
    public class TopMenuListAdapter extends ArrayAdapter<InfoData> {
        private final Context context;
        /**
         * Keys rely on InfoData's equals and hashCode. If two records are equal, the later index
         * overwrites the earlier one.
         */
        HashMap<InfoData, Integer> mIdMap = new HashMap<InfoData, Integer>();


        public TopMenuListAdapter(Context context, int textViewResourceId, List<InfoData> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }

        }

        /**
         * Rebuilds only the id map and leaves the adapter's own list untouched, so callers must
         * also replace the items to keep ids and rows in step.
         */
        public void clearInsertAll(List<InfoData> objects) {
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                Log.i("Clear", "clearInsert: " + objects.get(i).toString());
                mIdMap.put(objects.get(i), i);
            }
        }

        public void clearAll() {
            mIdMap.clear();
        }

        @Override
        public long getItemId(int position) {
            Log.i("Get", "pos: " + position);
            InfoData item = getItem(position);
            Log.i("Get", "item: " + item);
            Log.i("Get", "mIdMap: " + mIdMap);
            long retVal = -1;
            try {
                // For an item missing from the map, get returns null and unboxing it throws
                // NullPointerException. The catch turns that into id -1.
                retVal = mIdMap.get(item);
            }catch(NullPointerException e){
                Log.i("Get", "elemento null");
            }
            return retVal;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the list indexes stored in mIdMap, which stay fixed as long as the map is
            // not rebuilt.
            return true;
        }

        class ViewHolder {
            public ImageView imageView;
            public TextView title;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.i("Get view", "inview:");
            View rowView = convertView;
            InfoData infoD = getItem(position);

            ViewHolder viewHolder;
            // A row is inflated, and its views cached in a ViewHolder, only when no recycled view
            // is given. Recycled rows reuse the holder from their tag.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.topmenu_row, parent, false);
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) rowView
                        .getLayoutParams();

                viewHolder = new TopMenuListAdapter.ViewHolder();
                viewHolder.title = (TextView) rowView.findViewById(R.id.title);
                viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            Log.i("Get view", "in get view: " + viewHolder);
            String alphaVal = Wrench.getHexStrAlphaValue(infoD.getButtonAlpha());
            Log.i("Alpha", "alpha: " + alphaVal);
            // The alpha text from Wrench is prefixed to the hex colour and parsed as a long,
            // because a value like "ff3366cc" exceeds the int range. The cast then yields the
            // signed ARGB int 0xff3366cc.
            rowView.setBackgroundColor((int) Long.parseLong(alphaVal + infoD.getButtonColor(), 16));

            Log.i("Image top", infoD.getImage());
            Log.i("Image top ret", infoD.getImageRetina());
            Log.i("Hex", String.valueOf(Integer.parseInt(infoD.getButtonColor(), 16)));
            Log.i("Title", infoD.getTitle());
            viewHolder.title.setText(infoD.getTitle());

            Tools t = Tools.getInstance(TopMenuActivity.this);
            File imgFileRetina =
                    new File(t.getDataMixDir() + "/" + infoD.getImageRetina());
            File imgFile =
                    new File(t.getDataMixDir() + "/" + infoD.getImage());
            Log.i("Image Top", imgFile.getAbsolutePath());
            // The plain image file is tried first, then the retina file, then the bundled drawable
            // icon when neither exists as a regular file.
            if (imgFile.exists() && !imgFile.isDirectory()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                viewHolder.imageView.setImageBitmap(myBitmap);
            } else {
                if (imgFileRetina.exists() && !imgFileRetina.isDirectory()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFileRetina.getAbsolutePath());
                    viewHolder.imageView.setImageBitmap(myBitmap);
                } else {
                    Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.programma_ico_2x);
                    viewHolder.imageView.setImageBitmap(myBitmap);
                }
            }
            // Prefixing "ff" makes the text fully opaque whatever colour the record gives.
            viewHolder.title.setTextColor((int) Long.parseLong("ff"+infoD.getTextColor(), 16));
            return rowView;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
