/*
 * Checked exception that startControl throws when offline without updated data; NO_CONNECTION is
 * its code.
 */
package it.taldabex.congresso.societarie.Utils;

public class NoConnectionException extends Exception {

	public final static int NO_CONNECTION				= 1;

	public NoConnectionException() {
		super();
	}

	public NoConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
