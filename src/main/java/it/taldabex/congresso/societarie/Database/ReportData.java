/*
 * Plain holder for one report. It keeps its timing numbers, its speakers as both a list and a
 * ready-made string, and a link back to its session. No field is derived from another here, so
 * callers must keep them consistent.
 */
package it.taldabex.congresso.societarie.Database;

import java.util.ArrayList;

/**
 * A report of a session, with its speakers and its place in the session's time.
 */
public class ReportData {

	protected int reportId;
	protected String title;
	/**
	 * Two independent ints. Setting time does not update timeSummed, and the reverse also holds,
	 * so whoever fills this object supplies both.
	 */
	protected int time;
	protected int timeSummed;
	protected int ord;
	protected String serial;
	protected String sesRelExtraButtons;
	protected String mediaFlags;
	/**
	 * A pre-built text form of the speakers. It is separate from the speakers list below, so
	 * changing one leaves the other stale.
	 */
	protected String speakerString;
	/**
	 * Created empty with each instance and never replaced, as there is no setter. getSpeakers
	 * returns this same list, so callers add speakers to it directly.
	 */
	protected ArrayList<SpeakerData> speakers = new ArrayList<SpeakerData>();
	/**
	 * Reference back to the owning session, null until setRelativeSession is called.
	 */
	protected SessionData relativeSession;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTimeSummed() {
		return timeSummed;
	}

	public void setTimeSummed(int timeSummed) {
		this.timeSummed = timeSummed;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSesRelExtraButtons() {
		return sesRelExtraButtons;
	}

	public void setSesRelExtraButtons(String sesRelExtraButtons) {
		this.sesRelExtraButtons = sesRelExtraButtons;
	}

	public String getMediaFlags() {
		return mediaFlags;
	}

	public void setMediaFlags(String mediaFlags) {
		this.mediaFlags = mediaFlags;
	}

	public String getSpeakerString() {
		return speakerString;
	}

	public void setSpeakerString(String speakerString) {
		this.speakerString = speakerString;
	}

	public ArrayList<SpeakerData> getSpeakers() {
		return speakers;
	}

	public SessionData getRelativeSession() {
		return relativeSession;
	}

	public void setRelativeSession(SessionData relativeSession) {
		this.relativeSession = relativeSession;
	}
}
