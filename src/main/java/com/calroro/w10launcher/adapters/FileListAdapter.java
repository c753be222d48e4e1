/*
 * Shows a directory's entries as rows with a name, a metadata line, an icon and an optional
 * selection checkbox. getView picks the icon by file type. Pictures and videos get Glide
 * thumbnails, APK files get the icon read from the archive, and all other files get Util.getIcon.
 * The public files list and the isSelectable flag are read on each bind, so a change to either
 * shows only on rows bound after it. Selection state is stored in each FileListEntry, not in the
 * row view.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.FileListEntry;
import com.calroro.w10launcher.util.Util;

import java.util.List;

/**
 * Adapter for viewing the file contents.
 */
public class FileListAdapter extends BaseAdapter {

    private static final String TAG =
            //VARIABLE LOGCAT TAG FOR THIS CLASS
            FileListAdapter.class.getName();

    public List<FileListEntry> files;
    private LayoutInflater mInflater;
    private Activity mContext;
    public boolean isSelectable = false;
    public boolean selectAll = false;

    public FileListAdapter(Activity context, List<FileListEntry> aFiles) {
        mContext = context;
        files = aFiles;
        mInflater = mContext.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any files are set.
        if (files == null)
            return 0;
        return files.size();
    }


    @Override
    public Object getItem(int position) {
        if (files == null)
            return null;
        return files.get(position);
    }


    public List<FileListEntry> getItems() {
        return files;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the file.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.explorer_item, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }


        final FileListEntry currentFile = files.get(position);


        holder.resName.setText(currentFile.getName());


        // A recycled row's pending thumbnail is cancelled, so it can't land on this file's row.
        Glide.clear(holder.resIcon);
        // Pictures are tested first, so an image never reaches the APK branch; the APK test is a
        // case-sensitive suffix match, so a name ending in ".APK" falls through to the later
        // branches.
        if (Util.isPicture(currentFile.getPath())) {
            holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // thumbnail(0.1f) first loads a copy at a tenth of the target size and shows it until
            // the full image arrives.
            Glide.with(mContext)
                    .load(Uri.fromFile(currentFile.getPath()))
                    .thumbnail(0.1f)
                    .into(holder.resIcon);
        } else if (currentFile.getPath().getAbsolutePath().endsWith(".apk")) {
            holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            PackageManager pm = mContext.getPackageManager();
            // Flags 0 ask only for basic package data; a null result means the archive could not
            // be read, and the generic APK drawable is shown instead.
            PackageInfo info = pm.getPackageArchiveInfo(currentFile.getPath().getAbsolutePath(), 0);
            if (info != null) {

                // loadIcon reads resources through these paths, so pointing both at the archive
                // lets the icon come from an APK file that is not installed.
                info.applicationInfo.sourceDir = currentFile.getPath().getAbsolutePath();
                info.applicationInfo.publicSourceDir = currentFile.getPath().getAbsolutePath();
                holder.resIcon.setImageDrawable(info.applicationInfo.loadIcon(pm));
            } else {

                holder.resIcon.setImageResource(R.drawable.filetype_apk);
            }
        } else if (Util.isVideo(mContext, currentFile.getPath())) {
            holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide to show the thumbnail
            Glide.with(mContext)
                    .load(Uri.fromFile(currentFile.getPath()))
                    .thumbnail(0.1f)
                    .into(holder.resIcon);
        } else {
            // Type icons are centred without cropping, unlike the CENTER_CROP used for previews.
            holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.resIcon.setImageDrawable(Util.getIcon(mContext, currentFile.getPath()));
        }


        String meta = Util.prepareMeta(currentFile, mContext);
        holder.resMeta.setText(meta);

        if (isSelectable) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);

        }

        // The listener is replaced before setChecked runs. Otherwise, setting the state on a
        // recycled row would fire the old listener and change the previous file's selection. Here
        // setChecked only writes the entry's own value back into it.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentFile.setIsSelected(isChecked);
            }
        });
        holder.checkbox.setChecked(currentFile.isSelected());
        return convertView;
    }

    private class ViewHolder {

        TextView resName;
        TextView resMeta;
        ImageView resIcon;
        CheckBox checkbox;
        public RelativeLayout layout;
        int position;

        ViewHolder(View v, int pos) {
            resName = v.findViewById(R.id.explorer_resName);
            resMeta = v.findViewById(R.id.explorer_resMeta);
            resIcon = v.findViewById(R.id.explorer_resIcon);
            layout = v.findViewById(R.id.rowbg);
            checkbox = v.findViewById(R.id.file_checkbox);
            position = pos;
        }
    }
}
