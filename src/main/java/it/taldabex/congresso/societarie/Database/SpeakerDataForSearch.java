package it.taldabex.congresso.societarie.Database;

/**
 * SpeakerData specializzato per l'adapter della ricerca, contiene il flag per la gestione dell'header nella lista
 *
 */
public class SpeakerDataForSearch extends SpeakerData {

	private boolean isSectionHeader;
	
	public SpeakerDataForSearch() {
		this.isSectionHeader = false;
	}
	
	public SpeakerDataForSearch(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}
	
	public boolean isSectionHeader() {
		return this.isSectionHeader;
	}
	
	public void setSectionHeader(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}
	
	/**
	 * Ritorna cognome e nome dello speaker
	 */
	public String getCompleteName() {
		String tmpSurname = "";
		if(surname != null && !surname.isEmpty())
			tmpSurname = surname + " ";
		
		return tmpSurname + name;
	}
}
