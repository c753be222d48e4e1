/*
 * Deletes a file or a whole folder tree off the main thread, then reports back on the main thread.
 * Success goes to the callback and refreshes the fragment's list. Failure goes to the callback as
 * an IOException and is also shown to the user in a long toast.
 */
package com.calroro.w10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.callbacks.OperationCallback;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a file or a whole folder for good.
 */
public class Trasher extends AsyncTask<File, Void, Boolean> {
    private FileListFragment fragment;
    private OperationCallback<Void> callback;
    private File file;

    public Trasher(FileListFragment fragment, OperationCallback<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        // The file is kept in a field because onPostExecute only receives the Boolean and still
        // needs the name for its failure message.
        file = params[0];
        // deleteQuietly swallows errors and returns false, so every failure reaches onPostExecute
        // as false rather than as an exception.
        return FileUtils.deleteQuietly(file);
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // Only on success does the list refresh; on failure the listing is left as it was.
        if (deleted) {
            callback.onSuccess();
            fragment.refresh();
        } else {
            callback.onFailure(new IOException("Unable to delete " + file.getName()));
            Toast.makeText(fragment.mcontext, "Unable to delete " + file.getName(), Toast.LENGTH_LONG).show();
        }
    }
}
