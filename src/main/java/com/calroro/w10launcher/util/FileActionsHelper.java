/*
 * Static helpers that turn one selected file into an action the user sees. Rename, properties and
 * delete open themed dialogs. Rename and delete act only from the OK button: rename runs on the UI
 * thread, and delete hands the file to a Trasher task. Copy and cut do no file work; they record
 * the file and a mode in Util's paste slot, which FileMover later reads. Cancel buttons never call
 * the OperationCallback, so a caller waiting on it hears nothing when the user backs out.
 */
package com.calroro.w10launcher.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.callbacks.OperationCallback;
import com.calroro.w10launcher.model.FileListEntry;
import com.calroro.w10launcher.workers.Trasher;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file explorer's single-file actions: rename, properties, delete for good, copy and cut.
 */
public class FileActionsHelper {

    /**
     * Lets the media store pick up .nomedia changes on the storage.
     */
    public static void rescanMedia(Context context) {
        // Passes the primary storage root as the single path to scan.
        Util.scanFolder(context, Environment.getExternalStorageDirectory());
    }

    /**
     * Shows a rename dialog prefilled with the current name; the new name always stays in the same
     * parent folder.
     */
    @SuppressLint("RestrictedApi")
    public static void rename(final File file, final FileListFragment fragment, final OperationCallback<Void> callback) {
        final Activity context = fragment.getActivity();
        View dialogView = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_name = (EditText) dialogView.findViewById(R.id.et_userName);
        et_name.setText(file.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Rename");
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Trimmed, so a name of only spaces counts as empty and fails.
                String name = et_name.getText().toString().trim();
                Util.hideEditTextSoftKeyboard(context, et_name);
                // Built before the checks. With an empty name it would be the parent folder
                // itself, but the empty check below rejects that first.
                File target = new File(file.getParentFile(), name);
                // Short-circuit order: an empty name or a taken target fails without touching the
                // disk, and renameTo runs only when both checks pass.
                if (!name.isEmpty() && !target.exists() && file.renameTo(target)) {
                    // The callback hears of success before the fragment reloads its listing.
                    callback.onSuccess();
                    fragment.refresh();
                } else {
                    Toast.makeText(context, R.string.unable_to_rename, Toast.LENGTH_SHORT).show();
                    // Every failure reason reaches the callback as the same IOException, which
                    // names the old file.
                    callback.onFailure(new IOException("Unable to rename " + file.getName()));
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only hides the keyboard; the callback is not called.
                Util.hideEditTextSoftKeyboard(context, et_name);
            }
        });
        builder.show();
    }

    /**
     * Shows name, absolute path, size and last-modified time in a one-button dialog; nothing is
     * changed.
     */
    @SuppressLint("RestrictedApi")
    public static void showProperties(FileListEntry entry, Context context) {
        if (entry == null) {
            Toast.makeText(context, "Please select a file/folder", Toast.LENGTH_SHORT).show();
            return;
        }
        File f = entry.getPath();
        // A folder's size is the recursive total from commons-io, which walks the whole tree
        // before the dialog shows. A file uses its length.
        long size = f.isDirectory() ? FileUtils.sizeOfDirectory(f) : f.length();
        // lastModified is 0 when the time cannot be read, which formats as the start of the epoch.
        String modified = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(f.lastModified()));
        String message = "Name: " + f.getName()
                + "\nPath: " + f.getAbsolutePath()
                + "\nSize: " + Formatter.formatFileSize(context, size)
                + "\nLast modified: " + modified;
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle("Properties")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Asks before deleting file for good; hasMore tells that other selected items follow.
     */
    @SuppressLint("RestrictedApi")
    public static void deleteFile(boolean hasMore, final File file, final FileListFragment fragment, final OperationCallback<Void> callback) {
        // hasMore only changes the wording; file is the one item passed to the task below.
        String message = hasMore
                ? "Delete " + file.getName() + " and the other selected items for good?"
                : "Delete " + file.getName() + " for good?";
        new AlertDialog.Builder(new ContextThemeWrapper(fragment.getActivity(), R.style.AlertDialogCustom))
                .setTitle(R.string.confirm)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The fragment and callback go to the Trasher task, so reporting success
                        // or failure is left to that task.
                        new Trasher(fragment, callback).execute(file);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void copyFile(boolean hasMore, File file, Context context) {
        // Only this one file is stored, whatever hasMore says; a later copy or cut replaces it.
        Util.setPasteSrcFile(file, 0);
        // With hasMore the toast says "Items" instead of naming the file.
        Toast.makeText(context, (hasMore ? "Items" : file.getName()) + " copied, ready to paste", Toast.LENGTH_SHORT).show();
    }

    public static void cutFile(boolean hasMore, File file, Context context) {
        // Mode 1 is the move mode of the paste slot.
        Util.setPasteSrcFile(file, 1);
        Toast.makeText(context, (hasMore ? "Items" : file.getName()) + " cut, ready to paste", Toast.LENGTH_SHORT).show();
    }
}
