/*
 * Fills a vertical layout with one inflated row per folder item, loading each icon through the
 * owning DesktopView. A click on a row is passed to the registered OnViewItemClickListener as
 * action 1 with the row's index. The desktop view, scroll container and listener are set from
 * outside and must be in place before setViews runs or a row is clicked.
 */
package desktop.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.w10launcher.R;

import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;

import java.util.ArrayList;

/**
 * The items of a desktop folder, one row each, inside a folder window.
 */
public class FolderView extends LinearLayout {
    /**
     * When true, each label gets a drop shadow; it is read only in setViews.
     */
    public boolean enableShadow;
    /**
     * Must be set before setViews, which loads icons through it.
     */
    public DesktopView desktopView;
    private int iconBg;
    /**
     * Must be set before setViews, which scrolls it back to the top.
     */
    private LockableScrollView folderViewScroll;
    private OnViewItemClickListener onViewClickListener;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIconBg(int iconBg) {
        this.iconBg = iconBg;
    }

    public void setFolderViewScroll(LockableScrollView folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setOnViewClickListener(OnViewItemClickListener listener) {
        this.onViewClickListener = listener;
    }

    /**
     * Shows the items with their icons loaded and returns them; a click on row i reports (1, i).
     */
    public ArrayList<ViewItem> setViews(ArrayList<ViewItem> items, int iconSize, int textSize) {
        // Old rows are removed first, so repeated calls replace the list instead of adding to it.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ViewItem item = items.get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.recent_apps_grid_items, this, false);
            ImageView icon = row.findViewById(R.id.iv_icon);
            TextView name = row.findViewById(R.id.tv_name);
            icon.getLayoutParams().width = iconSize;
            icon.getLayoutParams().height = iconSize;
            icon.setBackgroundResource(iconBg);
            // The loaded bitmap is written back into the caller's item, so the returned list
            // carries the icons.
            item.icon = desktopView.loadIcon(item);
            icon.setImageBitmap(item.icon);
            name.setText(item.label);
            // The text size is half the given value in pixels; for example, 40 gives 20 px labels.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 2f);
            if (enableShadow) {
                name.setShadowLayer(2, 1, 1, 0xFF000000);
            }
            // A final copy of i lets each row's listener report its own index.
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClickListener.onItemClick(1, position);
                }
            });
            addView(row);
        }
        // Starts each fill at the top of the list.
        folderViewScroll.scrollTo(0, 0);
        return items;
    }
}
