/*
 * Shows the app drawer list, mixing letter headers and app rows from one Item list and telling
 * them apart with isSection. Each call inflates a fresh view and ignores convertView, so a
 * recycled header is never reused as an app row. A tap on an app row passes its position to
 * MainActivity.listClickListener. It then adds one to MainActivity's count and saves it as
 * "adCount" through MainActivity's editor. Header rows consume taps and refuse long presses.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.SectionItem;

import java.util.ArrayList;

public class SectionedAppListAdapter extends ArrayAdapter<Item> {
    private LayoutInflater vi;
    private ArrayList<Item> items;
    private Activity context;

    public SectionedAppListAdapter(final Activity context, final ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        // A position past the list or a null item returns convertView unchanged, which may itself
        // be null.
        if (position < items.size()) {
            final Item i = items.get(position);
            if (i != null) {
                if (i.isSection()) {
                    final SectionItem si = (SectionItem) i;
                    // Inflating with a null parent means the layout params on the XML root are not
                    // applied.
                    v = vi.inflate(R.layout.apps_list_header, null);
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);

                    final TextView listItemText = v.findViewById(R.id.list_item_section_text);
                    listItemText.setText(String.valueOf(si.getAlphabet()));
                    // The empty listener makes the header consume taps, so a tap on it does
                    // nothing.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    final AppDetail ai = (AppDetail) i;
                    v = vi.inflate(R.layout.apps_list_item_entry, null);
                    final TextView tvAppName = v.findViewById(R.id.tv_app_name);
                    ImageView ivIcon = v.findViewById(R.id.iv_icon);
                    ImageView ivHiddenIcon = v.findViewById(R.id.iv_hidden_icon);

                    // isHidden decides whether the hidden marker icon is shown next to the app.
                    if (ai.isHidden) {
                        ivHiddenIcon.setVisibility(View.VISIBLE);
                    } else {
                        ivHiddenIcon.setVisibility(View.GONE);
                    }

                    tvAppName.setText(ai.label);
                    // Each tap adds one to MainActivity's count before saving it under "adCount";
                    // apply writes the preference asynchronously.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity) context).listClickListener(position);
                            ((MainActivity) context).count = ((MainActivity) context).count + 1;
                            ((MainActivity) context).editor.putInt("adCount", ((MainActivity) context).count);
                            ((MainActivity) context).editor.apply();
                        }
                    });

                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false reports the long press as not handled by this row.
                            return false;
                        }
                    });

                }
            }
        }
        return v;
    }
}
