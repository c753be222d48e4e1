/*
 * Shows a non-cancelable dialog with an image and a message saying ads can be removed later. It
 * closes only through its Done button, and dismissal calls setFlags on the hosting MainActivity.
 */
package com.calroro.w10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;

public class InfoDialog {
    private Activity context;

    public InfoDialog(Activity context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final LayoutInflater inflater = context.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.custom_info_alert_dialog_layout, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        ImageView iv_dialogImg = (ImageView) layout.findViewById(R.id.iv_usernameInfo);
        // Not cancelable, so back or an outside touch does not close it; Done is the only way out.
        dialog.setCancelable(false);
        dialog.setView(layout);
        dialog.setTitle("Remove Ads Info");
        dialog.setMessage(R.string.you_can_remove_ads_later);
        iv_dialogImg.setImageResource(R.drawable.remove_ads_info);
        // Uses the negative slot for the single button; cancel() also triggers the dismiss
        // listener below.
        dialog.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        // Set after show(), but it still fires when Done cancels the dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
