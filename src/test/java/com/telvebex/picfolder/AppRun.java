/*
 * Drives the app under Robolectric for the tests. launch resets the static state a new process
 * would have, builds MainActivity from the launcher intent, then runs the service it started, so
 * the grids are filled when launch returns. The other helpers create media files, reach a tab's
 * grid and file names, and tap options-menu items after the main looper has run.
 */
package com.telvebex.picfolder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.ads.InterstitialAdManager;
import com.telvebex.picfolder.fragments.PhotosFragment;
import com.telvebex.picfolder.fragments.VideosFragment;
import com.telvebex.picfolder.servies.LoardData;
import com.telvebex.picfolder.utils.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part under Robolectric: starts the app from its launcher intent, and runs the
 * service that it starts until its broadcasts are delivered.
 */
public class AppRun {

    public static ActivityController<MainActivity> launch() {
        // A new process starts with the classes' initial values.
        AppPrefs.needsReload = true;
        PhotosFragment.selectionMode = false;
        VideosFragment.selectionMode = false;
        // instance is private, so reflection clears it; without this, an ad left from an earlier
        // launch would fail the assertNull in adsLoadUnlessAdFree.
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", null);

        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent gives MainActivity the action and categories a real
        // launch would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs after setup, which is when the activity has queued its service start.
        runStartedService();
        return controller;
    }

    public static void runStartedService() {
        // Robolectric records startService calls instead of running them, so the queued intent is
        // taken and the service is run by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Start id 1 is the id the scan later passes to stopSelf.
        LoardData service = Robolectric.buildService(LoardData.class, intent).create().startCommand(0, 1).get();
        // Waits in steps of 10 ms of looper time, up to 500 steps, until the background scan has
        // called stopSelf.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        // A final idle lets the broadcast receivers run for the "completed" report.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes an empty file on the external storage.
     */
    public static File media(String path, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are made first so createNewFile can succeed.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The timestamp is the value MediaFragment.sort compares by date.
        file.setLastModified(modified);
        return file;
    }

    /**
     * The grid of the tab on the page, found as MainActivity finds the fragments.
     */
    public static GridView grid(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment the adapter already holds for that page, so this is
        // the live grid.
        return (GridView) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    public static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((File) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Taps an item of the options menu that MainActivity built.
     */
    public static void menu(MainActivity activity, int id) {
        activity.onOptionsItemSelected(menuItem(activity, id));
        // Idling runs any work the menu action posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The item as the options menu shows it once rebuilt.
     */
    public static MenuItem menuItem(MainActivity activity, int id) {
        // Idles first so an invalidated menu is rebuilt before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }
}
