/*
 * Base for the database access classes. The constructor builds a DbHelper for the given file,
 * creates the database and then opens it, and keeps the language code for subclasses. close
 * releases the helper.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.SQLException;

import java.io.IOException;

public class DbBase {

	protected DbHelper helper;
	protected Context context;
	protected String dbFileName;
	protected String langCode;

	public DbBase(Context c, String dbFileName, String lang) {
		this.dbFileName = dbFileName;
		this.langCode = lang;

		this.context = c;
		this.helper = new DbHelper(this.context, dbFileName);
		try {
			this.helper.createDataBase();
		} catch (IOException e) {
			// An IOException from creation becomes an unchecked Error, so construction never
			// returns an object without a database.
			throw new Error("Unable to create database");
		}
		try {
			this.helper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	public void close() {
		try {
			this.helper.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}
}
