package it.taldabex.congresso.societarie.Database;

/**
 * SessionData specializzato per l'adapter del programma, contiene il flag per la gestione dell'header nella lista
 *
 */
public class SessionDataForProgramme extends SessionData {

	private boolean isSectionHeader;
	
	/**
	 * Defaults to a normal item, not a header.
	 */
	public SessionDataForProgramme() {
		this.isSectionHeader = false;
	}
	
	public SessionDataForProgramme(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}
	
	public boolean isSectionHeader() {
		return this.isSectionHeader;
	}
	
	public void setSectionHeader(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}
}
