/*
 * Backs the context menu for a desktop file or folder entry. It inflates the shell once;
 * createMenu then binds a ViewItem and appends Open and Remove rows, showMenu positions the shell,
 * and onClick runs the tagged action and then hides the menu. hideMenu removes all rows, so each
 * showing needs a fresh createMenu call. Open asks MainActivity to open the entry with the
 * folder-type drawable and an empty string in place of a time, and Remove deletes the stored
 * record and leaves the item as an empty slot without its icon.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.model.Attributes;

import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

public class FileFolderContextMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    private ViewItem viewItem;


    public FileFolderContextMenu(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // The value -1 separates the info button from the rows tagged 0 and 1 in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Keeps the item for the actions and appends rows to whatever the container already holds,
     * which is empty only after the constructor or hideMenu.
     */
    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> primary = new ArrayList<>();

        int icon[] = {R.drawable.folder_icon, R.drawable.remove};

        for (int i = 0; i < 2; i++) {
            MenuItem item = new MenuItem();
            if (i == 0) {
                item.label = context.getString(R.string.open);
                item.icon = icon[i];
            } else if (i == 1) {
                item.label = context.getString(R.string.remove);
                item.icon = icon[i];
            }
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
            if (i == primary.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The row's tag is its position, 0 for Open and 1 for Remove, and onClick switches on
            // it.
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
        // Every clickable registered in this class carries an Integer tag, so the cast succeeds
        // for each of them.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        } else {
            startInfoActivity();
        }
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void removeItem() {
        ViewItemDB.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // Recycles the icon and nulls the field, so later code finds no icon instead of a
            // recycled one.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void openItem() {
        ((MainActivity) context).onItemClickListener(
                new Attributes(
                        viewItem.label,
                        false,
                        R.drawable.filetype_dir,
                        viewItem.pkg,
                        false),
                "");
    }

}
