/*
 * Plain holder for one chairman of a session: id, name, surname and an ordering value, all stored
 * as given.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * A chairman of a session.
 */
public class ModeratorData {

	protected int moderatorId;
	protected String name;
	protected String surname;
	/**
	 * Position among the session's chairmen, stored only. Nothing here sorts by it.
	 */
	protected int ord;

	public void setModeratorId(int moderatorId) {
		this.moderatorId = moderatorId;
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

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
