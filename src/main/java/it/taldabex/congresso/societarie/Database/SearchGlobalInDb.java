/*
 * Runs one text search across two SQLite databases and groups the matching rows into labelled
 * result sections. The constructor opens both databases through DbHelper, and makeSearch then
 * rebuilds sections, results and resultsNew from scratch. The getters return those containers as
 * they were after the last makeSearch, or null if makeSearch was never called. EventTree in the
 * program database supplies reports, sessions and speakers, and the Expo, POI and Info tables in
 * the data database supply the other categories. A category is added only when its table exists
 * and at least one row matches, so the number of sections varies from 0 to 6.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

public class SearchGlobalInDb {

/**
 * Database name handed to DbHelper for helperPrg; the EventTree table is searched there.
 */
protected String dbNameProgram;
/**
 * Database name handed to DbHelper for helperDta; the Expo, POI and Info tables are searched
 * there.
 */
protected String dbNameData;
/**
 * Only the exact value "it" selects the Italian columns (_it). Any other code uses the _en
 * columns. A null value throws NullPointerException at the first equals in makeSearch.
 */
protected String langCode;
    
protected Context context;
protected DbHelper helperPrg;
protected DbHelper helperDta;
    
/**
 * Each SearchData gets one of these tags through setType, so a consumer can tell which table an
 * item came from without relying on its section's position.
 */
public static final int SEARCH_DATA_SESSION = 0;
public static final int SEARCH_DATA_REPORT = 1;
public static final int SEARCH_DATA_SPEAKER = 2;
public static final int SEARCH_DATA_POI = 3;
public static final int SEARCH_DATA_SPONSOR = 4;
public static final int SEARCH_DATA_INFO = 5;
    
/**
 * Section labels, kept parallel to results: the label at index i names the list at results index
 * i.
 */
protected ArrayList<String> sections;
protected ArrayList<ArrayList<SearchData>> results;
/**
 * Maps the same translated labels to the same lists. If two labels translated to the same text,
 * the later put would replace the earlier list here while sections and results keep both.
 */
protected Hashtable<String,ArrayList<SearchData>> resultsNew;
    
/**
 * Opens the program database first and then the data database. Any SQLException from openDataBase
 * is rethrown to the caller, so construction fails instead of returning a half-initialised object.
 */
public SearchGlobalInDb(Context ctx, String dbNamePrg, String dbNameDta, String lang)
{
	this.dbNameProgram = dbNamePrg;
	this.dbNameData = dbNameDta;
	this.langCode = lang;
    	       
    this.context = ctx;
    this.helperPrg = new DbHelper(this.context, this.dbNameProgram); 
    try {
        this.helperPrg.openDataBase();
    } catch(SQLException sqle){
        throw sqle;
    }
    
    this.helperDta = new DbHelper(this.context, this.dbNameData);
    try {
        this.helperDta.openDataBase();
    } catch(SQLException sqle){
        throw sqle;
    }
}

/**
 * Returns the field itself, so the caller sees the list built by the most recent makeSearch.
 */
public ArrayList<String> getSections()
{
	return this.sections;
}

public ArrayList<ArrayList<SearchData>> getResults()
{
	return this.results;
}

public Hashtable<String,ArrayList<SearchData>> getResultsNew()
{
	return this.resultsNew;
}

/**
 * Each call discards the previous results and runs up to six queries in a fixed order: reports,
 * sessions and speakers, then exhibitors, POI and info. Every query tests a column with LIKE
 * '%term%', so a row matches when the column contains the term anywhere. A null sText fails with
 * NullPointerException before any query runs.
 */
public void makeSearch(String sText)
{
	Log.d("GLobal search", sText);
	// Doubling single quotes keeps the term inside the quoted SQL literal, e.g. D'Amico becomes
	// D''Amico and then %D''Amico%. The % and _ characters are not escaped, so in the term they
	// still act as LIKE wildcards, and an empty term becomes %% and matches every non-null value.
	String qText = sText.replace("'", "''");
	String text = "%" + qText + "%";
	Log.d("GLobal search", "Liked " + text);
	
	Cursor cursor;
	ArrayList<SearchData> rArray;
	ArrayList<SearchData> pArray;
	ArrayList<SearchData> sArray;
    ArrayList<SearchData> oArray;
    ArrayList<SearchData> eArray;
    ArrayList<SearchData> iArray;
	
	SearchData resu;
	
	if(langCode.equals("it")) {
	}
	else {
	}
	
	// New containers are created on every call, so lists a caller got from an earlier search are
	// left unchanged.
	this.sections  = new ArrayList<String>();
	this.results = new ArrayList<ArrayList<SearchData>>();
	this.resultsNew = new Hashtable<String, ArrayList<SearchData>>();

	// Verifico se esiste la tabella EventTree per la cerca delle sessioni, poster e speaker
	Cursor test_cursor = helperPrg.database.rawQuery("SELECT DISTINCT name FROM sqlite_master WHERE type='table' AND name='EventTree'", null);
	// A getCount above zero means sqlite_master lists a table with this name.
	Log.d("test eventTree", "" + test_cursor.getCount());
	// The report, session and speaker searches run only when EventTree exists.
	int row_count = test_cursor.getCount();
	// Only the count is needed, so the cursor is closed before the searches run.
	test_cursor.close();
	
	// This single check gates all three EventTree searches.
	if(row_count>0)
	{
		//------------------- RELAZIONI
	    rArray = null;
	    // Selects nodeType 40 rows whose t1 contains the term, in ord order. SQLite's LIKE ignores
	    // case only for ASCII letters.
	    cursor = helperPrg.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 40 AND t1 LIKE '" + text + "'" + " ORDER BY ord", null);
	    // When the cursor is empty, moveToFirst leaves it after the last row, so the loop body
	    // never runs.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        // The list is created only when the first row arrives. With no rows it stays null, and
	        // the null check below then leaves the category out of all three containers.
	        if(rArray == null)
	        	rArray = new ArrayList<SearchData>();
	    	
	        resu = new SearchData();
	        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("IDNode")));
	        resu.setParentNodeId(cursor.getInt(cursor.getColumnIndex("IDParentNode")));
	        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        resu.setType(SEARCH_DATA_REPORT);
	        resu.setTitle(cursor.getString(cursor.getColumnIndex("t1")));
	         
	        rArray.add(resu);
	        cursor.moveToNext();
	    }
	    cursor.close();
	    
	    // Because empty categories are skipped, a given category's index in sections and results
	    // depends on which earlier categories matched.
	    if(rArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	// The label is translated with Tools' default language and not with langCode. The
	    	// labels can therefore be in a different language from the columns that were searched.
	    	this.sections.add(t.getTranslation("s_relazioni", t.getDefaultLanguage()));
        	this.results.add(rArray);
	    	
	    	this.resultsNew.put(t.getTranslation("s_relazioni", t.getDefaultLanguage()), rArray);
	    }
	    
		//------------------- SESSIONI
	    sArray = null;
	    // Same steps as the report search, but for nodeType 30 rows, which are tagged
	    // SEARCH_DATA_SESSION.
	    cursor = helperPrg.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 30 AND t1 LIKE '" + text + "'" + " ORDER BY ord", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        if(sArray == null)
	        	sArray = new ArrayList<SearchData>();
	    	
	        resu = new SearchData();
	        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("IDNode")));
	        resu.setParentNodeId(cursor.getInt(cursor.getColumnIndex("IDParentNode")));
	        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        resu.setType(SEARCH_DATA_SESSION);
	        resu.setTitle(cursor.getString(cursor.getColumnIndex("t1")));
	         
	        sArray.add(resu);
	        cursor.moveToNext();
	    }
	    cursor.close();
	    
	    if(sArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	this.sections.add(t.getTranslation("s_sessioni", t.getDefaultLanguage()));
        	this.results.add(sArray);
        	
        	this.resultsNew.put(t.getTranslation("s_sessioni", t.getDefaultLanguage()), sArray);
	    }
	    
	    //------------------- SPEAKER
	    pArray = null;
	    // Speaker rows are nodeType 41 rows whose sm1 is at least two characters long, which also
	    // excludes null and empty values. A row matches when the term is in sm1 or in sm2, and
	    // rows are sorted by sm1. DISTINCT drops only rows that are identical in every column.
	    cursor = helperPrg.database.rawQuery("SELECT DISTINCT * FROM EventTree" 
	    									+ " WHERE nodeType = 41 AND "
	    									+ "sm1 NOTNULL AND sm1 != ''" + " AND "
	    									+ "LENGTH(sm1) > 1 AND "
	    									+ "(sm1 LIKE '" + text + "' OR sm2 LIKE '" + text + "')"
	    									+ " ORDER BY sm1", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        if(pArray == null)
	        	pArray = new ArrayList<SearchData>();
	    	
	        resu = new SearchData();
	        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("IDNode")));
	        resu.setParentNodeId(cursor.getInt(cursor.getColumnIndex("IDParentNode")));
	        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        resu.setType(SEARCH_DATA_SPEAKER);
	        // The title puts sm2 before sm1; sm2 Mario and sm1 Rossi give Mario Rossi. The two
	        // parts are also kept separately as name and surname in the data map.
	        String nomeCompleto = cursor.getString(cursor.getColumnIndex("sm2")) + " " + cursor.getString(cursor.getColumnIndex("sm1")); 
	        resu.setTitle(nomeCompleto);
	        resu.data.put("name", cursor.getString(cursor.getColumnIndex("sm2")));
	        resu.data.put("surname", cursor.getString(cursor.getColumnIndex("sm1")));
	         
	        pArray.add(resu);
	        cursor.moveToNext();
	    }
	     
	    cursor.close();
	    
	    if(pArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	this.sections.add(t.getTranslation("s_relatori", t.getDefaultLanguage()));
        	this.results.add(pArray);
        	
        	this.resultsNew.put(t.getTranslation("s_relatori", t.getDefaultLanguage()), pArray);
	    }
	}
    
	//------------------- EXPO
	// Verifico se esiste la tabella "Expo"
	test_cursor = helperDta.database.rawQuery("SELECT DISTINCT name FROM sqlite_master WHERE type='table' AND name='Expo'", null);
	
	row_count = test_cursor.getCount();
	Log.d("test expo", "" + test_cursor.getCount());
	test_cursor.close();
	
	if(row_count>0)
	{
		// esiste
		// preparo l'array dei campi in cui cercare
		ArrayList<String> fieldsExpo = new ArrayList<String>();
		
		// Searches description and category in the chosen language plus name, address, web, email
		// and contact. Columns such as tel and fax are read further down but not searched.
		if(langCode.equals("it")) {
			fieldsExpo.add("desc_it");
			fieldsExpo.add("cat_it");
		}
		else {
			fieldsExpo.add("desc_en");
			fieldsExpo.add("cat_en");
		}
		
		fieldsExpo.add("name");
		fieldsExpo.add("address");
		fieldsExpo.add("web");
		fieldsExpo.add("email");
    	fieldsExpo.add("contact");
    	
		// The first field opens the WHERE clause and each later field adds an OR. With langCode it
		// the query reads WHERE desc_it LIKE '%x%' OR cat_it LIKE '%x%' OR name LIKE '%x%' and so
		// on, followed by ORDER BY name. The field list is never empty, so WHERE is always
		// present.
		boolean isFirst = true;
		String queryExpo = "SELECT * FROM Expo ";
		for (String field : fieldsExpo) {
			if(isFirst)
			{
				queryExpo += "WHERE " + field + " LIKE '" + text + "'";
				isFirst = false;
			}
			else {
				queryExpo += " OR " +  field + " LIKE '" + text + "'";
			}
		}
		
		queryExpo += " ORDER BY name";
		Log.d("Global search", queryExpo);

	    eArray = null;
	    cursor = helperDta.database.rawQuery(queryExpo, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        if(eArray == null)
	        	eArray = new ArrayList<SearchData>();
	    	
	        resu = new SearchData();
	        // Expo rows have no parent, so only the id and ord are copied into the SearchData.
	        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("id")));
	        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        resu.setType(SEARCH_DATA_SPONSOR);
	        resu.setTitle(cursor.getString(cursor.getColumnIndex("name")));
	        
	        //----------------- INIZIO ESPOSITORE ---------------------
	        ExhibitorData exhib = new ExhibitorData();
	         
	        // The full exhibitor record goes into data under the key sponsordata, so the item can
	        // be shown without another query.
	        exhib.setExhibitorId(cursor.getInt(cursor.getColumnIndex("id")));
	        exhib.setName(cursor.getString(cursor.getColumnIndex("name")));
	        exhib.setCode(cursor.getString(cursor.getColumnIndex("code")));
	        
	        if(langCode.equals("it")) {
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
	        // The four box values are read as integers.
	        exhib.setBoxX(cursor.getInt(cursor.getColumnIndex("boxX")));
	        exhib.setBoxY(cursor.getInt(cursor.getColumnIndex("boxY")));
	        exhib.setBoxW(cursor.getInt(cursor.getColumnIndex("boxW")));
	        exhib.setBoxH(cursor.getInt(cursor.getColumnIndex("boxH")));

	        resu.data.put("sponsordata", exhib);
	        
	        eArray.add(resu);
	        cursor.moveToNext();
	    }
	    cursor.close();
	    
	    if(eArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	this.sections.add(t.getTranslation("s_sponsor", t.getDefaultLanguage()));
        	this.results.add(eArray);
        	
        	this.resultsNew.put(t.getTranslation("s_sponsor", t.getDefaultLanguage()), eArray);
	    }
	}
	
	//------------------- POI
	// Verifico se esiste la tabella "POI"
	test_cursor = helperDta.database.rawQuery("SELECT DISTINCT name FROM sqlite_master WHERE type='table' AND name='POI'", null);
	
	row_count = test_cursor.getCount();
	Log.d("test poi", "" + test_cursor.getCount());
	test_cursor.close();
	
	if(row_count>0)
	{
		// esiste
		ArrayList<String> fieldsPoi = new ArrayList<String>();
		
		if(langCode.equals("it")) {
			fieldsPoi.add("p.title_it");
			fieldsPoi.add("p.desc_it");
		}
		else {
			fieldsPoi.add("p.title_en");
			fieldsPoi.add("p.desc_en");
		}
		
		boolean isFirst = true;
		// The inner join gives every POI its category names in both languages and the category's
		// isVenue flag. A POI whose id_cat has no row in POI_Cat is left out. The WHERE fields
		// carry the p. prefix because POI_Cat also has title_it and title_en columns.
		String queryPoi = "SELECT p.*, pc.title_it as cat_name_it, pc.title_en as cat_name_en, pc.isVenue as isVenue FROM POI as p INNER JOIN POI_Cat as pc ON p.id_cat = pc.id ";
		for (String field : fieldsPoi) {
			if(isFirst)
			{
				queryPoi += "WHERE " + field + " LIKE '" + text + "'";
				isFirst = false;
			}
			else {
				queryPoi += " OR " +  field + " LIKE '" + text + "'";
			}
		}
		
		// POIs are sorted by category order first and then by their own ord within each category.
		queryPoi += " ORDER BY pc.ord, p.ord";
		Log.d("Global search", queryPoi);

	    oArray = null;
	    cursor = helperDta.database.rawQuery(queryPoi, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        if(oArray == null)
	        	oArray = new ArrayList<SearchData>();
	        	
	        resu = new SearchData();
	        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("id")));
	        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        resu.setType(SEARCH_DATA_POI);
	        // The title comes from the first entry of fieldsPoi, which is the title column for the
	        // chosen language.
	        resu.setTitle(cursor.getString(cursor.getColumnIndex(fieldsPoi.get(0))));
	        
	        //----------------- INIZIO POI ---------------------
	        PoiData poi = new PoiData();
	         
	        poi.setPOIId(cursor.getInt(cursor.getColumnIndex("id")));
	        poi.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
	        poi.setId_cat(cursor.getInt(cursor.getColumnIndex("id_cat")));
	        poi.setLat_long(cursor.getString(cursor.getColumnIndex("lat_long")));
	        // Any positive isVenue value counts as true.
	        boolean isVenue = (cursor.getInt(cursor.getColumnIndex("isVenue")) > 0);
	        poi.setVenue(isVenue);
	        
	        if(langCode.equals("it")) {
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
	    	// lat_long holds two comma-separated numbers, e.g. 45.46,9.19 gives LatLng(45.46,
	    	// 9.19). An empty string leaves poi.latLng unset.
	    	if(!latLng.equals("")) {
	    		// trasformo in oggetto LatLng
    			String[] splitArray = latLng.split(",");
		    	poi.latLng = new LatLng(Float.parseFloat(splitArray[0]), Float.parseFloat(splitArray[1]));
			}
	    	
	        resu.data.put("poidata", poi);
	        
	        oArray.add(resu);
	        cursor.moveToNext();
	    }

	    cursor.close();
	    
	    if(oArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	this.sections.add(t.getTranslation("s_poi", t.getDefaultLanguage()));
        	this.results.add(oArray);
        	
        	this.resultsNew.put(t.getTranslation("s_poi", t.getDefaultLanguage()), oArray);
	    }
	}
	
	//------------------- Info
	// Verifico se esiste la tabella "Info"
	test_cursor = helperDta.database.rawQuery("SELECT DISTINCT name FROM sqlite_master WHERE type='table' AND name='Info'", null);
	
	row_count = test_cursor.getCount();
	Log.d("test Info", "" + test_cursor.getCount());
	test_cursor.close();
	
	if(row_count>0)
	{
		// esiste
		ArrayList<String> fieldsInfo = new ArrayList<String>();
		
		if(langCode.equals("it")) {
			fieldsInfo.add("title_it");
			fieldsInfo.add("desc_it");
		}
		else {
			fieldsInfo.add("title_en");
			fieldsInfo.add("desc_en");
		}
		
		boolean isFirst = true;
		// Searches the title and description columns for the chosen language and sorts by ord.
		String queryinfo = "SELECT * FROM Info ";
		for (String field : fieldsInfo) {
			if(isFirst)
			{
				queryinfo += "WHERE " + field + " LIKE '" + text + "'";
				isFirst = false;
			}
			else {
				queryinfo += " OR " +  field + " LIKE '" + text + "'";
			}
		}
		
		queryinfo += " ORDER BY ord";
		Log.d("Global search", queryinfo);

	    iArray = null;
	    cursor = helperDta.database.rawQuery(queryinfo, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
		    if(iArray == null)
		        	iArray = new ArrayList<SearchData>();
		    	
		        resu = new SearchData();
		        resu.setNodeId(cursor.getInt(cursor.getColumnIndex("id")));
		        resu.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
		        resu.setType(SEARCH_DATA_INFO);
		        // As with POI, the title comes from the first entry in the field list, which is
		        // the language's title column.
		        resu.setTitle(cursor.getString(cursor.getColumnIndex(fieldsInfo.get(0))));
		        
		        String title, desc;
		        if(langCode.equals("it")) {
		        	title = cursor.getString(cursor.getColumnIndex("title_it"));
		        	desc = cursor.getString(cursor.getColumnIndex("desc_it"));
		        }	
		        else{
		            title = cursor.getString(cursor.getColumnIndex("title_en"));
			        desc = cursor.getString(cursor.getColumnIndex("desc_en"));
		        }
		        
		        //----------------- INIZIO INFO ---------------------
		        GeneralInfoData geninfo = new GeneralInfoData();
		         
		        geninfo.setTitle(title);
		        geninfo.setDescription(desc);
	
		        resu.data.put("infodata", geninfo);
		        
		        iArray.add(resu);
		        cursor.moveToNext();
	    }

	    cursor.close();
	    
	    if(iArray != null)
	    {
	    	Tools t = Tools.getInstance(context);
	    	Configuration.getInstance(context);
	    	
	    	this.sections.add(t.getTranslation("s_info", t.getDefaultLanguage()));
	    	this.results.add(iArray);
	    	
	    	this.resultsNew.put(t.getTranslation("s_info", t.getDefaultLanguage()), iArray);
	    }
	}
	
	// Debug...
	Log.d("Globalsearch", "Fine ricerca");
	// Writes all three containers to the debug log once every category has been processed.
	Log.d("Globalsearch", this.results.toString());
	Log.d("Globalsearch", this.sections.toString());
	Log.d("Globalsearch", this.resultsNew.toString());
}
}
