/*
 * Drives the desktop background menu, with four rows for taking a camera photo, picking a built-in
 * wallpaper, choosing a gallery image and opening live wallpapers. The constructor inflates the
 * shell and hides its ll_main part, createMenu adds the rows, showMenu places the shell and sets
 * isWallpaperMenuShowing, and onClick starts the tagged activity and then hides the menu. Three
 * actions launch with startActivityForResult using request codes 100, 200 and 22, so their results
 * come back to the hosting activity, while the live wallpaper screen is started without a result.
 * hideMenu also tells DesktopView to hide its menu, whereas hideWallpaperMenu only hides this one.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.LiveWallpaperActivity;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.background.BackgroundSelection;
import com.calroro.w10launcher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;

public class WallpaperContextMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    /**
     * True between showMenu and either hide method; callers read it through
     * isWallpaperMenuShowing.
     */
    private boolean isWallpaperMenuShowing = false;
    private final int orientation;
    private DesktopView desktopView;

    public WallpaperContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
        // The ll_main part of the shared layout is set invisible for this menu, and INVISIBLE
        // still keeps its space in the layout.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        orientation = context.getResources().getConfiguration().orientation;
        menu.removeAllViews();
    }

    public boolean isWallpaperMenuShowing() {
        return isWallpaperMenuShowing;
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Unlike the item menus, no ViewItem is bound; rows are appended, so a hide method must run
     * between calls.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> primary = new ArrayList<>();

        int icon[] = {R.drawable.camera_menu_icon, R.drawable.change_bg, R.drawable.gallery_menu_icon, R.drawable.widget_icon};

        // Index i becomes the row tag: 0 camera, 1 wallpapers, 2 gallery, 3 live, matching the
        // switch in onClick.
        for (int i = 0; i < 4; i++) {
            MenuItem item = new MenuItem();
            if (i == 0) {
                item.label = context.getString(R.string.camera);
                item.icon = icon[i];
            } else if (i == 1) {
                item.label = context.getString(R.string.wallpapers);
                item.icon = icon[i];
            } else if (i == 2) {
                item.label = context.getString(R.string.gallery);
                item.icon = icon[i];
            } else if (i == 3) {
                item.label = context.getString(R.string.live);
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
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWallpaperMenuShowing = true;
    }

    public void hideMenu() {
        menu.removeAllViews();
        // Also asks DesktopView to hide its menu; hideWallpaperMenu below skips this call.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    public void hideWallpaperMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    @Override
    public void onClick(View v) {
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    camera();
                    break;
                case 1:
                    wallpaper();
                    break;
                case 2:
                    gallery();
                    break;
                case 3:
                    live();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // Runs after every action, so this menu and DesktopView's menu close while the launched
        // activity opens.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The URI from Util.CameraRequest is kept on MainActivity and also handed to the camera as
     * EXTRA_OUTPUT, so the photo is written there; the request code is 100.
     */
    private void camera() {
        ((MainActivity) context).imageUri = Util.CameraRequest(context);
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity) context).imageUri);
        ((Activity) context).startActivityForResult(camera, 100);
        Util.lockOrientation(context);
    }

    private void gallery() {
        // If no app handles ACTION_PICK on external images, the exception is caught and a short
        // toast is shown instead of the picker.
        try {
            Intent gall = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(gall, 200);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 22 opens BackgroundSelection, and the override applies the right-slide
     * animation to this transition.
     */
    private void wallpaper() {
        ((Activity) context).startActivityForResult(new Intent(context, BackgroundSelection.class), 22);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void live() {
        Intent i = new Intent(context, LiveWallpaperActivity.class);
        // The "fetchString" extra carries "LiveWallpaper" to LiveWallpaperActivity, which is
        // started without a request code.
        i.putExtra("fetchString", "LiveWallpaper");
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }
}
