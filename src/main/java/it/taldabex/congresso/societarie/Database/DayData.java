/*
 * Holds one day record: an id, an ordering value, and the date kept both as the raw yyyyMMdd
 * string and as a parsed Date. The string constructor goes through insertDate. The no-argument
 * constructor leaves both date fields null.
 */
package it.taldabex.congresso.societarie.Database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayData {

	protected int dayId;
	protected int ord;
	protected Date date;
	protected String dateString;

	public DayData(){};

	public DayData(String rawDate) {
		insertDate(rawDate);
	}

	/**
	 * The raw string is stored before parsing. If a value does not match yyyyMMdd, dateString
	 * keeps it while date keeps its previous value, which is null on a fresh object.
	 */
	public void insertDate(String rawDate) {
		this.dateString = rawDate;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			this.date = dateFormat.parse(rawDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public Date getDate() {
		return date;
	}

	public String getDateString() {
		return dateString;
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

}
