/*
 * Reads one event's content from the SQLite database that DbBase opens, and turns rows into the
 * objects the app shows: points of interest, exhibitors and their floor-plan boxes, general info
 * pages, and menu entries. Each method runs its own query on helper.database, walks the cursor
 * from first row to after-last, and closes it before returning. The only state shared between
 * calls is what DbBase holds, mainly the open helper, the context and langCode, where "it" picks
 * the Italian columns and any other code picks English. getEventMenuItems builds on
 * getMainMenuName and the canAdd checks, so menu building depends on the same tables the content
 * methods read.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.taldabex.congresso.societarie.EventMenuItem;
import it.taldabex.congresso.societarie.Fragments.AgendaFragment;
import it.taldabex.congresso.societarie.Fragments.GeneralInformationFragment;
import it.taldabex.congresso.societarie.Fragments.GlobalsearchFragment;
import it.taldabex.congresso.societarie.Fragments.PoisFragment;
import it.taldabex.congresso.societarie.Fragments.ProgramComplexFragment;
import it.taldabex.congresso.societarie.Fragments.SpeakersListFragment;
import it.taldabex.congresso.societarie.Fragments.SponsorListFragment;
import it.taldabex.congresso.societarie.R;
import it.taldabex.congresso.societarie.Tools;
import it.taldabex.congresso.societarie.Utils.CGSize;
import it.taldabex.congresso.societarie.Utils.OrderedDictionary;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;

public class DbProgram extends DbBase {
	/**
	 * The context, file name and language are handed to DbBase; the queries below read helper,
	 * context and langCode from there.
	 */
	public DbProgram(Context context,String dbFileName, String lang){
		super(context,dbFileName,lang);
	}

	/**
	 * Each canAdd check returns true when its query yields at least one row. getCount loads the
	 * whole result just to count it, and the cursor is closed before the answer is returned.
	 */
	public boolean canAddSponsorToEventMenu(){
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Expo", null);
		int count =cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Counts every POI row, whatever its category or coordinates.
	 */
	public boolean canAddPoiToEventMenu(){
		Cursor cursor = helper.database.rawQuery("SELECT * FROM POI", null);
		int count =cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean canAddInfoToEventMenu(){
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Info", null);
		
		int count =cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only media rows whose type is exactly 'image' are counted.
	 */
	public boolean canAddImagesToEventMenu(){
		Cursor cursor = helper.database.rawQuery("SELECT * FROM App_Event_Media WHERE type = 'image'", null);
		
		int count =cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same count as the image check, but for rows whose type is exactly 'video'.
	 */
	public boolean canAddVideoToEventMenu(){
		Cursor cursor = helper.database.rawQuery("SELECT * FROM App_Event_Media WHERE type = 'video'", null);
		
		int count =cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns POIs grouped under their localized category name, read from POI joined to POI_Cat.
	 * Rows arrive sorted by category ord and then POI ord, so each group's list is in POI order.
	 * Two categories sharing one title in the chosen language end up in the same group.
	 */
	public OrderedDictionary getPOIs(){
		OrderedDictionary<String,ArrayList<PoiData>> pois = new OrderedDictionary<String, ArrayList<PoiData>>();
		Cursor cursor = helper.database.rawQuery("SELECT p.*, pc.title_it as cat_name_it, pc.title_en as cat_name_en, pc.isVenue as isVenue FROM POI as p INNER JOIN POI_Cat as pc ON p.id_cat = pc.id ORDER BY pc.ord, p.ord", null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty dictionary is returned.
		cursor.moveToFirst();     

		while (!cursor.isAfterLast()) {
			PoiData poi = new PoiData();
			// A missing column makes getColumnIndex return -1 and getInt throw. The catch then
			// resets all four numeric fields to 0 or false, even those already read.
			try{
				poi.setPOIId(cursor.getInt(cursor.getColumnIndex("id")));
				poi.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
				poi.setId_cat(cursor.getInt(cursor.getColumnIndex("id_cat")));
				poi.setVenue(cursor.getInt(cursor.getColumnIndex("isVenue")) > 0);
			}
			catch(Exception e){
				poi.setPOIId(0);
				poi.setOrd(0);
				poi.setId_cat(0);
				poi.setVenue(false);
			}

			// The raw lat_long text is kept on the POI alongside the parsed LatLng built below.
			poi.setLat_long(cursor.getString(cursor.getColumnIndex("lat_long")));

			// Any language code other than "it" falls through to the English columns.
			if (langCode.equals("it")){
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_it")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_en")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}
			String latLng = cursor.getString(cursor.getColumnIndex("lat_long"));	
			// A value without a comma makes splitArray[1] throw, which is caught and stored as 0,0.
			// A null or empty value leaves latLng unset.
			if (latLng != null && !latLng.equals("")){ 
				String[] splitArray = latLng.split(",");
				try{
					// Example: "45.46,9.19" splits into two parts and gives LatLng(45.46, 9.19).
					// Values pass through float, so only about seven significant digits survive,
					// and any part after a second comma is ignored.
					poi.latLng = new LatLng(Float.parseFloat(splitArray[0]),Float.parseFloat(splitArray[1]));
					Log.i("LATLONG", "Prova latlng");
				} catch (Exception e){
					poi.latLng = new LatLng(0,0);
					Log.i("LATLONG", "Errore");
				}			
			}

			// POIs are grouped by category name
			ArrayList<PoiData> group = pois.get(poi.category);
			if(group == null)
			{
				group = new ArrayList<PoiData>();
			}
			group.add(poi);
			// The group is put back under the same key on every row, so the first row of a
			// category creates the entry and later rows extend the same list.
			pois.insert(poi.category, group);
			cursor.moveToNext();}

		cursor.close();

		return pois;
	}


	/**
	 * Returns a flat list of POIs whose category has isVenue = 1, sorted by POI ord only, with no
	 * grouping by category.
	 */
	public ArrayList<PoiData> getPOIsDefault(){
		ArrayList<PoiData> pois = new ArrayList<PoiData>();		
		Cursor cursor = helper.database.rawQuery("SELECT p.*, pc.title_it as cat_name_it, pc.title_en as cat_name_en, pc.isVenue as isVenue  FROM POI as p INNER JOIN POI_Cat as pc ON p.id_cat = pc.id  WHERE pc.isVenue = 1 ORDER BY p.ord", null);

		cursor.moveToFirst();     

		while (!cursor.isAfterLast()) {
			PoiData poi = new PoiData();
			try{
				poi.setPOIId(cursor.getInt(cursor.getColumnIndex("id")));
				poi.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
				poi.setVenue(cursor.getInt(cursor.getColumnIndex("isVenue")) > 0);
			}
			catch(Exception e){
				poi.setPOIId(0);
				poi.setOrd(0);
				poi.setVenue(false);
				Log.i("Conversione", "Errore");
			}
			// id_cat is read outside the try, so a failure here is not caught and is not reset to
			// 0 with the other fields.
			poi.setId_cat(cursor.getInt(cursor.getColumnIndex("id_cat")));
			poi.setLat_long(cursor.getString(cursor.getColumnIndex("lat_long")));

			if (langCode.equals("it")){
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_it")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_en")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}
			String latLng = cursor.getString(cursor.getColumnIndex("lat_long"));	
			if (!latLng.equals("")){ 
				String[] splitArray = latLng.split(",");
				try{
					poi.latLng = new LatLng(Float.parseFloat(splitArray[0]),Float.parseFloat(splitArray[1]));
				} catch (Exception e){
					poi.latLng = new LatLng(0,0);
					Log.i("LATLONG", "Errore");
				}			
			}

			pois.add(poi);
			cursor.moveToNext();}

		cursor.close();

		return pois;
	}
	
	/**
	 * Loads a single POI by id; pID is bound as a query argument. If no row matches, the blank
	 * PoiData is returned. If several rows matched, each would overwrite the same object and the
	 * last one would win.
	 */
	public PoiData getPOI(String pID){
		PoiData poi = new PoiData();		
		Cursor cursor = helper.database.rawQuery("SELECT p.*, pc.title_it as cat_name_it, pc.title_en as cat_name_en, pc.isVenue as isVenue  FROM POI as p INNER JOIN POI_Cat as pc ON p.id_cat = pc.id  WHERE p.id = ? ORDER BY p.ord", new String[]{String.valueOf(pID)});

		cursor.moveToFirst();     

		while (!cursor.isAfterLast()) {
			

			try{
				poi.setPOIId(cursor.getInt(cursor.getColumnIndex("id")));
				poi.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
				poi.setId_cat(cursor.getInt(cursor.getColumnIndex("id_cat")));
				poi.setVenue(cursor.getInt(cursor.getColumnIndex("isVenue")) > 0);
			}
			catch(Exception e){
				poi.setPOIId(0);
				poi.setOrd(0);
				poi.setId_cat(0);
				poi.setVenue(false);
				Log.i("Conversione", "Errore");
			}

			// Unlike the list methods, this one never calls setLat_long; only the parsed latLng is
			// filled.
			if (langCode.equals("it")){
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_it")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_en")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}
			String latLng = cursor.getString(cursor.getColumnIndex("lat_long"));	
			if (!latLng.equals("")){ 
				String[] splitArray = latLng.split(",");
				try{
					poi.latLng = new LatLng(Float.parseFloat(splitArray[0]),Float.parseFloat(splitArray[1]));
				} catch (Exception e){
					poi.latLng = new LatLng(0,0);
					Log.i("LATLONG", "Errore");
				}			
			}

			cursor.moveToNext();}

		cursor.close();

		return poi;
	}

	/**
	 * Returns the POIs of one category id, skipping the POI whose id equals that of
	 * exclude_poi_selected, which must not be null. A typical use is listing the other places in
	 * the category of the POI on screen.
	 */
	public ArrayList<PoiData> getPOIsWithCategory(int category,PoiData exclude_poi_selected){
		ArrayList<PoiData> pois = new ArrayList<PoiData>();
		String query;
		// category is an int, so the concatenated filter can only be a number.
		query ="SELECT p.*, pc.title_it as cat_name_it, pc.title_en as cat_name_en, pc.isVenue as isVenue  FROM POI as p INNER JOIN POI_Cat as pc ON p.id_cat = pc.id  WHERE pc.id = "+category+" ORDER BY p.ord";
		Cursor cursor = helper.database.rawQuery(query, null);
		cursor.moveToFirst();     

		while (!cursor.isAfterLast()) {
			PoiData poi = new PoiData();
			// The cursor is advanced before continue; without that the loop would keep reading the
			// same row and never end.
			if (exclude_poi_selected.getPOIId() == cursor.getInt(cursor.getColumnIndex("id"))){
				cursor.moveToNext();
				continue;
			}
			try{
				poi.setPOIId(cursor.getInt(cursor.getColumnIndex("id")));
				poi.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
				poi.setId_cat(cursor.getInt(cursor.getColumnIndex("id_cat")));
				poi.setVenue(cursor.getInt(cursor.getColumnIndex("isVenue")) > 0);
			}
			catch(Exception e){	
				poi.setPOIId(0);
				poi.setOrd(0);
				poi.setId_cat(0);
				poi.setVenue(false);
				Log.i("Conversione", "Errore");
			}

			poi.setLat_long(cursor.getString(cursor.getColumnIndex("lat_long")));

			if (langCode.equals("it")){
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_it")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				poi.setCategory(cursor.getString(cursor.getColumnIndex("cat_name_en")));
				poi.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				poi.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}
			String latLng = cursor.getString(cursor.getColumnIndex("lat_long"));	
			if (!latLng.equals("")){ 
				String[] splitArray = latLng.split(",");
				try{
					poi.latLng = new LatLng(Float.parseFloat(splitArray[0]),Float.parseFloat(splitArray[1]));
				} catch (Exception e){
					poi.latLng = new LatLng(0,0);
					Log.i("LATLONG", "Errore");
				}			
			}

			pois.add(poi);
			cursor.moveToNext();}

		cursor.close();

		return pois;
	}

	/**
	 * Builds one Hashtable per Expo row describing a rectangle on the exhibition map: x, y, width
	 * and height from the box columns, plus a "name - code" title.
	 */
	public ArrayList<Hashtable<String, Object>> getExhibitSpot(){
		ArrayList<Hashtable<String, Object>> spots = new ArrayList<Hashtable<String, Object>>();
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Expo ORDER BY ord", null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String code = cursor.getString(cursor.getColumnIndex("code"));
			Integer boxX,boxY,boxW,boxH;
			// If any box column is missing, all four coordinates fall back to 0, which yields an
			// empty rectangle at the origin.
			try {
				boxX = cursor.getInt(cursor.getColumnIndex("boxX"));
				boxY = cursor.getInt(cursor.getColumnIndex("boxY"));
				boxW = cursor.getInt(cursor.getColumnIndex("boxW"));
				boxH = cursor.getInt(cursor.getColumnIndex("boxH"));
			} catch (Exception e) {
				boxX=0;
				boxY=0;
				boxW=0;
				boxH=0;
			}

			Hashtable<String, Object> tmpSpot = new Hashtable<String, Object>();
			tmpSpot.put("x",boxX);
			tmpSpot.put("y",boxY);
			tmpSpot.put("width",boxW);
			tmpSpot.put("height",boxH);
			tmpSpot.put("title",name+" - "+code);
			// The stand code is also stored as a key mapping to itself, so a caller can find a
			// spot with containsKey(code). Hashtable rejects null keys and values, so a row with a
			// null code makes put throw.
			tmpSpot.put(code, code);

			spots.add(tmpSpot);
			cursor.moveToNext();
		}
		cursor.close();
		return spots;
	}

	/**
	 * Reads every Expo row into an ExhibitorData and files it under its first letter through
	 * divideAlphabetically. Hashtable keys have no order, so callers must sort the letters
	 * themselves.
	 */
	public Hashtable<String, ArrayList<ExhibitorData>> getExhibitors(){
		Hashtable<String, ArrayList<ExhibitorData>> exhibitors = new Hashtable<String, ArrayList<ExhibitorData>>();
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Expo ORDER BY ord", null);

		cursor.moveToFirst();     

		while (!cursor.isAfterLast()) {
			ExhibitorData exhib = new ExhibitorData();
			exhib.setExhibitorId(cursor.getInt(cursor.getColumnIndex("id")));
			exhib.setName(cursor.getString(cursor.getColumnIndex("name")));
			exhib.setCode(cursor.getString(cursor.getColumnIndex("code")));

			if (langCode.equals("it")){
				exhib.setCategory(cursor.getString(cursor.getColumnIndex("cat_it")));
				exhib.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				exhib.setCategory(cursor.getString(cursor.getColumnIndex("cat_en")));
				exhib.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}

			exhib.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			exhib.setWeb(cursor.getString(cursor.getColumnIndex("web")));
			exhib.setTel(cursor.getString(cursor.getColumnIndex("tel")));
			exhib.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			exhib.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			exhib.setFax(cursor.getString(cursor.getColumnIndex("fax")));
			exhib.setLogoFile(cursor.getString(cursor.getColumnIndex("logoFile")));
			exhib.setIconFile(cursor.getString(cursor.getColumnIndex("iconFile")));
			exhib.setMapFile(cursor.getString(cursor.getColumnIndex("mapFile")));
			try {
				exhib.setBoxX(cursor.getInt(cursor.getColumnIndex("boxX")));
				exhib.setBoxY(cursor.getInt(cursor.getColumnIndex("boxY")));
				exhib.setBoxW(cursor.getInt(cursor.getColumnIndex("boxW")));
				exhib.setBoxH(cursor.getInt(cursor.getColumnIndex("boxH")));
			} catch (Exception e) {
				exhib.setBoxX(0);
				exhib.setBoxY(0);
				exhib.setBoxW(0);
				exhib.setBoxH(0);
			}

			divideAlphabetically(exhib,exhibitors);

			cursor.moveToNext();
		}
		cursor.close();
		return exhibitors;
	}

	/**
	 * Loads one exhibitor by id, bound as a query argument. A missing id returns a blank
	 * ExhibitorData; the field mapping matches getExhibitors.
	 */
	public ExhibitorData getExhibitor(String exId){
		ExhibitorData exhib = new ExhibitorData();
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Expo WHERE id = ?", new String[]{String.valueOf(exId)});

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			exhib.setExhibitorId(cursor.getInt(cursor.getColumnIndex("id")));
			exhib.setName(cursor.getString(cursor.getColumnIndex("name")));
			exhib.setCode(cursor.getString(cursor.getColumnIndex("code")));

			if (langCode.equals("it")){
				exhib.setCategory(cursor.getString(cursor.getColumnIndex("cat_it")));
				exhib.setDesc(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				exhib.setCategory(cursor.getString(cursor.getColumnIndex("cat_en")));
				exhib.setDesc(cursor.getString(cursor.getColumnIndex("desc_en")));

			}

			exhib.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			exhib.setWeb(cursor.getString(cursor.getColumnIndex("web")));
			exhib.setTel(cursor.getString(cursor.getColumnIndex("tel")));
			exhib.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			exhib.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			exhib.setFax(cursor.getString(cursor.getColumnIndex("fax")));
			exhib.setLogoFile(cursor.getString(cursor.getColumnIndex("logoFile")));
			exhib.setIconFile(cursor.getString(cursor.getColumnIndex("iconFile")));
			exhib.setMapFile(cursor.getString(cursor.getColumnIndex("mapFile")));
			try {
				exhib.setBoxX(cursor.getInt(cursor.getColumnIndex("boxX")));
				exhib.setBoxY(cursor.getInt(cursor.getColumnIndex("boxY")));
				exhib.setBoxW(cursor.getInt(cursor.getColumnIndex("boxW")));
				exhib.setBoxH(cursor.getInt(cursor.getColumnIndex("boxH")));
			} catch (Exception e) {
				exhib.setBoxX(0);
				exhib.setBoxY(0);
				exhib.setBoxW(0);
				exhib.setBoxH(0);
			}

			cursor.moveToNext();
		}
		cursor.close();
		return exhib;
	}

	/**
	 * Returns the Info pages in ord order with a localized title and description.
	 */
	public ArrayList<GeneralInfoData> getGeneralInfo(){
		ArrayList<GeneralInfoData> general = new ArrayList<GeneralInfoData>();
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Info ORDER BY ord", null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			GeneralInfoData genInfo = new GeneralInfoData();

			if (langCode.equals("it")){
				genInfo.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				genInfo.setDescription(cursor.getString(cursor.getColumnIndex("desc_it")));
			}
			else{
				genInfo.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				genInfo.setDescription(cursor.getString(cursor.getColumnIndex("desc_en")));

			}
			general.add(genInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return general;
	}

	/**
	 * Builds the extra menu entries: every Extra_Menu row whose type is neither 'M' nor 'C', in
	 * ord order. 'M' rows are handled by getMainMenuName and getEventMenuItems, and 'C' rows by
	 * getButtonsMenuItems.
	 */
	public ArrayList<EventMenuItem> getExtraMenuElements(){
		ArrayList<EventMenuItem> menuels = new ArrayList<EventMenuItem>();
		Tools t = Tools.getInstance(context);

		Cursor cursor = helper.database.rawQuery("SELECT * FROM Extra_Menu WHERE buttonType != 'M' AND buttonType != 'C' ORDER BY ord", null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			EventMenuItem evMen = new EventMenuItem();
			
			if (langCode.equals("it")){
				evMen.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				evMen.setContent(cursor.getString(cursor.getColumnIndex("content_it")));
			}
			else{
				evMen.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				evMen.setContent(cursor.getString(cursor.getColumnIndex("content_en")));
			}
			evMen.setAction(cursor.getString(cursor.getColumnIndex("url")));
			evMen.setButtonColor(cursor.getString(cursor.getColumnIndex("buttonColor")));
			try{
				Double alpha=cursor.getDouble(cursor.getColumnIndex("buttonAlpha"));
				// The alpha is a fraction such as 0.5. The fallback for an unreadable value is
				// 1.0.
				evMen.setButtonAlpha(alpha.doubleValue());
			}catch (Exception e){
				evMen.setButtonAlpha(1.0);
			}
			evMen.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));

			String fileName = cursor.getString(cursor.getColumnIndex("icon"));
			evMen.setExtraIcon(fileName);
			// The icon file name is resolved inside the data directory given by Tools. Example:
			// icon "map.png" becomes "<dataMixDir>/map.png".
			String imagePath ="" + t.getDataMixDir() + "/" + fileName;
			Log.d("Icona", imagePath);
			File testImage = new File(imagePath);
			// A bitmap is decoded only when the path names an existing regular file; otherwise the
			// item keeps a null bitmap, and only the file name is left for the caller.
			if (testImage.exists() && !testImage.isDirectory()) {
				Log.d("IconaDB", "Dentro");
				Bitmap iconBmp = BitmapFactory.decodeFile(testImage.getAbsolutePath());
				evMen.setBmpIcon(iconBmp);

			}else{
				Log.d("IconaDB","Nulla");
				evMen.setBmpIcon(null);
			}

			// iconSize is expected as "width,height". For example "32,48" gives CGSize(32, 48). A
			// missing column, a null or unparsable value, or one without a comma all give the
			// 40x40 default.
			if (cursor.getColumnIndex("iconSize")>=0){
				String tmpIconSize = cursor.getString(cursor.getColumnIndex("iconSize"));
				try {
					String[] arrSize = tmpIconSize.split(",");
					CGSize ireq = new CGSize(Integer.parseInt(arrSize[0], 10), Integer.parseInt(arrSize[1], 10));
					evMen.setIconSize(ireq);
				} catch (Exception e) {
					CGSize ireq = new CGSize(40,40);
					evMen.setIconSize(ireq);
				}							
			}else{
				CGSize ireq = new CGSize(40,40);
				evMen.setIconSize(ireq);
			}

			evMen.setHideToolbar(cursor.getInt(cursor.getColumnIndex("icon")) > 0);

			menuels.add(evMen);
			cursor.moveToNext();
		}
		cursor.close();
		return menuels;
	}

	/**
	 * Returns the display names of the main menu slots, keyed by codes such as "m_program". It
	 * starts from built-in Italian or English defaults and then applies every 'M' row's localized
	 * title over them. A fresh table is built on each call, so callers may change it freely.
	 */
	public Hashtable<String, String> getMainMenuName(){
		Hashtable<String, String> it_menuname=new Hashtable<String, String>();
		it_menuname.put("m_home","Home");
		it_menuname.put("m_program","Programma scientifico");
		it_menuname.put("m_speakers","Elenco relatori");
		it_menuname.put("m_sponsors","Sponsor");
		it_menuname.put("m_agenda","My Agenda");
		it_menuname.put("m_pois","Punti di interesse");
		it_menuname.put("m_informations","Informazioni generali");

		Hashtable<String, String> en_menuname=new Hashtable<String, String>();
		en_menuname.put("m_home","Home");
		en_menuname.put("m_program","Scientific programme");
		en_menuname.put("m_speakers","Speaker's list");
		en_menuname.put("m_sponsors","Sponsor");
		en_menuname.put("m_agenda","My Agenda");
		en_menuname.put("m_pois","Landmarks");
		en_menuname.put("m_informations","General information");

		// Only the table for the current language is kept; the other is discarded.
		Hashtable<String, String> menuName=null;
		if (langCode.equals("it")){
			menuName=it_menuname;

		}
		else{
			menuName=en_menuname;
		}

		// Titles from the database override the default names
		Cursor cursor = helper.database.rawQuery("SELECT * FROM Extra_Menu WHERE buttonType = 'M' ORDER BY ord", null);

		cursor.moveToFirst();

		
		while (!cursor.isAfterLast()) {
		
			String title= "";
			if (langCode.equals("it")){
				title=cursor.getString(cursor.getColumnIndex("title_it"));
			}
			else{
				title=cursor.getString(cursor.getColumnIndex("title_en"));
			}
			String arg=cursor.getString(cursor.getColumnIndex("arg"));
			// The row's arg is the slot code, so a row for "m_pois" replaces the default
			// "Landmarks" or "Punti di interesse". A code with no default, such as "m_search",
			// gets its name only from here. Hashtable.put throws if the title or arg is null.
			menuName.put(arg, title);
			cursor.moveToNext();}
		cursor.close();
		return menuName;
	}

	
	
	
	/**
	 * Assembles the main menu from the 'M' rows of Extra_Menu. A first pass records, for each slot
	 * code, its colours, alpha, icon size and its position in ord order. The built-in slots are
	 * then created in a fixed sequence and added at their recorded positions. Program, speakers
	 * and agenda appear only when existEventTree is true; sponsors, POIs and info appear only when
	 * their tables have rows. In every case the slot must also be listed in Extra_Menu.
	 */
	public ArrayList<EventMenuItem> getEventMenuItems(boolean isMultievent, boolean existEventTree) {

		ArrayList<EventMenuItem> eventMenuList=new ArrayList<EventMenuItem>();
		HashSet<String> menuEles=new HashSet<String>();
		Hashtable<String, Integer> menuPosition=new Hashtable<String, Integer>();
		Hashtable<String, String> menuName=this.getMainMenuName();
		Hashtable<String, Hashtable<String, Object>> menuInfo=new Hashtable<String, Hashtable<String, Object>>();

		Cursor cursor = helper.database.rawQuery("SELECT * FROM Extra_Menu WHERE buttonType = 'M' ORDER BY ord", null);

		// The list is first filled with one blank EventMenuItem per 'M' row, and each later
		// add(idx, item) inserts before the element at idx and shifts the rest right.
		int numRows =cursor.getCount();
		for (int i=0;i<numRows;i++){
			eventMenuList.add(new EventMenuItem());
		}

		cursor.moveToFirst();

		// index counts the rows that get a position. Example without multievent, rows ordered
		// m_home, m_program, m_speakers: m_home is skipped, m_program gets 0 and m_speakers gets
		// 1.
		int index=0;
		while (!cursor.isAfterLast()) {
			String argCode=cursor.getString(cursor.getColumnIndex("arg"));
			menuEles.add(argCode);
			Hashtable<String, Object> dictOfInfo=new Hashtable<String, Object>();
			dictOfInfo.put("buttonColor", cursor.getString(cursor.getColumnIndex("buttonColor")));
			dictOfInfo.put("textColor", cursor.getString(cursor.getColumnIndex("textColor")));
			try{
				Double alpha=cursor.getDouble(cursor.getColumnIndex("buttonAlpha"));
				dictOfInfo.put("buttonAlpha", alpha);
			}catch (Exception e){
				dictOfInfo.put("buttonAlpha", 1.0);
			}
			CGSize iconSize;
			if (cursor.getColumnIndex("iconSize")>=0) {
				String tmpIconSize = cursor.getString(cursor.getColumnIndex("iconSize"));
				try {
					String[] arrSize = tmpIconSize.split(",");
					iconSize=new CGSize(Integer.parseInt(arrSize[0], 10), Integer.parseInt(arrSize[1], 10));
				} catch (Exception e) {
					iconSize=new CGSize(40,40);
				}							
			}else{
				iconSize=new CGSize(40,40);
			}
			dictOfInfo.put("iconSize", iconSize);
			// Every row's style is recorded before the home check below, so m_home keeps its
			// colours even when it gets no position.
			menuInfo.put(argCode, dictOfInfo);

			// Home gets no position unless this is a multi-event app
			if (!isMultievent && argCode.equals("m_home")){
				cursor.moveToNext();
				continue;
			}

			menuPosition.put(argCode, new Integer(index));
			index++;
			cursor.moveToNext();}
		cursor.close();

		// The home entry has no fragment class; its null class and slug "home" mark it as the
		// event's start screen.
		if(isMultievent){

			EventMenuItem objHome = new EventMenuItem();
			objHome.setIcon("home.png");
			objHome.setIconR(R.drawable.home);
			objHome.setIconSize((CGSize) menuInfo.get("m_home").get("iconSize"));
			objHome.setTitle(menuName.get("m_home"));
			objHome.setTheClass(null);
			objHome.setSlug("home");

			objHome.setButtonColor((String)menuInfo.get("m_home").get("buttonColor"));
			objHome.setButtonAlpha(((Double)menuInfo.get("m_home").get("buttonAlpha")).doubleValue());
			objHome.setTextColor((String)menuInfo.get("m_home").get("textColor"));
			int idx= menuPosition.get("m_home").intValue();
			eventMenuList.add(idx,objHome);
		}
		if(menuEles.contains("m_search")){
			EventMenuItem objSearch = new EventMenuItem();
			objSearch.setIcon("programma.png");
			objSearch.setIconR(R.drawable.programma);
			objSearch.setIconSize((CGSize)menuInfo.get("m_search").get("iconSize"));
			objSearch.setTitle(menuName.get("m_search"));
			objSearch.setTheClass(GlobalsearchFragment.class);
			objSearch.setSlug("search");

			objSearch.setButtonColor((String)menuInfo.get("m_search").get("buttonColor"));
			objSearch.setButtonAlpha(((Double)menuInfo.get("m_search").get("buttonAlpha")).doubleValue());
			objSearch.setTextColor((String)menuInfo.get("m_search").get("textColor"));
			int idx= menuPosition.get("m_search").intValue();
			eventMenuList.add(idx,objSearch);
		}
		if (existEventTree) {
			if(menuEles.contains("m_program")){
				EventMenuItem obj1 = new EventMenuItem();
				obj1.setIcon("programma.png");
				obj1.setIconR(R.drawable.programma);
				obj1.setIconSize((CGSize)menuInfo.get("m_program").get("iconSize"));
				obj1.setTitle(menuName.get("m_program"));
				obj1.setTheClass(ProgramComplexFragment.class);
				obj1.setSlug("programme");

				obj1.setButtonColor((String)menuInfo.get("m_program").get("buttonColor"));
				obj1.setButtonAlpha(((Double)menuInfo.get("m_program").get("buttonAlpha")).doubleValue());
				obj1.setTextColor((String)menuInfo.get("m_program").get("textColor"));
				int idx= menuPosition.get("m_program").intValue();
				eventMenuList.add(idx,obj1);
			}
			if(menuEles.contains("m_speakers")){
				EventMenuItem obj2 = new EventMenuItem();
				obj2.setIcon("relatori.png");
				obj2.setIconR(R.drawable.relatori);
				obj2.setIconSize((CGSize)menuInfo.get("m_speakers").get("iconSize"));
				obj2.setTitle(menuName.get("m_speakers"));
				obj2.setTheClass(SpeakersListFragment.class);
				obj2.setSlug("speakerslist");

				obj2.setButtonColor((String)menuInfo.get("m_speakers").get("buttonColor"));
				obj2.setButtonAlpha(((Double)menuInfo.get("m_speakers").get("buttonAlpha")).doubleValue());
				obj2.setTextColor((String)menuInfo.get("m_speakers").get("textColor"));
				int idx= menuPosition.get("m_speakers").intValue();
				eventMenuList.add(idx,obj2);
			}
			if(menuEles.contains("m_agenda")){
				EventMenuItem obj3 = new EventMenuItem();
				obj3.setIcon("agenda_heart.png");
				obj3.setIconR(R.drawable.agenda_heart);
				obj3.setIconSize((CGSize)menuInfo.get("m_agenda").get("iconSize"));
				obj3.setTitle(menuName.get("m_agenda"));
				obj3.setTheClass(AgendaFragment.class);
				obj3.setSlug("agenda");

				obj3.setButtonColor((String)menuInfo.get("m_agenda").get("buttonColor"));
				obj3.setButtonAlpha(((Double)menuInfo.get("m_agenda").get("buttonAlpha")).doubleValue());
				obj3.setTextColor((String)menuInfo.get("m_agenda").get("textColor"));
				int idx= menuPosition.get("m_agenda").intValue();
				eventMenuList.add(idx,obj3);
			}
		}

		// Each content slot needs both data in its table and an 'M' row naming it; a row alone
		// does not add an empty section.
		if (canAddSponsorToEventMenu() && menuEles.contains("m_sponsors")){
			EventMenuItem obj4 = new EventMenuItem();
			
			obj4.setIcon("espositori.png");
			obj4.setIconR(R.drawable.espositori);
			obj4.setIconSize((CGSize)menuInfo.get("m_sponsors").get("iconSize"));
			obj4.setTitle(menuName.get("m_sponsors"));
			obj4.setTheClass(SponsorListFragment.class);
			obj4.setSlug("sponsorlist");
			
			obj4.setButtonColor((String)menuInfo.get("m_sponsors").get("buttonColor"));
			obj4.setButtonAlpha(((Double)menuInfo.get("m_sponsors").get("buttonAlpha")).doubleValue());
			obj4.setTextColor((String)menuInfo.get("m_sponsors").get("textColor"));
			int idx= menuPosition.get("m_sponsors").intValue();
			eventMenuList.add(idx,obj4);
		}

		if (canAddPoiToEventMenu() && menuEles.contains("m_pois")){
			EventMenuItem obj5 = new EventMenuItem();
			obj5.setIcon("luoghi_interesse.png");
			obj5.setIconR(R.drawable.luoghi_interesse);
			obj5.setIconSize((CGSize)menuInfo.get("m_pois").get("iconSize"));
			obj5.setTitle(menuName.get("m_pois"));
			obj5.setTheClass(PoisFragment.class);
			obj5.setSlug("poislist");

			obj5.setButtonColor((String)menuInfo.get("m_pois").get("buttonColor"));
			obj5.setButtonAlpha(((Double)menuInfo.get("m_pois").get("buttonAlpha")).doubleValue());
			obj5.setTextColor((String)menuInfo.get("m_pois").get("textColor"));
			int idx= menuPosition.get("m_pois").intValue();
			eventMenuList.add(idx,obj5);
		}

		if (canAddInfoToEventMenu() && menuEles.contains("m_informations")){
			EventMenuItem obj6 = new EventMenuItem();
			obj6.setIcon("info.png");
			obj6.setIconR(R.drawable.info);
			obj6.setIconSize((CGSize)menuInfo.get("m_informations").get("iconSize"));
			obj6.setTitle(menuName.get("m_informations"));
			obj6.setTheClass(GeneralInformationFragment.class);
			obj6.setSlug("infolist");

			obj6.setButtonColor((String)menuInfo.get("m_informations").get("buttonColor"));
			obj6.setButtonAlpha(((Double)menuInfo.get("m_informations").get("buttonAlpha")).doubleValue());
			obj6.setTextColor((String)menuInfo.get("m_informations").get("textColor"));
			int idx= menuPosition.get("m_informations").intValue();
			eventMenuList.add(idx,obj6);
		}



		return eventMenuList;
	}

	/**
	 * Builds the custom buttons from the 'C' rows of Extra_Menu in ord order. Each button either
	 * opens an external action, taken from url, or opens an in-app screen chosen from its arg.
	 */
	public ArrayList<EventMenuItem> getButtonsMenuItems(){
		ArrayList<EventMenuItem> eventMenuList=new ArrayList<EventMenuItem>();
		Tools t = Tools.getInstance(context);

		Cursor cursor = helper.database.rawQuery("SELECT * FROM Extra_Menu WHERE buttonType = 'C' ORDER BY ord", null);

		cursor.getCount();

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			EventMenuItem evMen = new EventMenuItem();
			if (langCode.equals("it")){
				evMen.setTitle(cursor.getString(cursor.getColumnIndex("title_it")));
				evMen.setContent(cursor.getString(cursor.getColumnIndex("content_it")));
			}
			else{
				evMen.setTitle(cursor.getString(cursor.getColumnIndex("title_en")));
				evMen.setContent(cursor.getString(cursor.getColumnIndex("content_en")));
			}
			evMen.setButtonColor(cursor.getString(cursor.getColumnIndex("buttonColor")));
			try{
				Double alpha=cursor.getDouble(cursor.getColumnIndex("buttonAlpha"));
				evMen.setButtonAlpha(alpha.doubleValue());
			}catch (Exception e){
				evMen.setButtonAlpha(1.0);
			}
			evMen.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));

			// An empty url means the button navigates inside the app; any other url becomes the
			// action and clears the slug.
			String url=cursor.getString(cursor.getColumnIndex("url"));
			if (url.equals("")){
				String args=cursor.getString(cursor.getColumnIndex("arg"));
				// arg is compared as an exact JSON text, so any extra space or key order change
				// matches neither branch, and the item is left without a class or slug.
				if (args.equals("{\"segueAction\":\"toProgram\"}")){
					evMen.setTheClass(ProgramComplexFragment.class);
					evMen.setSlug("program");
				}
				else if(args.equals("{\"segueAction\":\"toSpeakersList\"}")){
					evMen.setTheClass(SpeakersListFragment.class);
					evMen.setSlug("speakerlist");
				}
			}
			else{evMen.setAction(url);
				evMen.setSlug("");
			}

			String fileName = cursor.getString(cursor.getColumnIndex("icon"));
			evMen.setExtraIcon(fileName);
			String imagePath ="" + t.getDataMixDir() + "/" + fileName;
			Log.d("Icona", imagePath);
			File testImage = new File(imagePath);
			if (testImage.exists() && !testImage.isDirectory()) {
				Log.d("IconaDB", "Dentro");
				Bitmap iconBmp = BitmapFactory.decodeFile(testImage.getAbsolutePath());
				evMen.setBmpIcon(iconBmp);
			}else{
				Log.d("IconaDB","Nulla");
				evMen.setBmpIcon(null);
			}
			CGSize iconSize;
			if (cursor.getColumnIndex("iconSize")>=0 && cursor.getString(cursor.getColumnIndex("iconSize")) != null) {				
				String tmpIconSize = cursor.getString(cursor.getColumnIndex("iconSize"));
				String[] arrSize = tmpIconSize.split(",");	
				// Unlike getExtraMenuElements, this parse is not guarded. A value without a comma,
				// or with non-numeric text, throws and aborts the whole menu load; a null value
				// takes the 40x40 default.
				iconSize=new CGSize(Integer.parseInt(arrSize[0], 10), Integer.parseInt(arrSize[1], 10));
			}else{
				iconSize=new CGSize(40,40);
			}
			evMen.setIconSize(iconSize);


			eventMenuList.add(evMen);
			cursor.moveToNext();
		}
		cursor.close();
		return eventMenuList;
	}

	/**
	 * Keeps a per-category counter in dictionary. With isAdd set, it returns the new count minus
	 * one: the first add stores and returns 0, the second stores and returns 1. Without isAdd it
	 * only reads, returning -1 for an unseen category or else the stored value, for example 1
	 * after two adds.
	 */
	public int getCountPerCategory(Hashtable<String, Integer> dictionary,String category, boolean isAdd){
		Integer numb=dictionary.get(category);

		int retVal=-1;
		if (isAdd){
			if (numb==null){
				retVal=0;
				numb=new Integer(0);
			}
			else{
				int number= numb.intValue();
				number++;
				retVal=number;
				numb=new Integer(retVal);
			}
			dictionary.put(category, numb);
		}
		else{
			if (numb==null){
				retVal=-1;
			}
			else{
				retVal=numb.intValue();
			}
		}
		return retVal;
	}

	// Groups exhibitors by the first letter of their name, "#" for non-letters
	private void divideAlphabetically(ExhibitorData exhibitorObj,Hashtable<String, ArrayList<ExhibitorData>> dictionary){			
		
			// The name is lowercased first, so "Acme" and "acme" share group "a". An empty name
			// makes substring throw.
			String first=exhibitorObj.getName().toLowerCase().substring(0, 1);
			// matches needs the whole one-character string to be a to z, so digits, symbols and
			// accented letters such as "è" all go to "#". Example: "3M Italia" is filed under "#".
			if (!first.matches("^[a-z]")){
				first="#";
			}
			
			ArrayList<ExhibitorData> group = dictionary.get(first);
			if(group == null)
			{
				group = new ArrayList<ExhibitorData>();
			}
			
			
			
			group.add(exhibitorObj);
			
			// The group is re-sorted after each insertion, so it stays ordered by lowercased name
			// at every step. The cost grows with the group size on every call.
			Collections.sort(group, new Comparator<ExhibitorData>() {
		        @Override
		        public int compare(ExhibitorData lhs, ExhibitorData rhs) {
		        	String nameA=lhs.getName().toLowerCase();
					String nameB=rhs.getName().toLowerCase();
		            return nameA.compareTo(nameB);
		        }
		    });
			// Putting the list back is needed only for a new letter; for an existing letter it
			// replaces the entry with the same list.
			dictionary.put(first,group);		
	}
}
