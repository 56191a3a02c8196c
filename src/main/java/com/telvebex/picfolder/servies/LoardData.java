/*
 * Scans the primary external storage, then each other volume that StorageVolumes finds, on a new
 * background thread per start command. Files are sorted into photos or videos by lower-cased
 * extension. Both lists are built locally and assigned to the static fields at the end, so the
 * fields never point at a half-filled list. Each command stops the service with its own start id
 * once its scan is done.
 */
package com.telvebex.picfolder.servies;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.telvebex.picfolder.utils.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the storage for photos and videos off the main thread and keeps what it finds in
 * {@link #photos} and {@link #videos}. It broadcasts "LoardDataComplete" with "started" when it
 * begins and with "completed" when the lists are ready.
 */
public class LoardData extends Service {

    /**
     * Replaced, not appended to, by each finished scan; empty until the first one completes.
     */
    public static List<File> photos = new ArrayList<File>();
    public static List<File> videos = new ArrayList<File>();

    /**
     * Matched against the lower-cased name, so "IMG.JPG" counts as a photo.
     */
    private static final String[] PHOTO_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Sent on the calling thread before the background scan begins.
        report("started");

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> foundPhotos = new ArrayList<File>();
                List<File> foundVideos = new ArrayList<File>();

                walk(Environment.getExternalStorageDirectory(), foundPhotos, foundVideos);
                // Building an instance rescans /storage and replaces the static list that
                // getVolumePaths returns.
                new StorageVolumes();
                for (String volume : StorageVolumes.getVolumePaths())
                    walk(new File(volume), foundPhotos, foundVideos);

                photos = foundPhotos;
                videos = foundVideos;
                report("completed");
                // stopSelf with this start id stops the service only if no later start command has
                // arrived, so a newer scan keeps it running.
                stopSelf(startId);
            }
        }).start();

        // If the process dies mid-scan, the system does not restart the service.
        return START_NOT_STICKY;
    }

    private void report(String state) {
        // The state is the extra's key with the value true; for example, the extra "completed" =
        // true.
        sendBroadcast(new Intent("LoardDataComplete").putExtra(state, true));
    }

    /**
     * Folders whose name starts with "." (the hidden items among them) are left out.
     */
    private static void walk(File dir, List<File> foundPhotos, List<File> foundVideos) {
        File[] files = dir.listFiles();
        // listFiles gives null for unreadable folders or non-directories, which ends that branch.
        if (files == null)
            return;

        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith("."))
                    walk(file, foundPhotos, foundVideos);
            } else if (endsWithAny(name, PHOTO_EXTENSIONS)) {
                // Photo extensions are tested first; no name ends with both a photo and a video
                // extension.
                foundPhotos.add(file);
            } else if (endsWithAny(name, VIDEO_EXTENSIONS)) {
                foundVideos.add(file);
            }
        }
    }

    private static boolean endsWithAny(String name, String[] extensions) {
        for (String extension : extensions) {
            if (name.endsWith(extension))
                return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works through start commands.
        return null;
    }
}
