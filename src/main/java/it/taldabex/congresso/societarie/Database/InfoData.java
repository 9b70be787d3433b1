/*
 * Plain holder for one top-menu row: its text, link, images and button styling, with accessors
 * that do no checks. Colours and button type are kept as the raw strings read, and nothing in this
 * class parses them.
 */
package it.taldabex.congresso.societarie.Database;

import it.taldabex.congresso.societarie.Utils.CGSize;

/**
 * One row of the top menu of the info database.
 */
public class InfoData {

	protected int infoId;
	protected String title;
	protected String content;
	protected String link;
	/**
	 * Two image names, one for standard and one for high-density screens. Both are stored only as
	 * strings.
	 */
	protected String image;
	protected String imageRetina;
	/**
	 * Colours stay text here, so parsing and handling bad values fall to whoever draws the button.
	 */
	protected String textColor;
	protected String buttonColor;
	/**
	 * A double, the only fractional field in the class. It is stored as given, with no range
	 * check.
	 */
	protected double buttonAlpha;
	protected String buttonType;
	/**
	 * Icon size as a CGSize object, null until setIconSize is called.
	 */
	protected CGSize iconSize;
	/**
	 * A plain int argument stored with the row. It is zero by default when never set.
	 */
	protected int arg;

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageRetina() {
		return imageRetina;
	}

	public void setImageRetina(String imageRetina) {
		this.imageRetina = imageRetina;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(String buttonColor) {
		this.buttonColor = buttonColor;
	}

	public double getButtonAlpha() {
		return buttonAlpha;
	}

	public void setButtonAlpha(double buttonAlpha) {
		this.buttonAlpha = buttonAlpha;
	}

	public String getButtonType() {
		return buttonType;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public void setIconSize(CGSize iconSize) {
		this.iconSize = iconSize;
	}

	public int getArg() {
		return arg;
	}

	public void setArg(int arg) {
		this.arg = arg;
	}
}
