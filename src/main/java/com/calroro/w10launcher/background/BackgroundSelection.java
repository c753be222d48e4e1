/*
 * Reads the wallpapers array once into an int array of drawable ids and shows them through an
 * inline adapter in a three-column grid. The array serves as the count, the items and the row ids.
 * A tap sets the result and finishes at once, so the caller gets the id without any further step.
 */
package com.calroro.w10launcher.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.w10launcher.R;

/**
 * A grid of the wallpapers in R.array.wallpapers. A tap returns RESULT_OK with the extra
 * "wallpaper", the chosen drawable's resource id (WallpaperContextMenu starts it for result 22).
 */
public class BackgroundSelection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typed array resolves each entry to its resource id; recycle frees it once the ids
        // have been copied out.
        TypedArray array = getResources().obtainTypedArray(R.array.wallpapers);
        final int[] wallpapers = new int[array.length()];
        for (int i = 0; i < wallpapers.length; i++) {
            // An entry that is not a resource gives 0.
            wallpapers[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        // 160 dp in pixels, for example 480 on a screen with a density of 3.
        final int height = (int) (160 * getResources().getDisplayMetrics().density);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wallpapers.length;
            }

            @Override
            public Object getItem(int position) {
                return wallpapers[position];
            }

            @Override
            public long getItemId(int position) {
                // The drawable id also serves as the row id.
                return wallpapers[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and every property is set again below, so no earlier
                // image shows through.
                ImageView image = convertView == null ? new ImageView(BackgroundSelection.this) : (ImageView) convertView;
                // Each cell fills its column width at a fixed height, and CENTER_CROP fills the
                // cell and trims what overflows.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(wallpapers[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("wallpaper", wallpapers[position]));
                finish();
            }
        });
        setContentView(grid);
    }
}
