/*
 * Plain holder for one entry of the event list, with setters for every field and getters for some
 * of them. Dates are kept as the raw strings read and are not compared or parsed here.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * One event of the info database's event list.
 */
public class InfoEventData {

	protected int eventId;
	protected String icon;
	protected String splash;
	protected String title;
	protected String description;
	protected String code;
	protected String venue;
	protected String city;
	/**
	 * Start and end dates stay strings, so any ordering of events by date must parse them
	 * elsewhere.
	 */
	protected String startDate;
	protected String endDate;
	/**
	 * Names of this event's two database files, kept as plain names. DbHelper builds the file path
	 * by resolving a name against Tools.getDataDir().
	 */
	protected String eventDbName;
	protected String programDbName;

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEventDbName(String eventDbName) {
		this.eventDbName = eventDbName;
	}

	public void setProgramDbName(String programDbName) {
		this.programDbName = programDbName;
	}
}
