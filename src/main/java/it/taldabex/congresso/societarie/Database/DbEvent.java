/*
 * Reads a conference programme stored in one self-referencing EventTree table, where IDParentNode
 * links each row to its parent and nodeType marks its level: type 10 rows parent type 20 rows,
 * which parent type 30 rows, which parent type 31 and type 40 rows, and type 40 rows parent type
 * 41 rows. Each method runs raw SQL through the inherited helper.database, walks the cursor from
 * moveToFirst until isAfterLast, closes it and maps rows into plain data objects. Nested data is
 * fetched with an inner cursor opened per outer row. The class declares no fields of its own,
 * relying on helper and langCode from DbBase.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Query layer over the EventTree and SessionCategory tables; the constructor only forwards to
 * DbBase, which supplies the helper and langCode used by every method.
 */
public class DbEvent extends DbBase{

	public DbEvent(Context context, String dbFileName, String lang) {
		super(context, dbFileName, lang);
	}



	/**
	  * Method used to verify if any node is present in the EventTree table
	  *
	  *
	  * @return a boolean value 
	  */
	public boolean canAddEventTreeToEventMenu(){


		// Loads every row just to count them; the only outcome used is whether the table is empty,
		// and an empty table yields false.
		String strCount = "SELECT * FROM EventTree";

		Cursor cursor = helper.database.rawQuery(strCount, null);
		int count = cursor.getCount();

		cursor.close();

		if(count > 0){
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	  * Method used to get all days from database
	  *
	  *
	  * @return Days and their data, in an ArrayList of DayData class 
	  */
	public ArrayList<DayData> getDays(){

		ArrayList<DayData> days = new ArrayList<DayData>();

		// Type 10 rows are the top of the tree, and ord gives their display order. Column 0 is
		// read as the day's id.
		Cursor cursor = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 10 ORDER BY ord", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			DayData day = new DayData();
			day.setDayId(cursor.getInt(0));
			int ss1Idx = cursor.getColumnIndex("ss1");
			// A day's ss1 holds its date as a compact year-month-day string, which getSession and
			// getReport split by position.
			day.insertDate(cursor.getString(ss1Idx));
			
			int ordIdx = cursor.getColumnIndex("ord");
			day.setOrd(cursor.getInt(ordIdx));

			days.add(day);
			cursor.moveToNext();
		}

		cursor.close();

		return days;
	}


	/**
	  * Method used to get all reports of a session from database
	  *
	  *
	  * @param sessionId id of session from which report should be get
	  * @return Reports and their data, in an ArrayList of ReportData class 
	  */
	public ArrayList<ReportData> getReports(int sessionId){
		
		ArrayList<ReportData> reports = new ArrayList<ReportData>();
		
		// Only type 40 children of the session whose del column is NULL are returned, in ord
		// order.
		Cursor cursor = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 40 AND IDParentNode = ? AND del ISNULL ORDER BY ord", new String[]{String.valueOf(sessionId)});
		// Running offset: each report is given the summed n1 durations of the reports before it,
		// e.g. durations 10, 15, 20 give offsets 0, 10, 25.
		int summedTime = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			ReportData report = new ReportData();
			report.setReportId(cursor.getInt(0));

			String spkStr = "";
			boolean isFirst = true;

			// One extra query per report fetches its type 41 children, also skipping rows with del
			// set; sm2 is read as first name and sm1 as surname, as elsewhere in this class.
			Cursor cursorSpe = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 41 AND IDParentNode = ? AND del ISNULL ORDER BY ord", new String[]{String.valueOf(report.getReportId())});
			cursorSpe.moveToFirst();
			report.speakers = new ArrayList<SpeakerData>();
			
			while (!cursorSpe.isAfterLast()) {

				SpeakerData speaker = new SpeakerData();
				speaker.setSpeakerId(cursorSpe.getInt(0));
				speaker.setName(cursorSpe.getString(cursorSpe.getColumnIndex("sm2")));
				speaker.setSurname(cursorSpe.getString(cursorSpe.getColumnIndex("sm1")));
				speaker.setImage(cursorSpe.getString(cursorSpe.getColumnIndex("t1")));
				speaker.setOrd(cursorSpe.getInt(cursorSpe.getColumnIndex("ord")));

				// Builds "Name Surname, Name Surname" with no leading separator; a report with no
				// speakers gets an empty string.
				if(isFirst)
				{
					spkStr += speaker.getName() + " " + speaker.getSurname();
					isFirst = false;
				}
				else
				{
					spkStr += ", " + speaker.getName() + " " + speaker.getSurname();
				}
				report.speakers.add(speaker);
				cursorSpe.moveToNext();
			}
			cursorSpe.close();
			report.setSpeakerString(spkStr);
			report.setTitle(cursor.getString(cursor.getColumnIndex("t1")));
			report.setTime(cursor.getInt(cursor.getColumnIndex("n1")));
			report.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
			// The offset is stored before the report's own duration is added, so the first report
			// starts at 0.
			report.setTimeSummed(summedTime);summedTime += report.getTime();
			report.setSerial(cursor.getString(cursor.getColumnIndex("SerialID")));
			report.setSesRelExtraButtons(cursor.getString(cursor.getColumnIndex("sesRelExtraButtons")));
			report.setMediaFlags(cursor.getString(cursor.getColumnIndex("mediaFlags")));
			reports.add(report);
			cursor.moveToNext();
		}
		cursor.close();

		return reports;
		
	}

	/**
	  * Method used to get all speakers and moderators of event
	  *
	  *
	  * @return speakers and their data, in an Hashtable of ArrayList of SpeakerDataForSearch where key is letter of alphabet and every entry contains speakers whose surname begins with relative letter of alphabet
	  */
	public Hashtable<String,ArrayList<SpeakerDataForSearch>> getSpeakers(){

		Hashtable<String,ArrayList<SpeakerDataForSearch>> speakers = new Hashtable<String,ArrayList<SpeakerDataForSearch>>();
		String fields = "spe.*";
		
		// Both type 41 and type 31 rows count as people. GROUP BY on sm1||sm2 collapses repeats of
		// the same surname and name into one row (IDNode and ord come from one row of the group),
		// and the correlated subquery counts every type 41 or 31 row carrying that exact pair as
		// reports_num. Surnames shorter than two characters are excluded, so substring(0, 1) below
		// always has a character to take.
		String speQ = "SELECT DISTINCT " + fields + " , (SELECT count(IDNode) FROM EventTree AS c WHERE (c.nodeType = 41 OR c.nodeType = 31)AND c.sm1=spe.sm1 AND c.sm2=spe.sm2) AS reports_num " +
			"FROM EventTree AS spe " +
			"WHERE(spe.nodeType = 41 OR spe.nodeType = 31) AND spe.sm1 NOTNULL AND spe.sm1 != '' AND LENGTH(spe.sm1) > 1 " +
			"GROUP BY spe.sm1 || spe.sm2 " +
			"ORDER BY spe.sm1 COLLATE NOCASE";

		Cursor cursor = helper.database.rawQuery(speQ, null);
		cursor.moveToFirst();

		// Holds the previous row's lowercased initial. Because rows are sorted by sm1
		// case-insensitively, rows sharing an initial arrive together: e.g. Bianchi, bassi, Conti
		// give key "b" with two entries and key "c" with one.
		String oldChar = "";
		while (!cursor.isAfterLast()) {

			SpeakerDataForSearch speaker = new SpeakerDataForSearch();
			speaker.setSpeakerId(cursor.getInt(cursor.getColumnIndex("IDNode")));
			speaker.setName(cursor.getString(cursor.getColumnIndex("sm2")));
			speaker.setSurname(cursor.getString(cursor.getColumnIndex("sm1")));
			speaker.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
			speaker.setReports(cursor.getInt(cursor.getColumnIndex("reports_num")));
			
			if(!speaker.getSurname().equals(""))
			{
				String firstChar = speaker.getSurname().toLowerCase().substring(0, 1);
				// A changed initial starts a fresh list under that key; otherwise the row is
				// appended to the list already stored for it.
				if(!oldChar.equals(firstChar))
				{
					ArrayList<SpeakerDataForSearch> bArray = new ArrayList<SpeakerDataForSearch>();
					bArray.add(speaker);
					speakers.put(firstChar, bArray);
				}
				else
				{
					ArrayList<SpeakerDataForSearch> bArray = speakers.get(firstChar);
					bArray.add(speaker);
				}
				oldChar = firstChar;
				cursor.moveToNext();
			}
			
		}
		cursor.close();
		
		return speakers;
	}
	
	/**
	  * Method used to get ids of sessions that have certain speaker
	  *
	  * @param name of speaker
	  * @param surname of speaker
	  *
	  * @return sessions ids, in an hashSet of string, or null if none is found
	  */
	public HashSet<String> getSessionOfSpeakersWithName(String name, String surname) {
		HashSet<String> sessions = new HashSet<String>();
		
		// Walks speaker to report to session: type 41 rows whose parent's parent is the session
		// returned. Because LIKE is used with bound arguments, % and _ in name or surname act as
		// wildcards, and ASCII letters match regardless of case.
		String strQ = "SELECT ses.IDNode FROM EventTree  AS ses " +
			"INNER JOIN EventTree  AS rep " +
				"ON ses.IDNode = rep.IDParentNode " +
			"INNER JOIN EventTree  AS spe " +
				"ON rep.IDNode = spe.IDParentNode " +
			"WHERE spe.NodeType = 41 AND spe.sm2 like ? AND spe.sm1 like ?";

		Log.d("DBEVENT", strQ);
		
		Cursor cursor = helper.database.rawQuery(strQ, new String[]{name, surname});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			sessions.add(cursor.getString(cursor.getColumnIndex("IDNode")));
			cursor.moveToNext();
		}
		cursor.close();
		
		// Second pass covers moderators, which sit directly under the session, so one join
		// suffices; adding to the same HashSet means a session matched by both passes appears
		// once.
		String strQ2 = "SELECT ses.IDNode FROM EventTree  AS ses " +
		"INNER JOIN EventTree  AS chai " +
			"ON ses.IDNode = chai.IDParentNode " +
		"WHERE chai.NodeType = 31 AND chai.sm2 like ? AND chai.sm1 like ?";
		
		Cursor cursor2 = helper.database.rawQuery(strQ2, new String[]{name, surname});
		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			sessions.add(cursor2.getString(cursor2.getColumnIndex("IDNode")));
			cursor2.moveToNext();
		}
		cursor2.close();
		
		// Callers receive null, not an empty set, when neither pass found a session.
		if (sessions.size()==0) sessions=null;
		
		return sessions;
	}

	/**
	  * Method used to get all categories of session
	  *
	  *
	  * @return categories listed by their order, in an ArrayList of ArrayList of String. Element 0 contains id of category;
	  * 		element 1 contains title of category in current language.
	  */
	public ArrayList<ArrayList> getSessionCategories(){

		ArrayList<ArrayList> categories = new ArrayList<ArrayList>();

		Cursor cursor = helper.database.rawQuery("SELECT * FROM SessionCategory ORDER BY ord", null);
		// A synthetic first entry with id "*" stands for every category; "*" is the same marker
		// the two programme methods treat as no category filter.
		ArrayList<String> allCategories = new ArrayList<String>();allCategories.add("*");allCategories.add("All");
		categories.add(allCategories);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) 
		{
			ArrayList<String> categoryData = new ArrayList<String>();
			// Column 0 is taken as the category id and kept as a string, ready to be passed back
			// as a filter.
			categoryData.add(cursor.getString(0));
			
			// Only the code "it" selects nodeTitle_it; any other language value falls back to
			// nodeTitle_en.
			if(langCode.equals("it"))
			{
				int titIdx = cursor.getColumnIndex("nodeTitle_it");
				categoryData.add(cursor.getString(titIdx));
			}
			else
			{
				int titIdx = cursor.getColumnIndex("nodeTitle_en");
				categoryData.add(cursor.getString(titIdx));
			}
			
			categories.add(categoryData);
			cursor.moveToNext();
		}

		cursor.close();

		return categories;
	}
	
	/**
	  * Method used to get a particular session from its ID
	  *
	  * @param sessionId id of session to get
	  *
	  * @return Session and its data, in a SessionData object 
	  */
	public SessionData getSession(String sessionId){
		
		SessionData session = new SessionData();
		
		// The hall join is written as LEFT JOIN, but the hal.nodeType = 20 test in WHERE drops
		// rows without a type 20 parent, so a session is found only under a hall, whose sm1 is
		// returned as sala. With no match the loop never runs and a default SessionData is
		// returned rather than null.
		String strQ = "SELECT hal.sm1 AS sala, ses.* FROM EventTree AS ses " +
				"LEFT JOIN  EventTree AS hal " +
				"on ses.IDParentNode = hal.IDNode " +
				" WHERE ses.nodeType = 30 AND hal.nodeType = 20 AND ses.IDNode = ?";
		
		
		Cursor cursor = helper.database.rawQuery(strQ, new String[]{sessionId});
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			session.setSessionId(cursor.getInt(cursor.getColumnIndex("IDNode")));
			
							
			// Moderators are the session's type 31 children; the int id is concatenated straight
			// into the SQL.
			Cursor cursorMod = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 31 AND IDParentNode = " + session.getSessionId(), null);
			cursorMod.moveToFirst();
			session.setModerators(new ArrayList<ModeratorData>());
			boolean isFirst = true;
			while (!cursorMod.isAfterLast()) {

				ModeratorData moderator = new ModeratorData();
				moderator.setModeratorId(cursorMod.getInt(cursorMod.getColumnIndex("IDNode")));
				Log.d("Moderator", String.valueOf(cursorMod.getInt(cursorMod.getColumnIndex("IDNode"))));
				moderator.setName(cursorMod.getString(cursorMod.getColumnIndex("sm2")));
				Log.d("Moderator", cursorMod.getString(cursorMod.getColumnIndex("sm2")));
				Log.d("Moderator", moderator.getName());
				moderator.setSurname(cursorMod.getString(cursorMod.getColumnIndex("sm1")));
				Log.d("Moderator", moderator.getSurname());
				moderator.setOrd(cursorMod.getInt(cursorMod.getColumnIndex("ord")));
				
				// Each moderator is appended to whatever getModeratorsString already holds, the
				// first after a space and later ones after ", ".
				if(isFirst)
				{
					String mod_name = session.getModeratorsString() + " " + moderator.getName() + " " + moderator.getSurname();
					Log.d("Moderator first", mod_name);
					session.setModeratorsString(mod_name);
					isFirst = false;
				}
				else
				{
					String mod_name = session.getModeratorsString() + ", " + moderator.getName() + " " + moderator.getSurname();
					Log.d("Moderator other", mod_name);
					session.setModeratorsString(mod_name);
				}
				session.getModerators().add(moderator);
				cursorMod.moveToNext();
			}
			cursorMod.close();
			
			session.setTitle(cursor.getString(cursor.getColumnIndex("t1")));
			session.setStarTime(cursor.getString(cursor.getColumnIndex("ss1")));
			session.setEndTime(cursor.getString(cursor.getColumnIndex("ss2")));
			session.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
			session.setHall(cursor.getString(cursor.getColumnIndex("sala")));
			session.setSesRelExtraButtons(cursor.getString(cursor.getColumnIndex("sesRelExtraButtons")));
			
			// Climbs two levels, session to hall to day, to read the day's ss1 date string as day.
			Cursor cursorDay = helper.database.rawQuery("SELECT day.ss1 AS day FROM EventTree AS ses " +
					"LEFT JOIN  EventTree AS hal " +
					"on ses.IDParentNode = hal.IDNode " +
					"LEFT JOIN  EventTree AS day " +
					"on hal.IDParentNode = day.IDNode " +
					" WHERE ses.nodeType = 30 AND hal.nodeType = 20 AND day.nodeType = 10 AND ses.IDNode = " + String.valueOf(session.getSessionId()), null);
			cursorDay.moveToFirst();
			while (!cursorDay.isAfterLast()) {
				String dayOfEvent = cursorDay.getString(cursorDay.getColumnIndex("day"));
				
				// The date is split by position, four year characters then two month and two day,
				// so it must have at least eight characters; it is rearranged as DD/MM/YYYY and
				// followed by "start-end".
				String year = dayOfEvent.substring(0, 4);
				String month = dayOfEvent.substring(4, 6);
				String day = dayOfEvent.substring(6, 8);
				
				session.setDay(day + "/" + month + "/" +  year + " " + session.getStarTime() + "-" + session.getEndTime());
				
				// Appending ":00" lets an HH:mm start time fit the HH:mm:ss pattern, e.g. start
				// 09:30 becomes "DD/MM/YYYY 09:30:00". On ParseException the trace is printed and
				// timeCompare keeps its previous value.
				String tmpStrDay = day + "/" + month + "/" +  year + " " + session.getStarTime() + ":" + "00";
				Log.d("Timecompare", tmpStrDay);
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				try {
					session.timeCompare = formatter.parse(tmpStrDay);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cursorDay.moveToNext();
			}
			cursorDay.close();
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return session;
	}

	/**
	  * Method used to get a particular report from its ID
	  *
	  * @param reportId id of report to get
	  *
	  * @return Report and its data, in a ReportData object 
	  */
	public ReportData getReport(String reportId){
		
		Log.d("Report db", reportId);
		ReportData report = new ReportData();	
		
		// Looks up a single type 40 row by id, with no del condition; no match returns an empty
		// ReportData.
		String strQ = "SELECT * FROM EventTree WHERE nodeType = 40 AND IDNode = ? ORDER BY ord";
		Cursor cursor = helper.database.rawQuery(strQ, new String[]{reportId});
		// With one matching row, setTimeSummed receives 0; the running offsets of getReports are
		// not reproduced here.
		int summedTime = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			report.setReportId(cursor.getInt(cursor.getColumnIndex("IDNode")));
			
			String strQ2 = "SELECT * FROM EventTree WHERE nodeType = 41 AND IDParentNode = ? ORDER BY ord";
			// Speakers are the type 41 children of the requested id in ord order, again with no
			// del condition.
			Cursor cursorSpe = helper.database.rawQuery(strQ2, new String[]{reportId});
			
			String spkStr = "";
			boolean isFirst = true;
			
			cursorSpe.moveToFirst();
			while (!cursorSpe.isAfterLast()) {

				SpeakerData speaker = new SpeakerData();
				speaker.setSpeakerId(cursorSpe.getInt(cursorSpe.getColumnIndex("IDNode")));
				speaker.setName(cursorSpe.getString(cursorSpe.getColumnIndex("sm2")));
				speaker.setSurname(cursorSpe.getString(cursorSpe.getColumnIndex("sm1")));
				speaker.setImage(cursorSpe.getString(cursorSpe.getColumnIndex("t1")));
				speaker.setOrd(cursorSpe.getInt(cursorSpe.getColumnIndex("ord")));

				if(isFirst)
				{
					spkStr += speaker.getName() + " " + speaker.getSurname();
					isFirst = false;
				}
				else
				{
					spkStr += ", " + speaker.getName() + " " + speaker.getSurname();
				}
				report.getSpeakers().add(speaker);

				cursorSpe.moveToNext();
			}
			cursorSpe.close();
			report.setSpeakerString(spkStr);
			
			
			
			// The report's parent is its session; the query below climbs session to hall to day to
			// fill the relative session with hall name and date.
			int parentId = cursor.getInt(cursor.getColumnIndex("IDParentNode"));
			
			// The INNER JOIN to days means a session not under a type 20 and type 10 chain yields
			// no row, so setRelativeSession is never called; with several rows the last one wins.
			String strQ3 = "SELECT days.ss1 AS giorno, hal.sm1 AS sala, ses.* FROM EventTree AS ses " +
						"LEFT JOIN  EventTree AS hal on " +
						"ses.IDParentNode = hal.IDNode " +
						"INNER JOIN EventTree AS days " +
						"on hal.IDParentNode = days.IDNode  " +
						"WHERE ses.nodeType = 30 AND hal.nodeType = 20 AND days.nodeType = 10 AND ses.IDNode = " + parentId + " ORDER BY ord";
			Cursor cursorSes = helper.database.rawQuery(strQ3, null);
			cursorSes.moveToFirst();
			while (!cursorSes.isAfterLast()) 
			{
				SessionData session = new SessionData();
				session.setSessionId(cursorSes.getInt(cursorSes.getColumnIndex("IDNode")));
				session.setTitle(cursorSes.getString(cursorSes.getColumnIndex("t1")));
				session.setStarTime(cursorSes.getString(cursorSes.getColumnIndex("ss1")));
				session.setEndTime(cursorSes.getString(cursorSes.getColumnIndex("ss2")));
				session.setOrd(cursorSes.getInt(cursorSes.getColumnIndex("ord")));
				session.setHall(cursorSes.getString(cursorSes.getColumnIndex("sala")));

				String dayOfSession = cursorSes.getString(cursorSes.getColumnIndex("giorno"));
				String year = dayOfSession.substring(0, 4);
				String month = dayOfSession.substring(4, 6);
				String day = dayOfSession.substring(6, 8);
				
				// Only the date, as DD/MM/YYYY, without the time range that getSession appends.
				session.setDay(day + "/" + month + "/" +  year);
				
				report.setRelativeSession(session);
				cursorSes.moveToNext();
			}
			cursorSes.close();
			
			report.setTitle(cursor.getString(cursor.getColumnIndex("t1")));
			report.setTime(cursor.getInt(cursor.getColumnIndex("n1")));
			report.setOrd(cursor.getInt(cursor.getColumnIndex("ord")));
			report.setTimeSummed(summedTime);summedTime += report.getTime();
			report.setSerial(cursor.getString(cursor.getColumnIndex("SerialID")));
			report.setSesRelExtraButtons(cursor.getString(cursor.getColumnIndex("sesRelExtraButtons")));
			report.setMediaFlags(cursor.getString(cursor.getColumnIndex("mediaFlags")));
			
			cursor.moveToNext();
		}
		cursor.close();

		return report;
		
	}

	/**
	  * Method used to get all sessions of particular period of time and category grouped by hall
	  *
	  * @param day date of period of time
	  * @param filter category 
	  *
	  * @return Sessions of period of time and filter, grouped by hall, in a Hashtable of ArrayList of SessionDataForProgramme where keys are order and name of halls ("ord*name"); entries of hash table contain sessions of period and category grouped by hall 
	  */
	public Hashtable<String,ArrayList<SessionDataForProgramme>> getHallAndSectionHallOfDay(String day, String filter){
		
		Hashtable<String,ArrayList<SessionDataForProgramme>> halls = new Hashtable<String,ArrayList<SessionDataForProgramme>>();
		
		Log.d("Day in db", day);
		Log.d("Filter in db", filter);
		
		// day must equal a type 10 row's ss1 exactly, i.e. the compact date form; each matching
		// day expands into halls, sessions and moderators through three nested cursors.
		Cursor cursor = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 10  AND ss1 = ? ORDER BY ss1", new String[]{day});
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			String daySel = cursor.getString(cursor.getColumnIndex("IDNode"));
			
			Cursor cursor1 = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 20 AND IDParentNode = ? ORDER BY ord" , new String[]{daySel});
			int nextInsertedOrd = 0;
			boolean insertedSession = false;
			cursor1.moveToFirst();
			while (!cursor1.isAfterLast()) {
				String hallName = cursor1.getString(cursor1.getColumnIndex("sm1"));
				
				int hallOrd = cursor1.getInt(cursor1.getColumnIndex("ord"));
				// Key prefix: hall ord 2 named Aula A gives "2*Aula A". Hashtable keys come back
				// in no set order, so the prefix keeps hall order recoverable, and it separates
				// halls sharing a name but differing in ord.
				hallName = String.valueOf(hallOrd)+"*"+hallName;
				
				String filterString;
				
				// The "*" marker from getSessionCategories drops the category condition; any other
				// value is bound as a second parameter against IDSessionCategory.
				if(filter.equals("*"))
				{
					filterString = "";
				}
				else
				{
					filterString = "AND IDSessionCategory = ?";
				}
				
				String hallParent = cursor1.getString(cursor1.getColumnIndex("IDNode"));
                // Sessions of one hall are ordered by start time ss1, so each hall's list ends up
                // in chronological order.
                String queryStr = "SELECT * FROM EventTree WHERE nodeType = 30 AND IDParentNode = ? " + filterString + " ORDER BY ss1";
                String[] queryArgs = filter.equals("*") ? new String[]{hallParent} : new String[]{hallParent, filter};
                Log.d("SQL query",queryStr);
				Cursor cursor2 = helper.database.rawQuery(queryStr, queryArgs);
				cursor2.moveToFirst();
				
				if(insertedSession)
				{
					if(hallOrd > nextInsertedOrd)
						nextInsertedOrd = nextInsertedOrd + 1;
					else
						nextInsertedOrd = hallOrd;
				}
				
				insertedSession = false;
				
				while (!cursor2.isAfterLast()) {
					SessionDataForProgramme session = new SessionDataForProgramme();
					session.setSessionId(cursor2.getInt(cursor2.getColumnIndex("IDNode")));
					
					// Each session's type 31 children are loaded as moderators, with no ORDER BY,
					// so their order follows the database.
					Cursor cursor3 = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 31 AND IDParentNode = ?", new String[]{String.valueOf(session.getSessionId())});
					cursor3.moveToFirst();
					session.setModerators(new ArrayList<ModeratorData>());
					while (!cursor3.isAfterLast()) {
						
						ModeratorData moderator = new ModeratorData();
						moderator.setModeratorId(cursor3.getInt(cursor3.getColumnIndex("IDNode")));
						moderator.setName(cursor3.getString(cursor3.getColumnIndex("sm2")));
						moderator.setSurname(cursor3.getString(cursor3.getColumnIndex("sm1")));
						moderator.setOrd(cursor3.getInt(cursor3.getColumnIndex("ord")));
						session.getModerators().add(moderator);
						cursor3.moveToNext();
					}
					cursor3.close();
				
					
					session.setTitle(cursor2.getString(cursor2.getColumnIndex("t1")));
					session.setStarTime(cursor2.getString(cursor2.getColumnIndex("ss1")));
					session.setEndTime(cursor2.getString(cursor2.getColumnIndex("ss2")));
					session.setOrd(cursor2.getInt(cursor2.getColumnIndex("ord")));
					session.setHall(hallName);
					
					Log.d("Session", session.toString());
					
					// Get-or-create the hall's list; putting it back stores the same list object
					// again. Halls with no matching sessions never get a key, and no days, halls
					// or sessions yield an empty table.
					ArrayList<SessionDataForProgramme> bArray = halls.get(hallName);
					if(bArray == null)
					{
						bArray = new ArrayList<SessionDataForProgramme>();
					}

					bArray.add(session);

					insertedSession = true;
					halls.put(hallName, bArray);
					
					cursor2.moveToNext();
				}
				cursor2.close();
				
				cursor1.moveToNext();
			}
			cursor1.close();
			cursor.moveToNext();
		}
		cursor.close();

		return halls;
	}
	
	
	/**
	  * Method used to get all sessions of particular day and category grouped by time slot
	  *
	  * @param day date of the day
	  * @param filter category 
	  *
	  * @return Sessions in a Hashtable of ArrayList of SessionDataForProgramme where keys are "start-end" times of sessions
	  */
	public Hashtable<String,ArrayList<SessionDataForProgramme>> getHallAndSectionTimeOfDay(String day, String filter){
		
		Hashtable<String,ArrayList<SessionDataForProgramme>> halls = new Hashtable<String,ArrayList<SessionDataForProgramme>>();
		
		String dayQStr = "SELECT * FROM EventTree WHERE nodeType = 10  AND ss1 = ? ORDER BY ss1";
		
		Cursor cursor = helper.database.rawQuery(dayQStr, new String[]{day});
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			String daySel = cursor.getString(cursor.getColumnIndex("IDNode"));
			
			// Halls are visited in ord order, so sessions landing in one time-slot list are
			// ordered by hall and then by start time.
			Cursor cursor1 = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 20  AND IDParentNode = ? ORDER BY ord" , new String[]{daySel});
			int nextInsertedOrd = 0;
			boolean insertedSession = false;
			cursor1.moveToFirst();
			while (!cursor1.isAfterLast()) {
				String hallName = cursor1.getString(cursor1.getColumnIndex("sm1"));
				int hallOrd = cursor1.getInt(cursor1.getColumnIndex("ord"));
				
				String filterString;
				
				if(filter.equals("*"))
				{
					filterString = "";
				}
				else
				{
					filterString = "AND IDSessionCategory = ?";
				}

				String hallParent = cursor1.getString(cursor1.getColumnIndex("IDNode"));
				// Same category filtering as the hall view: "*" means every category, otherwise
				// the value is bound against IDSessionCategory.
				String queryStr = "SELECT * FROM EventTree WHERE nodeType = 30 AND IDParentNode = ? " + filterString + " ORDER BY ss1";
				String[] queryArgs = filter.equals("*") ? new String[]{hallParent} : new String[]{hallParent, filter};
			
				
				Cursor cursor2 = helper.database.rawQuery(queryStr, queryArgs);
				cursor2.moveToFirst();
				
				if(insertedSession)
				{
					if(hallOrd > nextInsertedOrd)
					{	
						nextInsertedOrd = nextInsertedOrd + 1;
					}
					else
					{
						nextInsertedOrd = hallOrd;
					}
				}
				
				insertedSession = false;
				
				while (!cursor2.isAfterLast()) {
					
					// Key is start-end, e.g. ss1 09:00 and ss2 10:30 give "09:00-10:30"; sessions
					// in different halls with identical times share one list.
					String tagSession = cursor2.getString(cursor2.getColumnIndex("ss1")) + "-" +  cursor2.getString(cursor2.getColumnIndex("ss2"));
										
					SessionDataForProgramme session = new SessionDataForProgramme();
					session.setSessionId(cursor2.getInt(cursor2.getColumnIndex("IDNode")));
					
					Cursor cursor3 = helper.database.rawQuery("SELECT * FROM EventTree WHERE nodeType = 31 AND IDParentNode = ?", new String[]{String.valueOf(session.getSessionId())});
					cursor3.moveToFirst();
					session.setModerators(new ArrayList<ModeratorData>());
					while (!cursor3.isAfterLast()) {
						
						ModeratorData moderator = new ModeratorData();
						moderator.setModeratorId(cursor3.getInt(cursor3.getColumnIndex("IDNode")));
						moderator.setName(cursor3.getString(cursor3.getColumnIndex("sm2")));
						moderator.setSurname(cursor3.getString(cursor3.getColumnIndex("sm1")));
						moderator.setOrd(cursor3.getInt(cursor3.getColumnIndex("ord")));
						session.getModerators().add(moderator);
						cursor3.moveToNext();
					}
					cursor3.close();
					
					session.setTitle(cursor2.getString(cursor2.getColumnIndex("t1")));
					session.setStarTime(cursor2.getString(cursor2.getColumnIndex("ss1")));
					session.setEndTime(cursor2.getString(cursor2.getColumnIndex("ss2")));
					session.setOrd(cursor2.getInt(cursor2.getColumnIndex("ord")));
					// Unlike the hall view, the hall is stored as the plain sm1 name without the
					// ord prefix, since the key here is the time slot.
					session.setHall(hallName);

					ArrayList<SessionDataForProgramme> bArray = halls.get(tagSession);
					if(bArray == null)
					{
						bArray = new ArrayList<SessionDataForProgramme>();
					}
					
					bArray.add(session);
					insertedSession = true;

					halls.put(tagSession, bArray);
					
					
					cursor2.moveToNext();
				}
				cursor2.close();
				
				cursor1.moveToNext();
			}
			cursor1.close();
			cursor.moveToNext();
		}
		cursor.close();

		return halls;
	}

	
}
