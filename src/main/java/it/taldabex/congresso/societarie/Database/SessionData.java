/*
 * Plain holder for one programme session: title, times, hall and day as strings, plus its chairmen
 * as both a list and a string. Fields are independent, so the list and the string must be kept in
 * step by the caller.
 */
package it.taldabex.congresso.societarie.Database;

import java.util.ArrayList;
import java.util.Date;

/**
 * A session of the programme, with its hall, day, times and chairmen.
 */
public class SessionData {

	protected int sessionId;
	protected String title;
	/**
	 * Start and end times are strings and are not parsed here. The field keeps the spelling
	 * starTime used by its accessors.
	 */
	protected String starTime;
	protected String endTime;
	protected int ord;
	protected String hall;
	protected String day;
	protected String sesRelExtraButtons;
	/**
	 * Starts as an empty list, so getModerators is non-null unless setModerators is given null.
	 * The setter replaces the list rather than copying into it.
	 */
	protected ArrayList<ModeratorData> moderators = new ArrayList<ModeratorData>();
	/**
	 * Starts as an empty string rather than null, so it can be shown or concatenated before any
	 * chairmen are set.
	 */
	protected String moderatorsString = "";
	/**
	 * Public with a getter but no setter, so it is assigned directly. It stays null until someone
	 * does, and comparisons on it must handle that.
	 */
	public Date timeCompare;

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getSesRelExtraButtons() {
		return sesRelExtraButtons;
	}

	public void setSesRelExtraButtons(String sesRelExtraButtons) {
		this.sesRelExtraButtons = sesRelExtraButtons;
	}

	public ArrayList<ModeratorData> getModerators() {
		return moderators;
	}

	public void setModerators(ArrayList<ModeratorData> moderators) {
		this.moderators = moderators;
	}

	public String getModeratorsString() {
		return moderatorsString;
	}

	public void setModeratorsString(String moderatorsString) {
		this.moderatorsString = moderatorsString;
	}

	public Date getTimeCompare() {
		return timeCompare;
	}
}
