/*
 * Shows a non-cancelable dialog with one checkbox that places or removes the "theme1" shortcut on
 * the desktop. showDialog checks the box when that shortcut already exists and counts the free
 * desktop slots. Each toggle moves that count by one. On OK, the checkbox is compared with the
 * "isThemesShortcutPresent" preference, the shortcut is added or removed only when the two differ,
 * and the desktop grid is refreshed. Dismissal calls setFlags on the activity.
 */
package com.calroro.w10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

public class DesktopIconsDialog {
    private Context context;
    private String themePkgName;
    private String themeIconName;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Empty desktop slots left after the checked shortcut is placed; it goes negative when the
     * selection no longer fits, and is reset on every showDialog.
     */
    private int freeShortcutSpace = 0;

    public DesktopIconsDialog(Context context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
        freeShortcutSpace = 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        freeShortcutSpace = 0;
        // Used both to decide whether a theme package exists and as the package stored on a themed
        // shortcut.
        themePkgName = Util.getPkgName(context);
        AlertDialog.Builder desktopDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        desktopDialog.setTitle("Select Desktop Icons");
        desktopDialog.setCancelable(false);
        desktopDialog.setView(layout);
        final CheckBox cb_theme = (CheckBox) layout.findViewById(R.id.cb_theme);

        // getting theme icon name
        if (themePkgName != null) {
            // Substring match on "computer.theme"; the loop does not break, so the last matching
            // theme entry supplies the icon name.
            for (int i = 0; i < ((MainActivity) context).themeInfo.size(); i++) {
                if (((MainActivity) context).themeInfo.get(i).pkgName.contains("computer.theme")) {
                    themeIconName = ((MainActivity) context).themeInfo.get(i).iconName;
                }
            }
        }

        // The box starts checked when a "theme1" item already exists among Desktop items.
        if (ViewItemDB.getItemByLabel(context.getString(R.string.theme1), "Desktop").size() > 0) {
            cb_theme.setChecked(true);

        }

        // checking free slots available on desktop
        freeShortcutSpace = ViewItemDB.getEmptySlots("Desktop").size();

        // Checking uses one slot and unchecking frees one. With 0 empty slots and the box first
        // unchecked, checking makes the count -1, and OK then shows the limit toast. The count
        // starts from the empty slots whatever the initial check state, so a pre-checked box does
        // not lower it.
        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_theme.isChecked()) {
                    freeShortcutSpace--;
                } else {
                    freeShortcutSpace++;
                }
            }
        });

        desktopDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        desktopDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative count skips all changes and only shows the shortcut-limit toast.
                if (freeShortcutSpace >= 0) {
                    boolean addIconTheme, removeIconTheme;
                    addIconTheme = removeIconTheme = false;
                    // The preference, not the database, decides whether anything happens: only a
                    // change from stored false to checked adds, and from stored true to unchecked
                    // removes. commit writes synchronously before the shortcut is changed.
                    if (cb_theme.isChecked()) {
                        if (!sharedPreferences.getBoolean("isThemesShortcutPresent", false)) {
                            editor.putBoolean("isThemesShortcutPresent", true);
                            editor.commit();
                            addIconTheme = true;
                        }

                    } else {
                        if (sharedPreferences.getBoolean("isThemesShortcutPresent", false)) {
                            editor.putBoolean("isThemesShortcutPresent", false);
                            editor.commit();
                            removeIconTheme = true;
                        }
                    }

                    if (removeIconTheme)
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.theme1));


                    if (addIconTheme) {
                        // With a theme package, the shortcut is built with that package and the
                        // theme icon name; otherwise the plain four-argument form is used.
                        if (Util.getPkgName(context) != null) {
                            ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme", true, false, themePkgName, themeIconName));
                        } else {
                            ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
                        }
                    }
                    ((MainActivity) context).desktopView.refreshAppGrid();


                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getString(R.string.shortcut_limit), Toast.LENGTH_LONG).show();
                }
            }
        });
        AlertDialog alertDialog = desktopDialog.create();
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }

}
