/*
 * Shows the two-row Open/Remove menu for a system shortcut on the desktop. Construction inflates
 * the shell; createMenu then binds a ViewItem and adds one row per label/icon pair, showMenu
 * places the shell, and onClick runs the tagged action and hides the menu. Unlike the other item
 * menus, the info button, tagged -1, runs no action and only reaches hideMenu. Remove asks
 * MainActivity to drop the shortcut by its label and then clears the item into an empty slot.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.model.Attributes;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

public class SystemContextMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    private ViewItem viewItem;
    private DesktopView desktopView;

    public SystemContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> primary = new ArrayList<>();

        int icon[] = {R.drawable.folder_icon, R.drawable.remove};
        // label and icon are parallel arrays: position i of each goes into row i, whose tag is
        // also i, so Open is 0 and Remove is 1.
        String label[] = {context.getString(R.string.open), context.getString(R.string.remove)};

        for (int i = 0; i < 2; i++) {
            MenuItem item = new MenuItem();
            item.label = label[i];
            item.icon = icon[i];
            primary.add(item);
        }

        for (int i = 0; i < primary.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.menu_item, null, false);
            TextView tv = view.findViewById(R.id.item_text);
            tv.setText(primary.get(i).label);
            view.findViewById(R.id.item_image)
                    .setBackgroundResource(primary.get(i).icon);
            menu.addView(view);
            // Hides the divider under the final row only.
            if (i == primary.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A tag of -1, the info button, skips the switch and only closes the menu.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    remove();
                    break;
            }
        }

        hideMenu();
    }

    private void open() {
        ((MainActivity) context).onItemClickListener(
                new Attributes(
                        viewItem.label,
                        false,
                        R.drawable.transparent,
                        viewItem.pkg,
                        false),
                "");
    }

    /**
     * The shortcut removal must come before the label is blanked below, since the current label is
     * what is passed to MainActivity.
     */
    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        // Leaves the slot as "AppEmpty" with an empty label and no icon.
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }
}
