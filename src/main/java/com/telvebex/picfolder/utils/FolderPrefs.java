/*
 * Stores the saved folder paths as one JSON string array in the app preferences and turns them
 * into albums, one per subfolder, for the move-to-album picker. getAlbums reads the disk on each
 * call, and showAlbumPicker keeps its dialog in a static field.
 */
package com.telvebex.picfolder.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the JSON list of the PhotoGallery/Pictures folders that hold albums, and the album picker.
 */
public class FolderPrefs {

    private static final String KEY_FOLDERS = "album_folders";

    /**
     * Holds the last picker shown; dismissDialog uses it, and before any picker is shown it is
     * null, so dismissDialog throws NullPointerException.
     */
    public static AlertDialog dialog;

    public static String getFolders(Context context) {
        // An empty string means nothing is saved yet; getAlbums checks for exactly that value.
        return AppPrefs.prefs(context).getString(KEY_FOLDERS, "");
    }

    /**
     * json should be a JSON array of path strings, the form getAlbums parses.
     */
    public static void saveFolders(Context context, String json) {
        AppPrefs.prefs(context).edit().putString(KEY_FOLDERS, json).apply();
    }

    /**
     * The album folders found in the saved folders.
     */
    public static List<File> getAlbums(Context context) {
        List<File> albums = new ArrayList<File>();
        String folderStr = getFolders(context);
        if (folderStr.equals(""))
            return albums;

        // The TypeToken keeps the List<String> type through erasure; a value such as
        // ["<storage>/PhotoGallery/Pictures"] gives one folder.
        List<String> folders = new Gson().fromJson(folderStr, new TypeToken<List<String>>() {
        }.getType());
        for (String folder : folders) {
            File[] dirs = new File(folder).listFiles();
            // A missing folder lists as null and is skipped.
            if (dirs != null) {
                for (File dir : dirs) {
                    // Plain files inside a saved folder are not albums.
                    if (dir.isDirectory())
                        albums.add(dir);
                }
            }
        }
        return albums;
    }

    /**
     * Lists the albums by name; the listener gets the index of the one picked.
     */
    public static void showAlbumPicker(Context context, List<File> albums, DialogInterface.OnClickListener listener) {
        // Names follow the album order, so the listener's index maps straight back into albums.
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = albums.get(i).getName();

        // Two albums with the same name in different folders appear as two identical rows.
        dialog = new AlertDialog.Builder(context).setTitle("Move to album").setItems(names, listener).show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
