/*
 * Holder for one search result: tree position fields, a type, a title and a table holding the
 * object the result opens.
 */
package it.taldabex.congresso.societarie.Database;

import java.util.Hashtable;

/**
 * One result of the global search; data holds the object it opens.
 */
public class SearchData {

	protected int nodeId;
	protected int parentNodeId;
	protected int ord;
	protected int type;
	protected String title;
	/**
	 * Public and also returned by getData, so callers share this one table. Hashtable rejects null
	 * keys and values with a NullPointerException, so a missing object must be left out rather
	 * than stored as null.
	 */
	public Hashtable<String, Object> data = new Hashtable<String, Object>();

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Hashtable<String, Object> getData() {
		return data;
	}
}
