/*
 * Lists QuickAccess entries as single text rows, each showing the entry's name with its image
 * drawn on the left. Rows are inflated once and then reused through a ViewHolder kept in the
 * view's tag. No click handling is set here, so taps are left to whoever owns the list.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.QuickAccess;

import java.util.ArrayList;

public class CustomQuickAccessAdapter extends BaseAdapter {
    private Activity mcontext;
    private ArrayList<QuickAccess> quickAccessList;


    public CustomQuickAccessAdapter(Activity context, ArrayList<QuickAccess> list) {
        mcontext = context;
        this.quickAccessList = list;
    }

    @Override
    public int getCount() {
        return quickAccessList.size();
    }

    @Override
    public Object getItem(int position) {
        return quickAccessList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify entries.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.quick_access_list_items, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and drawable are both reset on every bind, so a reused row never keeps the previous
        // entry's values.
        viewHolder.tv_item.setText(quickAccessList.get(position).name);
        // The three null arguments clear any top, right or bottom drawable that a row might carry.
        viewHolder.tv_item.setCompoundDrawablesWithIntrinsicBounds(quickAccessList.get(position).image, null, null, null);


        return convertView;
    }

    private static class ViewHolder {
        TextView tv_item;
    }
}
