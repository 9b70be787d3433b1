/*
 * Holds one point of interest: id, title, description, ordering, category name and id, a venue
 * flag, a parent node id, and a position kept as a lat_long string. Every field except latLng is
 * reached through a getter and setter pair.
 */
package it.taldabex.congresso.societarie.Database;

import com.google.android.gms.maps.model.LatLng;

public class PoiData{

	protected int POIId;
	protected String lat_long;
	protected String title;
	protected String desc;
	protected int ord;
	protected int id_cat;
	/**
	 * Public, with no accessor. Nothing in this class derives it from lat_long, so the two agree
	 * only if callers set both.
	 */
	public LatLng latLng;
	protected boolean isVenue;
	protected String category;
	protected int parentNodeId;

	public PoiData(){};


	public int getPOIId() {
		return POIId;
	}

	public void setPOIId(int pOIId) {
		POIId = pOIId;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public int getId_cat() {
		return id_cat;
	}

	public void setId_cat(int id_cat) {
		this.id_cat = id_cat;
	}

	public boolean isVenue() {
		return isVenue;
	}

	public void setVenue(boolean isVenue) {
		this.isVenue = isVenue;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLat_long() {
		return lat_long;
	}

	public void setLat_long(String lat_long) {
		this.lat_long = lat_long;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

}
