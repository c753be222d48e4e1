/*
 * Drives the file explorer that MainActivity shows in fragment_layout as a FileListFragment,
 * working on real files under Robolectric's external storage directory. setUp builds the activity,
 * points the public external directory at the same root and creates folder T, so the folders Util
 * returns, such as Downloads and the recycle bin, are created under root. Directory listings
 * finish in the background, so shows() polls with until(), advancing the main looper, until the
 * fragment's currentDir and adapter entries match. Most file operations go through the more popup
 * and its file-operation submenu, whose rows are clicked by id in the latest popup window.
 */
package com.calroro.w10launcher;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.activity.ImageViewerActivity;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.FileListEntry;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The file explorer's jobs, from the desktop, on files under the external storage. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    private MainActivity a;
    private File root, t;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        t = new File(root, "T");
        t.mkdirs();
    }

    /**
     * Tries up to 200 rounds of a 10 ms real sleep plus 100 ms of looper time, about 2 s in all,
     * then asserts. A timeout therefore fails with the condition still false.
     */
    private void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(c.getAsBoolean());
    }

    /** Waits for every queued listing, then delivers its result. */
    private static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order they were queued, so once this
        // marker task runs every earlier one has finished. The idle that follows then delivers
        // their results on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        // Creates parent folders and writes "hello", the bytes the unzip test reads back.
        return Files.write(new File(dir, name).toPath(), "hello".getBytes()).toFile();
    }

    private FileListFragment frag() {
        return (FileListFragment) a.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private View v(int id) {
        return frag().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private List<String> names() {
        List<String> n = new ArrayList<>();
        // The adapter's list order is also the ListView order, so indexOf on these names gives the
        // positions used by click and longPress.
        for (FileListEntry e : frag().adapter.files) n.add(e.getName());
        return n;
    }

    private void shows(final File dir, final String name) throws Exception {
        until(() -> frag() != null && dir.equals(frag().currentDir) && (name == null || names().contains(name)));
    }

    private void open(File dir, String name) throws Exception {
        a.onItemClickListener(new Attributes(dir.getName(), false, 0, dir.getPath(), false), null);
        shows(dir, name);
    }

    private ListView list() {
        return (ListView) v(R.id.listView);
    }

    private void click(String name) {
        list().performItemClick(null, names().indexOf(name), 0);
    }

    private void longPress(String name) {
        // Calls the long-click listener directly with a fresh View. Each long press adds its entry
        // to the selection that copy, cut, delete, rename, zip and shortcut act on.
        list().getOnItemLongClickListener().onItemLongClick(list(), new View(a), names().indexOf(name), 0);
    }

    private void popupRow(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Opens the more popup and clicks a row in it. ops first opens the file-operation row, which
     * shows a second popup, and then clicks in that one.
     */
    private void more(int id) {
        v(R.id.iv_more).performClick();
        popupRow(id);
    }

    private void ops(int id) {
        more(R.id.rl_file_operation);
        popupRow(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String binIcon() {
        // The Recycle Bin desktop row's icon name is "recycle_bin" when empty and
        // "recycle_bin_full" once it holds something.
        return ViewItemDB.getItemByLabel("Recycle Bin", "Desktop").get(0).resIdName;
    }

    private int bg() {
        // Background resource of the taskbar button for the open explorer: opened_box while the
        // explorer is shown, normal_box otherwise.
        return shadowOf(a.folder_opened.getBackground()).getCreatedFromResId();
    }

    @Test
    public void browsesHomeFoldersAndQuickAccess() throws Exception {
        write(new File(t, "sub"), "a.txt");
        write(Util.getDownloadsFolder(), "d.txt");
        a.desktopView.onSlotClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
        assertEquals("Home", text(R.id.Titlebar_name));
        GridView grid = (GridView) v(R.id.gridView);
        // Home grid position 2 is Downloads, and the address bar shows its absolute path.
        grid.getAdapter().getView(2, null, grid).performClick();
        shows(Util.getDownloadsFolder(), "d.txt");
        assertEquals(Util.getDownloadsFolder().getAbsolutePath(), text(R.id.address));
        // Back goes to the parent folder, which is root here, not to Home. Only back from root
        // returns to the This PC view and hides the list.
        v(R.id.back_btn).performClick();
        shows(root, "T");
        click("T");
        shows(t, "sub");
        assertEquals("T", text(R.id.Titlebar_name));
        v(R.id.back_btn).performClick();
        shows(root, "T");
        v(R.id.back_btn).performClick();
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
        assertEquals(View.GONE, v(R.id.listView_linear_layout).getVisibility());
        assertEquals(a.getString(R.string.home), text(R.id.address));

        ListView quick = (ListView) v(R.id.lv_quick_access);
        File[] dirs = {Util.getDownloadsFolder(), Util.getDocumentsFolder(), Util.getMusicFolder(),
                Util.getVideosFolder(), Util.getPicturesFolder(), Util.getRecyceBin()};
        for (int i = 0; i < dirs.length; i++) {
            // Quick-access positions 2 to 7 open Downloads, Documents, Music, Videos, Pictures and
            // the recycle bin in that order. Position 0 returns to Home.
            quick.performItemClick(null, i + 2, i + 2);
            shows(dirs[i], null);
            assertEquals(dirs[i].getAbsolutePath(), text(R.id.address));
        }
        // Clicking the address bar opens a dialog where a path can be typed. Confirming it opens
        // that folder.
        v(R.id.address).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText(new File(t, "sub").getPath());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        shows(new File(t, "sub"), "a.txt");
        assertEquals("sub", text(R.id.Titlebar_name));
        quick.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
        assertEquals(a.getString(R.string.home), text(R.id.address));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensPictureOtherFileAndRefusesUnreadable() throws Exception {
        File pic = write(t, "p.png"), txt = write(t, "n.txt"), gone = write(t, "gone.txt");
        // Native graphics make the PNG written by ImageIO decode into a real bitmap, so the image
        // viewer's bitmap width of 5 can be checked.
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", pic);
        open(t, "p.png");
        // The row built for p.png is reused for n.txt, as a recycled list row would be. After
        // letting any picture loading finish, the row must still show the icon set for n.txt, not
        // a thumbnail meant for p.png.
        View row = frag().adapter.getView(names().indexOf("p.png"), null, list());
        frag().adapter.getView(names().indexOf("n.txt"), row, list());
        ImageView icon = row.findViewById(R.id.explorer_resIcon);
        Drawable generic = icon.getDrawable();
        for (int n = 0; n < 50; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertSame("a recycled row keeps its own icon", generic, icon.getDrawable());
        ShadowActivity sa = shadowOf(a);
        click("p.png");
        Intent i = sa.getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pic.getAbsolutePath(), i.getStringExtra("image_path"));
        ViewGroup shown = Robolectric.buildActivity(ImageViewerActivity.class, i).setup().get().findViewById(android.R.id.content);
        assertEquals(5, ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        click("n.txt");
        i = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals(Uri.fromFile(txt), ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // The file is deleted after the listing, so its entry is still shown. Clicking it starts
        // nothing and shows the access_denied dialog.
        assertTrue(gone.delete());
        click("gone.txt");
        assertNull(sa.getNextStartedActivity());
        assertEquals(a.getString(R.string.access_denied), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void opensFolderArgumentOrTrashWhileEulaAccepted() throws Exception {
        write(Util.getRecyceBin(), "b.txt");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("eulaAccepted", true).apply();
        Bundle args = new Bundle();
        args.putString("net.appositedesigns.fileexplorer.extra.FOLDER", write(t, "f.txt").getPath());
        FileListFragment f = new FileListFragment();
        f.setArguments(args);
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_layout, f).commitNow();
        shows(root, "T");
        a.desktopView.onSlotClick(1);
        shows(Util.getRecyceBin(), "b.txt");
        // After every queued listing has finished, the fragment must still show the bin with only
        // b.txt, so no late result from the earlier fragment replaced it.
        settle();
        assertEquals(Util.getRecyceBin(), frag().currentDir);
        assertEquals(Arrays.asList("b.txt"), names());
    }

    @Test
    public void newFolderRefusesEmptyName() throws Exception {
        open(t, null);
        more(R.id.rl_new_folder);
        AlertDialog d = dialog();
        // An empty name shows a toast and leaves the dialog open. A name then creates the folder,
        // closes the dialog and shows it in the list.
        d.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("Enter folder name", toast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_userName)).setText("NF");
        d.getButton(BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        assertTrue(new File(t, "NF").isDirectory());
        shows(t, "NF");
    }

    @Test
    public void copiesSeveralAndPastes() throws Exception {
        write(t, "a.txt");
        write(t, "b.txt");
        File dst = new File(t, "dst");
        dst.mkdir();
        open(t, "b.txt");
        // Two long presses select both files. With more than one file, paste asks with
        // confirm_paste_all, and copying leaves the originals in place.
        longPress("a.txt");
        longPress("b.txt");
        ops(R.id.rl_copy);
        assertEquals("Items copied, ready to paste", toast());
        click("dst");
        shows(dst, null);
        ops(R.id.rl_paste);
        assertEquals(a.getString(R.string.confirm_paste_all), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        until(() -> a.getString(R.string.copy_complete).equals(toast()));
        assertTrue(new File(dst, "a.txt").exists() && new File(dst, "b.txt").exists() && new File(t, "a.txt").exists());
        shows(dst, "b.txt");
    }

    @Test
    public void cutsAndPastesButNotWithNothingCut() throws Exception {
        write(new File(t, "mv"), "x.txt");
        File dst = new File(t, "dst");
        dst.mkdir();
        open(t, "mv");
        // Paste with nothing cut only shows a toast and opens no dialog. For a single cut item,
        // the confirmation names it, and the move removes the source folder together with its
        // contents.
        ops(R.id.rl_paste);
        assertEquals("Please select a file/folder to paste", toast());
        assertNull(dialog());
        longPress("mv");
        ops(R.id.rl_cut);
        assertEquals("mv cut, ready to paste", toast());
        click("dst");
        shows(dst, null);
        ops(R.id.rl_paste);
        assertEquals(a.getString(R.string.confirm_paste_text, "mv"), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        until(() -> a.getString(R.string.move_complete).equals(toast()));
        assertFalse(new File(t, "mv").exists());
        assertTrue(new File(dst, "mv/x.txt").exists());
        shows(dst, "mv");
    }

    @Test
    public void deletesToBinThenForGoodButNotTheBin() throws Exception {
        File f = write(root, "del.txt"), bin = Util.getRecyceBin();
        assertEquals("recycle_bin", binIcon());
        a.desktopView.onSlotClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        v(R.id.list_c_drive).performClick();
        shows(root, "del.txt");
        // The bin folder is listed under root, and deleting it is refused.
        longPress("Recycle Bin");
        ops(R.id.rl_delete);
        assertEquals("Recycle Bin cannot be deleted", toast());
        // Outside the bin, delete moves the file into the bin without asking, and the bin's
        // desktop icon switches to full.
        longPress("del.txt");
        ops(R.id.rl_delete);
        until(() -> "File(s) moved to Recycle Bin".equals(toast()));
        assertFalse(f.exists());
        assertTrue(new File(bin, "del.txt").exists());
        assertEquals("recycle_bin_full", binIcon());

        a.desktopView.onSlotClick(1);
        shows(bin, "del.txt");
        assertEquals("Trash", text(R.id.Titlebar_name));
        longPress("del.txt");
        // Inside the bin, delete asks first and then removes the file for good. Once the bin is
        // empty its icon switches back.
        ops(R.id.rl_delete);
        dialog().getButton(BUTTON_POSITIVE).performClick();
        until(() -> "File(s) deleted".equals(toast()));
        assertEquals(0, bin.list().length);
        assertEquals("recycle_bin", binIcon());
    }

    @Test
    public void renames() throws Exception {
        write(t, "old.txt");
        open(t, "old.txt");
        longPress("old.txt");
        ops(R.id.rl_rename);
        // The rename dialog is filled in with the current name.
        EditText name = (EditText) dialog().findViewById(R.id.et_userName);
        assertEquals("old.txt", name.getText().toString());
        name.setText("new.txt");
        dialog().getButton(BUTTON_POSITIVE).performClick();
        shows(t, "new.txt");
        assertFalse(new File(t, "old.txt").exists());
    }

    @Test
    public void zipsFolderContentsAndUnzips() throws Exception {
        write(new File(t, "z"), "in.txt");
        open(t, "z");
        longPress("z");
        more(R.id.zip);
        until(() -> toast() != null && toast().startsWith("Compressed to Zipped-"));
        // The archive name is read from the toast, since only its "Zipped-" prefix is fixed.
        final String zip = toast().substring("Compressed to ".length());
        shows(t, zip);
        longPress(zip);
        more(R.id.unzip);
        // Unzipping puts in.txt straight into T, not under z, so the archive holds the folder's
        // contents rather than the folder itself.
        shows(t, "in.txt");
        assertEquals("hello", new String(Files.readAllBytes(new File(t, "in.txt").toPath())));
        assertEquals("Extracted " + zip, toast());
    }

    @Test
    public void shortcutOnDesktopOpensFolder() throws Exception {
        File sc = new File(t, "sc");
        sc.mkdir();
        open(t, "sc");
        longPress("sc");
        more(R.id.rl_createShortcut);
        List<ViewItemDB> rows = ViewItemDB.getAll("Desktop", "ASC");
        int slot = -1;
        // The shortcut is stored as a FileFolderIcon row with the folder's absolute path in pkg.
        // The last such row is the one just added.
        for (int i = 0; i < rows.size(); i++) if ("FileFolderIcon".equals(rows.get(i).type)) slot = i;
        assertEquals("sc", rows.get(slot).label);
        assertEquals(sc.getAbsolutePath(), rows.get(slot).pkg);
        a.desktopView.onSlotClick(slot);
        shows(sc, null);
        assertEquals("sc", text(R.id.Titlebar_name));
    }

    @Test
    public void minimisesHidesAndCloses() throws Exception {
        a.desktopView.onSlotClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        FileListFragment f = frag();
        assertEquals(R.drawable.opened_box, bg());
        // Minimising hides the explorer and shows the desktop grid. Clicking the taskbar button
        // brings back the same fragment instance.
        v(R.id.min_btn).performClick();
        assertEquals(R.drawable.normal_box, bg());
        assertEquals(View.GONE, a.fragment_layout.getVisibility());
        assertEquals(View.VISIBLE, a.grid_layout.getVisibility());
        a.folder_opened.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(f, frag());
        assertEquals(View.VISIBLE, a.fragment_layout.getVisibility());
        assertEquals(R.drawable.opened_box, bg());
        ((ListView) v(R.id.lv_quick_access)).performItemClick(null, 1, 1);
        assertEquals(View.GONE, a.fragment_layout.getVisibility());
        assertEquals(R.drawable.normal_box, bg());
        a.folder_opened.performClick();
        // The cross button removes the fragment. The next taskbar click creates a new instance
        // rather than reusing the old one.
        v(R.id.cross_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(frag());
        assertEquals(R.drawable.normal_box, bg());
        a.folder_opened.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(frag());
        assertNotSame(f, frag());
    }

    @Test
    public void sdCardGrantIsStoredAndPendingDeleteResumes() throws Exception {
        File s = write(t, "s.txt");
        open(t, "s.txt");
        longPress("s.txt");
        // The long press and getSelectedFiles set up the selection, and pendingTask is set to
        // "delete" by reflection, so granting access should resume that delete.
        frag().getSelectedFiles();
        ReflectionHelpers.setField(frag(), "pendingTask", "delete");
        Util.getSDCardPermission(a);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, req.intent.getAction());
        assertEquals(Util.SDCARD_PERMISSION_REQUEST, req.requestCode);
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-ABCD:");
        // An OK result with a tree URI stores isSDCardPermGranted, takes a persisted permission on
        // that URI and then runs the pending delete, which moves s.txt into the bin.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isSDCardPermGranted", false));
        assertEquals(tree, a.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        until(() -> new File(Util.getRecyceBin(), "s.txt").exists() && !s.exists());
    }
}
