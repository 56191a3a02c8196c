package com.telvebex.picfolder.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvebex.picfolder.R;
import com.telvebex.picfolder.servies.LoardData;

import java.io.File;
import java.util.List;

public class PhotosFragment extends MediaFragment {

    /**
     * Static, so the mode survives a rebuilt fragment; AppRun.launch resets it between tests.
     */
    public static boolean selectionMode = false;

    public PhotosFragment() {
        super("image/*", R.drawable.icon_pic);
    }

    @Override
    List<File> found() {
        return LoardData.photos;
    }

    @Override
    boolean isSelecting() {
        return selectionMode;
    }

    @Override
    void setSelecting(boolean selecting) {
        selectionMode = selecting;
    }

    /**
     * Decodes the photo at about 256 pixels wide.
     */
    @Override
    Bitmap thumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        // Integer division: 1000 px wide gives 3, and the decoder may round that down to a power
        // of two, 2. Widths under 512 give 1. An unreadable file leaves outWidth at -1, which also
        // gives 1, and the decode below then returns null, so the cell shows the placeholder.
        options.inSampleSize = Math.max(1, options.outWidth / 256);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
