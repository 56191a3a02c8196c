package com.telvebex.picfolder.fragments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.telvebex.picfolder.R;
import com.telvebex.picfolder.servies.LoardData;

import java.io.File;
import java.util.List;

public class VideosFragment extends MediaFragment {

    /**
     * Kept apart from the Photos flag, so each tab has its own selection mode.
     */
    public static boolean selectionMode = false;

    public VideosFragment() {
        super("video/*", R.drawable.icon_vid);
    }

    @Override
    List<File> found() {
        return LoardData.videos;
    }

    @Override
    boolean isSelecting() {
        return selectionMode;
    }

    @Override
    void setSelecting(boolean selecting) {
        selectionMode = selecting;
    }

    @Override
    Bitmap thumbnail(File file) {
        // MINI_KIND asks for the smaller framework size; the call returns null when no frame can
        // be read, and the cell then shows the placeholder.
        return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
