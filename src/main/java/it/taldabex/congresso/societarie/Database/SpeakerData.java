/*
 * Plain holder for one speaker: id, name, surname, image name, order and a reports value, all
 * stored as given.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * A speaker of a report, or a chairman when listed with the speakers.
 */
public class SpeakerData {

	protected int speakerId;
	protected String name;
	protected String surname;
	protected String image;
	protected int ord;
	/**
	 * A plain int stored as given, zero until setReports is called.
	 */
	protected int reports;

	public void setSpeakerId(int speakerId) {
		this.speakerId = speakerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public int getReports() {
		return reports;
	}

	public void setReports(int reports) {
		this.reports = reports;
	}
}
