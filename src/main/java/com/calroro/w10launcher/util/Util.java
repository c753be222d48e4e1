/*
 * Helpers for storage folders, file-type checks, dialogs and drawing, plus one piece of shared
 * state: the paste slot (fileToPaste and pasteMode), which copy and cut fill and FileMover reads.
 * Writes to removable storage follow a chain: getExternalStorageDirectories finds volume roots,
 * removableRootOf picks the one holding a file, grantedTreeFor looks for a persisted write grant
 * on that volume, and getDocumentFileIfAllowedToWrite walks that grant down to the file. Grants
 * come from getSDCardPermission, and grantedTreeFor only sees grants that were persisted.
 */
package com.calroro.w10launcher.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.callbacks.CancellationCallback;
import com.calroro.w10launcher.model.FileListEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers for the file explorer, the desktop and the dialogs.
 */
public class Util {
    /**
     * Request code sent with the folder picker, so the activity's result handler can tell this
     * result apart.
     */
    public static final int SDCARD_PERMISSION_REQUEST = 43;

    /**
     * Paste slot: one static source shared by every caller in the process. Only one pending copy
     * or cut exists at a time, and it is lost with the process.
     */
    private static File fileToPaste;
    /**
     * 0 for copy, 1 for cut; it is 0 before anything is stored.
     */
    private static int pasteMode;

    /**
     * Creates the folder and any missing parents, then returns it whether or not creation worked.
     * mkdirs returns false both on failure and when the folder already exists, so its result is
     * not used.
     */
    private static File made(File dir) {
        dir.mkdirs();
        return dir;
    }

    public static File getDownloadsFolder() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getDocumentsFolder() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
    }

    public static File getMusicFolder() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    }

    public static File getVideosFolder() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    }

    public static File getPicturesFolder() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * A "Recycle Bin" folder at the primary storage root, made on first use like the public
     * folders above.
     */
    public static File getRecyceBin() {
        return made(new File(Environment.getExternalStorageDirectory(), "Recycle Bin"));
    }

    /**
     * Any file or folder the app cannot read counts as protected, including one that does not
     * exist.
     */
    public static boolean isProtected(File path) {
        return !path.canRead();
    }

    /**
     * True for the filesystem root, which has no parent, and for the primary storage root.
     */
    public static boolean isRoot(File dir) {
        return dir.getParentFile() == null || dir.equals(Environment.getExternalStorageDirectory());
    }

    /**
     * Goes by extension alone and ignores case: "IMG.JPG" counts, but a JPEG without an extension
     * does not.
     */
    public static boolean isPicture(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    public static boolean isVideo(Context context, File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type != null && type.startsWith("video/");
    }

    public static Drawable getIcon(Context context, File file) {
        // Only three icons: folder, .apk in any case, or the generic file icon.
        int id = R.drawable.filetype_file;
        if (file.isDirectory()) {
            id = R.drawable.filetype_dir;
        } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
            id = R.drawable.filetype_apk;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * "12 KB | 2026-12-15 10:00" for a file, "3 items | 2026-12-15 10:00" for a folder.
     */
    public static String prepareMeta(FileListEntry entry, Context context) {
        File f = entry.getPath();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(f.lastModified()));
        if (f.isDirectory()) {
            // list returns null when the folder cannot be read; that shows as 0 items instead of
            // failing.
            String[] children = f.list();
            int count = children == null ? 0 : children.length;
            // Singular only for exactly one: 0 and 2 both get "items".
            return count + (count == 1 ? " item | " : " items | ") + date;
        }
        // formatFileSize picks the unit and number style, so the size text follows the device's
        // settings.
        return Formatter.formatFileSize(context, f.length()) + " | " + date;
    }

    public static boolean mkDir(Context context, String parentPath, CharSequence name) {
        // A null or blank name is refused with a toast before any disk access.
        if (name == null || name.toString().trim().isEmpty()) {
            Toast.makeText(context, "Enter folder name", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name is used untrimmed, so surrounding spaces stay in the folder name.
        File dir = new File(parentPath, name.toString());
        // An existing file of that name also blocks creation, not only a folder.
        if (dir.exists()) {
            Toast.makeText(context, R.string.write_another_folder_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Plain mkdir, so a missing parent makes this return false with no toast.
        return dir.mkdir();
    }

    public static void scanFolder(Context context, File file) {
        // No MIME types and no completion listener: the scan is started and not awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Asks for a path; OK lists it in the fragment when it is a folder.
     */
    @SuppressLint("RestrictedApi")
    public static void gotoPath(String path, final FileListFragment fragment, final CancellationCallback callback) {
        final Activity context = fragment.getActivity();
        final EditText et_path = new EditText(context);
        et_path.setText(path);
        // Puts the cursor at the end of the prefilled path.
        et_path.setSelection(path.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Go to");
        builder.setView(et_path);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Trimmed so that stray spaces around a typed path do not make it fail.
                File dir = new File(et_path.getText().toString().trim());
                hideEditTextSoftKeyboard(context, et_path);
                // isDirectory is false both for a missing path and for a plain file, so both get
                // the "Not a folder" toast.
                if (dir.isDirectory()) {
                    // Switches the fragment from its This PC panel to the list layout before
                    // listing the folder.
                    fragment.getView().findViewById(R.id.this_pc).setVisibility(View.GONE);
                    fragment.getView().findViewById(R.id.listView_linear_layout).setVisibility(View.VISIBLE);
                    fragment.listContents(dir);
                    // The path bar gets the absolute form even when a relative path was typed.
                    fragment.folderpath.setText(dir.getAbsolutePath());
                    ((TextView) fragment.getView().findViewById(R.id.Titlebar_name)).setText(dir.getName());
                } else {
                    Toast.makeText(context, "Not a folder: " + dir.getPath(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                hideEditTextSoftKeyboard(context, et_path);
                // Only Cancel reports to the callback; OK with a bad path just shows a toast and
                // closes.
                callback.onCancel();
            }
        });
        builder.show();
    }

    /**
     * mode 0 copies, 1 moves.
     */
    public static void setPasteSrcFile(File file, int mode) {
        // Overwrites any earlier pending paste.
        fileToPaste = file;
        pasteMode = mode;
    }

    public static File getFileToPaste() {
        return fileToPaste;
    }

    public static int getPasteMode() {
        return pasteMode;
    }

    /**
     * True when a removable volume is mounted besides the primary storage.
     */
    public static boolean externalMemoryAvailable(Context context) {
        // Counts removable roots only, because the scan below skips the primary storage.
        return getExternalStorageDirectories(context).length > 0;
    }

    /**
     * The roots of the removable volumes, e.g. "/storage/1234-ABCD".
     */
    public static String[] getExternalStorageDirectories(Context context) {
        List<String> roots = new ArrayList<>();
        // One app-specific folder per volume, primary first; an entry is null when that volume is
        // not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        // Starts at 1 to skip the primary storage at index 0.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String p = dirs[i].getAbsolutePath();
                // Cuts the app's own path off to get the volume root:
                // "/storage/1234-ABCD/Android/data/<package>/files" becomes "/storage/1234-ABCD".
                // A path without "/Android/data" is kept whole.
                int idx = p.indexOf("/Android/data");
                roots.add(idx >= 0 ? p.substring(0, idx) : p);
            }
        }
        return roots.toArray(new String[roots.size()]);
    }

    /**
     * Returns the first removable root that is a prefix of the file's absolute path, or null when
     * none is.
     */
    private static String removableRootOf(Context context, File file) {
        for (String root : getExternalStorageDirectories(context)) {
            if (file.getAbsolutePath().startsWith(root)) {
                return root;
            }
        }
        return null;
    }

    private static Uri grantedTreeFor(Context context, String root) {
        // The volume id is the last segment of the root, e.g. "1234-ABCD" from
        // "/storage/1234-ABCD".
        String volume = new File(root).getName();
        for (UriPermission perm : context.getContentResolver().getPersistedUriPermissions()) {
            // Only persisted write grants count. A grant matches when its tree document id starts
            // with the volume id and a colon; the first match in the resolver's list wins.
            if (perm.isWritePermission()
                    && DocumentsContract.getTreeDocumentId(perm.getUri()).startsWith(volume + ":")) {
                return perm.getUri();
            }
        }
        return null;
    }

    /**
     * Files off removable storage can always be written; on it, a granted tree is needed.
     */
    public static boolean canPasteORDelete(Context context, File file) {
        // A file outside every removable root returns true without looking at grants.
        String root = removableRootOf(context, file);
        return root == null || grantedTreeFor(context, root) != null;
    }

    /**
     * Walks the granted tree of the file's volume down to the file; null when there is no grant or
     * a part of the path is missing.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        // Files off removable storage also get null here, the same as a missing grant, so null
        // alone does not tell the two apart.
        String root = removableRootOf(context, file);
        if (root == null) {
            return null;
        }
        Uri tree = grantedTreeFor(context, root);
        if (tree == null) {
            return null;
        }
        // Starts at the top of the granted tree and goes down one name per path segment.
        DocumentFile doc = DocumentFile.fromTreeUri(context, tree);
        // The path below the root is split on "/": "/DCIM/a.jpg" gives "", "DCIM" and "a.jpg", and
        // the leading empty part is skipped. When the file is the root itself, only one empty part
        // remains and the tree root is returned.
        for (String part : file.getAbsolutePath().substring(root.length()).split("/")) {
            // Checked before each step, so a missing segment ends the walk with null.
            if (doc == null) {
                return null;
            }
            if (!part.isEmpty()) {
                // findFile searches one level by name and gives null when nothing matches. A null
                // after the last segment reaches the return below unchanged.
                doc = doc.findFile(part);
            }
        }
        return doc;
    }

    /**
     * The result comes back to the activity with SDCARD_PERMISSION_REQUEST.
     */
    public static void getSDCardPermission(Activity activity) {
        // Opens the system folder picker with no starting folder; the user chooses what to grant.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), SDCARD_PERMISSION_REQUEST);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales from the 160 dpi baseline: at 320 dpi, 48 dp gives 48 × 320 / 160 = 96 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static void hideEditTextSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the activity in its present orientation until it is reset.
     */
    public static void lockOrientation(Context context) {
        // The context must be an Activity, or the cast below throws. Anything not landscape,
        // including an undefined orientation, locks to portrait.
        int orientation = context.getResources().getConfiguration().orientation;
        ((Activity) context).setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Where the camera is to write its photo.
     */
    public static Uri CameraRequest(Context context) {
        // Stamped to the second in a fixed US format, so two calls within the same second give the
        // same file name.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The Pictures folder is created first if needed; the result is a file: Uri, not a content
        // Uri.
        return Uri.fromFile(new File(getPicturesFolder(), "IMG_" + stamp + ".jpg"));
    }

    public static ActivityInfo getActivityInfo(Context context, String pkg, String infoName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, infoName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or activity gives null instead of an exception, so callers must
            // check for it.
            return null;
        }
    }

    /**
     * Renders the drawable into a bitmap, clipped to a circle when useMask is set.
     */
    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean useMask) {
        // 48 dp in pixels is the fallback size for drawables that report no intrinsic size, such
        // as a plain colour drawable, which reports -1.
        int size = (int) convertDpToPixel(48, context);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // ARGB_8888 keeps transparency, so the area outside the circle stays clear.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (useMask) {
            Path circle = new Path();
            // The circle is centred, with a radius of half the shorter side, so a 96 × 64 bitmap
            // gets radius 32 and its left and right edges are cut off.
            circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            // The clip must be set before drawing; drawing first would leave the corners in place.
            canvas.clipPath(circle);
        }
        // setBounds changes the passed drawable itself, so the caller's drawable keeps these
        // bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // The result is a new BitmapDrawable over the rendered bitmap, separate from the source
        // drawable.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The installed theme package, or null.
     */
    public static String getPkgName(Context context) {
        // Walks every installed app and returns the first whose package name contains
        // "computer.theme"; with several matches, the list order decides.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (info.packageName.contains("computer.theme")) {
                return info.packageName;
            }
        }
        return null;
    }

    /**
     * Shows the battery level from an ACTION_BATTERY_CHANGED intent; the taskbar (isWidget false)
     * shows the charging icon while charging.
     */
    public static void levels(Intent battery, ImageView iv, boolean isWidget) {
        // Missing extras fall back to level 0, scale 100 and status -1, which reads as not
        // charging.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // The scale check avoids dividing by zero: level 50 at scale 200 gives 50 × 100 / 200 =
        // 25.
        int percent = scale > 0 ? level * 100 / scale : level;
        // A full battery still on the charger counts as charging too.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // The widget always shows the level, even while charging.
        if (charging && !isWidget) {
            iv.setImageResource(R.drawable.charging);
        } else {
            iv.setImageResource(R.drawable.battery_levels);
            // The percent, 0 to 100 for a normal reading, is passed as the level of the
            // battery_levels drawable.
            iv.setImageLevel(percent);
        }
    }
}
