/*
 * Binds a list of AppDetail entries to start-menu grid cells, each showing the label, an icon and
 * a hidden-app marker. The constructor builds a Picasso instance with an AppIconRequestHandler
 * over the same list, and getView asks it for a URI keyed by each entry's label and package. Taps
 * and long presses are passed back to the hosting activity, which must be a MainActivity because
 * both listeners cast the context to it.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.handler.AppIconRequestHandler;
import com.calroro.w10launcher.model.AppDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter for the start menu apps list
 */

public class StartMenuGridAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<AppDetail> appsList;
    /**
     * Static, so every adapter instance shares it, and each constructor overwrites it with the
     * inflater of its own activity.
     */
    private static LayoutInflater inflater = null;
    private Picasso mPicasso;
    private Picasso.Builder builder;

    public class Holder {
        ImageView iv_icon;
        ImageView iv_hidden_icon;
        TextView tv_app_name;

    }

    public StartMenuGridAdapter(Activity context, ArrayList<AppDetail> appsList) {
        mContext = context;
        this.appsList = appsList;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (builder == null) {

            builder = new Picasso.Builder(mContext);

        }
        // The handler is bound to this adapter's list, so icon URIs from getView resolve against
        // these same entries.
        builder.addRequestHandler(new AppIconRequestHandler(context, appsList));
        mPicasso = builder.build();
    }


    @Override
    public int getCount() {
        return appsList.size();
    }

    /**
     * Returns the boxed position rather than the AppDetail, so callers get an Integer here.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is filled on every call; it is never stored as a view tag, so recycled rows
        // repeat the findViewById lookups.
        Holder holder = new Holder();
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.start_apps_grid_items, parent, false);
        } else {
            rowView = convertView;
        }

        holder.iv_icon = (ImageView) rowView
                .findViewById(R.id.iv_icon);
        holder.tv_app_name = (TextView) rowView
                .findViewById(R.id.tv_app_name);
        holder.iv_hidden_icon = (ImageView) rowView
                .findViewById(R.id.iv_hidden_icon);

        holder.tv_app_name.setText(appsList.get(position).label);
        // The icon key is label followed by package with no separator, e.g. label "Clock" and pkg
        // "a.b" give "Clocka.b".
        mPicasso.load(AppIconRequestHandler.getUri(appsList.get(position).label + appsList.get(position).pkg)).into(holder.iv_icon);
        // Both branches set visibility because a recycled row may still show the marker from its
        // previous entry; INVISIBLE keeps the marker's layout space.
        if (appsList.get(position).isHidden) {
            holder.iv_hidden_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hidden_icon.setVisibility(View.INVISIBLE);
        }
        // Forwards the tapped position, then increments the activity's click counter and persists
        // it under "adCount" with an asynchronous apply.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).listClickListener(position);
                ((MainActivity) mContext).count++;
                ((MainActivity) mContext).editor.putInt("adCount", ((MainActivity) mContext).count);
                ((MainActivity) mContext).editor.apply();
            }
        });
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mContext).listLongClickShowPopup(view, appsList.get(position), position);

                // Consumed, so the release does not also fire the click and launch the app.
                return true;
            }
        });

        return rowView;
    }


}
