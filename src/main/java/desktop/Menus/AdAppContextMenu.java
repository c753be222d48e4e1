/*
 * Shows a floating two-row context menu for one desktop item and runs the chosen action on it. The
 * constructor inflates the shell once, createMenu binds a ViewItem and appends the Open and Remove
 * rows, showMenu places the shell, and onClick dispatches on the clicked view's integer tag before
 * hideMenu drops the rows again. Since hiding removes every row, createMenu has to run before each
 * showMenu. Open goes through MainActivity with the item's label, pkg and time, and Remove deletes
 * the stored record and turns the item into an empty slot.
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

public class AdAppContextMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    private ViewItem viewItem;

    public AdAppContextMenu(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 lets onClick tell the info button apart from the menu rows, which are tagged 0
        // and 1.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Rows are appended, not replaced, so hideMenu must run between two calls; the viewItem set
     * here is what both actions later work on.
     */
    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> primary = new ArrayList<>();

        int icon[] = {R.drawable.folder_icon, R.drawable.remove};

        // Index 0 becomes Open with the folder icon and index 1 becomes Remove; the same index is
        // the row's tag, so this order must match the switch in onClick.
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
            // Only the last row, index 1 here, hides its divider.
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
        // Runs after every click, the info button included, so the menu closes whichever branch
        // ran.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void removeItem() {
        // The stored record is deleted first, then the in-memory item is marked as an "AppEmpty"
        // slot and loses its icon.
        ViewItemDB.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Passes true and a transparent drawable together with the item's label, pkg and stored time,
     * where the folder menu passes false, the folder drawable and an empty string.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(
                new Attributes(
                        viewItem.label,
                        true,
                        R.drawable.transparent,
                        viewItem.pkg,
                        false),
                viewItem.time);
    }

}
