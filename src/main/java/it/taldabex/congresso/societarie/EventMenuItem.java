/*
 * Holds one menu entry: display text, an icon given as a name, resource id or bitmap, a slug, a
 * fragment class, web view action and content, and button styling. EventMenuActivity reads these
 * entries to decide what to display. It treats an empty slug as a web view entry and otherwise
 * uses the fragment class.
 */
package it.taldabex.congresso.societarie;

import android.graphics.Bitmap;

import it.taldabex.congresso.societarie.Utils.CGSize;

public class EventMenuItem {

    protected String title;
    protected String icon;
    protected int iconR;
    protected String extraIcon;
    /**
     * Empty by default; the activity shows a web view for an empty slug and otherwise uses
     * theClass.
     */
    protected String slug;
    protected Bitmap bmpIcon;
    /**
     * Fragment class the activity instantiates by reflection; null with a non-empty slug means no
     * fragment is shown.
     */
    protected Class theClass;
    protected String action;
    /**
     * Left null by both constructors, unlike most of the other strings.
     */
    protected String content;
    protected boolean hideToolbar;
        /**
         * Neither constructor sets the style fields, so they stay null, false or 0.0 until set.
         */
        protected String textColor;
        protected String buttonColor;
        protected double buttonAlpha;
        protected CGSize iconSize;

    public EventMenuItem() {
        this.title = "";
        this.icon = "";
        this.iconR = 0;
        this.extraIcon = "";
        this.slug = "";
        this.action = "";
        this.bmpIcon = null;
        this.theClass = null;
    }

    /**
     * Leaves extraIcon and content null, whereas the no-argument constructor sets extraIcon to an
     * empty string.
     */
    public EventMenuItem(String tit, String ico, int icoR, String slu, Class tC) {
        this.title = tit;
        this.icon = ico;
        this.iconR = icoR;
        this.slug = slu;
        this.action = "";
        this.bmpIcon = null;
        this.theClass = tC ;
    }

    /**
     * True when title, icon, slug and action are empty and nothing else is set. content, extraIcon
     * and the style fields are ignored.
     */
    public boolean isNull() {
        // "".equals(x) is false for null, so an entry whose title, icon, slug or action is null is
        // never reported as null.
        return ("".equals(title) &&
                "".equals(icon) &&
                iconR == 0 &&
                "".equals(slug) &&
                bmpIcon ==null &&
                "".equals(action)&&
                theClass ==null);

    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconR() {
        return iconR;
    }

    public void setIconR(int icon) {
        this.iconR = icon;
    }

    public String getExtraIcon() {
        return extraIcon;
    }

    public void setExtraIcon(String extraIcon) {
        this.extraIcon = extraIcon;
    }


    public Class getTheClass() {
        return theClass;
    }

    public void setTheClass(Class theClass) {
        this.theClass = theClass;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Bitmap getBmpIcon() {
        return bmpIcon;
    }

    public void setBmpIcon(Bitmap icon) {
        this.bmpIcon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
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

    public CGSize getIconSize() {
        return iconSize;
    }

    public void setIconSize(CGSize iconSize) {
        this.iconSize = iconSize;
    }
}
