/*
 * Holds a version, file names, a url, images, colors and a list of database entries, which are
 * read from JSON by fromJson and written back by toJson, and answers lookups into them. The
 * databases list holds one map per entry whose values are strings or nested string maps, and
 * getWithDots walks that structure starting from the entry matching the current database reported
 * by Tools. Before a batch of downloads, prepareForDownload lists every expected file name.
 * isCompleted is then called once per finished file and reports when all of them have arrived,
 * while resetController clears that tracking.
 */
package it.taldabex.congresso.societarie.InfoDatabase;

import android.util.Log;

import it.taldabex.congresso.societarie.Tools;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootInfo {
	
	/**
	 * Stays -1 until setVersion or fromJson assigns it; fromJson requires it in the JSON.
	 */
	private int version = -1;
	private String appdb = "";
	private String asset = "";
	/**
	 * Each entry maps keys to either a String or a Hashtable<String,String>; getWithDots,
	 * getDataBaseEvent and prepareForDownload read its "id", "event_program" and "event_data"
	 * keys.
	 */
	private ArrayList<Hashtable <String,Object>> databases = new ArrayList<Hashtable<String,Object>>();
	private String url = "";
	private String image = "";
	private String image_menu = "";
	private Hashtable <String,String> colors = new Hashtable<String, String>();
	/**
	 * ratings and top_menu_row_height are neither written by toJson nor read by fromJson, so their
	 * values live only in memory.
	 */
	private Hashtable<String,Object> ratings = new Hashtable<String, Object>();
	private double top_menu_row_height = 70;
	/**
	 * Download tracking: the file names still expected, how many listed files have arrived, and
	 * how many were expected in total.
	 */
	private ArrayList<String> fileController = new ArrayList<String>();
	private int countController = 0;
	private int countFile = 0;
	
	public RootInfo(){
		
	}
	
	// Resolves a dotted path such as "databases.section.key" against the current database entry
	@SuppressWarnings("unchecked")
	public String getWithDots(String path, Tools t){
		// Set once a "databases" step has chosen an entry; keys met before that step are skipped
		// rather than descended into.
		boolean fromDatabases = false;
		// StringTokenizer drops empty tokens, so "a..b" gives the two parts a and b.
		StringTokenizer st = new StringTokenizer(path, ".");
		ArrayList<String> parts = new ArrayList<String>();
		Log.d("WithDots", path);
		String token = "";
		while(st.hasMoreElements()){
			token =  st.nextElement().toString();
			parts.add(token);
			Log.d("WithDots parts 1", token);
		}
		for (String part : parts) {
			Log.d("WithDots parts", part);
		}
		String retVal;
		// Starts empty, so a lookup that never reaches a database entry returns the empty string.
		Hashtable tmpDictionary = new Hashtable<String, Object>();
		if(parts.size() != 1){
			String k = "";
			String curEv = "";
			// Consumes every part but the last as a navigation step. For example, with
			// "databases.info.title" and current database "12", it picks the entry whose id is
			// "12", moves into its "info" value if that is a Hashtable, and then reads "title"
			// there.
			while(parts.size() > 1){
				k = parts.get(0);
				parts.remove(0);
				if(k.equals("databases")){
					if(databases.size() == 0)
						return "";
					fromDatabases = true;
					curEv = t.getCurrentDatabase();
					Log.d("RootInfo CurEv", curEv);
					// "0" selects the first entry without comparing any ids.
					if(curEv.equals("0")){
						tmpDictionary = databases.get(0);
						Log.d("tmpDictionary", tmpDictionary.toString());
					}else{
						// If no entry's id matches, tmpDictionary keeps its previous contents,
						// which on a first "databases" step is the empty map.
						Iterator<Hashtable<String, Object>> ite = databases.iterator();
						while (ite.hasNext()) {
							Hashtable<String, Object> hashtable = (Hashtable<String, Object>) ite.next();
							Log.d("For db", hashtable.toString());
							String dbEvId = (String) hashtable.get("id");
							Log.d("For db id", dbEvId);
							Log.d("For db cur", curEv);
							if(dbEvId.equals(curEv)){
								tmpDictionary = hashtable;
								Log.d("tmpDictionary", tmpDictionary.toString());
								break;
							}
						}
					}
				}else{
					if(fromDatabases){
						Log.d("tmpDictionary 2", tmpDictionary.toString());
						 // A key missing from the dictionary also leaves it where it is.
						 if(!tmpDictionary.isEmpty() && tmpDictionary.get(k) != null && tmpDictionary.get(k).getClass() == Hashtable.class)
							 tmpDictionary = (Hashtable<String,Object>) tmpDictionary.get(k);
					}
				}
			}
			k = parts.get(0);
			Log.d("WithDots parts", k);
			// A missing final key gives the empty string rather than null.
			retVal = (String) tmpDictionary.get(k);
			if(retVal == null){
				Log.d("RETVAL with dots", "retval è null");
				retVal = "";
			}
		}else{
			// A single-part path resolves only "appdb" and "asset"; any other key is read from the
			// still empty map and so yields the empty string.
			String k = parts.get(0);
			if(k.equals("appdb")){
				Log.d("WithDots seldb", appdb);
				retVal = appdb;
			}else if(k.equals("asset")){
				Log.d("WithDots seldb", asset);
				retVal = asset;
			}
			else{
				k = parts.get(0);
				Log.d("WithDots parts", k);
				retVal = (String) tmpDictionary.get(k);
				if(retVal == null){
					Log.d("RETVAL with dots", "retval è null");
					retVal = "";
				}
			}

		}
		
		return retVal;
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getAppDb() {
		return appdb;
	}
	
	public String getAppDbWOZip(){
		// Replaces every ".zip" occurrence, so "app.zip" becomes "app.db"; a name without ".zip"
		// is returned unchanged.
		return appdb.replace(".zip", ".db");
	}
	
	public void setAppDb(String appdb) {
		this.appdb = appdb;
	}
	public ArrayList<Hashtable<String, Object>> getDatabases() {
		return databases;
	}
	public void setDatabases(ArrayList<Hashtable<String, Object>> databases) {
		this.databases = databases;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage_menu() {
		return image_menu;
	}
	public void setImage_menu(String image_menu) {
		this.image_menu = image_menu;
	}
	public Hashtable<String, String> getColors() {
		return colors;
	}
	public void setColors(Hashtable<String, String> colors) {
		this.colors = colors;
	}
	public Hashtable<String, Object> getRatings() {
		return ratings;
	}
	public void setRatings(Hashtable<String, Object> ratings) {
		this.ratings = ratings;
	}

	/**
	 * Linear search comparing each entry's "id" with equals; returns null when no entry matches or
	 * the list is empty.
	 */
	public Hashtable<String,Object> getDataBaseEvent(String dbI){
		Hashtable<String, Object> retVal = null;
		Iterator<Hashtable<String, Object>> ite = databases.iterator();
		while (ite.hasNext()) {
			Hashtable<String, Object> hashtable = (Hashtable<String, Object>) ite.next();
			if(hashtable.get("id").equals(dbI)){
				retVal = hashtable;
				break;
			}
		}
		
		return retVal;
	}
	
	public double getTopMenuRowHeight() {
		return top_menu_row_height;
	}

	public void setTopMenuRowHeight(double top_menu_row_height) {
		this.top_menu_row_height = top_menu_row_height;
	}

	public ArrayList<String> getFileController() {
		return fileController;
	}

	public void setFileController(ArrayList<String> fileController) {
		this.fileController = fileController;
	}

	public int getCountController() {
		return countController;
	}

	public void setCountController(int countController) {
		this.countController = countController;
	}

	public int getCountFile() {
		return countFile;
	}

	public void setCountFile(int countFile) {
		this.countFile = countFile;
	}

	/**
	 * Rebuilds the expected-file list from appdb and asset when non-empty, then event_program and
	 * event_data of each entry. With appdb set, asset empty and two entries, countFile becomes 5.
	 */
	public void prepareForDownload() {
		resetController();
		
		if(!appdb.equals(""))
			fileController.add(appdb);
		
		if(!asset.equals(""))
			fileController.add(asset);
		
		Iterator<Hashtable <String,Object>> ite = databases.iterator();
		while(ite.hasNext()){
			Hashtable <String,Object> sDb = ite.next();
			fileController.add( (String) sDb.get("event_program") );
			fileController.add( (String) sDb.get("event_data") );
		}
		countFile = fileController.size();
	}
	
	/**
	 * Each call with a listed name removes one occurrence of it and counts it; unknown or already
	 * removed names change nothing. In the 5-file example, the fifth listed name brings
	 * countController to 5 and empties the list, so true is returned.
	 */
	public boolean isCompleted(String fileDownloaded){
		if(fileController.contains(fileDownloaded)){
			countController++;
			fileController.remove(fileDownloaded);
		}
		Log.d("Counter", "num file: "+fileController.size()+" controller "+countController+" filecount: "+countFile);
		return countController == countFile && fileController.size()==0;
	}
	
	public void resetController(){
		countController = 0;
		countFile = 0;
		// A new list is assigned rather than clearing the old one, so a list previously returned
		// by getFileController keeps its contents.
		fileController =new ArrayList<String>();
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public JSONObject toJson(){
		JSONObject rootObject = new JSONObject();
		try{
			// A JSONException stops the filling partway through, and the partly filled object is
			// still returned.
			rootObject.put("version", version);
			rootObject.put("appdb", appdb);
			rootObject.put("asset", asset);
			rootObject.put("url", url);
			rootObject.put("image", image);
			rootObject.put("image_menu", image_menu);
			
			JSONArray jDatabases = new JSONArray();
			Iterator<Hashtable<String, Object>> db = databases.iterator();
			while(db.hasNext()){
				Hashtable<String, Object> dbObj = db.next();
				JSONObject jDbObj = new JSONObject();
				Enumeration<String> iteDb = dbObj.keys();
				while(iteDb.hasMoreElements()){
					String key = iteDb.nextElement();
					// Values that are neither String nor Hashtable are left out of the output.
					if(dbObj.get(key).getClass() == String.class){
						jDbObj.put(key, (String) dbObj.get(key)); 
					}else if(dbObj.get(key).getClass() == Hashtable.class){
						JSONObject innerJDbObj = new JSONObject();
						Hashtable<String,String> innerValue =  (Hashtable<String, String>) dbObj.get(key);
						Enumeration<String> iteInnerDb = innerValue.keys();
						while(iteInnerDb.hasMoreElements()){
							String innerKey = iteInnerDb.nextElement();
							innerJDbObj.put(innerKey, innerValue.get(innerKey));
						}
						jDbObj.put(key, innerJDbObj );
					}
				}
				jDatabases.put(jDbObj);
			}
			rootObject.put("databases", jDatabases);
			
			JSONObject jColors = new JSONObject();
			Enumeration<String> iteColors = colors.keys();
			while (iteColors.hasMoreElements()) {
				String key = iteColors.nextElement();
				String value = colors.get(key);
				jColors.put(key, value);
			}
			rootObject.put("colors", jColors);
			Log.d("To Json beep", rootObject.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return rootObject;
	}
	
	public String toJsonString(){
		return toJson().toString();
	}
	
	public void fromJson(JSONObject jsObj){
		try {
			// version, url, databases and colors are required. A missing one throws a
			// JSONException, which is printed; fields assigned before it keep their new values and
			// later ones keep their old values. The other string fields default to the empty
			// string.
			version = jsObj.getInt("version");
			appdb = jsObj.optString("appdb", "");
			asset = jsObj.optString("asset", "");
			url = jsObj.getString("url");
			image = jsObj.optString("image", "");
			image_menu = jsObj.optString("image_menu", "");
			
			JSONArray jDatabases = jsObj.getJSONArray("databases");
			int lent = jDatabases.length();
			// The list is replaced, not appended to, so entries from an earlier load are
			// discarded.
			databases = new ArrayList<Hashtable<String,Object>>();
			for(int i=0; i < lent; i++){
				JSONObject jsDbObj = jDatabases.getJSONObject(i);
				Hashtable<String, Object> newDbObj = new Hashtable<String, Object>();
				Iterator<String> iteO = jsDbObj.keys();
				while (iteO.hasNext()) {
					String jsKey = iteO.next();
					Object tmpO = jsDbObj.opt(jsKey);
					// Mirrors toJson: strings are kept, nested objects become string maps with
					// every inner value read as a string, and numbers, booleans or arrays at this
					// level are dropped.
					if(tmpO.getClass() == String.class){
						newDbObj.put(jsKey,tmpO );
					}else if(tmpO.getClass() == JSONObject.class){
						JSONObject jsInnerDbObj = (JSONObject) tmpO;
						Hashtable<String, String> newInnerDbObj = new Hashtable<String, String>();
						Iterator<String> iteInnerO = jsInnerDbObj.keys();
						while(iteInnerO.hasNext()){
							String jsInnerKey = iteInnerO.next();
							newInnerDbObj.put(jsInnerKey, jsInnerDbObj.optString(jsInnerKey,""));
						}
						newDbObj.put(jsKey, newInnerDbObj);
					}
				}
				
				databases.add(newDbObj);
			}

			JSONObject jColors = jsObj.getJSONObject("colors");
			Iterator<String> iteC = jColors.keys();
			// colors gets a new map, so keys absent from the JSON disappear.
			colors = new Hashtable<String, String>();
			while (iteC.hasNext()) {
				String jsKey = iteC.next();
				colors.put(jsKey, jColors.optString(jsKey,""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
