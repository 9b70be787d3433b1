/*
 * Shows the list of events read from the info database over a cropped background image, and on a
 * tap prepares and downloads that event's data before moving to the event menu. onCreate fills the
 * list through ListEventsAdapter, which also maps each event to its list index to give rows stable
 * ids. A tap stores the event as the current database in Tools, shows a blocking spinner kept in
 * progDialog, and hands a list of asset keys to AssetsDownloader with this activity as listener.
 * OnAssetDownloadFinished then closes that same spinner, opens EventMenuActivity and finishes this
 * screen, so a click must have run before it.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Database.DbInfo;
import it.taldabex.congresso.societarie.Database.InfoEventData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.AssetsDownloader;
import it.taldabex.congresso.societarie.Utils.NoConnectionException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe per la lista degli eventi
 */
public class ListEventsActivity extends ActionBarActivity implements AssetsDownloader.AssetsDownloaderListener {

	/**
	 * Shared between the click handler, which creates and shows it, and the download callback,
	 * which dismisses it; it stays null until the first tap.
	 */
	private ProgressDialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_events);

		// Tools singleton instance and configuration singleton instance.
		Tools t = Tools.getInstance(this);
		Configuration c = Configuration.getInstance(this);

		Log.d("Topmenu", c.getInfoDatabase().getAppDbWOZip());

		// Immagine di sfondo.
		File menu_img;
		// The background path is the data directory plus the configured menu image name with the
		// suffix _ab6.png appended.
		menu_img = new File(t.getDataMixDir() + "/" + c.getMenuImage() + "_ab6.png");

		ImageView backgroundImageMenu = (ImageView) findViewById(R.id.back_event_list);

		// Set background image of menu.
		Bitmap realbackgroundImage = Bitmap.createBitmap(BitmapFactory.decodeFile(menu_img.getAbsolutePath()), 0, 128,
				640, 1008);
		// The bitmap set here is a 640 by 1008 region cut from the decoded image, starting 128
		// pixels from its top, so the file must be at least 640 wide and 1136 tall or createBitmap
		// throws.
		backgroundImageMenu.setImageBitmap(realbackgroundImage);
		backgroundImageMenu.setScaleType(ImageView.ScaleType.FIT_XY);

		// Events are read in the default language from Tools; the same list becomes both the
		// adapter's rows and the keys of its id map.
		DbInfo dbI = new DbInfo(this, c.getInfoDatabase().getAppDbWOZip(), t.getDefaultLanguage());
		ArrayList<InfoEventData> infos = dbI.getInfoEvents();

		// Creo un adapter custom per la ListView contenente gli eventi.
		final ListEventsAdapter topAdapter = new ListEventsAdapter(this, R.layout.list_events_row, infos);
		ListView eventsListView = (ListView) findViewById(R.id.events_list);
		eventsListView.setAdapter(topAdapter);
		eventsListView.invalidateViews();

		/* Gestione del clic sulla singola riga. */
		eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Take the selected item.
				InfoEventData item = (InfoEventData) parent.getItemAtPosition(position);
				Log.i("Sel item", "title: " + item.getTitle());
				String evId = String.valueOf(item.getEventId());
				Log.i("item type", "type: -" + evId + "-");

				// Set 'current' database singleton variables.
				Tools t = Tools.getInstance(ListEventsActivity.this);
				// The selection is recorded before the downloader is built, so it is already in
				// place when AssetsDownloader is constructed.
				t.setCurrentDatabase(item.getEventId());
				Configuration.getInstance(ListEventsActivity.this);

				// Creazione della progressbar.
				progDialog = new ProgressDialog(ListEventsActivity.this, R.style.VisioDialog);
				// Not cancelable, so the user stays on this screen until the callback or one of
				// the catch blocks dismisses it.
				progDialog.setCancelable(false);
				progDialog.setIndeterminate(true);
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.show();
				try {
					Log.d("Asset downloader start", "Start");
					AssetsDownloader asDown = new AssetsDownloader(ListEventsActivity.this, AssetsDownloader.DOWNLOAD_TYPE_EVENT);
					// Dotted keys naming the program, the event data and the splash, sponsor and
					// map assets, all passed together to startControl.
					ArrayList<String> files2Down = new ArrayList<String>();
					files2Down.add("databases.event_program");
					files2Down.add("databases.event_data");
					files2Down.add("databases.assets.splashes");
					files2Down.add("databases.assets.sponsors");
					files2Down.add("databases.assets.maps");
					// The listener is set before startControl, so any finish callback that
					// startControl triggers has a receiver.
					asDown.setAssetsDownLoaderListener(ListEventsActivity.this);
					asDown.startControl(files2Down);
				} catch (NoConnectionException e) {
					// Without a connection the spinner is closed and an alert explains the error;
					// the list stays shown, so the user can tap again.
					progDialog.dismiss();
					AlertDialog.Builder noConnAlert = new AlertDialog.Builder(ListEventsActivity.this);
					noConnAlert.setTitle(R.string.error_noconnection);
					noConnAlert.setMessage(R.string.alert_noconnection);

					noConnAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = noConnAlert.create();
					alert.show();
				} catch (Exception e) {
					// Any other failure only closes the spinner and logs the message, leaving the
					// user on the list.
					progDialog.dismiss();
					Log.d("Exception", String.valueOf(e.getLocalizedMessage()));
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void OnAssetDownloadFinished(int responseCode) {
		// Dismisses the spinner created in the click handler; responseCode is not inspected, so
		// every completion leads to the event menu.
		progDialog.dismiss();
		Tools.getInstance(ListEventsActivity.this);
		Configuration.getInstance(ListEventsActivity.this);
		Intent intent = new Intent(getBaseContext(), EventMenuActivity.class);
		startActivity(intent);
		// finish removes the list from the back stack, so Back from the event menu does not return
		// here.
		finish();
		Log.d("Listevents", "Raggiunta la fine");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_list_events, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills each row with an event's title, venue, start date, configured colors and icon, and
	 * keeps a map from each item to its position to serve as the row id.
	 */
	public class ListEventsAdapter extends ArrayAdapter<InfoEventData> {

		/**
		 * Context for the current Activity.
		 */
		private final Context context;

		/**
		 * Simple Map for element IDs.
		 */
		HashMap<InfoEventData, Integer> mIdMap = new HashMap<InfoEventData, Integer>();

		/**
		 * Constructor for the adapter.
		 * @param context The current context.
		 * @param textViewResourceId The row layout resource ID.
		 * @param objects The list containing every data (of type InfoEventData).
		 */
		public ListEventsAdapter(Context context, int textViewResourceId, List<InfoEventData> objects) {
			// Each item is keyed to its index in objects; if two items are equal under
			// InfoEventData's equals, the later index overwrites the earlier one.
			super(context, textViewResourceId, objects);
			this.context = context;
			for (int i = 0; i < objects.size(); i++) {
				mIdMap.put(objects.get(i), i);
			}
		}
		/**
		 * Update the map with new elements.
		 * @param objects The list containing new data.
		 */
		public void clearInsertAll(List<InfoEventData> objects) {
			// Rebuilds only the id map; the rows the adapter shows are not changed here.
			this.mIdMap.clear();
			for (int i = 0; i < objects.size(); i++) {
				mIdMap.put(objects.get(i), i);
			}
		}
		/**
		 * Clears the map.
		 */
		public void clearAll() {
			this.mIdMap.clear();
		}
		/**
		 * Returns stable ID for specified position.
		 * @param position The row in the list.
		 */
		@Override
		public long getItemId(int position) {
			InfoEventData item = (InfoEventData) getItem(position);
			long retVal = -1;
			try {
				// For an item missing from the map, get returns null and unboxing it throws the
				// NullPointerException caught below, so the id stays -1.
				retVal = mIdMap.get(item);
			} catch (NullPointerException e) {
				Log.i("Get", "elemento null");
			}
			return retVal;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Configuration c = Configuration.getInstance(ListEventsActivity.this);

			View rowView = convertView;
			ViewHolder viewHolder;

			// Colors are applied only when a row is first inflated; recycled rows keep the colors
			// they got then.
			if (rowView == null) {
				// If null, inflate a new row.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.list_events_row, parent, false);
				// A configured color of six hex digits, e.g. 336699, becomes 0xee336699: alpha
				// 0xee makes the row background slightly translucent, while the text colors below
				// use 0xff for full opacity.
				rowView.setBackgroundColor(Long.decode("0xee" + c.getInfoDatabase().getColors().get("topmenu_bg_color_1"))
						.intValue());

				// Set the viewholder for caching.
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) rowView.findViewById(R.id.title_eve);
				viewHolder.title.setTextColor(Long.decode("0xff" + c.getInfoDatabase().getColors().get("text_menu_1"))
						.intValue());
				viewHolder.description = (TextView) rowView.findViewById(R.id.description_eve);
				viewHolder.description.setTextColor(Long.decode("0xff" + c.getInfoDatabase().getColors().get("text_menu_1"))
						.intValue());
				viewHolder.date = (TextView) rowView.findViewById(R.id.date_eve);
				viewHolder.date.setTextColor(Long.decode("0xff" + c.getInfoDatabase().getColors().get("text_menu_1")).intValue());
				viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
				rowView.setTag(viewHolder);
			} else {
				// View already defined, retrieve view holder.
				viewHolder = (ViewHolder) rowView.getTag();
			}
			// Text and image are set on every call, recycled rows included, so no content from an
			// earlier position remains.
			InfoEventData infoD = (InfoEventData) getItem(position);
			viewHolder.title.setText(infoD.getTitle());
			viewHolder.description.setText(infoD.getVenue());
			viewHolder.date.setText(infoD.getStartDate());

			// Image view code.
			Tools t = Tools.getInstance(ListEventsActivity.this);
			File imgFile = new File(t.getDataMixDir()+"/"+infoD.getIcon());
			// Without an icon file the row shows no image.
			if (imgFile.exists()&&!imgFile.isDirectory()) {
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath()); 
				viewHolder.imageView.setImageBitmap(myBitmap);
			} else {
				// Clearing the image keeps a recycled row from showing the previous event's icon.
				viewHolder.imageView.setImageDrawable(null);
			}
			return rowView;
		}
		/**
		 * Caches the row's views in the row tag, so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			public TextView title;
			public TextView description;
			public TextView date;
			public ImageView imageView;
		}
	}

}
