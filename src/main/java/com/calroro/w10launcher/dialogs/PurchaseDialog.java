/*
 * Shows a yes/no confirmation for an in-app purchase identified by SKU. Yes passes the SKU to
 * MainActivity.onRemoveAdButtonClicked. No shows InfoDialog only when the title is exactly "Remove
 * Ads". The dialog is shown only while the activity is not finishing, and showing it clears the
 * "showRemoveAdDialog" preference. Dismissal calls setFlags on the activity.
 */
package com.calroro.w10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;

public class PurchaseDialog {
    private Activity context;
    private String title;
    private String message;
    /**
     * Passed unchanged to the activity's purchase handler on Yes, e.g. "unlock_all" from the
     * change-icon dialog.
     */
    private String SKU;
    private SharedPreferences.Editor editor;

    public PurchaseDialog(Activity context, String title, String message, String sku, SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.SKU = sku;
        this.editor = editor;

    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).onRemoveAdButtonClicked(SKU);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Exact title match, so other purchase prompts close on No without the
                        // info dialog.
                        if (title.equals("Remove Ads"))
                            new InfoDialog(context).showDialog();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // Showing a dialog on a finishing activity would fail, so the dialog and the preference
        // write are both skipped then. The flag is cleared only when the prompt actually appears,
        // and commit writes it synchronously.
        if (!context.isFinishing()) {
            alert.show();
            editor.putBoolean("showRemoveAdDialog", false);
            editor.commit();
        }

        // Registered even when the dialog was not shown; it then never fires.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
