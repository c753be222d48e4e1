/*
 * Lists themes or related apps from AppThemeOrLockScreen entries, with layout and image source
 * chosen by whichScreen. On screen 20, row 0 is a default-theme entry whose tap resets theme
 * settings in the default shared preferences and finishes the activity with RESULT_OK. Other taps
 * launch the entry's package when a launch intent exists and open its Play Store page otherwise.
 * After that, they clear the default-theme flag. Images load through Picasso from a URL built per
 * screen code.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.AppThemeOrLockScreen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private ArrayList<AppThemeOrLockScreen> appThems;
    private Activity context;
    /**
     * Screen code: 20 selects the theme layout and any other value the lock-screen layout; 20, 24,
     * 25 and 26 also pick how the image URL is formed, and any other code loads no image.
     */
    private int whichScreen;

    public RecyclerViewAdapter(Activity context, ArrayList<AppThemeOrLockScreen> appThems, int whichScreen) {
        this.context = context;
        this.appThems = appThems;
        this.whichScreen = whichScreen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view;
        if (whichScreen == 20) {
            view = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
        } else {
            view = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();

        // Row 0 on screen 20 ignores the entry's image and always shows the fixed default icon.
        if (whichScreen == 20 && position == 0) {
            Picasso.with(context).load("http://assets.example/api/AppThemes/images_2/default_icon.png")
                    .placeholder(R.drawable.place_holder).into(holder.image);
        } else if (whichScreen == 20) {
            Picasso.with(context).load(appThems.get(position).image).placeholder(R.drawable.place_holder).into(holder.image);
        } else if (whichScreen == 24) {
            // For codes 24 and 25 the entry's image is a file name put into a URL template, so an
            // image of "abc" yields a path ending in abc.png; for 20 and 26 it is used as a
            // complete URL.
            Picasso.with(context).load("http://assets.example/api/AppCSApps/images/append_image_name_here.png".replace("append_image_name_here", appThems.get(position).image)).into(holder.image);
        } else if (whichScreen == 25) {
            Picasso.with(context).load("http://assets.example/api/AppIcons/images/append_image_name_here.png".replace("append_image_name_here", appThems.get(position).image)).into(holder.image);
        } else if (whichScreen == 26) {
            Picasso.with(context).load(appThems.get(position).image).into(holder.image);
        }
        holder.name.setText(appThems.get(position).name);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset runs only while the flag is false; once the default is applied, a tap
                // on row 0 takes the else branch and tries to launch that entry's package instead.
                if (whichScreen == 20 && position == 0 && !preferences.getBoolean("isApplyDefaultTheme", false)) {
                    editor.putBoolean("isApplyDefaultTheme", true);
                    // A null value given to putString removes the key, so readers fall back to
                    // their own defaults; color_pos is instead stored as -1.
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    editor.apply();
                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                } else {

                    try {
                        if (appThems.get(position).pkg != null) {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launch entry; copying a null Intent throws, and the catch then opens
                            // the store page.
                            context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThems.get(position).pkg)));
                        }
                    } catch (Exception e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appThems.get(position).pkg)));
                    }
                    // The flag is cleared on every non-default tap, even when pkg is null and
                    // nothing is launched.
                    editor.putBoolean("isApplyDefaultTheme", false);
                    editor.apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appThems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private RelativeLayout rl_main;

        ViewHolder(View convertView) {
            super(convertView);

            rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            name = (TextView) convertView.findViewById(R.id.launcher_name);
            image = (ImageView) convertView.findViewById(R.id.launcher_icon);
        }
    }
}
