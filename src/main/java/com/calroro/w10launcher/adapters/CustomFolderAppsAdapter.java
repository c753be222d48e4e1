/*
 * Shows the apps stored in a desktop folder as a grid and passes taps back to MainActivity.
 * getView reuses rows through a ViewHolder kept in the view's tag. It picks a bundled drawable for
 * three fixed app names and otherwise loads the activity's own icon through Util. A tap hands the
 * entry to MainActivity.onItemClickListener and then dismisses the dialog given to the
 * constructor. A long press hands the entry and that same dialog to
 * MainActivity.removeFolderAppPopup. The context must be a MainActivity, or the casts in both
 * listeners throw ClassCastException.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.DB.DesktopFolderAppTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.Util;

import java.util.ArrayList;

public class CustomFolderAppsAdapter extends BaseAdapter {
    private Activity mcontext;
    private ArrayList<DesktopFolderAppTable> desktopFolderApps;
    /**
     * The dialog that hosts this grid; a tap closes it, and a long press passes it on to the
     * removal popup.
     */
    private AlertDialog alert;

    public CustomFolderAppsAdapter(Activity context, ArrayList<DesktopFolderAppTable> desktopFolderApps, AlertDialog alert) {
        mcontext = context;
        this.desktopFolderApps = desktopFolderApps;
        this.alert = alert;
    }

    @Override
    public int getCount() {
        return desktopFolderApps.size();
    }

    @Override
    public Object getItem(int position) {
        return desktopFolderApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.recent_apps_grid_items, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // These three names are matched exactly and case-sensitively with equals and get drawables
        // from the app's resources instead of an installed icon; a null appName would throw here.
        if (desktopFolderApps.get(position).appName.equals("WhatsApp")) {
            viewHolder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if (desktopFolderApps.get(position).appName.equals("YouTube")) {
            viewHolder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if (desktopFolderApps.get(position).appName.equals("Google")) {
            viewHolder.iv_icon.setImageResource(R.drawable.google_icon);
        } else {
            // Cleared first, so a recycled row never keeps another app's icon.
            viewHolder.iv_icon.setImageDrawable(null);
            // With no activity name no lookup is made, so the icon stays cleared.
            if (desktopFolderApps.get(position).infoName != null) {
                // A failed icon lookup is only logged. The icon view is then left empty.
                try {
                    ActivityInfo activityInfo;
                    // Resolves the activity from package and activity name; a null result leaves
                    // the icon empty, otherwise the loaded icon is turned into a bitmap drawable
                    // by Util before display.
                    activityInfo = Util.getActivityInfo(mcontext, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName);
                    if (activityInfo != null) {
                        viewHolder.iv_icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.loadIcon(mcontext.getPackageManager()), false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        viewHolder.tv_name.setText(desktopFolderApps.get(position).appName);

        // Both listeners are set again on each bind because they capture position, so a recycled
        // view never acts on the entry it showed before; each builds a fresh Attributes from the
        // entry with false as its last argument.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mcontext).onItemClickListener(new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), "");
                // Dismissed only after the entry has been handed to MainActivity, so the dialog
                // closes after the click is handled.
                alert.dismiss();
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mcontext).removeFolderAppPopup(view, new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), alert);
                // Consumed, so the release does not also fire the click.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Holds the two child views so a reused row skips findViewById.
     */
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
