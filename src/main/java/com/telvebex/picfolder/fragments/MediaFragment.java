/*
 * Shows one tab's media files as a grid of square thumbnails and acts on the ones the user
 * selects. Subclasses supply the file list from LoardData, a thumbnail decoder and a static
 * selection flag; refresh copies that list, sorts it by the stored order and redraws. A long press
 * turns on selection mode and tells MainActivity; after that, taps toggle items and the title
 * shows the count. Hide, delete and move change the files on disk, clear the selection and ask
 * MainActivity to run LoardData again, so the grid changes only once that scan completes.
 */
package com.telvebex.picfolder.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvebex.picfolder.R;
import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.utils.AppPrefs;
import com.telvebex.picfolder.utils.FolderPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The grid and selection actions that the Photos and Videos tabs share.
 */
public abstract class MediaFragment extends Fragment {

    private final String mimeType;
    /**
     * Drawable shown when thumbnail returns null.
     */
    private final int placeholder;
    /**
     * The adapter's backing list; refresh refills this same object, since the adapter keeps a
     * reference to it.
     */
    private final List<File> files = new ArrayList<File>();
    /**
     * A HashSet of File compares by path, so a file is never in it twice.
     */
    private final Set<File> selected = new HashSet<File>();
    /**
     * Null until onCreateView runs, which is why refresh and clearSelection check it.
     */
    private ArrayAdapter<File> adapter;

    MediaFragment(String mimeType, int placeholder) {
        this.mimeType = mimeType;
        this.placeholder = placeholder;
    }

    /**
     * The files LoardData found for this tab.
     */
    abstract List<File> found();

    /**
     * Backed by a static field in each subclass, so the mode outlives the fragment and is shared
     * by every instance of that tab.
     */
    abstract boolean isSelecting();

    abstract void setSelecting(boolean selecting);

    /**
     * A small picture of the file, or null when there is none.
     */
    abstract Bitmap thumbnail(File file);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_media, container, false);
        // Cell side in pixels; for example, a screen 1080 px wide gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;

        // Resource id 0 because getView builds every cell itself; the adapter works on the files
        // list directly.
        adapter = new ArrayAdapter<File>(getActivity(), 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are always ImageViews made below, so the cast holds.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                File file = getItem(position);
                // Called again each time a cell is bound, including after every
                // notifyDataSetChanged; nothing caches the result.
                Bitmap bitmap = thumbnail(file);
                if (bitmap != null)
                    image.setImageBitmap(bitmap);
                else
                    image.setImageResource(placeholder);

                // A selected item is shown under a translucent orange tint.
                if (selected.contains(file))
                    image.setColorFilter(0x99FF9800);
                else
                    image.clearColorFilter();
                return image;
            }
        };
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a tap does nothing.
                if (isSelecting())
                    toggle(adapter.getItem(position));
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first long press switches modes and tells MainActivity; later long
                // presses just toggle.
                if (!isSelecting()) {
                    setSelecting(true);
                    main().enterSelectionMode();
                }
                toggle(adapter.getItem(position));
                // Returning true consumes the press, so the item click does not also fire and
                // toggle the item back.
                return true;
            }
        });

        // Fills the grid from whatever LoardData holds now, which is an empty list before the
        // first scan finishes.
        refresh();
        return grid;
    }

    /**
     * Sorts by the stored order: 0 name A-Z, 1 name Z-A, 2 newest created first, 3 oldest created
     * first, 4 newest added first, 5 oldest added first. A file gives only its last-modified date,
     * so it serves as both "created" and "added". With no order stored, the newest come first.
     */
    static void sort(List<File> files, int order) {
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Case-insensitive, so "b.jpg" sorts before "C.jpg".
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Comparator<File> byDate = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow that subtracting two timestamps could give.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        };

        // Order 3 or 5 gives oldest first; 2, 4, -1 (nothing stored) or any unknown value falls to
        // the last branch. Collections.sort is stable, so files with equal keys keep their scan
        // order.
        if (order == 0)
            Collections.sort(files, byName);
        else if (order == 1)
            Collections.sort(files, Collections.reverseOrder(byName));
        else if (order == 3 || order == 5)
            Collections.sort(files, byDate);
        else
            Collections.sort(files, Collections.reverseOrder(byDate));
    }

    public void refresh() {
        // Before the view exists there is nothing to redraw; onCreateView calls refresh itself
        // once the adapter is set.
        if (adapter == null)
            return;

        // The list is cleared and refilled rather than replaced, so the adapter's reference stays
        // valid.
        files.clear();
        files.addAll(found());
        // Only the local copy is sorted; LoardData's own list keeps its scan order.
        sort(files, AppPrefs.getInt(getActivity(), "param_valid_sort"));
        adapter.notifyDataSetChanged();
    }

    private MainActivity main() {
        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        return (MainActivity) getActivity();
    }

    private void toggle(File file) {
        // remove returns false when the file is absent, so one call drops a selected file or adds
        // an unselected one.
        if (!selected.remove(file))
            selected.add(file);
        showSelection();
    }

    /**
     * Shows the count in the title; with nothing selected that leaves selection mode.
     */
    private void showSelection() {
        adapter.notifyDataSetChanged();
        // Emptying the set here only resets the flag; the title is still set, to "0" in that case.
        if (selected.isEmpty())
            setSelecting(false);
        main().setTitleAndRefresh(String.valueOf(selected.size()));
    }

    public void clearSelection() {
        // Leaves the selection flag and the title unchanged.
        selected.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        // Adds every file the grid shows; files already selected are not added twice.
        selected.addAll(files);
        showSelection();
    }

    public void shareSelected() {
        // Each file becomes a content URI from the FileProvider with authority "<package>.files";
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : selected)
            uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".files", file));

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open those content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void hideSelected() {
        // Selected files go to PHOTO_GALLERY_DIR, the folder the lock screen lists; mkdirs runs
        // first so renameTo has a target folder.
        File hidden = new File(MainActivity.PHOTO_GALLERY_DIR);
        hidden.mkdirs();
        moveSelected(hidden);
    }

    public void deleteSelected() {
        // The results of delete are not read; reload rescans, so the grids then show whatever is
        // left on disk.
        for (File file : selected)
            file.delete();
        reload();
    }

    public void moveToAlbum() {
        // Albums are read from disk on each call, so folders added since the last call appear.
        final List<File> albums = FolderPrefs.getAlbums(getActivity());
        if (albums.isEmpty()) {
            Toast.makeText(getActivity(), "No album yet. Add one from the menu first.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener runs later, when the user picks a row; albums is final so the callback can
        // index into it.
        FolderPrefs.showAlbumPicker(getActivity(), albums, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index, and it matches albums because showAlbumPicker lists the
                // names in the same order.
                moveSelected(albums.get(which));
            }
        });
    }

    private void moveSelected(File dir) {
        // renameTo keeps the file name; it returns false instead of throwing when a move fails,
        // for example across storage volumes, and the rescan then shows the file where it still
        // is.
        for (File file : selected)
            file.renameTo(new File(dir, file.getName()));
        reload();
    }

    /**
     * Leaves selection mode and has LoardData walk the storage again.
     */
    private void reload() {
        // The set is cleared before restartLoading, so the new lists start with nothing selected.
        selected.clear();
        setSelecting(false);
        main().restartLoading();
    }
}
