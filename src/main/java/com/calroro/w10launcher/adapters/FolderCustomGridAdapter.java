/*
 * Fills the quick-access grid with one cell per Attributes entry, showing its name and image
 * resource. A tap hands the entry's name to the owning FileListFragment's
 * quickAccessClickListener, which decides what happens next. The inflater is taken from the
 * fragment's mcontext when the adapter is built.
 */
package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.model.Attributes;

import java.util.ArrayList;

public class FolderCustomGridAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by all instances and replaced each time a new adapter is
     * constructed.
     */
    private static LayoutInflater inflater;
    private FileListFragment fragment;
    private ArrayList<Attributes> attributes;
    private LinearLayout ListViewlayout;
    private LinearLayout thisPcLayout;
    private ImageView TitleBarImage;
    private TextView TitleBarName;

    public FolderCustomGridAdapter(FileListFragment fragment, ArrayList<Attributes> attributes, LinearLayout listViewlayout, LinearLayout thisPcLayout, ImageView image, TextView name) {
        this.fragment = fragment;
        this.attributes = attributes;
        ListViewlayout = listViewlayout;
        this.thisPcLayout = thisPcLayout;
        TitleBarImage = image;
        TitleBarName = name;
        inflater = (LayoutInflater) fragment.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Attributes entry; callers needing the entry
        // must index attributes.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new Holder is made and the views are looked up again on every call; the holder is
        // never stored as a tag, so reuse saves only the inflation.
        final Holder holder = new Holder();
        if (view == null) {
            view = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        }
        holder.tv = (TextView) view.findViewById(R.id.textView1);
        holder.img = (ImageView) view.findViewById(R.id.imageView1);
        holder.tv.setText(attributes.get(position).name);
        // imageid must be a drawable resource id, because it goes straight to setImageResource.
        holder.img.setImageResource(attributes.get(position).imageid);

        // The listener is rebuilt on each bind so the name it reads always matches the current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quickAccessName = attributes.get(position).name;
                fragment.quickAccessClickListener(quickAccessName);
            }
        });

        return view;
    }


    public class Holder {
        TextView tv;
        ImageView img;
    }


}
