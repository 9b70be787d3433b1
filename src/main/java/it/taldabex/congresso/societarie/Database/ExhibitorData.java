/*
 * Plain holder for one exhibitor row: contact text, image file names and a rectangle on the
 * exhibition map. It has one getter and setter per field and does no validation.
 * SponsorMapFragment reads the map file name and the four box values to outline the stand.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * An exhibitor of the event, with its stand on the exhibition map.
 */
public class ExhibitorData {

	protected int exhibitorId;
	protected String name;
	protected String code;
	protected String category;
	protected String desc;
	protected String address;
	protected String web;
	protected String tel;
	protected String email;
	protected String contact;
	protected String fax;
	/**
	 * Logo, icon and map are file names, not loaded images. SponsorMapFragment resolves the map
	 * name against Tools.getDataMixDir() and decodes it there.
	 */
	protected String logoFile;
	protected String iconFile;
	protected String mapFile;
	/**
	 * The stand's rectangle in pixels of the decoded map bitmap: boxX and boxY give the top-left
	 * corner, and boxW and boxH give the size. SponsorMapFragment draws it from (boxX, boxY) to
	 * (boxX+boxW, boxY+boxH). For example, 100, 50, 40, 30 outlines 100..140 across and 50..80
	 * down. Negative or oversized values are not clamped here.
	 */
	protected int boxX;
	protected int boxY;
	protected int boxW;
	protected int boxH;

	public int getExhibitorId() {
		return exhibitorId;
	}

	public void setExhibitorId(int exhibitorId) {
		this.exhibitorId = exhibitorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getLogoFile() {
		return logoFile;
	}

	public void setLogoFile(String logoFile) {
		this.logoFile = logoFile;
	}

	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getMapFile() {
		return mapFile;
	}

	public void setMapFile(String mapFile) {
		this.mapFile = mapFile;
	}

	public int getBoxX() {
		return boxX;
	}

	public void setBoxX(int boxX) {
		this.boxX = boxX;
	}

	public int getBoxY() {
		return boxY;
	}

	public void setBoxY(int boxY) {
		this.boxY = boxY;
	}

	public int getBoxW() {
		return boxW;
	}

	public void setBoxW(int boxW) {
		this.boxW = boxW;
	}

	public int getBoxH() {
		return boxH;
	}

	public void setBoxH(int boxH) {
		this.boxH = boxH;
	}
}
