/*
 * Adapts a list of ChangeAppIcon entries to a GridView. Each cell is a square ImageView, reused
 * when the grid hands one back. Its drawable is looked up by resource id in the resources of the
 * package that Util.getPkgName names.
 */
package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.w10launcher.model.ChangeAppIcon;
import com.calroro.w10launcher.util.Util;

import java.util.ArrayList;

/**
 * Grid of the theme package's icons for the change icon dialog.
 */
public class CustomAppIconsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChangeAppIcon> icons;

    public CustomAppIconsAdapter(Context context, ArrayList<ChangeAppIcon> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Cells are 56 dp square, converted to pixels for the screen's density.
        int size = (int) Util.convertDpToPixel(56, context);
        imageView.setLayoutParams(new GridView.LayoutParams(size, size));
        try {
            // resId belongs to the other package's resources rather than this app's, so it is
            // resolved through getResourcesForApplication; if that package is missing, the cell
            // stays empty or keeps a reused cell's old image.
            imageView.setImageDrawable(context.getPackageManager().getResourcesForApplication(Util.getPkgName(context)).getDrawable(icons.get(position).resId, null));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
