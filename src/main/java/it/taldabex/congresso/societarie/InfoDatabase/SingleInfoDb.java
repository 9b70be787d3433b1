/*
 * A raw Hashtable whose getDbVersion parses its "id" entry as an int.
 */
package it.taldabex.congresso.societarie.InfoDatabase;

import java.util.Hashtable;

public class SingleInfoDb extends Hashtable {
	
	public SingleInfoDb(){
		super();
	}
	
	public int getDbVersion(){
		return Integer.parseInt((String)get("id"));
	}
}
