/*
 * Static helpers for shared preferences, alpha-to-hex text, recursive deletion, copying and
 * unzipping files, and loading an image from a URL. The file helpers work on plain paths and log
 * their IOExceptions instead of throwing, except copyFileUsingFileChannels. That method throws,
 * and copyFilesInto catches its error for each file. No state is shared between calls.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Small file, preference and image helpers.
 */
public class Wrench {

    /**
     * Returns -1 when the key has never been written.
     */
    public static int getIntPreferences(Context ctx, String key, String prefsName) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * apply saves in the background. A read straight after sees the new value, because the
     * in-memory copy is updated at once.
     */
    public static void setIntPreferences(Context ctx, String key, int value, String prefsName) {
        ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Two hex digits for an alpha from 0 to 1: 0.5 gives "80", 1 gives "FF".
     */
    public static String getHexStrAlphaValue(double alpha) {
        // Math.round returns a long, which %02X accepts. An alpha above 1 gives three digits: 1.5
        // gives 383, which is "17F".
        return String.format("%02X", Math.round(alpha * 255));
    }

    /**
     * Deletes the folder and everything below it.
     */
    public static void deleteDirFilesRecur(String path) {
        // Deletes depth-first, because File.delete removes only empty folders. listFiles returns
        // null for a plain file or a missing path, so a file path is simply deleted. Failed
        // deletions go unreported.
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirFilesRecur(child.getPath());
            }
        }
        dir.delete();
    }

    public static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        // An existing destination file is truncated and overwritten.
        dest.getParentFile().mkdirs();
        FileChannel in = new FileInputStream(source).getChannel();
        FileChannel out = new FileOutputStream(dest).getChannel();
        try {
            out.transferFrom(in, 0, in.size());
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Each entry is written under destDir by its stored name. An IOException logs and stops the
     * whole unzip, and any files already written stay in place.
     */
    public static void unzip(Context ctx, String zipPath, String destDir) {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for every file because an archive may list a file before its
                // folder entry, or not list the folder at all.
                out.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(out);
                int n;
                // read returns -1 at the end of the current entry, which ends this loop;
                // getNextEntry then moves to the next entry.
                while ((n = zin.read(buffer)) > 0) {
                    fout.write(buffer, 0, n);
                }
                fout.close();
            }
            zin.close();
        } catch (IOException e) {
            Log.e("Unzip", "Cannot unzip " + zipPath, e);
        }
    }

    /**
     * Copies every file found below path into path's parent folder, where the app looks for the
     * downloaded databases and images by name.
     */
    public static void copyDirFilesRecur(String path) {
        // Flattens the tree: data/pkg/db/a.sqlite and data/pkg/img/x.png both land in data/. A
        // later file with the same name overwrites an earlier one, and the order is that of
        // listFiles.
        copyFilesInto(new File(path), new File(path).getParentFile());
    }

    private static void copyFilesInto(File dir, File dest) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is missing or is not a folder.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyFilesInto(child, dest);
            } else {
                try {
                    copyFileUsingFileChannels(child, new File(dest, child.getName()));
                } catch (IOException e) {
                    // A file that fails to copy is logged and skipped, and the rest are still
                    // copied.
                    Log.e("Copy", "Cannot copy " + child.getPath(), e);
                }
            }
        }
    }

    /**
     * Loads the image off the main thread and shows it once it arrives.
     */
    public static void downloadImageFromURL(final String url, final ImageView imageView) {
        // doInBackground runs on a worker thread and onPostExecute on the main thread. A failed
        // download or an undecodable stream yields null, which leaves the view unchanged.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                } catch (IOException e) {
                    Log.e("Image", "Cannot load " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
