/*
 * A file-explorer window shown as a fragment: a quick-access sidebar, a "This PC" panel of library
 * folders and drive entries, and a file list, with navigation done by toggling which panel is
 * visible. Listing is asynchronous: listContents hands a directory to a Finder worker, whose
 * result comes back through setCurrentDirAndChilren, which refills the list shared with the
 * adapter and updates currentDir. Cut, copy, paste, delete, zip, unzip and rename run from two
 * popup menus and work on the entries marked selected in the adapter. Multi-item operations drain
 * selectedFileEnteries one item at a time, each completion callback posting the next step after a
 * delay. On Lollipop and later, writes to removable storage may first need a permission dialog,
 * and a deferred paste or delete is kept in pendingTask until completeSDCardsTask runs it.
 */
package com.calroro.w10launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.FileExplorerApp;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.adapters.CustomQuickAccessAdapter;
import com.calroro.w10launcher.adapters.FileListAdapter;
import com.calroro.w10launcher.adapters.FolderCustomGridAdapter;
import com.calroro.w10launcher.callbacks.CancellationCallback;
import com.calroro.w10launcher.callbacks.OperationCallback;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.FileListEntry;
import com.calroro.w10launcher.model.FileListing;
import com.calroro.w10launcher.model.QuickAccess;
import com.calroro.w10launcher.util.FileActionsHelper;
import com.calroro.w10launcher.util.PreferenceHelper;
import com.calroro.w10launcher.util.Util;
import com.calroro.w10launcher.workers.FileMover;
import com.calroro.w10launcher.workers.Finder;
import com.calroro.w10launcher.workers.Trasher;
import com.calroro.w10launcher.workers.Unzip;
import com.calroro.w10launcher.workers.Zip;

import desktop.Entity.ViewItem;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * One onClick switch handles every window button that clickListners wires to this fragment. The
 * host activity is always cast to MainActivity, so the fragment only works inside that activity.
 */
public class FileListFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FileListFragment.class.getName();
    /**
     * Bundle key under which onSaveInstanceState stores currentDir's absolute path as a String and
     * initRootDir reads it back.
     */
    private static final String CURRENT_DIR = "current-dir";
    /**
     * Set by initRootDir at creation and afterwards only by setCurrentDirAndChilren when a listing
     * arrives. Between a listContents call and the worker's result it still names the previously
     * listed directory, which goToPreviousDirectory relies on.
     */
    public File currentDir;
    /**
     * Child of the directory being listed that the list should scroll to once the listing arrives;
     * gotoParent passes the directory it is leaving, so the parent reopens positioned on it.
     */
    private File previousOpenDirChild;
    /**
     * Preference read once in onCreateView; when false, every listing scrolls to the top even if
     * previousOpenDirChild is set.
     */
    private boolean focusOnParent;
    public FileListAdapter adapter;
    private boolean isPicker = false;
    /**
     * Backing list of the adapter. setCurrentDirAndChilren clears and refills this same instance
     * in place rather than replacing it, then notifies the adapter built on it.
     */
    private List<FileListEntry> files;
    private FileExplorerApp app;
    public Activity mcontext;
    /**
     * Destination of moves to the bin; moveToBin reassigns it and callbackMove reuses it for the
     * remaining queued items.
     */
    private File RecycleBin;
    /**
     * Labels of the This PC grid, paired by index with FolderImages, so both arrays must keep the
     * same length and order.
     */
    public static String[] FolderNames = {"Desktop", "Documents", "Downloads", "Videos", "Pictures", "Music"};
    public static int[] FolderImages = {R.drawable.folder_desktop, R.drawable.folder_documents, R.drawable.folder_downloads,
            R.drawable.folder_videos, R.drawable.folder_picture, R.drawable.folder_music};
    /**
     * Loaded from resources; after each listing slot 0 is overwritten with the current directory's
     * name, or with the filesystem label at the root.
     */
    private CharSequence[] gotoLocations;
    View view;
    private ListView explorerListView, lv_quick_access;
    private LinearLayout listViewLinearLayout;
    /**
     * Mirrors whether the listed folder is excluded from media scanning, as reported by the last
     * listing; setMediaExclusionForFolder flips it by deleting or creating a .nomedia file.
     */
    private boolean excludeFromMedia = false;
    public EditText folderpath;
    private TextView TitleBarName,list_d_drive;
    private ImageView TitleBarImage;
    /**
     * Entry last long-pressed; read by the Create shortcut and Properties actions.
     */
    private FileListEntry fileListEntry;
    protected PreferenceHelper prefs;
    private LinearLayout thisPcLayout;
    /**
     * While this is non-null, long presses return false without marking anything selected.
     */
    protected Object mCurrentActionMode;
    /**
     * Set by Cut, Copy and Select all, cleared by most other actions. Paste proceeds only while it
     * is true, and callbackMove shows its final toast only while it is false.
     */
    private Boolean cutCopyFlag = false;
    /**
     * Path of the last long-pressed entry; the single target of Share, Zip, Unzip and Rename.
     */
    private File file;
    protected boolean shouldRestartApp = false;
    /**
     * Work queue of entries. getSelectedFiles rebuilds it from the adapter, and the delete, bin,
     * cut, copy and paste chains each take and remove item 0 before handling it, until the list is
     * empty.
     */
    ArrayList<FileListEntry> selectedFileEnteries;
    SharedPreferences sharedPreferences;
    /**
     * Holds "paste" or "delete" when that action had to wait for the storage permission dialog;
     * completeSDCardsTask runs it and resets it to an empty string.
     */
    String pendingTask;
    String IP;

    public synchronized PreferenceHelper getPreferenceHelper() {
        return prefs;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Preferences, context and application are captured first because the init helpers called
        // below read them.
        prefs = new PreferenceHelper(getActivity());
        mcontext = getActivity();
        app = (FileExplorerApp) getActivity().getApplication();
        // Inflated with a null parent, so the layout's root params are not resolved against
        // container; the view is kept in the field because every later lookup uses it.
        view = inflater.inflate(R.layout.drives_layout, null);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(mcontext.getApplicationContext());
        // Must be found before initQuickAccess, which sets its adapter and click listener.
        lv_quick_access = (ListView) view.findViewById(R.id.lv_quick_access);
        initQuickAccess();
        initGotoLocations();
        // clickListners looks up the list panel, This PC panel and title views that the grid
        // adapter and list setup below depend on, and also applies the name and path arguments
        // through displayFileManagerLayout.
        clickListners();
        // Runs after displayFileManagerLayout may already have started a listing; because that
        // listing sets currentDir when it arrives, an argument-driven folder still ends up
        // current.
        initRootDir(savedInstanceState);
        ArrayList<Attributes> gv_attributesList = new ArrayList<Attributes>();
        // One grid cell per library folder, each with an empty third value.
        for (int i = 0; i < FolderNames.length; i++) {
            Attributes attributes = new Attributes(FolderNames[i], FolderImages[i], "");
            gv_attributesList.add(attributes);
        }
        // The grid adapter receives the two panels and the title views so a tap on a folder cell
        // can switch panels and titles itself.
        FolderCustomGridAdapter customGridAdapter = new FolderCustomGridAdapter(this, gv_attributesList, listViewLinearLayout, thisPcLayout, TitleBarImage, TitleBarName);
        GridView gridList = (GridView) view.findViewById(R.id.gridView);
        gridList.setAdapter(customGridAdapter);
        // Must follow clickListners, since the list setup uses the view field and must exist
        // before any Finder result reaches setCurrentDirAndChilren.
        initFileListView();
        focusOnParent = getPreferenceHelper().focusOnParent();
        // The list is already showing when displayFileManagerLayout listed the Trash or a path.
        if (getPreferenceHelper().isEulaAccepted() && listViewLinearLayout.getVisibility() != View.VISIBLE) {
            listContents(currentDir);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_quick_access.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv_quick_access.setSelector(R.color.list_select_color);
        // Position 3 of the quick-access list starts checked; which entry that is depends on the
        // order of the quick_access resource array.
        lv_quick_access.setItemChecked(3, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initQuickAccess() {
        final ArrayList<QuickAccess> quickAccessList = new ArrayList<>();
        // The two drawable arrays and the names array are read by the same index, so each resource
        // array needs at least names.length entries.
        TypedArray images = getResources().obtainTypedArray(R.array.quick_access_imgs);
        TypedArray imagesSelect = getResources().obtainTypedArray(R.array.quick_access_select_imgs);
        String[] names = getResources().getStringArray(R.array.quick_access);
        for (int i = 0; i < names.length; i++) {
            quickAccessList.add(new QuickAccess(names[i], images.getDrawable(i), imagesSelect.getDrawable(i)));
        }
        CustomQuickAccessAdapter quickAccessAdapter = new CustomQuickAccessAdapter(getActivity(), quickAccessList);
        lv_quick_access.setAdapter(quickAccessAdapter);
        // Recycled only after every drawable has been fetched; the drawables already added to the
        // list stay usable.
        images.recycle();
        imagesSelect.recycle();
        lv_quick_access.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Clicks are routed by display name, so the names in the resource array must match
                // the case labels in quickAccessClickListener exactly.
                String selectedItem = quickAccessList.get(pos).name;
                quickAccessClickListener(selectedItem);
            }
        });
    }

    private void clickListners() {
        thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc);
        listViewLinearLayout = (LinearLayout) view.findViewById(R.id.listView_linear_layout);
        folderpath = (EditText) view.findViewById(R.id.address);
        folderpath.setOnClickListener(this);
        list_d_drive=(TextView)view.findViewById(R.id.list_d_drive);
        list_d_drive.setOnClickListener(this);
        TitleBarName = (TextView) view.findViewById(R.id.Titlebar_name);
        TitleBarImage = (ImageView) view.findViewById(R.id.Titlebar_image);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.list_c_drive).setOnClickListener(this);
        view.findViewById(R.id.cross_btn).setOnClickListener(this);
        view.findViewById(R.id.max_btn).setOnClickListener(this);
        view.findViewById(R.id.min_btn).setOnClickListener(this);
        // Called while the window is built so the address field does not bring up the keyboard.
        hideSoftKeyboard();
        // Runs here, once the panels and title views are known, because it toggles their
        // visibility.
        displayFileManagerLayout();
    }

    private void initGotoLocations() {
        gotoLocations = getResources().getStringArray(R.array.goto_locations);
    }

    public void initFileListView() {
        // Each call builds a new list and adapter; a listing delivered afterwards fills this new
        // list.
        files = new ArrayList<>();
        explorerListView = (ListView) view.findViewById(R.id.listView);
        adapter = new FileListAdapter(mcontext, files);
        explorerListView.setAdapter(adapter);
        explorerListView.setTextFilterEnabled(true);
        explorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Making the list unclickable disables item taps without removing this listener.
                if (explorerListView.isClickable()) {
                    final FileListEntry item = (FileListEntry) explorerListView
                            .getAdapter().getItem(pos);
                    // Directories are listed, files opened, protected paths refused; see select.
                    select(item.getPath());
                }
            }
        });
        explorerListView.setOnItemLongClickListener(getLongPressListener());
        // Registers the list for a context menu in addition to the long-press selection listener
        // above.
        registerForContextMenu(explorerListView);
    }

    public int getPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 10 dp at density
        // 2.0 gives 20.5, truncated to 20, and 10 dp at 1.5 gives 15.5, truncated to 15.
        return (int) (dips * scale + 0.5f);
    }

    public void quickAccessClickListener(String item){
        // Each library case shows the list panel, starts an asynchronous listing, and sets the
        // address bar at once, before the listing has arrived.
        switch (item) {
            case "Home":
                thisPcLayout.setVisibility(View.VISIBLE);
                listViewLinearLayout.setVisibility(View.GONE);
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.home_white));
                folderpath.setText(item);
                break;
            case "Desktop":
                // Hides the window without removing the fragment, so it can be shown again in the
                // same state.
                finishFragment(false);
                ((MainActivity)getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
                break;
            case "Downloads":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getDownloadsFolder());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                folderpath.setText(Util.getDownloadsFolder().getAbsolutePath());
                break;
            case "Documents":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getDocumentsFolder());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                folderpath.setText(Util.getDocumentsFolder().getAbsolutePath());
                break;

            case "Music":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getMusicFolder());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                folderpath.setText(Util.getMusicFolder().getAbsolutePath());
                break;

            case "Videos":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getVideosFolder());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                folderpath.setText(Util.getVideosFolder().getAbsolutePath());
                break;

            case "Pictures":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getPicturesFolder());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                folderpath.setText(Util.getPicturesFolder().getAbsolutePath());
                break;
            // The bin is listed like any other folder; deleting while its path is current is
            // permanent, see the delete handler.
            case "Trash":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                listContents(Util.getRecyceBin());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.recycle_bin));
                folderpath.setText(Util.getRecyceBin().getAbsolutePath());
                break;
        }
        // Runs for every name, including ones that match no case and otherwise change nothing.
        TitleBarName.setText(item);
    }

    private AdapterView.OnItemLongClickListener getLongPressListener() {
        return new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Set before any of the checks below, so even a rejected long press turns on
                // selection mode in the adapter.
                adapter.isSelectable = true;
                // Returning true consumes the event, so no context menu appears when long clicks
                // are disabled.
                if (!explorerListView.isLongClickable()) {
                    return true;
                }

                // In picker mode the press is reported as unhandled and nothing is selected.
                if (isPicker) {
                    return false;
                }
                view.setSelected(true);
                fileListEntry = (FileListEntry) adapter.getItem(position);
                // While an action mode is open, the entry is remembered but not marked selected.
                if (mCurrentActionMode != null)
                    return false;

                // Protected paths can be pressed but never become selected or the target of file
                // actions.
                if (Util.isProtected(fileListEntry.getPath())) {
                    return false;
                }

                // Qualified because the anonymous listener would otherwise not name the fragment's
                // file field; this becomes the target of Share, Zip, Unzip and Rename.
                FileListFragment.this.file = fileListEntry.getPath();
                ((FileListEntry) adapter.getItem(position)).setIsSelected(true);
                adapter.notifyDataSetChanged();
                return true;
            }
        };
    }


    /**
     * Shows the desktop grid and hides the fragment container; true also asks the activity to
     * remove the fragment, while false keeps it for reopening, as the minimize button does.
     */
    public void finishFragment(boolean remove) {
        ((MainActivity) mcontext).grid_layout.setVisibility(View.VISIBLE);
        ((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
        if (remove) {
            ((MainActivity) mcontext).removeFragment();
        }
    }

    /**
     * Priority order: the FOLDER argument (used only if it is an existing directory), then saved
     * state, then the preferred start directory. A FOLDER argument that is not a directory falls
     * back to the preferred start directory.
     */
    private void initRootDir(Bundle savedInstanceState) {
        // getArguments must not be null here; the fragment is expected to be created with an
        // arguments bundle.
        String dirPath = getArguments().getString("net.appositedesigns.fileexplorer.extra.FOLDER");
        if (dirPath != null) {
            File f = new File(dirPath);
            if (f.exists() && f.isDirectory()) {
                currentDir = f;
            } else {
                currentDir = getPreferenceHelper().getStartDir();
            }
        } else if (savedInstanceState != null && savedInstanceState.getSerializable(CURRENT_DIR) != null) {
            // The saved value is a path String, turned back into a File.
            currentDir = new File(savedInstanceState.getSerializable(CURRENT_DIR).toString());
        } else {
            currentDir = getPreferenceHelper().getStartDir();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path String is saved; the listing itself is rebuilt from it.
        if (currentDir != null)
            outState.putSerializable(CURRENT_DIR, currentDir.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 with RESULT_OK is handled; the returned string extra is listed as a
        // directory.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            String chosenHomeDir = data.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK");
            listContents(new File(chosenHomeDir));
        }
    }

    void select(File path) {
        // The title changes only for directories, while the address bar always shows the full path
        // with the cursor placed at its end.
        if (path.isDirectory()) {
            TitleBarName.setText(path.getName());
        }
        folderpath.setText(path.getAbsolutePath());
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
        folderpath.setSelection(path.getAbsolutePath().length());
        // Protected paths are refused with a dialog before the directory test, so a protected
        // directory is never listed.
        if (Util.isProtected(path)) {
            new AlertDialog.Builder(mcontext).setTitle(getString(R.string.access_denied)).setMessage(getString(R.string.cant_open_dir, path.getName())).show();
        } else if (path.isDirectory()) {
            listContents(path);
        } else {
            doFileAction(path);
        }
    }

    public void hideSoftKeyboard() {
        // A window token is only available from a focused view, so nothing is hidden when no view
        // has focus.
        if (mcontext.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mcontext.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    protected void showSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // showing hides it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void doFileAction(File path) {
        // Repeats the checks of select because this can be reached directly; directories and
        // protected paths are ignored here.
        if (Util.isProtected(path) || path.isDirectory()) {
            return;
        }
        // In picker mode the file is returned to the caller instead of opened.
        if (isPicker) {
            pickFile(path);
        } else {
            openFile(path);
        }
    }

    private void openFile(File path) {
        // Pictures open in the in-app viewer, which receives the absolute path as an extra.
        if (Util.isPicture(path)) {
            Intent intent = new Intent(mcontext, ImageViewerActivity.class);
            intent.putExtra("image_path", path.getAbsolutePath());
            startActivity(intent);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                final Uri uri = Uri.fromFile(path);
                final MimeTypeMap mime = MimeTypeMap.getSingleton();
                final String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String type = mime.getMimeTypeFromExtension(ext);
                // Videos first try the launch intent of a fixed player package. When that package
                // is absent the launch intent is null, copying it throws, and the catch falls back
                // to the chooser.
                if (Util.isVideo(mcontext, path)) {
                    try {
                        final Intent launcher = new Intent(mcontext.getPackageManager().getLaunchIntentForPackage("com.computer.launcher.videoplayer"));
                        mcontext.startActivity(launcher.setData(uri));
                    } catch (Exception e) {
                        if (type == null) type = "*/*";
                        intent.setDataAndType(uri, type);
                        startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
                    }
                } else {
                    if (type == null) type = "*/*";
                    intent.setDataAndType(uri, type);
                    startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
                }
            } catch (Exception e) {
                Toast.makeText(mcontext, "Unable to open file", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void pickFile(File path) {
        // The result intent comes from the application object and carries the chosen file as its
        // data; the fragment is only hidden afterwards, not removed.
        Intent data = app.getFileAttachIntent();
        data.setData(Uri.fromFile(path));
        mcontext.setResult(Activity.RESULT_OK, data);
        finishFragment(false);
    }

    public void listContents(File dir) {
        // Lists a directory with no child to scroll to, so the list opens at its top.
        listContents(dir, null);
    }

    public void listContents(File dir, File focusedChild) {
        // Non-directories and protected directories are ignored silently; the previous listing and
        // currentDir stay as they were.
        if (!dir.isDirectory() || Util.isProtected(dir)) {
            return;
        }
        if (focusedChild != null) {
            // Remembered before the worker starts because setCurrentDirAndChilren reads it when
            // the result arrives.
            previousOpenDirChild = new File(focusedChild.getAbsolutePath());
        } else {
            previousOpenDirChild = null;
        }
        // A new worker for each call; currentDir and the list change only when it reports back
        // through setCurrentDirAndChilren.
        new Finder(FileListFragment.this, getActivity()).execute(dir);
    }


    public void gotoParent() {
        // Does nothing at the root; elsewhere the directory being left is passed as the child to
        // focus.
        if (!Util.isRoot(currentDir)) {
            listContents(currentDir.getParentFile(), currentDir);
        }
    }

    private void setMediaExclusionForFolder() {
        // Toggles exclusion: an excluded folder loses its .nomedia file, any other gains one. If
        // creating the file throws, the flag stays false and the error is only logged.
        if (excludeFromMedia) {
            FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
            excludeFromMedia = false;
        } else {
            try {
                FileUtils.touch(new File(currentDir, ".nomedia"));
                excludeFromMedia = true;
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while creating .nomedia file", e);
            }
        }
        // Media is rescanned, then the folder relisted, so excludeFromMedia is refreshed from the
        // new listing.
        FileActionsHelper.rescanMedia(mcontext);
        refresh();
    }

    @SuppressLint("RestrictedApi")
    private void confirmPaste(Boolean isPasteAll) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
                R.style.AlertDialogCustom));
        String message;
        // True when more entries are queued after the first; the single-item message names the
        // file that the cut or copy registered as the paste source.
        if (isPasteAll) {
            message = mcontext.getString(R.string.confirm_paste_all);
        } else {
            message = mcontext.getString(R.string.confirm_paste_text, Util.getFileToPaste().getName());
        }
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Moves or copies the current paste source into currentDir; callbackPaste then
                // feeds the remaining queued entries one by one.
                new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste).execute(currentDir);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show but still fires for any close, restoring the host activity's window
        // flags.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void confirmCreateFolder() {

        View dialogView = mcontext.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
                R.style.AlertDialogCustom));
        builder.setTitle(getString(R.string.create_folder));
        builder.setCancelable(false);

        final EditText et_folderName = (EditText) dialogView.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Do nothing here because we override this button later to change the close behaviour.
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The positive button is rebound after show, since getButton returns null before the
        // dialog is shown; handling it here lets the dialog stay open when creation does not
        // happen.
        Button posButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence text = et_folderName.getText();
                boolean isDirCreatedSuccessfully = false;
                boolean isAllowedToWrite = false;
                // On Lollipop and later with removable storage present, writing needs either
                // direct permission for currentDir or the stored grant flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                    if (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted",false)) {
                        isAllowedToWrite = true;
                    }

                    if (isAllowedToWrite) {
                        // Index 0 of the external storage list is taken as the removable volume;
                        // folders under it are created through a DocumentFile, elsewhere with a
                        // plain mkdir.
                        if (currentDir.getAbsolutePath().startsWith(Util.getExternalStorageDirectories(mcontext)[0])) {
                            DocumentFile documentFile = Util.getDocumentFileIfAllowedToWrite
                                    (new File(currentDir.getAbsolutePath()), mcontext);
                            if (documentFile != null) {
                                DocumentFile file = documentFile.createDirectory(text.toString());
                                // Success means the returned DocumentFile exists; a null
                                // DocumentFile, or null from createDirectory, leaves the flag
                                // false.
                                if (file != null)
                                    isDirCreatedSuccessfully = file.exists();
                            }
                        } else {
                            isDirCreatedSuccessfully = Util.mkDir(mcontext, currentDir.getAbsolutePath(), text);
                        }
                        if (isDirCreatedSuccessfully) {
                            listContents(currentDir);
                            // After a 500 ms delay the host updates its recycle bin icon and the
                            // keyboard is hidden, giving the new listing time to start.
                            thisPcLayout.postDelayed(new Runnable() {
                                public void run() {
                                    ((MainActivity) getActivity()).changeRecycleBinIcon();
                                    hideSoftKeyboard();
                                }
                            }, 500);
                        }
                        // In this branch the new path is scanned and the dialog dismissed whether
                        // or not creation succeeded.
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + text.toString()));
                        alertDialog.dismiss();
                    } else {
                        // Without permission the folder dialog stays open and the permission
                        // dialog names the first external volume.
                        if (Util.getExternalStorageDirectories(mcontext).length > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                            }
                        }
                    }
                } else {
                    // On older releases, or with no removable storage, the folder is made
                    // directly; on failure the dialog stays open and nothing is scanned.
                    isDirCreatedSuccessfully = Util.mkDir(mcontext, currentDir.getAbsolutePath(), text);

                    if (isDirCreatedSuccessfully) {
                        listContents(currentDir);
                        thisPcLayout.postDelayed(new Runnable() {
                            public void run() {
                                ((MainActivity) getActivity()).changeRecycleBinIcon();
                                hideSoftKeyboard();
                            }
                        }, 500);
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + text.toString()));
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void grantSDCARDPermissionDialog(String message) {

        View dialogView = mcontext.getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
                R.style.AlertDialogCustom));
        ImageView infoImage = (ImageView) dialogView.findViewById(R.id.iv_usernameInfo);
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setTitle("Permission Required");
        // The message argument is the name of the storage root the user is asked to pick.
        builder.setMessage("Please choose the root directory of " + message + " to grant Computer launcher permission to complete this action");
        infoImage.setImageResource(R.drawable.sd_card_image);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Starts the storage permission request, then cancel closes the dialog, which
                // fires the dismiss listener below.
                Util.getSDCardPermission(mcontext);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    public void setCurrentDirAndChilren(File dir, FileListing listing) {
        // Synchronized on the fragment, so two results cannot interleave their clear-and-refill of
        // the shared list.
        synchronized (this) {
            currentDir = dir;
            List<FileListEntry> children = listing.getChildren();
            excludeFromMedia = listing.isExcludeFromMedia();
            // Sets the empty-folder text once a listing exists, so it is not shown before the
            // first result.
            TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
            if (emptyView != null) {
                emptyView.setText(R.string.empty_folder);
            }
            // Cleared and refilled in place because the adapter holds this same list object.
            files.clear();
            files.addAll(children);
            adapter.notifyDataSetChanged();

            if (Util.isRoot(currentDir)) {
                // getString needs an attached fragment, and a listing can arrive after the
                // fragment is detached, so the label is then left unchanged.
                if (isAdded()) {
                    gotoLocations[0] = getString(R.string.filesystem);
                }
            } else {
                if (isAdded()) {
                    gotoLocations[0] = currentDir.getName();
                }
            }
            if (previousOpenDirChild != null && focusOnParent) {
                // Relies on FileListEntry equality built from the path string. Example: going up
                // from /a/b to /a looks up the entry for /a/b in the new list and scrolls to it; a
                // missing entry leaves the position unchanged.
                int idx = files.indexOf(new FileListEntry(previousOpenDirChild.getAbsolutePath()));
                if (idx >= 0) {
                    explorerListView.setSelection(idx);
                }
            } else {
                // With no remembered child, or with focusOnParent off, the list returns to the
                // top.
                explorerListView.setSelection(0);
            }
        }
    }

    public void refresh() {
        // Relists the same directory; the result replaces the list asynchronously.
        listContents(currentDir);
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public void moreSettingPopup(final View anchor) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.more_popup, null, false);
        // 140 dp converted to pixels for the current display density.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        // Focusable, so it takes touch events and closes when tapped outside.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        final TextView tv_select_all = (TextView) popupView.findViewById(R.id.tv_select_all);
        // When the address bar shows the Home label no folder is listed, so the select-all and
        // file-operation rows are hidden.
        if (folderpath == null || folderpath.getText().toString().equals(getString(R.string.home))) {
            popupView.findViewById(R.id.rl_select_all).setVisibility(View.GONE);
            popupView.findViewById(R.id.rl_file_operation).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.rl_select_all).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.rl_file_operation).setVisibility(View.VISIBLE);
        }
        // The label offers the opposite of the adapter's current select-all state; the select-all
        // handler below compares this label to decide which way to go.
        if (adapter.selectAll) {
            tv_select_all.setText(getString(R.string.unselect_all));
        } else {
            tv_select_all.setText(getString(R.string.select_all));
        }
        popupView.findViewById(R.id.rl_file_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileOperationsPopup(anchor);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create-folder dialog stays open while selection is reset and the folder
                // relisted at once; a successful creation lists the folder again.
                confirmCreateFolder();
                adapter.isSelectable = false;
                adapter.selectAll = false;
                listContents(currentDir);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares only the last long-pressed path, as a stream with type text/plain
                // whatever the file's real type.
                if (file != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(shareIntent, "Share!"));
                } else {
                    Toast.makeText(mcontext, "Please select a file to share", Toast.LENGTH_SHORT).show();
                }
                adapter.isSelectable = false;
                cutCopyFlag = false;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.zip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String zipName = "";
                if (file != null) {
                    if (file.isDirectory()) {
                        // For a folder its children, not the folder itself, are zipped into
                        // currentDir; a folder that cannot be listed yields null and nothing is
                        // zipped.
                        File[] files = file.listFiles();

                        if (files != null) {
                            ArrayList<String> srcList = new ArrayList<String>();
                            for (int i = 0; i < files.length; i++) {
                                srcList.add(files[i].toString());
                            }
                            String[] srcArray = srcList.toArray(new String[srcList.size()]);
                            final Calendar calendar = Calendar.getInstance();
                            // The timestamp pattern gives 14 digits, year through second, so the
                            // archive is named Zipped- followed by those digits and .zip.
                            final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            final String timeStamp = formatter.format(calendar.getTime());
                            zipName = "Zipped-" + timeStamp + ".zip";
                            new Zip(FileListFragment.this, srcArray, zipName).execute(currentDir);
                        }
                    } else if (file.isFile()) {
                        // For a file, every entry marked selected is zipped, not just the
                        // long-pressed one.
                        getSelectedFiles();
                        if (selectedFileEnteries.size() != 0) {
                            String selectedFiles[] = new String[selectedFileEnteries.size()];
                            for (int i = 0; i < selectedFileEnteries.size(); i++) {
                                selectedFiles[i] = selectedFileEnteries.get(i).getPath().getPath();
                            }
                            final Calendar calendar = Calendar.getInstance();
                            final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            final String timeStamp = formatter.format(calendar.getTime());
                            zipName = "Zipped-" + timeStamp + ".zip";
                            new Zip(FileListFragment.this, selectedFiles, zipName).execute(currentDir);
                        } else {
                            Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
                // Relisted right away, which may run before the zip worker has finished writing
                // the archive.
                listContents(currentDir);
                adapter.isSelectable = false;
                cutCopyFlag = false;
                adapter.notifyDataSetChanged();
            }
        });
        popupView.findViewById(R.id.unzip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file != null && currentDir != null) {
                    // The long-pressed file is extracted into the folder being shown.
                    new Unzip(FileListFragment.this, file).execute(currentDir);
                } else {
                    Toast.makeText(mcontext, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
            }
        });
        popupView.findViewById(R.id.rl_createShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only directories get a shortcut; it is added to the host's desktop and the grid
                // redrawn.
                if (fileListEntry != null && fileListEntry.getPath().isDirectory()) {
                    ViewItem item = new ViewItem(fileListEntry.getName(), "FileFolderIcon", "dir_icon", fileListEntry.getPath().getAbsolutePath());
                    ((MainActivity) mcontext).addShortcut(item);
                    ((MainActivity) mcontext).desktopView.refreshAppGrid();
                } else {
                    Toast.makeText(mcontext, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
                }
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Which branch runs depends on the label text set when the popup opened.
                if (tv_select_all.getText().equals(getString(R.string.select_all))) {
                    adapter.isSelectable = true;
                    adapter.selectAll = true;
                    cutCopyFlag = true;
                    // Marks every entry of the adapter's list; getSelectedFiles later collects
                    // them.
                    for (int i = 0; i < adapter.files.size(); i++) {
                        adapter.files.get(i).setIsSelected(true);
                    }
                } else if (tv_select_all.getText().equals(getString(R.string.unselect_all))) {
                    adapter.isSelectable = false;
                    adapter.selectAll = false;
                    cutCopyFlag = false;
                    for (int i = 0; i < adapter.files.size(); i++) {
                        adapter.files.get(i).setIsSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        final int OFFSET_X = 0;
        // Placed at the window's top right corner, 40 dp below the top edge.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, OFFSET_X, (int) Util.convertDpToPixel(40, getActivity()));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The host's flags are restored 600 ms after the popup closes.
                listViewLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mcontext).setFlags();
                    }
                }, 600);
            }
        });
    }

    public void fileOperationsPopup(final View anchor) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.file_operation__popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popupView.findViewById(R.id.rl_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers the marked entries; cutTask registers the first as the paste source and
                // leaves the rest queued for paste.
                getSelectedFiles();
                if (selectedFileEnteries != null && selectedFileEnteries.size() > 0) {
                    cutCopyFlag = true;
                    cutTask();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedFiles();
                if (selectedFileEnteries != null && selectedFileEnteries.size() > 0) {
                    cutCopyFlag = true;
                    copyTask();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paste is possible only after Cut, Copy or Select all has set the flag.
                if (cutCopyFlag) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                        // Without permission for currentDir or the stored grant, the paste is
                        // deferred: the permission dialog is shown and pendingTask set so
                        // completeSDCardsTask can resume it.
                        if (selectedFileEnteries != null && (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted",false))) {
                            confirmPaste(selectedFileEnteries.size() > 0);
                        } else {
                            if (Util.getExternalStorageDirectories(mcontext).length > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories
                                            (mcontext)[0]).getName());
                                    pendingTask = "paste";
                                }
                            }
                        }
                    } else {
                        if (selectedFileEnteries != null) {
                            confirmPaste(selectedFileEnteries.size() > 0);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                // Cleared after every paste attempt, so another paste needs a fresh cut or copy.
                cutCopyFlag = false;
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutCopyFlag = false;
                // Inside any path containing "Recycle Bin" items are deleted for good; elsewhere
                // they are moved to the bin.
                if (currentDir.getAbsolutePath().contains("Recycle Bin")) {
                    permanentlyDeleteItems();
                } else {
                    getSelectedFiles();
                    // A selection made of the bin folder alone is refused.
                    if (selectedFileEnteries.size() == 1 && selectedFileEnteries.get(0).getName().equals("Recycle Bin")) {
                        Toast.makeText(getActivity(), "Recycle Bin cannot be deleted", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                            if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty() && (Util.canPasteORDelete(mcontext, currentDir) ||
                                    sharedPreferences.getBoolean("isSDCardPermGranted",false))) {
                                // Moves the queued entries to the bin one at a time through
                                // callbackMove.
                                moveToBin();
                            } else {
                                if (Util.getExternalStorageDirectories(mcontext).length > 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                                        // Recorded so that, once permission is granted,
                                        // completeSDCardsTask can carry out the move to the bin.
                                        pendingTask = "delete";
                                    }
                                    adapter.isSelectable = false;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                                moveToBin();
                            } else {
                                adapter.isSelectable = false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutCopyFlag = false;
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                if (file != null) {
                    // Renames the last long-pressed path; both callback methods do nothing, so the
                    // list is not refreshed here.
                    FileActionsHelper.rename(file, FileListFragment.this, new OperationCallback<Void>() {
                        @Override
                        public Void onSuccess() {
                            return null;
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                }
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.rl_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutCopyFlag = false;
                // Shows properties of the last long-pressed entry, then clears selection mode and
                // relists.
                FileActionsHelper.showProperties(fileListEntry, mcontext);
                adapter.isSelectable = false;
                listContents(currentDir);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        final int OFFSET_X = 0;
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, OFFSET_X, (int) Util.convertDpToPixel(40, getActivity()));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listViewLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mcontext).setFlags();
                    }
                }, 600);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                // Back is ignored while the Home panel is shown.
                if (!folderpath.getText().toString().equals(getString(R.string.home))) {
                    goToPreviousDirectory();
                }
                break;
            case R.id.min_btn:
                // Minimize hides the window but keeps the fragment; the close button below also
                // removes it.
                finishFragment(false);
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
                break;
            case R.id.cross_btn:
                finishFragment(true);
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
                break;
            case R.id.iv_more:
                moreSettingPopup(v);
                break;
            case R.id.address:
                // Opens a path prompt prefilled with the current directory; the address and title
                // are then reset to currentDir right away.
                Util.gotoPath(currentDir.getAbsolutePath(), FileListFragment.this, new CancellationCallback() {
                    @Override
                    public void onCancel() {
                    }
                });
                folderpath.setText(currentDir.getAbsolutePath());
                TitleBarName.setText(currentDir.getAbsolutePath());
                hideSoftKeyboard();
                break;
            case R.id.list_d_drive:
                // sd_card_path is found in onStart; when it is null the panel still switches but
                // nothing is listed.
                if(sd_card_path!=null){
                    listContents(new File(sd_card_path));
                }
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("SD Card");
                folderpath.setText("SD Card");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.sdcard_select));
                break;
            case R.id.list_c_drive:
                // The local drive entry lists the preferred start directory.
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive");
                folderpath.setText("Local Drive");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.local_disk_select));
                break;
            case R.id.max_btn:
                break;
            case R.id.next_btn:
                break;
        }
        // Any click on a wired button clears select-all mode.
        if (adapter.selectAll) {
            adapter.selectAll = false;
        }
    }

    public void completeSDCardsTask(){
        // pendingTask is cleared only when the task actually runs; with no queued entries it stays
        // set for a later call.
        if(pendingTask!=null && !pendingTask.isEmpty()){
            switch (pendingTask){
                case "paste":
                    if (selectedFileEnteries != null) {
                        confirmPaste(selectedFileEnteries.size() > 0);
                        pendingTask = "";
                    }
                    break;
                case "delete":
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                        moveToBin();
                        pendingTask = "";
                    }
                    break;
            }
        }
    }

    public void permanentlyDeleteItems() {
        // With nothing selected, selection mode is just turned off.
        getSelectedFiles();
        if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
            deleteTask();
        } else {
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void setHomeNamePathImage() {
        folderpath.setText(getString(R.string.home));
        TitleBarName.setText(getString(R.string.home));
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.home_white));
    }

    public void getSelectedFiles() {
        // Rebuilt from scratch on each call, in adapter order, from entries whose selected flag is
        // set.
        selectedFileEnteries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileListEntry) adapter.getItem(i)).isSelected()) {
                FileListEntry file = (FileListEntry) adapter.getItem(i);
                selectedFileEnteries.add(file);
            }
        }
    }

    public void goToPreviousDirectory() {
        // Leaving the folder ends any pending select-all cut or copy and clears selection mode.
        if (adapter.isSelectable && adapter.selectAll && cutCopyFlag) {
            cutCopyFlag = false;
        }
        adapter.isSelectable = false;
        adapter.selectAll = false;
        adapter.notifyDataSetChanged();
        // At the root, back returns to the This PC panel with the Home title.
        if (Util.isRoot(currentDir)) {
            thisPcLayout.setVisibility(View.VISIBLE);
            listViewLinearLayout.setVisibility(View.GONE);
            setHomeNamePathImage();
        } else {
            // gotoParent only starts the listing, so currentDir is still the old folder and its
            // parent is the target. Example: from /a/b/Music the address shows /a/b and the title
            // b.
            gotoParent();
            folderpath.setText(currentDir.getParentFile().getAbsolutePath());
            TitleBarName.setText(currentDir.getParentFile().getName());
            if (currentDir.getParentFile().getName().equals("Recycle Bin")) {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.recycle_bin));
            } else {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
            }
        }
    }

    public void deleteTask() {
        if (selectedFileEnteries.size() == 0) {
            return;
        }
        // The first entry is deleted through the helper, told whether more remain; callback then
        // deletes the rest through Trasher.
        final File pasteFile = selectedFileEnteries.get(0).getPath();
        selectedFileEnteries.remove(0);
        FileActionsHelper.deleteFile(selectedFileEnteries.size() > 0, pasteFile, FileListFragment.this, callback);
    }

    public void moveToBin() {
        // Refreshed on each call so callbackMove moves the rest of the queue into the current bin.
        RecycleBin = Util.getRecyceBin();
        if (selectedFileEnteries.size() == 0) {
            return;
        }
        File pasteFile = selectedFileEnteries.get(0).getPath();
        selectedFileEnteries.remove(0);
        // An entry named Recycle Bin is skipped by calling callbackMove directly, which goes on to
        // the next entry.
        if (!pasteFile.getName().equals("Recycle Bin")) {
            // 1 = move mode
            Util.setPasteSrcFile(pasteFile, 1);
            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
        } else {
            callbackMove.onSuccess();
        }
    }

    public void copyTask() {
        if (selectedFileEnteries.size() == 0) {
            return;
        }
        // Read by callbackPaste to choose move or copy mode for the rest of the queue and the
        // final message.
        isCut = false;
        final File pasteFile = selectedFileEnteries.get(0).getPath();
        selectedFileEnteries.remove(0);
        // Only the first entry is registered with the helper; the others stay queued until paste,
        // when callbackPaste handles them.
        FileActionsHelper.copyFile(selectedFileEnteries.size() > 0, pasteFile, mcontext);
        adapter.isSelectable = false;
        adapter.notifyDataSetChanged();
    }

    public void cutTask() {
        if (selectedFileEnteries.size() == 0) {
            return;
        }
        isCut = true;
        final File pasteFile = selectedFileEnteries.get(0).getPath();
        selectedFileEnteries.remove(0);
        FileActionsHelper.cutFile(selectedFileEnteries.size() > 0, pasteFile, mcontext);
        adapter.isSelectable = false;
        adapter.notifyDataSetChanged();
    }

    OperationCallback<Void> callback = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            // Each success posts the next deletion after 500 ms. Example: with three entries,
            // deleteTask deletes the first, then this callback runs Trasher for the second and
            // third, and the empty queue then shows the toast.
            thisPcLayout.postDelayed(new Runnable() {
                public void run() {
                    if (selectedFileEnteries.size() == 0) {
                        ((MainActivity) getActivity()).changeRecycleBinIcon();
                        Toast.makeText(mcontext, "File(s) deleted", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File pasteFile = selectedFileEnteries.get(0).getPath();
                    selectedFileEnteries.remove(0);
                    new Trasher(FileListFragment.this,callback).execute(pasteFile);
                }
            }, 500);
            // Clears selection mode immediately, before the delayed step runs.
            adapter.isSelectable = false;
            return null;
        }

        // Failures do nothing, so the chain stops and the remaining entries stay in the queue.
        @Override
        public void onFailure(Throwable t) {
        }
    };


    OperationCallback<Void> callbackPaste = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                public void run() {
                    // The first entry was handled by the FileMover started in confirmPaste; here
                    // each further entry becomes the paste source in turn and is moved or copied
                    // into currentDir.
                    if (selectedFileEnteries != null) {
                        if (selectedFileEnteries.size() == 0) {
                            // The final message needs an attached fragment, since the chain can
                            // finish after it is detached.
                            if (isAdded()) {
                                ((MainActivity) getActivity()).changeRecycleBinIcon();
                                if (isCut) {
                                    Toast.makeText(mcontext, getString(R.string.move_complete), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mcontext, getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
                                }
                            }
                            return;
                        }
                        File pasteFile = selectedFileEnteries.get(0).getPath();
                        selectedFileEnteries.remove(0);
                        // 1 = move mode, 0 = copy mode
                        if (isCut) {
                            Util.setPasteSrcFile(pasteFile, 1);
                        } else {
                            Util.setPasteSrcFile(pasteFile, 0);
                        }
                        new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste).execute(currentDir);
                    }
                }
            }, 500);
            adapter.isSelectable = false;
            return null;
        }

        @Override
        public void onFailure(Throwable t) {
        }
    };

    OperationCallback<Void> callbackMove = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            // Like callbackPaste but always in move mode and always into RecycleBin.
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFileEnteries != null) {
                        if (selectedFileEnteries.size() == 0) {
                            // A second 500 ms delay, so the icon update and toast come about a
                            // second after the last move.
                            thisPcLayout.postDelayed(new Runnable() {
                                public void run() {
                                    if(isAdded()){
                                        ((MainActivity) getActivity()).changeRecycleBinIcon();
                                        if (!cutCopyFlag) {
                                            Toast.makeText(mcontext, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, 500);
                            return;
                        }
                        File pasteFile = selectedFileEnteries.get(0).getPath();
                        selectedFileEnteries.remove(0);

                        // Skips the bin folder itself, as moveToBin does.
                        if (!pasteFile.getName().equals("Recycle Bin")) {
                            Util.setPasteSrcFile(pasteFile, 1);
                            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
                        } else {
                            callbackMove.onSuccess();
                        }
                    }
                }
            }, 500);
            adapter.isSelectable = false;
            return null;
        }

        @Override
        public void onFailure(Throwable t) {
        }
    };

    @Override
    public void onStart() {
        boolean sdPresent=false;
        // Scans the children of /storage for the first one with an Android folder whose path does
        // not contain sdcard0 and treats it as the removable card.
        File f = new File("/storage");
        File[] root_fold = f.listFiles();
        if(root_fold!=null) {
            for (File sd_card : root_fold) {
                Log.d("Files", "FileName:" + sd_card.getAbsolutePath());
                if (new File(sd_card.getAbsolutePath() + "/Android").exists() && !sd_card.getAbsolutePath().contains("sdcard0")) {
                    sd_card_path = sd_card.getAbsolutePath();
                    sdPresent=true;
                    break;
                }
            }
        }
        // The SD card entry is shown only when a card was found; sd_card_path keeps its old value
        // when none is.
        if(!sdPresent){
            list_d_drive.setVisibility(View.GONE);
        }
        else{
            list_d_drive.setVisibility(View.VISIBLE);
        }
        // Keeps the keyboard hidden when the window appears; super.onStart runs only after the
        // drive scan.
        mcontext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }

    private void displayFileManagerLayout() {
        // The name argument selects the starting view; Home only sets the title, Trash lists the
        // bin, and any other name needs a path argument to list.
        String name = getArguments().getString("name");
        String path = getArguments().getString("path");
        if (name != null) {
            switch (name) {
                case "Home":
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.home_white));
                    TitleBarName.setText(name);
                    break;
                case "Trash":
                    listViewLinearLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    listContents(Util.getRecyceBin());
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.recycle_bin));
                    TitleBarName.setText(name);
                    folderpath.setText(Util.getRecyceBin().getAbsolutePath());
                    break;
                default:
                    if (path != null) {
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        listContents(new File(path));
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                        TitleBarName.setText(name);
                        folderpath.setText(path);
                    }
                    break;
            }
        }
    }

    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        // For content URIs the DATA column of the first row is returned; a missing column, empty
        // cursor or any exception yields null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Files.FileColumns.DATA
            };
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs map directly to their path; any other scheme returns null.
            return uri.getPath();
        }
        return null;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // True only when primary external storage is mounted read-write.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounts also count as readable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Set by copyTask and cutTask and read by callbackPaste for the rest of the queue.
     */
    Boolean isCut=false;
    /**
     * Root of the removable card found by onStart; null until one is found.
     */
    String sd_card_path=null;
    int loginTry=0;
    boolean isFirstTime;
}
