/*
 * Plain holder for one saved agenda entry, with a getter and setter pair for each field. Nothing
 * is checked or converted here, so strings stay exactly as set, and the numeric fields stay zero
 * until set.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * A report saved in My agenda, with the device calendar event made for it.
 */
public class AgendaData {

	protected int reportId;
	protected int sessionId;
	/**
	 * A long, unlike the two int ids, because it holds the id of the device calendar event made
	 * for this report.
	 */
	protected long calEventID;
	protected String title;
	protected String name;
	/**
	 * Date and time are kept as separate text values and are never parsed here, so their format is
	 * whatever the caller stores.
	 */
	protected String date;
	protected String time;
	protected String hall;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public long getCalEventID() {
		return calEventID;
	}

	public void setCalEventID(long calEventID) {
		this.calEventID = calEventID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}
}
