/*
 * Builds a zip archive named zipName inside the folder passed to execute, working off the main
 * thread. Each source path becomes a top-level entry, and add walks folders recursively. An
 * IOException is returned rather than thrown, so onPostExecute on the main thread can refresh the
 * list and show success or the error message.
 */
package com.calroro.w10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.w10launcher.activity.FileListFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the sources, folders with all they hold, into zipName inside the given folder.
 */
public class Zip extends AsyncTask<File, Void, Exception> {
    private FileListFragment fragment;
    private String[] sources;
    private String zipName;

    public Zip(FileListFragment fragment, String[] sources, String zipName) {
        this.fragment = fragment;
        this.sources = sources;
        this.zipName = zipName;
    }

    @Override
    protected Exception doInBackground(File... params) {
        // The output stream is opened once for the whole run and closed by try-with-resources,
        // which also finishes the archive.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(params[0], zipName)))) {
            for (String source : sources) {
                // An empty prefix makes each source a top-level entry named after its own file
                // name.
                add(zos, new File(source), "");
            }
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    /**
     * Writes a file, or a folder and everything under it, with entry names built from the prefix.
     * For example, source /sdcard/a holding b.txt gives the entries "a/" and "a/b.txt".
     */
    private void add(ZipOutputStream zos, File file, String prefix) throws IOException {
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            // A trailing slash marks the entry as a directory, so empty folders survive in the
            // archive.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null for an unreadable folder; the folder is then stored as an
            // empty directory entry.
            if (children != null) {
                for (File child : children) {
                    add(zos, child, name + "/");
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(name));
            // The file's bytes go into the entry just opened, and closeEntry must follow before
            // the next putNextEntry.
            FileUtils.copyFile(file, zos);
            zos.closeEntry();
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        // The refresh runs on failure too, since a partial archive may already exist in the
        // folder.
        fragment.refresh();
        if (e == null) {
            Toast.makeText(fragment.mcontext, "Compressed to " + zipName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.mcontext, "Unable to compress: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
