package com.bramerel.vault.calculator.base;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Calculator;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.audios.fragment.AllAudiosListFragment;
import com.bramerel.vault.calculator.audios.fragment.AudioFoldersListFragment;
import com.bramerel.vault.calculator.audios.fragment.Audios_From_Folder_Fragment;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Image_Activity;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.database.BookmarksSelection;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.dialog.CongratulationsPremiumDialog;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.dialog.NewApiPermissioDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Add_File_Activity;
import com.bramerel.vault.calculator.files.fragment.AllFilesListFragment;
import com.bramerel.vault.calculator.files.fragment.FilesFoldersListFragment;
import com.bramerel.vault.calculator.files.fragment.Files_From_Folder_Fragment;
import com.bramerel.vault.calculator.folders.Folders_Activity;
import com.bramerel.vault.calculator.fragments.Folders_fragment_list;
import com.bramerel.vault.calculator.home.Loader_Activity;
import com.bramerel.vault.calculator.image.fragment.AllImagesListFragment;
import com.bramerel.vault.calculator.image.fragment.ImagesFoldersListFragment;
import com.bramerel.vault.calculator.image.fragment.Images_From_Folder_Fragment;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.listeners.Search_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.applock.service.AppLockService;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
import com.bramerel.vault.calculator.utils.CustomOnClickListener;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.RemoteConfig;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;
import com.bramerel.vault.calculator.video.fragment.AllVideosListFragment;
import com.bramerel.vault.calculator.video.fragment.VideosFoldersListFragment;
import com.bramerel.vault.calculator.video.fragment.Videos_From_Folder_Fragment;
import com.cleversolutions.ads.android.CASBannerView;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/**
 * Base of the app's screens. It holds what the vault sections share: the toolbar header and its
 * button, the options-menu items (select all, edit, grid/list, search...), edit mode over a cursor
 * list with its bottom sheets, the folder panel for moving files, folder/contact/note alerts,
 * storage and camera permissions, camera results, the loader screen, the app-lock service and the
 * premium dialogs.
 *
 * Layout type: 1 is a grid, 2 a list. Folder type: 1 images, 2 videos, 3 audios, 4 files, and 7 is
 * used for contacts, notes and downloads.
 */
public class Base_Activity extends AppCompatActivity {

    public String TAG = Base_Activity.class.getCanonicalName();

    /** Written by the screen that opens the loader (or by the lifecycle observer), read by Loader_Activity. */
    public static long loaderTime = 2000;
    public static Class<?> activityToGoAfterLoader;

    public static final int STORAGE_PERMISSION_CODE = 2001;
    public static final int NOTIFICATION_PERMISSION_CODE = 2002;

    public Context context;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public CASBannerView bannerView;
    public StickyHeaderGridLayoutManager mLayoutManager;

    public MenuItem menuItemSelect, menuItemEdit, menuItemGridSort, menuItemListSort, menuItemDateSort,
            menuItemSearch, menuItemDeleteSearch, menuCreateFolder;

    public ConstraintLayout fragment_folder_constr;
    public CustomConstraitLayout selected_folder_constr;
    public CustomConstraitLayout btn_Hide;
    public Folders_fragment_list folders_fragment_list;
    public FloatingActionButton fabAdd;
    public EditText searchEditText;
    public Search_Listener search_listener;

    /** The bottom sheets of edit mode and the empty-state view, found by the find*Views methods. */
    public View bottom_files_constr, bottom_folder_constr, bottom_contacts_constr, bottom_intruder_constr,
            bottom_trash_constr, no_files_constr;
    public View delete_bottom, rename_bottom;

    /** true while every row of the shown list is selected: the select item then unselects all. */
    public boolean allSelected = false;
    public int editFolderType = 0;
    public boolean editFolders = false;

    public PopupWindow caserPopup;

    /** Polled after the all-files-access settings page was opened (see NewApiPermissioDialog). */
    public Handler sheckStoragehandler = new Handler(Looper.getMainLooper());
    public Runnable checkStoragePermission = new Runnable() {
        @Override
        public void run() {
            if (checkPermission()) {
                initFolders();
                recreate();
            } else if (!isFinishing()) {
                sheckStoragehandler.postDelayed(this, 500);
            }
        }
    };

    /** Shake to exit: a shake (over 2.7 g) posts ExitApp, which the home answers, and closes this screen and those below. */
    public SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > 2.7) {
                EventBus.getDefault().post(new Events.ExitApp());
                finishAffinity();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme (dark or light, from settings) is applied before any view is made.
        setTheme(SharedPref.get_Theme());
        super.onCreate(savedInstanceState);
        context = this;
        BaseUtils.getInstance().checkIfScreenshotProhibed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the recent foreground one, so a return with re-verify on asks for the PIN.
        AppLifecycleObserver appLifecycleObserver = ((MainApp) getApplication()).appLifecycleObserver;
        if (appLifecycleObserver != null)
            appLifecycleObserver.ActivityRecognitionHelper(this);
        // Only a vault screen (not the calculator) listens for the shake, and only while in front.
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (SharedPref.getLockIfShake() == 1 && !(this instanceof Calculator) && accelerometer != null) {
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(shakeListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sheckStoragehandler.removeCallbacks(checkStoragePermission);
        hideShowCaser();
        super.onDestroy();
    }

    /** A screen registered with the bus applies a changed setting (the screenshot ban) at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingsChangedEvent(Events.SettingsChanged event) {
        BaseUtils.getInstance().checkIfScreenshotProhibed(this);
    }

    // ---------------------------------------------------------------- header and toolbar

    /**
     * Makes the toolbar the action bar: the title is the given one, the subtitle (a folder name)
     * is shown when not null, and the up button is a close icon when isClose, else a back arrow.
     */
    public void setHeaderInfo(Toolbar toolbar, String subtitle, String title, boolean isClose) {
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(isClose ? R.drawable.ic_close : R.drawable.ic_back);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /** Changes the up button's icon: ic_back outside edit mode, ic_delete_search (leave edit mode) in it. */
    public void setup_Toolbar_Btn(int drawable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    /** Puts the title back after a search, with the up button shown again. */
    public void refreshToolbar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setTitle(title);
        }
    }

    // ---------------------------------------------------------------- option-menu items

    public void showMenuItemSelect(boolean show) {
        if (menuItemSelect != null) menuItemSelect.setVisible(show);
    }

    /** Shows the select item as "all selected" (true) or not, and remembers which it is. */
    public void showMenuItemSelectAll(boolean all) {
        allSelected = all;
        if (menuItemSelect != null)
            menuItemSelect.setIcon(all ? R.drawable.ic_select_all_done : R.drawable.ic_select);
    }

    public void showMenuItemEdit(boolean show) {
        if (menuItemEdit != null) menuItemEdit.setVisible(show);
    }

    public void showMeniItemGrid(boolean show) {
        if (menuItemGridSort != null) menuItemGridSort.setVisible(show);
    }

    public void showMenuItemList(boolean show) {
        if (menuItemListSort != null) menuItemListSort.setVisible(show);
    }

    public void showMenuItemSort(boolean show) {
        if (menuItemDateSort != null) menuItemDateSort.setVisible(show);
    }

    public void showMenuItemSearch(boolean show) {
        if (menuItemSearch != null) menuItemSearch.setVisible(show);
    }

    public void showCreateFolderButton(boolean show) {
        if (menuCreateFolder != null) menuCreateFolder.setVisible(show);
    }

    /** The menu outside edit mode: edit and the other layout's toggle, no select item. */
    public void setupOptionMenu() {
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemEdit(true);
    }

    /** After a grid/list or date-sort change in the add screens: selection starts again. */
    public void menuItemSortClicked() {
        showMenuItemSelectAll(false);
        if (btn_Hide != null) btn_Hide.setEnabled(false);
    }

    // ---------------------------------------------------------------- search

    /** Opens the search field in the toolbar; typing goes to search_listener. */
    public void initSearch(EditText searchEditText, boolean clear) {
        if (searchEditText == null) return;
        if (clear) searchEditText.getText().clear();
        searchEditText.setVisibility(View.VISIBLE);
        showMenuItemSearch(false);
        if (menuItemDeleteSearch != null) menuItemDeleteSearch.setVisible(true);
        if (menuItemGridSort != null) menuItemGridSort.setVisible(false);
        if (menuItemListSort != null) menuItemListSort.setVisible(false);
        BaseUtils.getInstance().showKeyboard(searchEditText, this);
        if (searchEditText.getTag() == null) {
            searchEditText.setTag(TAG);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (search_listener != null) search_listener.onSearchChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /** Closes the search field and puts the title back. */
    public void clearSearch(String title) {
        if (searchEditText != null) {
            BaseUtils.getInstance().hideKeyboard(this, searchEditText);
            searchEditText.getText().clear();
            searchEditText.setVisibility(View.GONE);
        }
        if (menuItemDeleteSearch != null) menuItemDeleteSearch.setVisible(false);
        showMenuItemSearch(true);
        refreshToolbar(title);
    }

    // ---------------------------------------------------------------- grid or list

    /**
     * Builds the sticky-header layout manager for the layout type (grid: 3 columns, list: 1), then
     * runs the loader that sets the adapter, and offers the other layout in the menu.
     */
    public void setupStickyAdapter(int layout_type, Runnable runnable, FragmentActivity activity) {
        mLayoutManager = new StickyHeaderGridLayoutManager(layout_type == 1 ? 3 : 1);
        showMeniItemGrid(layout_type != 1);
        showMenuItemList(layout_type == 1);
        if (runnable != null) runnable.run();
    }

    /** Layout for contacts, notes and the intruder list: a grid of columns or a list. */
    public void checkLayout(int layout_type, RecyclerView recyclerView, int columns) {
        if (layout_type == 1) {
            if (recyclerView != null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, columns));
            showMeniItemGrid(false);
            showMenuItemList(true);
        } else {
            if (recyclerView != null) recyclerView.setLayoutManager(new LinearLayoutManager(this));
            showMeniItemGrid(true);
            showMenuItemList(false);
        }
    }

    public void showNoFiles(RecyclerView recyclerView, FragmentActivity activity) {
        BaseUtils.getInstance().hideProgressDialog();
        if (recyclerView != null) recyclerView.setVisibility(View.INVISIBLE);
        View empty = activity != null ? activity.findViewById(R.id.no_files_constr) : null;
        if (empty != null) empty.setVisibility(View.VISIBLE);
        showMenuItemEdit(false);
        showMenuItemSelect(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSearch(false);
    }

    public void showRecycleView(RecyclerView recyclerView) {
        BaseUtils.getInstance().hideProgressDialog();
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        View empty = findViewById(R.id.no_files_constr);
        if (empty != null) empty.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- views of the sections

    /**
     * Binds the files tab: the add button, the folder panel and the files bottom sheet. The
     * sheets, the add buttons and the empty view come with the layout base_vault_panels, which
     * the section layouts include.
     */
    public void findFilesViews(View root, Folder_Model folder_model) {
        CustomOnClickListener listener = new CustomOnClickListener(this, folder_model);
        fabAdd = root.findViewById(R.id.fab_add);
        if (fabAdd != null) {
            fabAdd.setVisibility(View.VISIBLE);
            fabAdd.setOnClickListener(listener);
        }
        fragment_folder_constr = root.findViewById(R.id.fragment_folder_constr);
        bottom_files_constr = root.findViewById(R.id.bottom_files_constr);
        bindClicks(bottom_files_constr, listener, R.id.delete_files, R.id.move_files, R.id.unhide_files);
        bindClicks(root, listener, R.id.sortBy_files);
        showIn(root, R.id.sortBy_files);
    }

    /** Binds the folders tab: the folder bottom sheet; adding a file goes through the files tab. */
    public void findFoldersViews(View root) {
        CustomOnClickListener listener = new CustomOnClickListener(this, null);
        fabAdd = root.findViewById(R.id.fab_add);
        if (fabAdd != null) fabAdd.setVisibility(View.GONE);
        bottom_folder_constr = root.findViewById(R.id.bottom_folder_constr);
        bindClicks(bottom_folder_constr, listener, R.id.delete_folder, R.id.rename_folder);
        bindClicks(root, listener, R.id.sortBy_folder);
        showIn(root, R.id.sortBy_folder);
    }

    public void findContactsNotesBrowserViews(View root) {
        CustomOnClickListener listener = new CustomOnClickListener(this, null);
        View fab = root.findViewById(R.id.fab_add_contacts_note);
        if (fab != null) fab.setVisibility(View.VISIBLE);
        bottom_contacts_constr = root.findViewById(R.id.bottom_contacts_constr);
        if (bottom_contacts_constr != null) {
            delete_bottom = bottom_contacts_constr.findViewById(R.id.delete);
            rename_bottom = bottom_contacts_constr.findViewById(R.id.rename);
        }
        bindClicks(bottom_contacts_constr, listener, R.id.delete, R.id.rename);
        bindClicks(root, listener, R.id.fab_add_contacts_note, R.id.sortBy);
        enableBottomDelete(false);
        enableBottomRename(false);
    }

    public void findIntruderFilesViews(View root) {
        CustomOnClickListener listener = new CustomOnClickListener(this, null);
        bottom_intruder_constr = root.findViewById(R.id.bottom_intruder_constr);
        bindClicks(bottom_intruder_constr, listener, R.id.delete_files);
    }

    /** The tabs' sort buttons show where a screen binds them (not in the trash, which shares the layout). */
    private void showIn(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    private void bindClicks(View root, View.OnClickListener listener, int... ids) {
        if (root == null) return;
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) v.setOnClickListener(listener);
        }
    }

    public void enableBottomDelete(boolean enable) {
        setEnabledLook(delete_bottom, enable);
    }

    public void enableBottomRename(boolean enable) {
        setEnabledLook(rename_bottom, enable);
    }

    public void enableSelectedFolderConstr(boolean enable) {
        setEnabledLook(selected_folder_constr, enable);
    }

    private void setEnabledLook(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            view.setAlpha(enable ? 1f : 0.4f);
        }
    }

    // ---------------------------------------------------------------- bottom sheets

    private void showSheet(View sheet, boolean show) {
        if (sheet == null) return;
        if (show && sheet.getVisibility() != View.VISIBLE) {
            sheet.setVisibility(View.VISIBLE);
            AnimUtils.getInstance().slideUp(sheet);
        } else if (!show && sheet.getVisibility() == View.VISIBLE) {
            sheet.setVisibility(View.GONE);
        }
    }

    /** The files sheet of edit mode; hideFab also keeps the add button hidden while it is down. */
    public void showBottomSheetFiles(boolean show, boolean hideFab) {
        showSheet(bottom_files_constr, show);
        if (fabAdd != null) fabAdd.setVisibility(show || hideFab ? View.GONE : View.VISIBLE);
    }

    public void showBottomSheetFolder(boolean show, boolean hideFab) {
        showSheet(bottom_folder_constr, show);
        if (fabAdd != null && (show || hideFab)) fabAdd.setVisibility(View.GONE);
    }

    public void showBottomSheetTrash(boolean show) {
        if (bottom_trash_constr == null) bottom_trash_constr = findViewById(R.id.bottom_trash_constr);
        showSheet(bottom_trash_constr, show);
    }

    public void showBottomSheetIntruder(boolean show) {
        showSheet(bottom_intruder_constr, show);
    }

    private void showBottomSheetContacts(boolean show) {
        showSheet(bottom_contacts_constr, show);
        View fab = findViewById(R.id.fab_add_contacts_note);
        if (fab != null) fab.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- edit mode over a cursor

    /** Folder type of a list fragment, and whether it lists folders. */
    private int typeOfFragment(Fragment fragment) {
        if (fragment instanceof AllImagesListFragment || fragment instanceof ImagesFoldersListFragment || fragment instanceof Images_From_Folder_Fragment)
            return 1;
        if (fragment instanceof AllVideosListFragment || fragment instanceof VideosFoldersListFragment || fragment instanceof Videos_From_Folder_Fragment)
            return 2;
        if (fragment instanceof AllAudiosListFragment || fragment instanceof AudioFoldersListFragment || fragment instanceof Audios_From_Folder_Fragment)
            return 3;
        if (fragment instanceof AllFilesListFragment || fragment instanceof FilesFoldersListFragment || fragment instanceof Files_From_Folder_Fragment)
            return 4;
        return 7;
    }

    private boolean isFoldersFragment(Fragment fragment) {
        return fragment instanceof ImagesFoldersListFragment || fragment instanceof VideosFoldersListFragment
                || fragment instanceof AudioFoldersListFragment || fragment instanceof FilesFoldersListFragment;
    }

    /**
     * Enters edit mode for the list that the fragment shows (null: this screen's own list, contacts,
     * notes or downloads): the select item, the close button and the bottom sheet come up.
     */
    public void editItemInCursor(Fragment fragment) {
        editFolders = isFoldersFragment(fragment);
        editFolderType = typeOfFragment(fragment);
        showMenuItemSelect(true);
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSearch(false);
        showCreateFolderButton(false);
        setup_Toolbar_Btn(R.drawable.ic_delete_search);
        if (editFolders) {
            showBottomSheetFolder(true, true);
        } else if (editFolderType == 7 && bottom_contacts_constr != null) {
            showBottomSheetContacts(true);
        } else if (editFolderType == 7 && findViewById(R.id.bottom_trash_constr) != null) {
            showBottomSheetTrash(true);
        } else {
            showBottomSheetFiles(true, true);
        }
    }

    /**
     * Leaves edit mode: the sheets go down, the menu and the back button come back, and the
     * runnable (which unselects and reloads the list) runs.
     */
    public void onBackPressedInCursor(Runnable runnable, boolean isFolder, int type) {
        if (isFolder) {
            showBottomSheetFolder(false, false);
            showCreateFolderButton(true);
        } else if (type == 7) {
            showBottomSheetContacts(false);
            showBottomSheetTrash(false);
            showBottomSheetFiles(false, false);
            enableBottomDelete(false);
            enableBottomRename(false);
        } else {
            showBottomSheetFiles(false, false);
        }
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemEdit(true);
        setup_Toolbar_Btn(R.drawable.ic_back);
        if (runnable != null) runnable.run();
    }

    /**
     * Compares the selected rows with all rows: the select item shows "all" when they match, and
     * the sheet's buttons are usable only with a selection (rename with exactly one).
     */
    public void checkIfAllSelectedInCursor(Cursor selected, Cursor all, boolean isFolder) {
        int selectedCount = selected == null ? 0 : selected.getCount();
        int allCount = all == null ? 0 : all.getCount();
        showMenuItemSelectAll(allCount > 0 && selectedCount == allCount);
        enableBottomDelete(selectedCount > 0);
        enableBottomRename(selectedCount == 1);
        View sheet = isFolder ? bottom_folder_constr : bottom_files_constr;
        if (sheet != null) {
            setEnabledLook(sheet.findViewById(isFolder ? R.id.delete_folder : R.id.delete_files), selectedCount > 0);
            setEnabledLook(sheet.findViewById(isFolder ? R.id.rename_folder : R.id.move_files), isFolder ? selectedCount == 1 : selectedCount > 0);
            if (!isFolder) setEnabledLook(sheet.findViewById(R.id.unhide_files), selectedCount > 0);
        }
    }

    /** Select item of a files or folders fragment: selects every row, or none when all were. */
    public void selectAllInCursorByFragment(Fragment fragment, String folderId) {
        int type = typeOfFragment(fragment);
        int selection = allSelected ? 0 : 1;
        if (isFoldersFragment(fragment)) {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(type, selection);
            afterSelectAll(FoldersSelection.getInstance().getAllSelectedFolders(), FoldersSelection.getInstance().getFoldersSortedBy(type), true, selection);
        } else {
            FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(type, selection, folderId);
            afterSelectAll(FilesSelection.getInstance().getAllSelectedFilesByType(type), FilesSelection.getInstance().getFilesByFileIdOrFolderType(folderId, type), false, selection);
        }
    }

    /** Select item of the downloads list (files of one type in the Downloads folder). */
    public void selectAllInCursorDownloads(int fileType, String folderId) {
        int selection = allSelected ? 0 : 1;
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(fileType, selection, folderId);
        afterSelectAll(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), FilesSelection.getInstance().getFilesByFileIdOrFolderType(folderId, fileType), false, selection);
    }

    /** Select item of contacts and notes. */
    public void selectAllInCursor(Activity activity) {
        int selection = allSelected ? 0 : 1;
        if (activity instanceof ContactsActivyty) {
            ContactsSelection.getInstance().selectedUnselectAllContact(selection);
        } else {
            NotesSelection.getInstance().selecteUnselectAllNotes(selection);
        }
        showMenuItemSelectAll(selection == 1);
        enableBottomDelete(selection == 1);
        enableBottomRename(false);
        postLater(new Events.NotifyDataChanged());
    }

    private void afterSelectAll(Cursor selected, Cursor all, boolean isFolder, int selection) {
        // The selection is written on the database's own thread, so the counts are taken when
        // the rows are all marked, and the lists redraw after it.
        showMenuItemSelectAll(selection == 1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Cursor current = isFolder ? FoldersSelection.getInstance().getAllSelectedFolders() : selected;
            checkIfAllSelectedInCursor(current, all, isFolder);
            if (isFolder && current != null) current.close();
            if (selected != null) selected.close();
            if (all != null) all.close();
            EventBus.getDefault().post(new Events.NotifyDataChanged());
        }, 200);
    }

    private void postLater(Object event) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(event), 200);
    }

    /** Select item of the add screens: selects every listed file, or none when all were. */
    public void selectAllButtonClicked(ArrayList list) {
        if (allSelected) {
            MovingFiles.getInstance().unSelectAllItem(list);
        } else {
            MovingFiles.getInstance().selectAllItem(list);
        }
        showMenuItemSelectAll(!allSelected);
        if (btn_Hide != null) btn_Hide.setEnabled(allSelected && !list.isEmpty());
    }

    /** Select item of the file picker, which checks its rows itself. */
    public void selectAllButtonClickedInFiles() {
        showMenuItemSelectAll(!allSelected);
    }

    /** After a tap in an add screen: the hide button follows the selection, and so does the select item. */
    public void check_If_All_Files_Deselected_ADD(ArrayList<All_Files_Model> list) {
        int selected = 0;
        for (All_Files_Model model : list) {
            if (model.isSelected) selected++;
        }
        if (btn_Hide != null) btn_Hide.setEnabled(selected > 0);
        showMenuItemSelectAll(selected > 0 && selected == list.size());
    }

    /** Clears every selection mark in the vault's lists. */
    public void unselectAllFiles() {
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
            FoldersSelection.getInstance().selecteUnselectAllFolders(0);
            BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
            NotesSelection.getInstance().selecteUnselectAllNotes(0);
            ContactsSelection.getInstance().selectedUnselectAllContact(0);
        } catch (Exception e) {
            android.util.Log.d(TAG, e.toString());
        }
    }

    /** Back from a section: selections are cleared and the screen closes with the back transition. */
    public void setBackRecoverData(Activity activity) {
        unselectAllFiles();
        BaseUtils.getInstance().hideProgressDialog();
        activity.finish();
        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
    }

    // ---------------------------------------------------------------- folders

    /** Creates the vault's hidden folders on storage. */
    public void initFolders() {
        for (String path : new String[]{App_Constants.CREATED_IMAGE_PATH, App_Constants.CREATED_VIDEO_PATH,
                App_Constants.CREATED_AUDIO_PATH, App_Constants.CREATED_FILES_PATH, App_Constants.IMAGE_INTRUDER_ACCESS_PATH}) {
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
        }
    }

    /** Adds the named default folder of the type when it is missing; its id comes from its name. */
    public void createDefaultFolder(String folderName, int folderType) {
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(folderType, folderName);
        if (cursor != null && cursor.getCount() == 0) {
            addFolder(UUID.nameUUIDFromBytes(folderName.getBytes()).toString(), folderName, folderType);
        }
        if (cursor != null) cursor.close();
    }

    private Folder_Model addFolder(String folderId, String folderName, int folderType) {
        String now = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
        Folder_Model folder_model = new Folder_Model(folderId, folderName, folderType, now, now, 0);
        DBHelper.getInstance().addFolder(folder_model);
        return folder_model;
    }

    /** Opens the picker of the type for adding files to the folder: a device-folder list, or the file browser. */
    public void startFolderActivity(Folder_Model folder_model, int folderType) {
        Intent intent;
        if (folderType == 4) {
            intent = new Intent(this, Add_File_Activity.class);
        } else {
            intent = new Intent(this, Folders_Activity.class);
            intent.putExtra("folders_type", folderType);
        }
        intent.putExtra("folder_model", folder_model);
        startActivity(intent);
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(this);
    }

    /** Shows the list of folders of the model's type in the move panel. */
    public void setupBottomFoldersFragment(int container_ID, Folder_Model folder_model) {
        if (folders_fragment_list == null) {
            folders_fragment_list = new Folders_fragment_list(folder_model != null ? folder_model.folder_type : 1);
        }
        if (fragment_folder_constr != null) fragment_folder_constr.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(container_ID, folders_fragment_list).commitAllowingStateLoss();
    }

    /**
     * Asks a folder name: creates a folder of the type (folder_model null) or renames the given
     * one. A new folder is announced with a CreateFolder event; from the move panel its list is
     * refreshed too.
     */
    public void showAddFolderAlert(int folderType, Folder_Model folder_model, boolean fromPanel) {
        final EditText input = alertInput(folder_model != null ? folder_model.folder_name : "", getString(R.string.folder_name));
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(folder_model == null ? R.string.create_folder : R.string.rename_folder)
                .setView(wrap(input))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, R.string.enter_folder_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Cursor same = FoldersSelection.getInstance().getFolderByNameAndType(folderType, name);
                    boolean exists = same != null && same.getCount() > 0;
                    if (same != null) same.close();
                    if (exists) {
                        Toast.makeText(this, R.string.folder_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (folder_model == null) {
                        Folder_Model created = addFolder(UUID.randomUUID().toString(), name, folderType);
                        if (fromPanel && folders_fragment_list != null && folders_fragment_list.isAdded()) {
                            folders_fragment_list.setupAdapter();
                        }
                        EventBus.getDefault().post(new Events.CreateFolder(created));
                    } else {
                        folder_model.folder_name = name;
                        folder_model.folder_updated = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                        folder_model.folder_selected = 0;
                        DBHelper.getInstance().addFolder(folder_model);
                        EventBus.getDefault().post(new Events.CreateFolder(folder_model));
                    }
                    BaseUtils.getInstance().hideKeyboard(this, input);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> BaseUtils.getInstance().hideKeyboard(this, input))
                .show();
    }

    // ---------------------------------------------------------------- contacts and notes

    /** Adds a contact, or edits the one with the given name (then name and number come filled in). */
    public void showAddContactAlert(String name, String number) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_contact, null);
        EditText nameText = view.findViewById(R.id.contact_name);
        EditText numberText = view.findViewById(R.id.contact_number);
        nameText.setText(name);
        numberText.setText(number);
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(name == null ? R.string.add_contact : R.string.edit_contact)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String newName = nameText.getText().toString().trim();
                    String newNumber = numberText.getText().toString().trim();
                    if (newName.isEmpty() || newNumber.isEmpty()) {
                        Toast.makeText(this, R.string.fill_name_and_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DBHelper.getInstance().AddContact(new Contacts_Model(newName, newNumber), this, name);
                    EventBus.getDefault().post(new Events.ReloadAdapter());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Renames the note (its title). */
    public void showRenameAlert(String title, Notes_Model notes_model) {
        final EditText input = alertInput(title != null ? title : notes_model.note_Title, getString(R.string.note_title));
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.rename)
                .setView(wrap(input))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String newTitle = input.getText().toString().trim();
                    if (newTitle.isEmpty()) return;
                    notes_model.note_Title = newTitle;
                    notes_model.note_Update_Date = System.currentTimeMillis();
                    notes_model.note_Selected = 0;
                    DBHelper.getInstance().addNote(notes_model);
                    EventBus.getDefault().post(new Events.ReloadAdapter());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks before leaving a screen with unsaved work; the answer is logged under eventId/eventName. */
    public void showExitAlertDialog(Activity activity, String title, String message, String eventId, String eventName) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event(eventId + "_exit", eventName + "_exit");
                    activity.finish();
                    BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private EditText alertInput(String text, String hint) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        input.setHint(hint);
        input.setText(text);
        input.setSelection(input.getText().length());
        return input;
    }

    private View wrap(View view) {
        LinearLayout layout = new LinearLayout(this);
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    // ---------------------------------------------------------------- permissions

    /** Storage access: all-files access from Android 11, the storage permissions before. */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage access: from Android 11 a dialog leads to the all-files-access settings
     * page, before it the system asks. afterFab: the add button's action follows the grant.
     */
    public void requestPermission(Activity activity, boolean afterFab) {
        openAfterPermission = afterFab;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            NewApiPermissioDialog.newInstance(R.layout.dialog_storage_permission, activity)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "storage_permission");
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    public boolean openAfterPermission = false;

    /** Once storage access came after a tap on the add button, the tap is repeated. */
    public void openActivityAfterFabPermission() {
        if (openAfterPermission && checkPermission()) {
            openAfterPermission = false;
            View fab = findViewById(R.id.fab_add);
            if (fab != null) fab.performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (checkPermission()) {
                initFolders();
                openActivityAfterFabPermission();
            } else {
                showSettingsStorageAlert(this);
            }
        }
    }

    /** Without storage access the vault can't work: offers the app's settings page. */
    public void showSettingsStorageAlert(FragmentActivity activity) {
        showGoSettingsAlert(activity, activity.getString(R.string.grant_storage_permission));
    }

    /** Explains a refused permission and offers to open the app's settings page. */
    public void showGoSettingsAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.permission_required)
                .setMessage(message)
                .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                    MainApp.getInstance().setNotToShowAdOnResume(true);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Android 13 and later ask before the app may post its reminders. */
    public void askNotificationPremission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
        }
    }

    /** Usage access, which the app lock needs to see the app in front. */
    public boolean isAccessGranted() {
        return BaseUtils.getInstance().isAccessGranted(this);
    }

    /** Overridden by screens that poll for a permission granted in the settings. */
    public void initHandlers() {
    }

    // ---------------------------------------------------------------- camera, files, images

    /** A photo or a video taken with the camera is hidden into the named folder. */
    public void hideCameraImagesVideos(int requestCode, int resultCode, String folderName) {
        if (resultCode != RESULT_OK) return;
        Uri uri;
        int type;
        if (requestCode == SharedPref.CAMERA_REQUEST) {
            uri = MovingFiles.getInstance().imageUriFile;
            type = 1;
        } else if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST) {
            uri = MovingFiles.getInstance().videoUriFile;
            type = 2;
        } else {
            return;
        }
        String path = uri == null ? null : BaseUtils.getInstance().getPathFromUri(this, uri);
        if (path == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        MovingFiles.getInstance().hideFileFromShare(this, folderName, type, new ArrayList<>(Arrays.asList(path)));
    }

    /** Opens a vault file in another app, through the app's file provider. */
    public void openAnyFile(String path, String mimeType) {
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppLifecycleObserver.setKillOnStop(false);
            MainApp.getInstance().setNotToShowAdOnResume(true);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Full-screen pictures: act "all", "deleted", or else the pictures of folderId. */
    public void start_Full_ImageActivity(int position, String act, String folderId) {
        Firebase_Event_Constants.getInstance().log_OpenedFiles_Count_Event();
        Intent intent = new Intent(this, Full_Screen_Image_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("activity", act);
        intent.putExtra("folder_id", folderId);
        startActivity(intent);
        BaseUtils.getInstance().swipeBetweenActivities(this);
    }

    /** Names of the built-in wallpapers (drawable names). */
    public String[] load_Images_Titles() {
        return getResources().getStringArray(R.array.wallpapers_images_titles);
    }

    public Drawable[] load_Wallpapers_Images(int arrayId) {
        return loadArrayIcons(this, arrayId);
    }

    /** The drawables of a resource array; an entry without one stays null. */
    public Drawable[] loadArrayIcons(Context context, int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        Drawable[] drawables = new Drawable[array.length()];
        for (int i = 0; i < array.length(); i++) {
            int id = array.getResourceId(i, 0);
            if (id != 0) drawables[i] = ContextCompat.getDrawable(context, id);
        }
        array.recycle();
        return drawables;
    }

    public String[] deleteStringElementFromArray(String[] array, int index) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(array));
        list.remove(index);
        return list.toArray(new String[0]);
    }

    public Drawable[] deleteDrawableElementFromArray(Drawable[] array, int index) {
        ArrayList<Drawable> list = new ArrayList<>(Arrays.asList(array));
        list.remove(index);
        return list.toArray(new Drawable[0]);
    }

    public Integer[] deleteIntElementFromArray(Integer[] array, int index) {
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(array));
        list.remove(index);
        return list.toArray(new Integer[0]);
    }

    // ---------------------------------------------------------------- hints (show caser)

    /** A hint bubble under the view: a title and, when not empty, a line of description. */
    public void showCaserView(View target, String title, String description) {
        hideShowCaser();
        if (target == null || isFinishing()) return;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_show_caser, null);
        ((TextView) view.findViewById(R.id.caser_title)).setText(title);
        TextView descr = view.findViewById(R.id.caser_description);
        descr.setText(description);
        descr.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        caserPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        caserPopup.setOutsideTouchable(true);
        view.setOnClickListener(v -> hideShowCaser());
        target.post(() -> {
            if (caserPopup != null && !isFinishing() && target.getWindowToken() != null) {
                caserPopup.showAsDropDown(target, 0, 0, Gravity.CENTER_HORIZONTAL);
            }
        });
    }

    public void hideShowCaser() {
        if (caserPopup != null) {
            caserPopup.dismiss();
            caserPopup = null;
        }
    }

    /** The first time a section opens, a hint points at its add button. */
    public void checkCaser() {
        String key = "caser_" + getClass().getSimpleName();
        if (!SharedPref.getBoolean(key, false)) {
            SharedPref.putBoolean(key, true);
            showCaserView(findViewById(R.id.fab_add), getString(R.string.caser_add_files), getString(R.string.caser_add_files_descr));
        }
    }

    // ---------------------------------------------------------------- loader, lock service

    /** Shows the loader screen, which then opens the given screen (null: back to this one). */
    public void openLoaderBeforeActivity(Class<?> activity) {
        activityToGoAfterLoader = activity;
        loaderTime = RemoteConfig.loaderTime > 0 ? RemoteConfig.loaderTime : 2000;
        startActivity(new Intent(this, Loader_Activity.class));
    }

    /** Starts the app-lock service when the lock is on in the settings. */
    public void startLockAppService() {
        if (SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true)) {
            try {
                startService(new Intent(this, AppLockService.class));
            } catch (Exception e) {
                android.util.Log.d(TAG, e.toString());
            }
        }
    }

    public void stopLockAppService() {
        stopService(new Intent(this, AppLockService.class));
    }

    // ---------------------------------------------------------------- premium, share, password

    /** The premium offer (PremiumHelper's paywall). */
    public void premiumDialog() {
        PhUtils.showPremiumOffering(this, "vault");
    }

    /** Tells that a feature is premium, with a way to the offer. */
    public void showGoPremiumDialog() {
        GoPremiumDialog.newInstance(R.layout.dialog_go_premium, this).show(getSupportFragmentManager(), "go_premium");
    }

    /** Thanks after a purchase; a completed purchase is logged. */
    public void showThanksDialog(String premium_Sku, boolean is_added) {
        if (is_added && MainApp.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", "1");
            bundle.putString("item_name", premium_Sku);
            MainApp.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", bundle);
        }
        CongratulationsPremiumDialog.newInstance(R.layout.dialog_congratulations_premium, this)
                .show(getSupportFragmentManager(), "dialogWarning");
    }

    public void share() {
        PhUtils.shareMyApp(this);
    }

    /** With a fake password set, asks which of the two passwords to change. */
    public void showChangePasswordAlertDialog(Activity activity) {
        final int[] choice = {0};
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.change_password)
                .setSingleChoiceItems(new String[]{activity.getString(R.string.main_password), activity.getString(R.string.fake_password)}, 0,
                        (dialog, which) -> choice[0] = which)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(activity, Start_Activity.class);
                    intent.putExtra(choice[0] == 0 ? "change_password" : "change_second_password", true);
                    activity.startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
