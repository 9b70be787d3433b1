/*
 * Keeps a per-event agenda as a map from an event key string to the list of AgendaData items
 * stored under it. insertInAgenda keeps at most one item per report id in each list. Lookup,
 * removal and insertion all search the event's list linearly by report id. load and save move the
 * whole map to and from agenda.json in the data directory given by Tools, as a JSON object holding
 * one array per event key, and exists only checks that this file is present.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.util.Log;

import it.taldabex.congresso.societarie.Database.AgendaData;
import it.taldabex.congresso.societarie.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Agenda extends Hashtable<String, ArrayList<AgendaData> > {
	
	private final static String FILENAME = "agenda.json";
	
	/**
	 * Checks the same file name that load and save spell out as a literal.
	 */
	public boolean exists(Context context){
		Tools t = Tools.getInstance(context);
		
		File testFile = new File(t.getDataDir(), FILENAME);
		return testFile.exists();
	}
	public boolean isInAgenda(int reportID, String ev){
		ArrayList<AgendaData> tmpAr = get(ev);
		boolean retVal = false;
		if(tmpAr != null){
			Iterator<AgendaData> ite = tmpAr.iterator();
			while(ite.hasNext()){
				AgendaData el = ite.next();
				if(el.getReportId() == reportID){
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	
	public void removeFromAgenda(int reportID, String ev){
		ArrayList<AgendaData> tmpAr = get(ev);
		if(tmpAr != null){
			Iterator<AgendaData> ite = tmpAr.iterator();
			while(ite.hasNext()){
				AgendaData el = ite.next();
				if(el.getReportId() == reportID){
					// The break right after removing is required, because advancing the iterator
					// after a direct list removal would throw ConcurrentModificationException.
					// Only the first match is removed, and an emptied list stays in the map.
					tmpAr.remove(el);
					break;
				}
			}
		}
	}
	
	public void insertInAgenda(AgendaData data, String ev){
		// Items whose report id is already listed are ignored; the event's list is created on its
		// first insertion.
		if( !isInAgenda( data.getReportId() , ev) ){
			ArrayList<AgendaData> tmpAr = get(ev);
			if(tmpAr != null)
				tmpAr.add(data);
			else {
				tmpAr = new ArrayList<AgendaData>();
				tmpAr.add(data);
				put(ev, tmpAr);
			}
		}
	}
	public AgendaData getFromAgenda(int reportID, String ev){
		ArrayList<AgendaData> tmpAr = get(ev);
		if(tmpAr != null){
			Iterator<AgendaData> ite = tmpAr.iterator();
			
			while(ite.hasNext()){
				AgendaData el = ite.next();
				if(el.getReportId() ==  reportID)
					return  el;
			}
		}
		return null;
	}
	
	public void load(Context context){
		Tools t = Tools.getInstance(context);
		try
		{	
			Log.d("agenda file load", t.getDataDir()+"/agenda.json");
			File file = new File(t.getDataDir(), "agenda.json");
			
			// A missing file leaves the map unchanged.
			if(file.exists()){
				BufferedReader buffReader = new BufferedReader(
						new FileReader(file));

				StringBuilder stringBuilder = new StringBuilder();
				String receiveString = "";	

				// Lines are joined without separators, which does not change the meaning of JSON
				// text.
				while((receiveString = buffReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}	

				buffReader.close();
				String retVal = stringBuilder.toString();

				try {
					JSONObject allAgenda = new JSONObject(retVal);
					Iterator<String> itK = allAgenda.keys();
					while(itK.hasNext()){
						String ik = itK.next();
						// A value that is not an array throws here and ends the key loop, so keys
						// read before it stay loaded.
						JSONArray jsArr = allAgenda.getJSONArray(ik);
						ArrayList<AgendaData> tmpAr = new ArrayList<AgendaData>();
						int len = jsArr.length();
						for(int i=0; i < len; i++){
							try {
								// Absent fields fall back to 0 or the empty string, and an element
								// that is not an object is skipped on its own.
								JSONObject el = jsArr.getJSONObject(i);
								AgendaData ad = new AgendaData();
								ad.setReportId(el.optInt("reportID") );
								ad.setSessionId(el.optInt("sessionId") );
								ad.setCalEventID(el.optLong("caleventId"));
								ad.setTitle( el.optString("title") );
								ad.setName( el.optString("name") );
								ad.setDate(el.optString("date"));
								ad.setTime(el.optString("time"));
								ad.setHall(el.optString("hall"));
								
								tmpAr.add(ad);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Replaces any list already held for this key; keys not present in the
						// file keep their lists.
						put(ik, tmpAr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void save(Context context){
		Tools t = Tools.getInstance(context);
		
		JSONObject allAgenda = new JSONObject();
		
		Enumeration<String> keys = this.keys();
		String k;
		while(keys.hasMoreElements()){
			k = keys.nextElement();
			JSONArray arr = new JSONArray();
			ArrayList<AgendaData> tmpAr = get(k);
			Iterator<AgendaData> ite = tmpAr.iterator();
			while(ite.hasNext()){
				AgendaData el = ite.next();
				try {
					JSONObject jObj = new JSONObject();
					// These field names must match the ones load reads back.
					jObj.put("reportID", el.getReportId());
					jObj.put("sessionId",el.getSessionId());
					jObj.put("caleventId", el.getCalEventID());
					jObj.put("title", el.getTitle());
					jObj.put("name", el.getName());
					jObj.put("date", el.getDate());
					jObj.put("time", el.getTime());
					jObj.put("hall", el.getHall());
					arr.put(jObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				allAgenda.put(k, arr);
			} catch (JSONException e) {
				Log.d("JSON", "Json 2");
				e.printStackTrace();
			}
		}
		
		String content = allAgenda.toString();
		
		try {
			System.out.println(content);
			File file = new File(t.getDataDir(), "agenda.json");
			FileOutputStream outputStream;
			// Overwrites the file with the whole map; getBytes uses the platform default charset.
			outputStream = new FileOutputStream(file);
			outputStream.write(content.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "[" plus each report id followed by a comma, then "]": ids 4 and 9 give "[4,9,]", and
	 * an unknown event gives "[]".
	 */
	public String toPrint(String ev){
		ArrayList<AgendaData> tmpAr = get(ev);
		String retVal = "[";
		if(tmpAr != null){
			Iterator<AgendaData> ite = tmpAr.iterator();

			while(ite.hasNext()){
				AgendaData el = ite.next();
				retVal += el.getReportId() +",";
			}
		}
		return retVal + "]";
	}
	
}
