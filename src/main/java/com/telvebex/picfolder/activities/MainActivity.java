/*
 * Runs the main gallery screen: a navigation drawer, a photo tab and a video tab, a toolbar menu
 * that changes with selection state, and banner and interstitial ads. onCreate builds the drawer
 * and registers deleteReceiver. onResume starts the LoardData service while AppPrefs.needsReload
 * is set, and the receiver shows a progress dialog on a "started" broadcast and builds the tabs
 * through setupTabs on a "completed" one. The static selectionMode flags on PhotosFragment and
 * VideosFragment decide which menu items show and what Back does. Actions on selected items are
 * forwarded to the fragment at the current pager position: 0 for photos, 1 for videos.
 */
package com.telvebex.picfolder.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.telvebex.picfolder.R;
import com.telvebex.picfolder.ads.ExitDialogHelper;
import com.telvebex.picfolder.ads.InterstitialAdManager;
import com.telvebex.picfolder.adapters.TabPagerAdapter;
import com.telvebex.picfolder.fragments.PhotosFragment;
import com.telvebex.picfolder.fragments.VideosFragment;
import com.telvebex.picfolder.security.OpenLockScreenActivity;
import com.telvebex.picfolder.servies.LoardData;
import com.telvebex.picfolder.utils.AdGate;
import com.telvebex.picfolder.utils.AppPrefs;
import com.telvebex.picfolder.utils.FolderPrefs;
import com.telvebex.picfolder.utils.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener types because the drawer rows are LinearLayouts clicked directly
 * (onClick) while the NavigationView can also report menu items (onNavigationItemSelected). Both
 * paths lead to the same actions and then close the drawer.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static boolean isActive = false;
    /**
     * Built once when the class loads, from the external storage root plus a folder name that
     * starts with a dot. It ends with a separator, so callers can append a file name directly.
     */
    public static final String PHOTO_GALLERY_DIR = Environment.getExternalStorageDirectory() + File.separator
            + ".PhotoGallery1/";
    /**
     * Created by deleteReceiver on a "started" broadcast and dismissed on a "completed" one. It
     * stays null until the first "started" arrives, which is why the dismissal checks for null.
     */
    public ProgressDialog deleteProgress;

    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Titles, icons and pager positions must stay in the same order. Position 0 is always cast to
     * PhotosFragment and position 1 to VideosFragment throughout this class.
     */
    CharSequence[] tabTitles = {"PHOTOS", "VIDEOS"};
    /**
     * Indexed by tab position in setupTabs, so it needs at least as many entries as the tab strip
     * has tabs.
     */
    private int[] tabIcons = {R.drawable.icon_pic, R.drawable.icon_vid};
    int tabCount = 2;
    private TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter tabAdapter;
    /**
     * Not assigned anywhere in this class, so it keeps Java's default of 0 and setupTabs opens on
     * the photo tab.
     */
    int initialTab;
    /**
     * Kept as an instance only so onPause can call dismissDialog on it; the dialog itself is the
     * static FolderPrefs.dialog.
     */
    FolderPrefs folderPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        folderPrefs = new FolderPrefs();
        // Must follow setContentView, because loadBannerAd looks up the AdView in the inflated
        // layout.
        loadBannerAd();
        // Runs on every creation of the activity, including a recreation after onDestroy.
        showInterstitialAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the drawer to the toolbar's hamburger icon. The two string resources are
        // the accessibility descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // add nav menu item click listener

        NavigationView view = (NavigationView) findViewById(R.id.nav_view);


        TextView txtAppName = (TextView) view.findViewById(R.id.tvAppName);
        txtAppName.setText(getResources().getString(R.string.app_name));

        LinearLayout nav_photo = (LinearLayout) view.findViewById(R.id.nav_photo);
        LinearLayout nav_video = (LinearLayout) view.findViewById(R.id.nav_video);
        LinearLayout nav_private = (LinearLayout) view.findViewById(R.id.nav_private);
        LinearLayout nav_setting = (LinearLayout) view.findViewById(R.id.nav_setting);
        LinearLayout nav_share = (LinearLayout) view.findViewById(R.id.nav_share);
        LinearLayout nav_rate = (LinearLayout) view.findViewById(R.id.nav_rate);


        nav_photo.setOnClickListener(this);
        nav_video.setOnClickListener(this);
        nav_private.setOnClickListener(this);
        nav_setting.setOnClickListener(this);
        nav_share.setOnClickListener(this);
        nav_rate.setOnClickListener(this);

        view.setNavigationItemSelectedListener(this);

        // The receiver is registered once, before onResume starts LoardData, so the service's
        // first "started" broadcast is not missed and onDestroy's unregister matches it.
        registerReceiver(deleteReceiver, new IntentFilter("LoardDataComplete"));


        // Replaces the toggle's default navigation click so that the icon always opens the drawer
        // from the left. enterSelectionMode later swaps this listener for its back-arrow listener
        // and never puts this one back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);

            }
        });

    }

    /**
     * The service starts only when the shared flag is set. The flag is cleared right after, so
     * later resumes, such as coming back from settings, do not start the load again until
     * onDestroy or restartLoading sets it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppPrefs.needsReload == true) {

            Intent intent = new Intent(getApplicationContext(), LoardData.class);
            startService(intent);
            AppPrefs.needsReload = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag here makes the next MainActivity instance start LoardData again on its
        // first onResume.
        AppPrefs.needsReload = true;
        if (deleteReceiver != null)
            unregisterReceiver(deleteReceiver);

    }

    /**
     * Skipped entirely when AdGate reports the ad-free key as set. If the shared manager already
     * holds an ad, it is shown only when it has finished loading, otherwise nothing appears this
     * time. If no ad exists yet, the manager is asked to load one for a later call. Any exception
     * is printed and swallowed, so ad failures never stop the activity.
     */
    public void showInterstitialAd() {

        if (!AdGate.isAdFree(getApplicationContext(), AppPrefs.KEY_AD_FREE)) {

            try {


                InterstitialAdManager manager = InterstitialAdManager.getInstance();

                InterstitialAd interstitial = manager.getInterstitialAd();

                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                } else {
                    /*

                     * If InterstitialAd is not created yet then first load

                     * Ads

                     */

                    manager.loadAd(this);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Called from deleteReceiver each time a "completed" broadcast arrives, so each call builds a
     * fresh adapter over the same pager. Until the first call, viewPager is null, and the methods
     * that forward to the fragments depend on it being set.
     */
    public void setupTabs() {
        // Get the ViewPager and set it's PagerAdapter so that it can display
        // items
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Create an adapter that knows which fragment should be shown on each
        // page
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabCount);

        viewPager.setAdapter(tabAdapter);
        // There are only two pages, so a limit of 2 keeps both pages loaded once the pager is
        // shown. That is what lets the other methods reach both fragments through instantiateItem.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Attach the view pager to the tab strip
        tabLayout.setupWithViewPager(viewPager);


        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets the same custom layout, and only its icon differs. For example, i = 1
            // loads R.drawable.icon_vid into the video tab.
            LinearLayout block = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_nav_tab, null);
            ImageView tab_icon = (ImageView) block.findViewById(R.id.nav_icon);
            tab_icon.setImageResource(tabIcons[i]);
            tabLayout.getTabAt(i).setCustomView(block);
        }




        // setupWithViewPager has already selected tab 0 before the listener below is added, so
        // onTabSelected never fires for it. Tab 0's white highlight is therefore set here by hand.
        ImageView img1 = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.nav_icon);
        img1.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);




        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {


                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.nav_icon);

                    img.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);



                    // The title follows the pager's position rather than the tab argument. Any
                    // exception, such as a tab without the custom view, is swallowed and leaves
                    // the icon and title unchanged.
                    if (viewPager.getCurrentItem() == 0) {
                        toolbar.setTitle("Images");
                    } else if (viewPager.getCurrentItem() == 1) {
                        toolbar.setTitle("Videos");
                    }


                } catch (Exception ex) {
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


                try {


                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.nav_icon);

                    // Unselected tabs are tinted gray, which pairs with the white tint applied in
                    // onTabSelected.
                    img.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.icon_gray), PorterDuff.Mode.SRC_IN);


                } catch (Exception ex) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Moves to initialTab, which is 0 here, so the photo tab is the one shown after each
        // rebuild.
        if (tabAdapter != null)
            viewPager.setCurrentItem(initialTab);
    }


    /**
     * The AdView is made visible only when an ad actually loads. If loading fails, the view keeps
     * whatever visibility the layout gave it.
     */
    private void loadBannerAd() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle redraw its indicator to match the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Checks are made in a fixed order: first leave selection mode, then close an open drawer, and
     * only then show the exit dialog. So Back in selection mode never closes the drawer or asks to
     * exit.
     */
    @Override
    public void onBackPressed() {


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (PhotosFragment.selectionMode || VideosFragment.selectionMode) {


            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(true);
            setSupportActionBar(toolbar);


            if (viewPager.getCurrentItem() == 0) {
                toolbar.setTitle("Images");
            } else if (viewPager.getCurrentItem() == 1) {
                toolbar.setTitle("Videos");
            }


            // Both flags are cleared whichever tab was selecting, and both fragments then clear
            // their selections, so neither tab is left in selection mode.
            PhotosFragment.selectionMode = false;
            VideosFragment.selectionMode = false;

            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).clearSelection();

            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).clearSelection();

        } else if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // The argument 0 is passed to ExitDialogHelper as it stands.
            ExitDialogHelper.show(MainActivity.this, 0);
        }

    }


    /**
     * Does the same toolbar reset as the selection branch of onBackPressed, but leaves the
     * selectionMode flags and the fragments' selections untouched.
     */
    public void restoreToolbarTitle() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        setSupportActionBar(toolbar);


        if (viewPager.getCurrentItem() == 0) {
            toolbar.setTitle("Images");
        } else if (viewPager.getCurrentItem() == 1) {
            toolbar.setTitle("Videos");
        }

    }


    /**
     * Handles clicks on the drawer's LinearLayout rows by view id. The drawer closes after every
     * case, including when a tab switch is skipped because the tabs do not exist yet.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.nav_photo:

                // The tabs exist only once LoardData has reported completion.
                if (viewPager == null)
                    break;
                toolbar.setTitle("Images");
                viewPager.setCurrentItem(0);


                break;

            case R.id.nav_video:

                if (viewPager == null)
                    break;
                toolbar.setTitle("Videos");

                viewPager.setCurrentItem(1);


                break;


            // Request code 50 makes onActivityResult, on RESULT_OK, rebuild the menu and reload
            // both tabs.
            case R.id.nav_setting:

                Intent iSetting = new Intent(this, SettingActivity.class);
                startActivityForResult(iSetting, 50);
                break;
            case R.id.nav_rate:

                openMarketRating();
                break;

            case R.id.nav_share:

                shareApp();
                break;


            // Opens the lock screen activity with no request code, so nothing here waits for its
            // result.
            case R.id.nav_private:

                startActivity(new Intent(MainActivity.this, OpenLockScreenActivity.class));
                break;


            default:
                break;

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

    }


    /**
     * Does the same routing as onClick for NavigationView menu items. Unlike onClick, it does not
     * set the toolbar title itself; the tab listener sets the title when the page changes.
     * Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.nav_photo:

                viewPager.setCurrentItem(0);

                break;

            case R.id.nav_video:

                viewPager.setCurrentItem(1);


                break;


            case R.id.nav_setting:

                Intent iSetting = new Intent(this, SettingActivity.class);
                startActivityForResult(iSetting, 50);
                break;
            case R.id.nav_rate:

                openMarketRating();
                break;

            case R.id.nav_share:

                shareApp();
                break;


            case R.id.nav_private:

                startActivity(new Intent(MainActivity.this, OpenLockScreenActivity.class));
                break;


            default:
                break;
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        return true;

    }


    /**
     * Rebuilt on each invalidateOptionsMenu call, so the visible items always follow the
     * selectionMode flags at that moment. Without selection, the menu shows sort, settings and add
     * folder; with a selection in either tab, it shows hide, delete, album, select all and share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.main, menu);


        if (PhotosFragment.selectionMode == false && VideosFragment.selectionMode == false) {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);

        } else {
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        }

        // Checks the sort item that matches the stored value, from 0 to 5. For example, a stored 3
        // checks sort_oldest_created. Any other value leaves no sort item checked. The preference
        // is read again for each branch tested.
        if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==0)
        {
            menu.findItem(R.id.sort_asc).setChecked(true);

        }
        else if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==1)
        {
            menu.findItem(R.id.sort_desc).setChecked(true);

        }else if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==2)
        {
            menu.findItem(R.id.sort_newest_created).setChecked(true);

        }else if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==3)
        {
            menu.findItem(R.id.sort_oldest_created).setChecked(true);

        }else if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==4)
        {
            menu.findItem(R.id.sort_newest_added).setChecked(true);

        }else if(AppPrefs.getInt(getApplicationContext(),"param_valid_sort")==5)
        {
            menu.findItem(R.id.sort_oldest_added).setChecked(true);

        }

        return true;

    }

    /**
     * The drawer toggle gets the first chance at the item, and items it consumes return true at
     * once. For any other item the menu is invalidated before handling, so the next rebuild
     * reflects the state after the action. Ids not listed here go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar actions click
        if (!drawerToggle.onOptionsItemSelected(item)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                invalidateOptionsMenu();
            }


            switch (item.getItemId()) {


                case R.id.action_add_folder:

                    showAddAlbumDialog();

                    break;
                case R.id.menu_album:
                    moveToAlbum();
                    break;

                case R.id.menu_setting:

                    Intent iSetting = new Intent(this, SettingActivity.class);
                    startActivityForResult(iSetting, 50);
                    break;


                case R.id.menu_selectall:

                    selectAll();

                    break;
                case R.id.menu_share:
                    shareSelected();
                    break;

                case R.id.menu_hide:
                    hideSelected();
                    break;

                case R.id.menu_delete:
                    deleteSelected();
                    break;


                // The check mark is toggled here, but the menu was already invalidated above and
                // onCreateOptionsMenu re-checks the item from the stored value. So after
                // saveSortOrder(0), sort_asc shows as checked on the next rebuild.
                case R.id.sort_asc:


                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(0);
                    break;

                case R.id.sort_desc:

                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(1);
                    break;

                case R.id.sort_newest_created:

                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(2);
                    break;

                case R.id.sort_oldest_created:

                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(3);
                    break;

                case R.id.sort_newest_added:

                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(4);
                    break;

                case R.id.sort_oldest_added:

                    if(item.isChecked())
                        item.setChecked(false);
                    else
                        item.setChecked(true);

                    saveSortOrder(5);
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }

            return true;


        } else {

            return true;

        }
    }


    /**
     * Builds two lists that grow in step: list holds the spinner labels and folder holds the
     * target paths. Entry i in one always matches entry i in the other. The folder list is written
     * to FolderPrefs as JSON each time the dialog opens, replacing what was saved before.
     */
    public void showAddAlbumDialog() {


        View view = LayoutInflater.from(this).inflate(R.layout.lout_add_album, null);


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set above view in alert dialog.
        builder.setView(view);
        final AlertDialog dialog = builder.create();


        final EditText etAlbumName = (EditText) view.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        final Spinner spinner = (Spinner) view.findViewById(R.id.storage);

        Gson gson = new Gson();

        List<String> folder = new ArrayList<String>();


        List<String> list = new ArrayList<String>();

        // The internal storage label sits at position 0, which the save handler relies on to pick
        // the external storage root.
        list.add("Internal Storage");
        Log.e("folder", "" + System.getenv("EMULATED_STORAGE_TARGET"));

        // From Lollipop on, and on tablets (R.bool.isTab), the internal entry uses the external
        // storage root. On older phones with mounted storage, it uses the EMULATED_STORAGE_TARGET
        // environment variable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            folder.add(Environment.getExternalStorageDirectory()
                    .getPath() + "/PhotoGallery/Pictures");
        } else {

            Boolean isSDPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);

            if (getResources().getBoolean(R.bool.isTab)) {
                folder.add(Environment.getExternalStorageDirectory()
                        .getPath() + "/PhotoGallery/Pictures");
            } else if (isSDPresent) {

                folder.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");

            } else {
                folder.add(Environment.getExternalStorageDirectory()
                        .getPath() + "/PhotoGallery/Pictures");
            }
        }


        new StorageVolumes();

        for (String volume : StorageVolumes.getVolumePaths()) {

            // Keeps only the last path segment as the label. For example, a volume
            // "/storage/ABCD-1234" gives the label "ABCD-1234" and the folder
            // "/storage/ABCD-1234/PhotoGallery/Pictures". A path without any "/" is kept whole,
            // because lastIndexOf returns -1 and the substring then starts at 0.
            String result = volume.substring(volume.lastIndexOf("/") + 1);

            list.add(result);
            folder.add("/storage/" + result + "/PhotoGallery/Pictures");

        }

        FolderPrefs.saveFolders(getApplicationContext(), gson.toJson(folder));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The listener does nothing; the chosen position is read only when Save is tapped.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The keyboard is hidden using the tapped view's window token before dismissing;
                // otherwise it could stay open after the dialog closes.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        0);

                dialog.dismiss();

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // On invalid input the dialog stays open and the field shows its error. Position 0
                // maps to the storage root; any other position maps to "/storage/" plus the label,
                // matching how the folder list was built. For example, label "ABCD-1234" and name
                // "Trips" create "/storage/ABCD-1234/PhotoGallery/Pictures/Trips".
                if (validateAlbumName(etAlbumName)) {
                    String parentdirectory = "";


                    if (spinner.getSelectedItemPosition() == 0) {

                        parentdirectory = Environment.getExternalStorageDirectory()
                                .getPath();
                    } else {
                        parentdirectory = "/storage/" + spinner.getSelectedItem().toString();

                        Log.e("parentdirectory", "" + parentdirectory);
                    }


                    createAlbum(parentdirectory, etAlbumName.getText().toString());
                    dialog.dismiss();
                }
            }

        });

        // The window is transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }


    /**
     * Rejects only an exactly empty name. A name made only of spaces passes, and names are not
     * trimmed before use.
     */
    public boolean validateAlbumName(EditText etAlbumName) {

        boolean valid = true;


        if (etAlbumName.getText().toString().equals("")
                ) {


            etAlbumName.setError("Enter album name.");

            valid = false;
        }


        return valid;
    }


    /**
     * If the directory already exists, the method only logs it, and no toast is shown. mkdirs also
     * creates any missing PhotoGallery/Pictures parents. When it returns false, for example
     * because a file already has that name, the failure is only printed and the user sees no
     * message.
     */
    public void createAlbum(String parentDir, String albumName) {
        File file = new File(parentDir + "/PhotoGallery/Pictures/" + albumName);

        if (file.exists() && file.isDirectory() == true) {
            Log.e("is directory", "true");
        } else {

            try {

                // Create the folders if they don't exist

                if (file.mkdirs()) {
                    System.out.println("Album created");

                    Toast.makeText(getApplicationContext(), "New album \"" + albumName + "\"" + " created.", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("Album is not created");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Switches the toolbar into selection mode: the menu is rebuilt, the hamburger is replaced by
     * a back arrow, and the navigation click is replaced by a listener that leaves selection mode.
     */
    public void enterSelectionMode() {


        invalidateOptionsMenu();

        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                invalidateOptionsMenu();

                // Flags are cleared before the selections, so the menu rebuild requested just
                // above shows the normal items.
                PhotosFragment.selectionMode = false;
                VideosFragment.selectionMode = false;


                if (viewPager.getCurrentItem() == 0) {
                    getSupportActionBar().setTitle("Images");
                } else if (viewPager.getCurrentItem() == 1) {
                    getSupportActionBar().setTitle("Videos");
                }

                ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).clearSelection();

                ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).clearSelection();


                // The indicator is still disabled during the click that leaves selection mode, so
                // the drawer does not open then. Because this listener stays installed afterwards,
                // later taps on the re-enabled indicator open the drawer through it.
                if (drawerToggle.isDrawerIndicatorEnabled())
                    drawerLayout.openDrawer(Gravity.LEFT);

                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                drawerToggle.setDrawerIndicatorEnabled(true);
                setSupportActionBar(toolbar);

            }
        });


    }

    /**
     * Persists the choice under "param_valid_sort", the key onCreateOptionsMenu reads, and then
     * reloads. Before the tabs exist, the reload does nothing and only the saved value takes
     * effect.
     */
    public void saveSortOrder(int order)
    {
        AppPrefs.putInt(getApplicationContext(),"param_valid_sort",order);

        reloadAll();

    }


    /**
     * Unlike the other toolbar resets, this one turns off the Up display. It ends in
     * updateActionMode, which only forwards to the empty onActionModeUpdated, so that call does
     * nothing further.
     */
    public void restoreNormalToolbar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }

        if (viewPager.getCurrentItem() == 0) {
            getSupportActionBar().setTitle("Images");
        } else if (viewPager.getCurrentItem() == 1) {
            getSupportActionBar().setTitle("Videos");
        }


        updateActionMode();
    }


    public void updateActionMode() {


        onActionModeUpdated();

    }

    public void onActionModeUpdated() {
        // intentionally empty

    }


    /**
     * Goes through refreshFragmentsIfReady, so it is safe to call before the tabs have been built.
     */
    public void reloadFragments() {

        refreshFragmentsIfReady();
    }


    /**
     * The title must not be null, because equals is called on it. Exactly "0" also restores the
     * normal toolbar, while any other text only replaces the title.
     */
    public void setTitleAndRefresh(String title) {
        MainActivity.this.getSupportActionBar().setTitle(title);
        if (title.equals("0"))
            restoreNormalToolbar();
    }


    /**
     * Only RESULT_OK results act. Codes 49 and 50 reload both tabs, and 50 also rebuilds the menu
     * because settings may change what it shows. Code 51 calls refreshFragments, which needs the
     * tabs to exist. Code 55 from openMarketRating is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 49) {

                reloadAll();
            }
            if (requestCode == 50) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }

                reloadAll();

            }

            if (requestCode == 51) {
                refreshFragments();
            }

        }
    }


    /**
     * Part of a delegation chain: reloadAll calls reloadFragments, which calls
     * refreshFragmentsIfReady.
     */
    public void reloadAll() {

        reloadFragments();
    }

    /**
     * Shares a plain-text Play Store link built from this app's package name through the system
     * chooser.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Download "+getResources().getString(R.string.app_name)+" Application");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Download Amazing Application :\n" +


                "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }
    public void openMarketRating() {
        // This needs an app that handles market: links. Without one nothing is opened.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            // Request code 55 has no branch in onActivityResult, so any result from the store is
            // ignored.
            startActivityForResult(intent, 55);
        } catch (ActivityNotFoundException ex) {
        }
    }


    /**
     * These thin wrappers are called from the menu handler, and each forwards to a method that
     * acts only on the fragment at the current pager position.
     */
    public void selectAll() {
        selectAllInCurrentTab();
    }

    public void shareSelected() {
        shareCurrentTab();
    }

    public void hideSelected() {
        hideCurrentTab();

    }


    public void deleteSelected() {
        deleteCurrentTab();
    }

    public void moveToAlbum() {
        moveToAlbumCurrentTab();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first entry is examined, and the request code is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            Log.e("result", "Permission: " + permissions[0]
                    + "was " + grantResults[0]);


        }

    }

    /**
     * Position 0 goes to PhotosFragment and position 1 to VideosFragment; any other position does
     * nothing. viewPager must already be set, meaning the tabs have been built.
     */
    public void selectAllInCurrentTab() {

        if (viewPager.getCurrentItem() == 0)
            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).selectAll();
        else if (viewPager.getCurrentItem() == 1) {
            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).selectAll();
        }
    }

    public void hideCurrentTab() {
        if (viewPager.getCurrentItem() == 0)
            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).hideSelected();
        else if (viewPager.getCurrentItem() == 1) {
            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).hideSelected();
        }
    }

    public void shareCurrentTab() {
        if (viewPager.getCurrentItem() == 0)
            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).shareSelected();
        else if (viewPager.getCurrentItem() == 1) {
            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).shareSelected();
        }
    }

    public void deleteCurrentTab() {
        if (viewPager.getCurrentItem() == 0) {
            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).deleteSelected();

        } else if (viewPager.getCurrentItem() == 1) {
            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).deleteSelected();
        }
    }

    public void moveToAlbumCurrentTab() {


        // Uses two separate ifs rather than else-if. Since the position cannot be both 0 and 1, at
        // most one fragment acts.
        if (viewPager.getCurrentItem() == 0) {

            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).moveToAlbum();

        }
        if (viewPager.getCurrentItem() == 1) {

            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).moveToAlbum();
        }
    }


    /**
     * The null check covers the time before the first "completed" broadcast, when no tabs exist.
     * Once they exist, both fragments are refreshed whichever tab is showing.
     */
    public void refreshFragmentsIfReady() {

        if (viewPager != null) {
            ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).refresh();

            ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();


        }
    }


    /**
     * Registered in onCreate for the "LoardDataComplete" action. The "started" and "completed"
     * extras are checked independently, so an intent carrying both would show the progress dialog
     * and then dismiss it. Any exception is swallowed.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (context != null && intent != null) {


                try {

                    if (intent.getBooleanExtra("started", false)) {


                        try {
                            // The dialog is indeterminate and not cancelable, so the user cannot
                            // close it; it closes only when a "completed" broadcast arrives.
                            deleteProgress = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                        } catch (Exception ex) {

                        }

                    }

                    if (intent.getBooleanExtra("completed", false)) {


                        try {
                            setupTabs();


                        } catch (Exception ex) {

                        }

                        // The dismissal sits outside the try around setupTabs, so it runs even if
                        // building the tabs throws.
                        if (deleteProgress != null) {
                            deleteProgress.dismiss();
                        }

                    }
                } catch (Exception ex) {

                }
            }
        }
    };

    /**
     * Same as refreshFragmentsIfReady but without the null check, so it needs viewPager to be set.
     * It is used for request code 51.
     */
    public void refreshFragments() {
        ((PhotosFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).refresh();

        ((VideosFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();

    }


    @Override
    protected void onPause() {
        super.onPause();

        // A shown folder dialog is dismissed whenever the activity pauses, so it is not left open
        // when the activity is no longer in front.
        if (FolderPrefs.dialog != null) {

            if (FolderPrefs.dialog.isShowing())
                folderPrefs.dismissDialog();
        }
    }


    /**
     * Resets the toolbar, the menu and the title, then sets the reload flag and calls onResume
     * directly. That reuses onResume's check to start LoardData at once, without waiting for a
     * real resume.
     */
    public void restartLoading() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle.setDrawerIndicatorEnabled(true);

        invalidateOptionsMenu();


        if (viewPager.getCurrentItem() == 0) {
            getSupportActionBar().setTitle("Images");
        } else if (viewPager.getCurrentItem() == 1) {
            getSupportActionBar().setTitle("Videos");
        }


        AppPrefs.needsReload = true;
        onResume();
    }


}
