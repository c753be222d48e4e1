/*
 * Builds a popup that shows a folder's items in a FolderView, which takes the given DesktopView
 * and its icon background. Clicks on the close button and on folder items all go to the one
 * listener given to setOnViewClickListener. That listener must be set before any click, or the
 * forwarding calls throw a NullPointerException. showMenu places and reveals the container, then
 * lays out the items after a short delay. getMenu hands out the container so a caller can attach
 * it to a parent.
 */
package desktop.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.w10launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import desktop.CustomViews.LockableScrollView;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Util.Utils;

import java.util.ArrayList;

public class AppFolderWindow {
    private View viewContainer;
    private FolderView folderView;
    private OnViewItemClickListener mOnViewClickListener;
    private ArrayList<ViewItem> viewItem;
    private Context context;

    public AppFolderWindow(Context context, ArrayList<ViewItem> viewItem, String title, DesktopView desktopView) {
        this.context = context;
        this.viewItem = viewItem;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.apps_folder, null, false);
        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;
        folderView.setIconBg(desktopView.getIconBg());
        // The folder view is given its enclosing scroll view.
        folderView.setFolderViewScroll((LockableScrollView) viewContainer.findViewById(R.id.folderViewScroll));
        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is reported as actionPoint 0 and position 0 through the same listener,
                // so there is no separate close callback.
                mOnViewClickListener.onItemClick(0, 0);
            }
        });

        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(title);

        // Item events are forwarded unchanged; the field is read at click time, so setting the
        // listener after construction still works.
        folderView.setOnViewClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(int actionPoint, int selectedPostion) {
                mOnViewClickListener.onItemClick(actionPoint, selectedPostion);
            }
        });

    }

    public void setOnViewClickListener(OnViewItemClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    public View getMenu() {
        return viewContainer;
    }

    public void showMenu(int x, int y) {
        // The layout runs 100 ms later on folderView's message queue, after the container has
        // already been made visible and moved.
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two sizes are 65 dp and 25 dp converted to pixels; the list that setViews
                // returns replaces the field, so the next showMenu passes the updated list.
                viewItem = folderView.setViews(viewItem, Utils.convertDpToPixel(context, 65), Utils.convertDpToPixel(context, 25));
                folderView.invalidate();
            }
        }, 100);
        // x and y are set right away, while the items are filled in only after the delay.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
