package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import it.taldabex.congresso.societarie.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens one of the downloaded SQLite files, which live in Tools.getDataDir().
 */
public class DbHelper {

    /**
     * Null until openDataBase succeeds, which is why close() checks it first.
     */
    public SQLiteDatabase database;
    private final File file;

    /**
     * The file need not exist yet; createDataBase is what checks that.
     */
    public DbHelper(Context context, String fileName) {
        this.file = new File(Tools.getInstance(context).getDataDir(), fileName);
    }

    /**
     * The databases come only from the content server, so a missing file cannot be made here.
     */
    public void createDataBase() throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
    }

    public void openDataBase() throws SQLException {
        // Opened read-only, so nothing here can write to the downloaded file.
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
