package it.taldabex.congresso.societarie;

import android.content.Context;

import it.taldabex.congresso.societarie.Database.DbEvent;
import it.taldabex.congresso.societarie.Database.DbProgram;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.Agenda;
import it.taldabex.congresso.societarie.Utils.AssetsDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Shared state of the running app: the current event database, the page titles of the info
 * database, the agenda and the folders where the downloaded content lives.
 */
public class Tools {

    /**
     * One per process, built on first use in getInstance.
     */
    private static Tools instance = null;

    private final Context context;
    private String currentDatabase = "0";
    private Hashtable<String, Hashtable<String, String>> pageTitles =
            new Hashtable<String, Hashtable<String, String>>();
    private Agenda agenda;

    private Tools(Context context) {
        this.context = context;
    }

    /**
     * Holds the application context, as Configuration does.
     */
    public static synchronized Tools getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance never holds an activity.
            instance = new Tools(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Configuration, agenda, notifications and the downloaded zips live here.
     */
    public String getDataDir() {
        return context.getFilesDir().getPath();
    }

    /**
     * The unzipped databases and images are copied here, next to the files of getDataDir.
     */
    public String getDataMixDir() {
        return context.getFilesDir().getPath();
    }

    public String getDefaultLanguage() {
        // Only Italian is kept as the device language; any other, e.g. "de", becomes "en".
        return Locale.getDefault().getLanguage().equals("it") ? "it" : "en";
    }

    /**
     * "0" until an event is chosen; RootInfo reads "0" as the first database entry.
     */
    public String getCurrentDatabase() {
        return currentDatabase;
    }

    public void setCurrentDatabase(String currentDatabase) {
        this.currentDatabase = currentDatabase;
    }

    public void setCurrentDatabase(int currentDatabase) {
        setCurrentDatabase(String.valueOf(currentDatabase));
    }

    /**
     * Whether the stored data lets the app go on without a connection: TOPMENU needs the info
     * database, EVENT the current event's databases, ALL both. A single-event app's event counts
     * as stored once a download has completed (firstUpdate), since its current database is still
     * "0" then and so is not in updatedData.
     */
    public boolean isUpdated(int type) {
        Configuration c = Configuration.getInstance(context);
        // The info database counts as stored only when it is named and its unzipped file exists
        // under getDataMixDir.
        boolean topMenu = c.getInfoDatabase() != null && !c.getInfoDatabase().getAppDb().equals("")
                && new File(getDataMixDir(), c.getInfoDatabase().getAppDbWOZip()).exists();
        // && binds tighter than ||, so the event is stored when updatedData lists the current
        // database, or in a single-event app once firstUpdate is set.
        boolean event = c.getUpdatedData() != null && c.getUpdatedData().contains(currentDatabase)
                || !c.isMultiEvent() && c.isFirstUpdate();
        if (type == AssetsDownloader.DOWNLOAD_TYPE_TOPMENU) {
            return topMenu;
        } else if (type == AssetsDownloader.DOWNLOAD_TYPE_EVENT) {
            return event;
        }
        // Any other type, ALL included, needs both.
        return topMenu && event;
    }

    public void setPageTitles(Hashtable<String, Hashtable<String, String>> pageTitles) {
        this.pageTitles = pageTitles;
    }

    /**
     * Null when the page or the language is unknown.
     */
    public String getThePageTitle(String slug, String lang) {
        // Titles are keyed by language first, then by page slug.
        Hashtable<String, String> titles = pageTitles.get(lang);
        return titles == null ? null : titles.get(slug);
    }

    /**
     * Section titles of the global search; any language but "it" gets English.
     */
    public String getTranslation(String key, String lang) {
        Hashtable<String, String> it = new Hashtable<String, String>();
        it.put("s_relazioni", "Relazioni");
        it.put("s_sessioni", "Sessioni");
        it.put("s_relatori", "Relatori");
        it.put("s_sponsor", "Sponsor");
        it.put("s_poi", "Punti di interesse");
        it.put("s_info", "Informazioni generali");

        Hashtable<String, String> en = new Hashtable<String, String>();
        en.put("s_relazioni", "Reports");
        en.put("s_sessioni", "Sessions");
        en.put("s_relatori", "Speakers");
        en.put("s_sponsor", "Sponsors");
        en.put("s_poi", "Landmarks");
        en.put("s_info", "General information");

        // A key with no translation comes back unchanged, e.g. "s_other" gives "s_other".
        String translation = lang.equals("it") ? it.get(key) : en.get(key);
        return translation == null ? key : translation;
    }

    public Agenda getAgenda() {
        // Built once per process; it is read from storage only when a saved agenda exists.
        if (agenda == null) {
            agenda = new Agenda();
            if (agenda.exists(context)) {
                agenda.load(context);
            }
        }
        return agenda;
    }

    /**
     * The drawer's entries: the current event's main menu without the placeholders that
     * getEventMenuItems leaves, then the extra menu elements.
     */
    public ArrayList<EventMenuItem> getEventMenu() {
        Configuration c = Configuration.getInstance(context);
        // Both databases are opened in the device language and closed before returning.
        DbEvent dbE = new DbEvent(context, c.getCurrentDatabaseName(currentDatabase, Configuration.EVENT_PROGRAM), getDefaultLanguage());
        DbProgram dbP = new DbProgram(context, c.getCurrentDatabaseName(currentDatabase, Configuration.EVENT_DATA), getDefaultLanguage());
        ArrayList<EventMenuItem> menu = new ArrayList<EventMenuItem>();
        for (EventMenuItem item : dbP.getEventMenuItems(c.isMultiEvent(), dbE.canAddEventTreeToEventMenu())) {
            // Entries for which isNull holds never reach the drawer.
            if (!item.isNull()) {
                menu.add(item);
            }
        }
        // Extra menu elements always come after the main items.
        menu.addAll(dbP.getExtraMenuElements());
        dbE.close();
        dbP.close();
        return menu;
    }

    public ArrayList<EventMenuItem> getButtonsMenu() {
        Configuration c = Configuration.getInstance(context);
        DbProgram dbP = new DbProgram(context, c.getCurrentDatabaseName(currentDatabase, Configuration.EVENT_DATA), getDefaultLanguage());
        ArrayList<EventMenuItem> buttons = dbP.getButtonsMenuItems();
        dbP.close();
        return buttons;
    }
}
