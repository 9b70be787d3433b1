/*
 * Reads the info database through the helper that DbBase has opened, and copies rows into plain
 * objects: menu entries from top_menu, events from events, and page titles by language from
 * page_titles. Each query method opens a raw cursor, copies columns from the rows it reads into
 * new objects, and closes the cursor before returning. langCode from the constructor is used only
 * for the menu entries, where it chooses the Italian or English title and content columns.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import it.taldabex.congresso.societarie.Utils.CGSize;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbInfo extends DbBase {
	public DbInfo(Context c, String dbFileName, String lang) {
		super(c, dbFileName, lang);
	}

	/**
	 * Builds one InfoData per top_menu row, in ascending ord. Columns are looked up by name, so
	 * the table's column order does not matter here, unlike in the events queries.
	 */
	public ArrayList<InfoData> getInfos() {
		ArrayList<InfoData> infos = new ArrayList<InfoData>();

		Cursor cursor = this.helper.database.rawQuery("SELECT * FROM top_menu ORDER BY ord", null);
		cursor.moveToFirst();
		// viene ritornato un cursore posizionato subito prima del primo record

		InfoData info;
		while (!cursor.isAfterLast()) {
			info = new InfoData();
			info.setInfoId(cursor.getInt(cursor.getColumnIndex("id")));

			// Any code other than exactly "it", for example "fr", reads the English columns.
			if (langCode.equals("it")) {
				info.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				info.setContent(cursor.getString(cursor.getColumnIndex("content_it")));
			} else {
				info.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				info.setContent(cursor.getString(cursor.getColumnIndex("content_en")));
			}

			info.setLink(cursor.getString(cursor.getColumnIndex("link")));
			info.setImage(cursor.getString(cursor.getColumnIndex("image")));
			info.setImageRetina(cursor.getString(cursor.getColumnIndex("imageRetina")));
			info.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
			info.setButtonColor(cursor.getString(cursor.getColumnIndex("buttonColor")));
			info.setButtonAlpha(cursor.getDouble(cursor.getColumnIndex("buttonAlpha")));
			info.setButtonType(cursor.getString(cursor.getColumnIndex("buttonType")));

			int clIdx = cursor.getColumnIndex("imageSize");
			CGSize iconSize;

			// A missing imageSize column or a null or empty value falls back to 40x40; a value
			// like "32,48" gives width 32 and height 48.
			if(clIdx >= 0){
				String size = cursor.getString(clIdx);
				if(size != null && !size.equals("")){
					String[] tmpSize = size.split(",");
					// Both parts are parsed in radix 10. A value with no comma has no tmpSize[1]
					// and throws, and a part that is not numeric throws NumberFormatException.
					iconSize = new CGSize(Integer.parseInt(tmpSize[0], 10), Integer.parseInt(tmpSize[1], 10));
				}else{
					iconSize = new CGSize(40, 40);
				}
			}else{
				iconSize = new CGSize(40, 40);
			}
			info.setIconSize(iconSize);

			// Default 0 stays when arg is null or empty.
			info.setArg(0);

			String argStr = cursor.getString(cursor.getColumnIndex("arg"));
			if(argStr != null && !argStr.equals("")){
				// Text that is not numeric, such as "abc", throws NumberFormatException and ends
				// the whole call.
				info.setArg(Integer.parseInt(argStr));
			}


			infos.add(info);

			cursor.moveToNext();
		}
		cursor.close();

		return infos;
	}

	/**
	 * Returns every events row, with the highest ord first.
	 */
	public ArrayList<InfoEventData> getInfoEvents() {
		ArrayList<InfoEventData> infosEv = new ArrayList<InfoEventData>();

		Cursor cursor = this.helper.database.rawQuery("SELECT * FROM events ORDER BY ord DESC", null);
		cursor.moveToFirst();
		// viene ritornato un cursore posizionato subito prima del primo record

		InfoEventData infoEv;
		while (!cursor.isAfterLast()) {
			infoEv = new InfoEventData();
			// Logs the title (column 4) and the program database name (column 12) of each row
			// under the tag Cursor.
			Log.d("Cursor", String.valueOf(cursor.getString(4)));
			Log.d("Cursor", String.valueOf(cursor.getString(12)));

			// Columns are read by position, so this mapping depends on the column order of the
			// events table. Column 3 is never read.
			infoEv.setEventId(cursor.getInt(0));
			infoEv.setIcon(cursor.getString(1));
			infoEv.setSplash(cursor.getString(2));

			infoEv.setTitle(cursor.getString(4));
			infoEv.setDescription(cursor.getString(5));

			infoEv.setCode(cursor.getString(6));
			infoEv.setVenue(cursor.getString(7));
			infoEv.setCity(cursor.getString(8));
			infoEv.setStartDate(cursor.getString(9));
			infoEv.setEndDate(cursor.getString(10));
			infoEv.setEventDbName(cursor.getString(11));
			infoEv.setProgramDbName(cursor.getString(12));

			infosEv.add(infoEv);

			cursor.moveToNext();
		}
		cursor.close();

		return infosEv;
	}

	/**
	 * Uses the same positional column mapping as getInfoEvents, but reads only the row after
	 * moveToFirst. The id is bound as a string parameter, and ORDER BY only decides which row
	 * comes first when several share that id.
	 */
	public InfoEventData getSingleInfoEvent(int idEv) {
		ArrayList<InfoEventData> infosEv = new ArrayList<InfoEventData>();

		Cursor cursor = this.helper.database.rawQuery("SELECT * FROM events WHERE id = ? ORDER BY ord DESC",  new String[] { String.valueOf(idEv) });
		cursor.moveToFirst();
		// viene ritornato un cursore posizionato subito prima del primo record

		InfoEventData infoEv;
			infoEv = new InfoEventData();
			Log.d("Cursor", String.valueOf(cursor.getString(4)));
			Log.d("Cursor", String.valueOf(cursor.getString(12)));

			infoEv.setEventId(cursor.getInt(0));
			infoEv.setIcon(cursor.getString(1));
			infoEv.setSplash(cursor.getString(2));

			infoEv.setTitle(cursor.getString(4));
			infoEv.setDescription(cursor.getString(5));

			infoEv.setCode(cursor.getString(6));
			infoEv.setVenue(cursor.getString(7));
			infoEv.setCity(cursor.getString(8));
			infoEv.setStartDate(cursor.getString(9));
			infoEv.setEndDate(cursor.getString(10));
			infoEv.setEventDbName(cursor.getString(11));
			infoEv.setProgramDbName(cursor.getString(12));

		cursor.close();

		return infoEv;
	}

	/**
	 * Returns a map keyed "it" and "en", where each inner table maps a page_id to the title in
	 * that language. The inner tables are placed in the outer map before they are filled; the
	 * later puts still show up because the map holds the same objects. Hashtable rejects null, so
	 * a null page_id or title throws NullPointerException.
	 */
	public Hashtable<String, Hashtable<String, String>> getPageTitles(){
		Hashtable<String, Hashtable<String, String>> page_titles = new Hashtable<String, Hashtable<String, String>>();
		Hashtable<String, String> it_trans = new Hashtable<String, String>();
		Hashtable<String, String> en_trans = new Hashtable<String, String>();
		page_titles.put("it", it_trans);
		page_titles.put("en", en_trans);

		Cursor cursor = this.helper.database.rawQuery("SELECT * FROM page_titles", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String key = cursor.getString(cursor.getColumnIndex("page_id"));
			it_trans.put(key, cursor.getString(cursor.getColumnIndex("title_it")));
			en_trans.put(key, cursor.getString(cursor.getColumnIndex("title_en")));

			cursor.moveToNext();
		}
		cursor.close();
		return page_titles;
	}
}
