/*
 * Asks for a name and creates an empty "AppFolderIcon" item on the desktop. The Done handler
 * rejects empty names, labels already used by a Desktop item, and the literal name "Desktop".
 * Otherwise it builds a ViewItem, themed when a theme package and theme folder icon are both set,
 * and passes it to Utils.addItems. The desktop refresh and keyboard hiding are posted to run
 * shortly after the handler returns. Dismissal calls setFlags on the activity.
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

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.util.Prefs;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FolderNameDialog {

    private Context context;

    public FolderNameDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder folderDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        folderDialog.setTitle("Create Folder");
        final EditText et_folderName = (EditText) layout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        folderDialog.setCancelable(false);
        folderDialog.setView(layout);

        folderDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // For an empty name the error is set on the field, then the cancel at the end of
                // the handler still runs.
                if (!et_folderName.getText().toString().isEmpty()) {
                    // Compares against labels of items in the "Desktop" container; a duplicate
                    // shows a toast and returns, skipping the final cancel.
                    List<ViewItemDB> itemsList = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    if (itemsList.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // "Desktop" is the same string used as the container argument in these
                        // lookups.
                        if (et_folderName.getText().toString().equals("Desktop")) {
                            Toast.makeText(context, R.string.write_another_folder_name, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ViewItem item = new ViewItem();
                            item.useMask = false;
                            item.type = "AppFolderIcon";
                            // Themed only when both the theme package and its folder icon name are
                            // known; resIdName "filetype_dir" is set in both cases.
                            if (Util.getPkgName(context) != null  && Prefs.getThemeFolderName(context)!=null ) {
                                item.themeResIdName = Prefs.getThemeFolderName(context);
                                item.themePackage = Util.getPkgName(context);
                                item.resIdName = "filetype_dir";
                                item.useTheme = true;
                            } else {

                                item.resIdName = "filetype_dir";
                                item.useTheme = false;
                            }
                            item.label = et_folderName.getText().toString();
                            ArrayList<ViewItem> arrayList = new ArrayList<>();
                            arrayList.add(item);
                            // addItems returns false when the item cannot be placed, and the limit
                            // toast is shown; the refresh is still scheduled.
                            boolean isFolderCreated = Utils.addItems(arrayList, "Desktop");
                            if (!isFolderCreated)
                                Toast.makeText(context, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
                            // Posted with a 300 ms delay, so the refresh and keyboard hiding run
                            // after this handler has finished and the dialog is cancelled.
                            et_folderName.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) context).desktopView.refreshAppGrid();
                                    Util.hideEditTextSoftKeyboard(context, et_folderName);
                                }
                            }, 300);
                        }

                    }
                } else {
                    et_folderName.setError("Enter folder name");
                }
                // Reached on the empty-name path and after a successful create; the early returns
                // above skip it.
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
