/*
 * An AsyncTask that lists one folder. doInBackground reads and sorts the children and checks for
 * .nomedia. onPostExecute, on the UI thread, either shows a toast that the folder cannot be opened
 * or hands the folder and listing to the fragment. The folder is kept in a field because
 * onPostExecute receives only the listing.
 */
package com.calroro.w10launcher.workers;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.model.FileListEntry;
import com.calroro.w10launcher.model.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a folder off the main thread, folders first, then by name ignoring case, and hands the
 * listing to the fragment.
 */
public class Finder extends AsyncTask<File, Void, FileListing> {
    private FileListFragment fragment;
    private Activity activity;
    private File dir;

    public Finder(FileListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        // Stored for onPostExecute; AsyncTask makes a field written here visible there.
        dir = params[0];
        // listFiles gives null for a path that is not a folder or cannot be read. An empty folder
        // gives an empty array and a normal, empty listing.
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        Arrays.sort(children, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files; within each group, names compare ignoring case, so
                // "b.txt" comes before "C.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<FileListEntry> entries = new ArrayList<>();
        for (File child : children) {
            entries.add(new FileListEntry(child.getAbsolutePath()));
        }
        // The .nomedia check looks only in the listed folder itself, not in its parents.
        return new FileListing(entries, new File(dir, ".nomedia").exists());
    }

    @Override
    protected void onPostExecute(FileListing listing) {
        if (listing == null) {
            // The message is the cant_open_dir string with the folder name filled in.
            Toast.makeText(activity, activity.getString(R.string.cant_open_dir, dir.getName()), Toast.LENGTH_SHORT).show();
            return;
        }
        // The fragment gets the folder and its listing together.
        fragment.setCurrentDirAndChilren(dir, listing);
    }
}
