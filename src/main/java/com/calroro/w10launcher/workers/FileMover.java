/*
 * An AsyncTask that runs one paste. The source comes from Util's paste slot, the destination
 * folder is the task's first argument, and the mode given to the constructor picks commons-io copy
 * or move. doInBackground returns any exception instead of throwing, so onPostExecute on the UI
 * thread can report either outcome. On success the callback hears first, and then the fragment
 * refreshes.
 */
package com.calroro.w10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.callbacks.OperationCallback;
import com.calroro.w10launcher.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Copies (mode 0) or moves (mode 1) Util.getFileToPaste() into the given folder. A name that is
 * taken there gets a " (1)", " (2)"... suffix.
 */
public class FileMover extends AsyncTask<File, Void, Exception> {
    private FileListFragment fragment;
    private int mode;
    private OperationCallback<Void> callback;

    public FileMover(FileListFragment fragment, int mode, OperationCallback<Void> callback) {
        this.fragment = fragment;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(File... params) {
        // Read from the shared slot when the task runs, not captured in the constructor.
        File src = Util.getFileToPaste();
        try {
            // Only params[0] is used; the free name is chosen before any copying starts.
            File target = freeName(params[0], src.getName());
            if (src.isDirectory()) {
                // Any mode other than 1 copies.
                if (mode == 1) {
                    FileUtils.moveDirectory(src, target);
                } else {
                    FileUtils.copyDirectory(src, target);
                }
            } else {
                if (mode == 1) {
                    FileUtils.moveFile(src, target);
                } else {
                    FileUtils.copyFile(src, target);
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure, including an empty paste slot, comes back as the result.
            return e;
        }
    }

    /**
     * Adds " (n)" before the last extension until the name is free: with photo.jpg and photo
     * (1).jpg taken, photo (2).jpg is returned. A leading dot does not count as an extension, so
     * .nomedia becomes .nomedia (1), and archive.tar.gz becomes archive.tar (1).gz.
     */
    private static File freeName(File dir, String name) {
        File target = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + ext);
        }
        return target;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e == null) {
            callback.onSuccess();
            fragment.refresh();
        } else {
            callback.onFailure(e);
            // The toast shows the exception's own message, which may be null.
            Toast.makeText(fragment.mcontext, "Unable to paste: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
