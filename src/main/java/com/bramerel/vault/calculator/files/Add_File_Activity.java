/*
 * A file picker screen that starts at the external storage root, lets the user move through
 * folders and tick document and text files, then hands them to MovingFiles to hide in a vault
 * folder. loadLists reads mainPath into directory and file lists, and iconload joins them in one
 * Merge_Adapter with directories first, so list positions below directory_List.size() are folders
 * and the rest are files. Checkbox changes in file rows call setFiles, which keeps selectedFiles
 * up to date and turns the hide button on or off. EventBus is registered from onStart to onStop:
 * AllFilesHided opens the target folder's contents and finishes, and CreateFolder switches the
 * target folder. Up and system back go to the parent folder until they reach the storage root.
 */
package com.bramerel.vault.calculator.files;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BuildCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.adapters.Merge_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.getfiles.Add_File_Comprator;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
import com.bramerel.vault.calculator.utils.CustomOnClickListener;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_File_Activity extends Base_Activity {
    public static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    public String choiceMode;
    public ArrayList<File> directory_List = new ArrayList();
    public ArrayList<String> directory_Names = new ArrayList();
    public ListView directory_View;
    public ArrayList<File> file_List = new ArrayList();
    public ArrayList<String> file_Names = new ArrayList();
    public Folder_Model hide_folder_model;
    /**
     * index and top hold the list's scroll position, saved in directoryOnClick before moving into
     * a subfolder and restored after going back up one level.
     */
    public int index = 0;
    /**
     * Tracks whether the select-all menu item last checked or unchecked the file rows.
     */
    public Boolean Switch = false;
    /**
     * The folder currently shown. It changes on every directory click and every step up, and each
     * change must be followed by loadLists.
     */
    public File mainPath = new File("" + Environment.getExternalStorageDirectory());
    /**
     * loadLists never clears this list, so files ticked in one folder stay selected after moving
     * to another.
     */
    public ArrayList<File> selectedFiles = new ArrayList();
    public Boolean switcher = false;
    public TextView selectedfolderName;
    public Title_Toolbar toolbar;
    public int top = 0;
    private OnBackInvokedCallback backInvokedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);
        this.context = this;
        // This can be null when the extra is missing. The folder label then stays unset until a
        // CreateFolder event supplies a folder.
        this.hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        findViews();
        setHeaderInfo();
    }

    private void findViews() {
        String mode = null;
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra("choiceMode");
            this.choiceMode = mode;
        }
        this.directory_View = (ListView) findViewById(R.id.directorySelectionList);
        if (mode != null) {
            // 1 is ListView's single-choice mode. It is only set when the caller passed a
            // choiceMode extra.
            this.directory_View.setChoiceMode(1);
        }
        loadLists();
        this.directory_View.setOnItemClickListener(new directoryOnClick());
        this.btn_Hide = (CustomConstraitLayout) findViewById(R.id.btn_hide);
        // Stays disabled until setFiles sees at least one selected file.
        this.btn_Hide.setEnabled(false);
        this.selectedfolderName = (TextView) findViewById(R.id.folder_name);
        Folder_Model folder_Model = this.hide_folder_model;
        if (folder_Model != null) {
            this.selectedfolderName.setText(folder_Model.folder_name);
        }
        this.fragment_folder_constr = (ConstraintLayout) findViewById(R.id.fragment_folder_constr);
        this.selected_folder_constr = (CustomConstraitLayout) findViewById(R.id.selected_folder_constr);
        this.selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, this.hide_folder_model));
        enableSelectedFolderConstr(false);
        this.toolbar = (Title_Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        this.menuItemSelect = menu.findItem(R.id.item_select);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id == R.id.item_select) {
                // File rows start after the directory rows. For example, with 3 folders and 5
                // files the count is 8, so positions 3 to 7 are toggled and the folder rows are
                // left alone. selectAllButtonClickedInFiles runs before checking and after
                // unchecking.
                if (!this.Switch.booleanValue()) {
                    selectAllButtonClickedInFiles();
                    for (int i = this.directory_List.size(); i < this.directory_View.getCount(); i++) {
                        this.directory_View.setItemChecked(i, true);
                    }
                    this.Switch = true;
                } else {
                    for (int i = this.directory_List.size(); i < this.directory_View.getCount(); i++) {
                        this.directory_View.setItemChecked(i, false);
                    }
                    this.Switch = false;
                    selectAllButtonClickedInFiles();
                }
            }
        } else {
            try {
                // At the storage root, up leaves the screen. Anywhere else it moves to the parent
                // folder, reloads, and restores the scroll position saved on the last directory
                // click.
                if (this.mainPath.equals(Environment.getExternalStorageDirectory())) {
                    getOnBackPressedDispatcher().onBackPressed();
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
                    return true;
                }
                this.mainPath = this.mainPath.getParentFile();
                loadLists();
                this.directory_View.setSelectionFromTop(this.index, this.top);
                this.btn_Hide.setEnabled(this.selectedFiles.size() > 0);
            } catch (Throwable th2) {
            }
        }
        // Reached after both branches, except when leaving the screen, so the base class still
        // sees every item.
        return super.onOptionsItemSelected(item);
    }

    private void setHeaderInfo() {
        try {
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setTitle((CharSequence) getString(R.string.select_file));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Log.d("TAG", "setHeaderInfo: " + e);
        }
    }

    public void hide_files() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_file", "hide_file");
        MovingFiles.getInstance().hideFile(this.selectedFiles, this.hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
    }

    /**
     * Rebuilds both lists from mainPath and replaces the adapter. Any caller that changes mainPath
     * must call this, which directoryOnClick, the up handler and the back callback all do.
     */
    public final void loadLists() {
        FileFilter directoryFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        File[] directories = this.mainPath.listFiles(directoryFilter);
        if (directories != null && directories.length > 1) {
            // String.compareTo is case sensitive, so for example "Zeta" sorts before "alpha".
            Arrays.sort(directories, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        this.directory_List = new ArrayList();
        this.directory_Names = new ArrayList();
        if (directories != null) {
            for (File file : directories) {
                // Names starting with a dot are hidden entries and are left out of the list.
                if (!String.valueOf(file.getName().charAt(0)).equals(".")) {
                    this.directory_List.add(file);
                    this.directory_Names.add(file.getName());
                }
            }
        }
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        };
        File[] files = this.mainPath.listFiles(fileFilter);
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        this.file_List = new ArrayList();
        this.file_Names = new ArrayList();
        // listFiles returns null when the folder cannot be read, and that case is treated as an
        // empty folder.
        for (File file : files != null ? files : new File[0]) {
            // The extension check is case sensitive, so "REPORT.PDF" is not listed but
            // "report.pdf" is.
            if (file.getAbsolutePath().endsWith(".pps") || file.getAbsolutePath().endsWith(".ppt") || file.getAbsolutePath().endsWith(".pptx") || file.getAbsolutePath().endsWith(".xls") || file.getAbsolutePath().endsWith(".xlsx") || file.getAbsolutePath().endsWith(".pdf") || file.getAbsolutePath().endsWith(".doc") || file.getAbsolutePath().endsWith(".docx") || file.getAbsolutePath().endsWith(".rtf") || file.getAbsolutePath().endsWith(".txt")) {
                this.file_List.add(file);
            }
        }
        if (this.file_List.size() > 0) {
            // This sort replaces the name order above with Add_File_Comprator's order, and
            // file_Names is built afterwards so it stays in the same order as file_List.
            Collections.sort(this.file_List, new Add_File_Comprator());
            Iterator<File> it = this.file_List.iterator();
            while (it.hasNext()) {
                File all_File = it.next();
                if (all_File.getName() != null) {
                    this.file_Names.add(all_File.getName());
                }
            }
        }
        // Select-all and the folder chooser are offered only when the current folder contains
        // matching files.
        if (this.file_List.size() > 0) {
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
        } else {
            enableSelectedFolderConstr(false);
            showMenuItemSelect(false);
        }
        iconload();
        setTitle(this.mainPath.getName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Both adapters are created again on every load, so Custom_File_List's remembered checkbox
     * state is reset after each navigation even though selectedFiles keeps its entries.
     */
    public void iconload() {
        String[] file_Array = this.file_Names.toArray(new String[this.file_Names.size()]);
        List_Single_Only list = new List_Single_Only(this, this.directory_Names.toArray(new String[this.directory_Names.size()]), this.mainPath.getPath());
        Custom_File_List custom_File_List = new Custom_File_List(this, this.file_Names.toArray(file_Array), this.mainPath.getPath());
        Merge_Adapter adapter = new Merge_Adapter();
        // The order of adding decides the positions: directories come first, which the select-all
        // range and directoryOnClick both depend on.
        adapter.add_Adapter(list);
        adapter.add_Adapter(custom_File_List);
        this.directory_View.setAdapter(adapter);
    }

    /**
     * Matches by name within the current file_List only. Names are unique inside one folder, so at
     * most one File is added or removed per call.
     */
    public void setFiles(boolean isChecked, String name) {
        if (isChecked) {
            for (int i = 0; i < this.file_List.size(); i++) {
                if (this.file_List.get(i).getName().equals(name)) {
                    this.selectedFiles.add(this.file_List.get(i));
                    Log.e("FILE SELECTED ", name);
                }
            }
        } else {
            for (int i = 0; i < this.file_List.size(); i++) {
                if (this.file_List.get(i).getName().equals(name)) {
                    this.selectedFiles.remove(this.file_List.get(i));
                    Log.e("FILE REMOVED ", name);
                }
            }
        }
        // Called after every change, so the hide button tracks whether anything is selected across
        // all folders.
        this.btn_Hide.setEnabled(this.selectedFiles.size() > 0);
    }

    public void hideClick(View view) {
        hide_files();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registration runs from onStart to onStop, so events posted while the screen is stopped
        // are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering and clearing the callback here pairs with onStart, which registers a new
        // one each time the screen becomes visible again.
        if (BuildCompat.isAtLeastT() && this.backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backInvokedCallback);
            this.backInvokedCallback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On Android 13 and later, system back is routed through this callback, which repeats the
        // up-navigation logic from onOptionsItemSelected.
        if (BuildCompat.isAtLeastT()) {
            this.backInvokedCallback = () -> {
                            try {
                                if (Add_File_Activity.this.mainPath.equals(Environment.getExternalStorageDirectory())) {
                                    Add_File_Activity.this.getOnBackPressedDispatcher().onBackPressed();
                                    BaseUtils.getInstance().swipeFromTopBetweenActivities(Add_File_Activity.this);
                                    return;
                                }
                                Add_File_Activity.this.mainPath = Add_File_Activity.this.mainPath.getParentFile();
                                Add_File_Activity.this.loadLists();
                                Add_File_Activity.this.directory_View.setSelectionFromTop(Add_File_Activity.this.index, Add_File_Activity.this.top);
                                Add_File_Activity.this.btn_Hide.setEnabled(Add_File_Activity.this.selectedFiles.size() > 0);
                            } catch (Throwable th) {
                            }
                    };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.backInvokedCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided allFilesHided) {
        // Any failure, including a null hide_folder_model, is logged and the screen stays open.
        // The cursor is closed in every case.
        Cursor cursor = null;
        try {
            FoldersSelection foldersSelection = FoldersSelection.getInstance();
            Folder_Model folder_model = this.hide_folder_model;
            cursor = foldersSelection.getFolderByNameAndType(folder_model.folder_type, folder_model.folder_name);
            // A new Folder_Model is read from the database row instead of reusing
            // hide_folder_model, and that new model is what the contents screen receives.
            Folder_Model folderModel = new Folder_Model(cursor);
            Intent intent = new Intent(this, Images_Videos_Audios_Files_From_Folder_Activity.class);
            intent.putExtra("folder_model", folderModel);
            startActivity(intent);
            BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
            finish();
        } catch (Exception e) {
            Log.d("FileSelection", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        // Makes the folder sent with the event the hide target, then closes the folder chooser
        // panel.
        this.hide_folder_model = event.getFolder();
        Folder_Model folder_Model = this.hide_folder_model;
        if (folder_Model != null) {
            this.selectedfolderName.setText(folder_Model.folder_name);
        }
        AnimUtils.getInstance().slideDown(this.fragment_folder_constr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = this.fragment_folder_constr;
        // 0 is View.VISIBLE. Both the raw touch coordinates and the global visible rect are
        // screen-based, so they can be compared directly.
        if (view != null && view.getVisibility() == 0) {
            Rect outRect = new Rect();
            this.fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(this.fragment_folder_constr);
                // Returning true consumes the touch, so a tap outside the open panel only closes
                // it and does not reach the list underneath.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public class directoryOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Saves the scroll position before the list is replaced, so going back up can restore
            // it.
            Add_File_Activity.this.index = Add_File_Activity.this.directory_View.getFirstVisiblePosition();
            View v = Add_File_Activity.this.directory_View.getChildAt(0);
            Add_File_Activity.this.top = v != null ? v.getTop() : 0;
            try {
                // Positions at or beyond the directory count are file rows. Tapping them does
                // nothing here, because files are selected with their checkboxes.
                if (position < Add_File_Activity.this.directory_List.size()) {
                    Add_File_Activity.this.mainPath = Add_File_Activity.this.directory_List.get(position);
                    Add_File_Activity.this.loadLists();
                }
            } catch (Throwable th) {
                // On any failure the current folder is loaded again, so the list is rebuilt from
                // the unchanged mainPath.
                Add_File_Activity.this.mainPath = Add_File_Activity.this.mainPath;
                Add_File_Activity.this.loadLists();
            }
        }
    }
}
