/*
 * Holds app-wide settings and event metadata in one shared instance and persists them as JSON in
 * config_file.json under the Tools data directory. loadConfig reads that file, and fromJson copies
 * its flags, UUID, updated-data list and infodatabase object into fields, building a RootInfo from
 * the latter; saveConfig writes the same keys back. Per-event values such as image names, database
 * file names and rating texts are resolved by asking Tools for the current event id and looking it
 * up in RootInfo. Image and database-name getters return null while no RootInfo is set;
 * getEventSerial and the rating color and text getters dereference it directly.
 */
package it.taldabex.congresso.societarie.InfoDatabase;

import android.content.Context;
import android.util.Log;

import it.taldabex.congresso.societarie.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

	/**
	 * Lazily created by getInstance and shared by every caller in the process.
	 */
	private static Configuration instance = null;

	private static final String FILENAME = "config_file.json";

	private boolean isMultiEvent;
	/**
	 * Selector values for getCurrentDatabaseName: EVENT_PROGRAM picks the event_program entry,
	 * EVENT_DATA the event_data entry.
	 */
	public static final int EVENT_PROGRAM = 0;
	public static final int EVENT_DATA = 1;
	private boolean hasMenuExtended;
	private boolean firstUpdate;
	private boolean initDB;
	private boolean isFirstTime;
	private Context context;
	private boolean isLoaded;
	/**
	 * Cached JSON form of infoDatabase; saveConfig writes it as-is when present, so it has to be
	 * cleared whenever infoDatabase changes.
	 */
	private JSONObject infoDatabaseJSONObj;
	private RootInfo infoDatabase;
	private String UUID;
	private String appcode;
	private String push_message_title;

	/**
	 * Defaults used until loadConfig succeeds: not first update, DB not initialized, first time,
	 * empty strings and an empty updated-data list.
	 */
	public Configuration(Context context) {
		this.context = context;
		firstUpdate = false;
		updatedData = new ArrayList<String>();
		initDB = false;
		hasMenuExtended = false;
		isMultiEvent = false;
		isFirstTime = true;
		isLoaded = false;
        infoDatabaseJSONObj = null;
        infoDatabase = null;
		appcode="";
		UUID="";
		push_message_title="";
	}

	public static synchronized Configuration getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton never keeps a reference to a
			// short-lived activity.
			instance = new Configuration(context.getApplicationContext());
		}
		return instance;
	}

	private ArrayList<String> updatedData;

	public ArrayList<String> getUpdatedData() {
		return updatedData;
	}

	public void setUpdatedData(ArrayList<String> updatedData) {
		this.updatedData = updatedData;
	}

	private String siteDataUrl;
	private String siteDataInfo;

	public String getSiteDataUrl() {
		return siteDataUrl;
	}

	public String getSiteDataInfo() {
		return siteDataInfo;
	}

	public void setSiteDataUrl(String dUrl) {
		this.siteDataUrl = dUrl;
	}

	public void setSiteDataInfo(String dInfo) {
		this.siteDataInfo = dInfo;
	}

	public void setHasMenuExtended(boolean hasMenu) {
		this.hasMenuExtended = hasMenu;
	}

	public boolean hasMenuExtended() {
		return hasMenuExtended;
	}

	public boolean isMultiEvent() {
		return isMultiEvent;
	}

	public void setMultiEvent(boolean isMultiEvent) {
		this.isMultiEvent = isMultiEvent;
	}

	public boolean isFirstUpdate() {
		return firstUpdate;
	}

	public void setFirstUpdate(boolean firstUpdate) {
		this.firstUpdate = firstUpdate;
	}

	public boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	public boolean isInitDB() {
		return initDB;
	}

	public void setInitDB(boolean initDB) {
		this.initDB = initDB;
	}

	public JSONObject getInfoDatabaseJSONObj() {
		return infoDatabaseJSONObj;
	}

	public void setInfoDatabaseJSONObj(JSONObject infoDatabaseJSONObj) {
		this.infoDatabaseJSONObj = infoDatabaseJSONObj;
	}
    public boolean hasInfoDatabase() {
		return infoDatabase != null;
	}
	public RootInfo getInfoDatabase() {
		return infoDatabase;
	}

	public void setInfoDatabase(RootInfo infoDatabase) {
        // Clearing infoDatabaseJSONObj makes the next saveConfig rebuild the stored JSON from the
        // new RootInfo instead of writing the old cached object.
        this.infoDatabase = null;
        infoDatabaseJSONObj = null;
		this.infoDatabase = infoDatabase;
	}

	private void fromJson(String jsonCode) {
		try {
			JSONObject jsObj = new JSONObject(jsonCode);
			// getBoolean and getString throw when a key is missing or of the wrong type; the catch
			// below then leaves every later field at its previous value while earlier ones keep
			// the new ones.
			firstUpdate = jsObj.getBoolean("firstUpdate");
			initDB = jsObj.getBoolean("initDB");
			isFirstTime = jsObj.getBoolean("isFirstTime");
			UUID=jsObj.getString("UUID");
			// optJSONArray returns null for an absent key, so a file without updatedData leaves
			// the current list untouched.
			JSONArray tmpUpdatedData = jsObj.optJSONArray("updatedData");
			if (tmpUpdatedData != null) {
				ArrayList<String> tmpArList = new ArrayList<String>();
				for (int i = 0; i < tmpUpdatedData.length(); i++) {
					tmpArList.add(tmpUpdatedData.getString(i));
				}
				setUpdatedData(tmpArList);
			}
			// The raw object is kept so saveConfig can write it back unchanged; infoDatabase is
			// replaced only when the key is present.
			infoDatabaseJSONObj = jsObj.optJSONObject("infodatabase");
			if (infoDatabaseJSONObj != null) {

				RootInfo newR = new RootInfo();
				newR.fromJson(infoDatabaseJSONObj);
				infoDatabase = newR;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public boolean existsConfigFile() {
		Tools t = Tools.getInstance(context);

		File file = new File(t.getDataDir(), Configuration.FILENAME);
		Log.d("File config path",file.getAbsolutePath());
		return file.exists();
	}

	public void loadConfig() {
		Tools t = Tools.getInstance(context);

		String retVal = null;

		try {
			Log.d("config file load",t.getDataDir() + "/" + Configuration.FILENAME);
			File file = new File(t.getDataDir(), Configuration.FILENAME);
			// A missing file is not an error: nothing is read and isLoaded stays false.
			if (file.exists()) {
				BufferedReader buffReader = new BufferedReader(new FileReader(file));
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// readLine drops line breaks, which JSON tolerates between tokens.
				while ((receiveString = buffReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				buffReader.close();
				retVal = stringBuilder.toString();
				fromJson(retVal);
				// Set even when fromJson swallowed a parse error, so isLoaded means the file was
				// read, not that every key parsed.
				isLoaded = true;

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveConfig() {
		JSONObject configObject = new JSONObject();

		try {
			// With a cached infodatabase object present, the first-time flag is cleared and the
			// cache is written; otherwise the object is built from RootInfo, or left empty when
			// there is none, and becomes the new cache.
			if (infoDatabaseJSONObj != null)
				isFirstTime = false;
            else {
                if(infoDatabase!=null) {
                    infoDatabaseJSONObj = infoDatabase.toJson();
                } else{
                    infoDatabaseJSONObj = new JSONObject();
                }
            }
			configObject.put("initDB", initDB);
			configObject.put("firstUpdate", firstUpdate);
			configObject.put("infodatabase", infoDatabaseJSONObj);
			configObject.put("isFirstTime", isFirstTime);
			configObject.put("UUID",UUID);
			// A JSONException here skips only the remaining keys; the partly filled object is
			// still written below.
			configObject.put("updatedData", new JSONArray(getUpdatedData()));

			Log.d("To Json beep in config", configObject.toString());


		} catch (JSONException e) {
			e.printStackTrace();
		}



		String content = configObject.toString();

		try {
			System.out.println(content);
			Tools t = Tools.getInstance(context);
			File file = new File(t.getDataDir(), Configuration.FILENAME);
			// The file is overwritten as a whole with the bytes of content in the platform default
			// charset.
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(content.getBytes());
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public String getEventSerial() {
		Tools t = Tools.getInstance(context);
		String curEvtId = t.getCurrentDatabase();
		// The event record is looked up by the id Tools reports as the current database, and
		// serial is read from it.
		Hashtable<String, Object> curDb = getInfoDatabase().getDataBaseEvent(curEvtId);
		String evtSerial = (String) curDb.get("serial");
		return evtSerial;
	}

	public String getAppcode(){
		return appcode;
	}
	public void setAppcode(String appcode){
		this.appcode = appcode;
	}
	public String getUUID(){return UUID;}
	public void setUUID(String uuid){this.UUID=uuid;}
	public String getPush_message_title() {
		return push_message_title;
	}
	public void setPush_message_title(String push_message_title) {
		this.push_message_title = push_message_title;
	}
	public String getSplashImage(){
		String image=null;
		if(infoDatabase!=null){
		  Log.d("SplashImage",infoDatabase.getImage());
			image = infoDatabase.getImage();
		}
		return image;
	}
	public String getMenuImage(){

		String image_menu=null;
		if(infoDatabase!=null){
			Log.d("MenuImage",infoDatabase.getImage_menu());
			image_menu = infoDatabase.getImage_menu();
		}
		return image_menu;
	}
	public String getSplashImageEvent(){
		if(infoDatabase!=null) {
			Tools t = Tools.getInstance(context);
			String curEvtId = t.getCurrentDatabase();
			Hashtable<String, Object> curDb = infoDatabase.getDataBaseEvent(curEvtId);
			// A null record, for an event id not in RootInfo, is logged and null is returned.
			if(curDb!=null)
				return (String) curDb.get("image");
			else
                Log.d("SplashImage","CurDB è null");
		}
		return null;
	}
	public String getMenuImageEvent(){
		String s=null;
		if(infoDatabase!=null) {
			Tools t = Tools.getInstance(context);
			Hashtable<String, Object> curDb = infoDatabase.getDataBaseEvent(t.getCurrentDatabase());
			if(curDb!=null)
				s = (String) curDb.get("image_menu");
		}
		return s;
	}

	public String getCurrentDatabaseName(String evId,int typeDb){
		Hashtable<String, Object> curDb = null;
		if(infoDatabase!=null) {
			Log.d("Config db evId", evId);
			curDb = infoDatabase.getDataBaseEvent(evId);
			if (typeDb == EVENT_PROGRAM) {
				// File names are derived by replacing .zip with .db, e.g. an event_data value of
				// program.zip gives program.db; any typeDb other than the two constants returns
				// null.
				return ((String) curDb.get("event_program")).replace(".zip", ".db");
			} else if (typeDb == EVENT_DATA) {
				return ((String) curDb.get("event_data")).replace(".zip", ".db");
			}
		}
		return null;
	}

	// se abilitati i rating
	public boolean isRatingOn() {
		if (infoDatabase != null) {
			// The flag is stored as text, so only the exact string true enables ratings; a missing
			// flag or any other value gives false.
			String isOn = (String) infoDatabase.getRatings().get("ratingsIsOn");
			if (isOn != null && isOn.equals("true")) {
				return true;
			}
		}
		return false;
	}
	public String getRatingStringColor() {
		return (String)infoDatabase.getRatings().get("ratingsColor");
	}
	public String getLocalizedRatingStringTitle() {
		Tools t = Tools.getInstance(context);
		String lang = t.getDefaultLanguage();

		Hashtable<String, Object> tmpTitle = (Hashtable)infoDatabase.getRatings().get("ratingsTitle");
		String title;
		// Italian gets the it entry; every other language falls back to en.
		if (lang.equals("it"))
			title = (String) tmpTitle.get("it");
		else
			title = (String) tmpTitle.get("en");
		return title;
	}
	public String getLocalizedRatingStringMessage() {
		Tools t = Tools.getInstance(context);
		String lang = t.getDefaultLanguage();

		Hashtable<String, Object> tmpMessage = (Hashtable)infoDatabase.getRatings().get("ratingsMessage");
		String message;
		if (lang.equals("it"))
			message = (String) tmpMessage.get("it");
		else
			message = (String) tmpMessage.get("en");
		return message;
	}
}
