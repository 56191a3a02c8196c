/*
 * Collects the paths of the other storage volumes; each constructor call rebuilds the static list
 * that getVolumePaths hands out.
 */
package com.telvebex.picfolder.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the removable storage volumes: the folders under /storage other than the primary storage,
 * "emulated" and "self".
 */
public class StorageVolumes {

    /**
     * Empty until an instance is first built; getVolumePaths returns this list object itself.
     */
    private static List<String> volumePaths = new ArrayList<String>();

    public StorageVolumes() {
        List<String> found = new ArrayList<String>();
        // null when /storage is missing or unreadable, which leaves the list empty.
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            String primary = Environment.getExternalStorageDirectory().getPath();
            for (File volume : volumes) {
                String name = volume.getName();
                if (volume.isDirectory() && !name.equals("emulated") && !name.equals("self")
                        && !volume.getPath().equals(primary))
                    found.add(volume.getPath());
            }
        }
        // Assigned whole at the end, so a reader never gets a partly built list object.
        volumePaths = found;
    }

    public static List<String> getVolumePaths() {
        return volumePaths;
    }
}
