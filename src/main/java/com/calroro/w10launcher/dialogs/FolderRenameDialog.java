/*
 * Renames a desktop folder from oldFolderName to a name the user types. The Done handler applies
 * the same checks as folder creation: the name must be non-empty, must not match an existing
 * Desktop label, and must not be "Desktop". It then re-parents every item in the old folder,
 * renames matching DesktopFolderAppTable rows, and finally relabels the folder item itself. Each
 * row is saved one by one, and the desktop is refreshed afterwards. Dismissal calls setFlags on
 * the activity.
 */
package com.calroro.w10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.w10launcher.DB.DesktopFolderAppDAO;
import com.calroro.w10launcher.DB.DesktopFolderAppTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import java.util.List;

public class FolderRenameDialog {

    private Context context;
    private DesktopView desktopView;
    private String oldFolderName;


    public FolderRenameDialog(Context context, String oldFolderName, DesktopView desktopView) {
        this.context = context;
        this.oldFolderName = oldFolderName;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder folderDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        folderDialog.setTitle("Rename " + oldFolderName + " Folder");
        final EditText et_folderName = (EditText) layout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        folderDialog.setCancelable(false);
        folderDialog.setView(layout);

        folderDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!et_folderName.getText().toString().isEmpty()) {
                    // A new name equal to any existing Desktop label is refused, including the old
                    // folder's own name.
                    List<ViewItemDB> itemsList = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    if (itemsList.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (et_folderName.getText().toString().equals("Desktop")) {
                        // "Desktop" is the container name, refused as in FolderNameDialog.
                        Toast.makeText(context, R.string.write_another_folder_name, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Finds the folder item by its current label; with no match nothing is
                        // renamed and the unable-to-rename toast is shown.
                        List<ViewItemDB> sList = ViewItemDB.getItemByLabel(oldFolderName, "Desktop");
                        if (sList.size() > 0) {
                            // Children are moved first, then the folder label changes; they are
                            // found through the old name, so this order matters.
                            List<ViewItemDB> list = ViewItemDB.getAll(oldFolderName, "ASC");
                            for (int j = 0; j < list.size(); j++) {
                                list.get(j).parentFolder = et_folderName.getText().toString();
                                list.get(j).save();
                            }
                            // Each stored folder-app row is loaded, and only rows whose folderName
                            // equals the old name are changed and saved.
                            for (DesktopFolderAppTable app : new DesktopFolderAppDAO().getAll()) {
                                if (oldFolderName.equals(app.folderName)) {
                                    app.folderName = et_folderName.getText().toString();
                                    app.save();
                                }
                            }

                            // Only the first matching folder item is relabelled.
                            sList.get(0).label = et_folderName.getText().toString();
                            sList.get(0).save();
                        } else {
                            Toast.makeText(context, R.string.unable_to_rename, Toast.LENGTH_SHORT).show();
                        }
                        // The refresh, cancel and keyboard hiding run whether or not the rename
                        // succeeded; the handler then reaches the cancel below as well.
                        desktopView.refreshAppGrid();
                        dialogInterface.cancel();
                        Util.hideEditTextSoftKeyboard(context, et_folderName);
                    }
                } else {
                    // For an empty name the error is set, then the dialog is cancelled by the next
                    // step.
                    et_folderName.setError("Enter folder name");
                }
                dialogInterface.cancel();
            }
        });

        // The keyboard is hidden before cancelling, while the field is still attached.
        folderDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Util.hideEditTextSoftKeyboard(context, et_folderName);
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = folderDialog.create();
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
