/*
 * Lists the icons of the current theme in a three-column grid and lets the user assign one to a
 * desktop item. showDialog resolves each entry of MainActivity.themeAppIcons to a drawable id
 * through getAppIcon, and the adapter shows the resulting iconsList. A tap either stores the
 * chosen resource name on the matching database row and refreshes the desktop, or opens a purchase
 * prompt when features are locked. Closing the dialog calls setFlags on the activity.
 */
package com.calroro.w10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calroro.w10launcher.DB.ThemeAppIconsTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.adapters.CustomAppIconsAdapter;
import com.calroro.w10launcher.model.ChangeAppIcon;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppIconDialog {

    private ViewItem viewItem;
    private Context context;
    /**
     * Rebuilt on each showDialog; grid positions index straight into it, so it must stay aligned
     * with the adapter's list.
     */
    private ArrayList<ChangeAppIcon> iconsList;

    public ChangeAppIconDialog(Context context, ViewItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        final AlertDialog changeIconDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView iconsGrid = new GridView(context);
        iconsList = new ArrayList<>();

        for (int i = 0; i < ((MainActivity) context).themeAppIcons.size(); i++) {
            getAppIcon(((MainActivity) context).themeAppIcons.get(i));
        }

        iconsGrid.setAdapter(new CustomAppIconsAdapter(context, iconsList));
        iconsGrid.setNumColumns(3);
        // 10dp of vertical spacing and padding on all four sides, converted to pixels for the
        // current density.
        iconsGrid.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
        iconsGrid.setPadding((int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context));
        iconsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Static unlock flag on MainActivity decides between applying the icon and
                // offering the "unlock_all" purchase.
                if (MainActivity.isAllUnlocked) {
                    // Only the first row matching the item's label and type is updated; with no
                    // match nothing is saved, but the desktop is still refreshed.
                    List<ViewItemDB> list = ViewItemDB.getFolderByLabel(viewItem.label, viewItem.type);
                    if (list.size() > 0) {
                        list.get(0).themeResIdName = iconsList.get(position).themResIdName;
                        list.get(0).save();
                    }
                    ((MainActivity) context).desktopView.refreshAppGrid();
                } else {
                    new PurchaseDialog((Activity) context, "Unlock Feature", "Do you want to enable this feature?", "unlock_all", ((MainActivity) context).editor).showDialog();
                }
                // Runs on both branches, so the purchase prompt stays on screen after this grid
                // dialog closes.
                changeIconDialog.dismiss();
            }
        });

        changeIconDialog.setView(iconsGrid);
        changeIconDialog.setTitle("Change Icon");
        changeIconDialog.show();

        // Set after show(), but it still fires on any later dismissal, including the one from a
        // grid tap.
        changeIconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }

    /**
     * Entries without a resource name, or with a null or empty theme package, are skipped. The
     * name is looked up in the resources of the package returned by Util.getPkgName, not in
     * appIcons.themePkg. getIdentifier returns 0 when nothing matches, so only positive ids are
     * added. If that package is not installed, the exception is logged and the entry skipped.
     */
    private void getAppIcon(ThemeAppIconsTable appIcons) {
        if (appIcons.themResIdName == null || appIcons.themePkg == null || appIcons.themePkg.equals(""))
            return;

        try {
            PackageManager pkgMngr = context.getPackageManager();
            Resources res = pkgMngr.getResourcesForApplication(Util.getPkgName(context));
            int resId = res.getIdentifier(appIcons.themResIdName, "drawable", Util.getPkgName(context));
            if (resId > 0) {
                iconsList.add(new ChangeAppIcon(appIcons.themResIdName, resId));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
