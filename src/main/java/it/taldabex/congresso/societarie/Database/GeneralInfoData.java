/*
 * Plain title and description pair for one general information page, with a getter and setter for
 * each and no checks.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * A general information page of the event.
 */
public class GeneralInfoData {

	protected String title;
	protected String description;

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
}
