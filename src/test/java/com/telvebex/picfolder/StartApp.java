/*
 * Prints what MainActivity shows after launch: the toolbar title, whether the banner view is
 * visible, and each tab's item names as listed by AppRun.
 */
package com.telvebex.picfolder;

import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.telvebex.picfolder.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app: mvn -q test -Dtest=StartApp -Dmedia=DIR copies DIR into the external storage,
 * launches MainActivity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dmedia the storage starts empty; a folder that does not exist is an error.
        if (System.getProperty("media") != null)
            copy(Paths.get(System.getProperty("media")), Environment.getExternalStorageDirectory().toPath());

        MainActivity activity = AppRun.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        // The banner counts as shown only when its view is VISIBLE; INVISIBLE and GONE both print
        // false.
        System.out.println("Banner shown: " + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + tabs.getTabAt(i).getText() + ":");
            for (String name : AppRun.names(AppRun.grid(activity, i)))
                System.out.println("  " + name);
        }
    }

    private static void copy(Path media, Path storage) throws Exception {
        // Files.walk yields the root first and each folder before its contents, so directories
        // exist before files land in them; the root maps to storage itself.
        try (Stream<Path> files = Files.walk(media)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = storage.resolve(media.relativize(file).toString());
                // COPY_ATTRIBUTES keeps the source's last-modified times; without
                // REPLACE_EXISTING, a file already in storage makes the copy throw.
                if (Files.isDirectory(file))
                    Files.createDirectories(copy);
                else
                    Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
