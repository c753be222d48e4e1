/*
 * Extracts every entry of the archive given to the constructor into the folder passed to execute,
 * working off the main thread. Any IOException is returned rather than thrown, so onPostExecute on
 * the main thread can refresh the list and report success or the error message in a toast.
 */
package com.calroro.w10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.w10launcher.activity.FileListFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive into the given folder.
 */
public class Unzip extends AsyncTask<File, Void, Exception> {
    private FileListFragment fragment;
    private File zip;

    public Unzip(FileListFragment fragment, File zip) {
        this.fragment = fragment;
        this.zip = zip;
    }

    @Override
    protected Exception doInBackground(File... params) {
        // Try-with-resources closes the archive whether extraction finishes or fails part way.
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry's name is resolved against params[0], the target folder, while the
                // archive itself comes from the constructor.
                File out = new File(params[0], entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        // copyInputStreamToFile creates missing parent folders, so a file entry
                        // still extracts even when no directory entry for its folder came before
                        // it.
                        FileUtils.copyInputStreamToFile(in, out);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            // Returning the exception carries it from the worker thread to onPostExecute.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        // The refresh runs in both outcomes, since a failed run may already have written some
        // files.
        fragment.refresh();
        if (e == null) {
            Toast.makeText(fragment.mcontext, "Extracted " + zip.getName(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.mcontext, "Unable to extract " + zip.getName() + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
