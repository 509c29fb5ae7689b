/*
 * Shows installed apps in an expandable list with two groups, regular apps and system apps, and
 * lets the user lock or unlock each one. Index 0 lists unlocked apps and any other index lists
 * locked ones. Apps come either from cached static lists or from a background loader, and both
 * paths end in onFilesLoaded, which builds the groups and creates or refreshes the adapter.
 * Tapping an app needs usage access and overlay permission; if one is missing, a bottom sheet
 * sends the user to system settings, and Runnables on a shared Handler poll until the grant
 * arrives, then restart ListOfAppLockActivity. A search box filters the loaded groups by app name
 * into a single group, and the host activity's appLockedUnlocked flag forces a fresh load after
 * each toggle.
 */
package com.bramerel.vault.calculator.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.applock.adapter.GroupAppLockRecyclerAdapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.dialog.TurnOnApplockDialog;
import com.bramerel.vault.calculator.getfiles.Get_Locked_Apps;
import com.bramerel.vault.calculator.getfiles.Get_Unlocked_Apps;
import com.bramerel.vault.calculator.listeners.Apps_Loaded_Listener;
import com.bramerel.vault.calculator.listeners.Search_Listener;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.model.GroupLockAppManager;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.ExpandableListView;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own loader callback, search callback and click handler, so the loaders, the
 * TextWatcher and the search views all call back into this same instance.
 */
public class FragmentListOfApps extends Base_Fragment implements Apps_Loaded_Listener, Search_Listener, View.OnClickListener {
    /**
     * Selects the list: 0 shows unlocked apps, and a tap locks them; any other value shows locked
     * apps, and a tap unlocks them.
     */
    public int mIndex;
    public View view;
    /**
     * Stores the index under "index" in the arguments Bundle, so onCreate can restore it into
     * mIndex even when the system recreates the fragment.
     */
    public static FragmentListOfApps newInstance(int index) {
        FragmentListOfApps f = new FragmentListOfApps();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    public Context context;

    public ExpandableListView recyclerview;
    public ImageView img_Search;
    public ImageView img_delete_search;
    public GroupAppLockRecyclerAdapter app_lock_recycler_adapter;
    /**
     * The TextWatcher forwards each edit through this field, and onClick points it at this
     * fragment before installing the watcher.
     */
    public Search_Listener search_listener;
    public ConstraintLayout search_off_constr, search_on_constr;

    /**
     * Last lists handed to onFilesLoaded; search reads the grouped copy in mGroupItems rather than
     * these.
     */
    public ArrayList<All_Apps_Model> _apps_models;
    public ArrayList<All_Apps_Model> systemApps;

    public BottomSheetDialog sheetDialog;
    /**
     * Created only in initHandlers, 500 ms after the view exists; both permission polls run on it,
     * and onDetach removes them from it.
     */
    public Handler handler;
    public final int DRAW_OVER_APPS_PERMISSION = 111;
    public final int USAGE_ACCESS_PERMISSION = 222;

    /**
     * Permission polls built in initHandlers and posted by the permission sheet's button; each
     * re-posts itself until its permission is granted.
     */
    public Runnable checkSettingAccessUsage, checkSettingDrawOver;
    public String TAG = FragmentListOfApps.class.getSimpleName();
    public final int SET_PATTERN = 33;
    public EditText searchEditText;
    public ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Password map re-read at the start of every initAdapter call.
     */
    public Map<String, String> appLockMap;
    /**
     * Groups shown when no search is active: position 0 holds regular apps and position 1 holds
     * system apps. Search reads from this list but never changes it, which keeps the full list
     * intact while results are filtered.
     */
    public List<GroupLockAppManager> mGroupItems = new ArrayList<>();
    /**
     * Kept so initSearchApps can remove the previous watcher before adding a new one; without
     * that, every reopening of search would add another watcher, and each keystroke would run
     * search several times.
     */
    private TextWatcher searchTextWatcher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mIndex keeps its default 0 and the fragment shows the unlocked list.
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_of_applocks, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context is also set in onAttach; this only refreshes it when one is available.
        if (getContext() != null) {
            context = getContext();
        }
        // Must run before initAdapter or onFilesLoaded, since both use the recycler, the shimmer
        // and the search views found here.
        findViews();
        // Handler and both polling Runnables stay null until this delayed call runs 500 ms after
        // view creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initHandlers();
            }
        }, 500);

    }

    /**
     * Builds the Handler and the two polls without posting them. On success, each poll starts
     * ListOfAppLockActivity in a cleared task and finishes the current activity.
     */
    public void initHandlers() {
        handler = new Handler();
        // Polls until usage access is granted, then restarts the app lock list
        checkSettingAccessUsage = new Runnable() {
            @Override
            public void run() {

                try {
                    Log.d(TAG, "run: " + (1));
                    if (BaseUtils.getInstance().isAccessGranted(context)) {
                        Log.d(TAG, "run: " + (3));
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // the new list activity starts alone, and finish() below also ends this
                        // one.
                        Intent intent = new Intent(context, ListOfAppLockActivity.class);
                        Log.d(TAG, "run: " + (4));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        requireActivity().finish();
                        return;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "initHandlers: " + e.getMessage());
                }
                // Re-posted every 200 ms until usage access is granted, even after an exception.
                // Only the success path or detaching the fragment stops it.
                handler.postDelayed(this, 200);
            }

        };

        // Polls until overlay permission is granted, then restarts the app lock list
        checkSettingDrawOver = new Runnable() {
            @Override
            public void run() {
                try {

                    Log.d(TAG, "run: " + (1));
                    // Settings.canDrawOverlays is the platform check for the draw-over-other-apps
                    // permission.
                    if (Settings.canDrawOverlays(context)) {
                        Log.d(TAG, "run: " + (3));
                        Intent intent = new Intent(context, ListOfAppLockActivity.class);
                        Log.d(TAG, "run: " + (4));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Base_Activity)getActivity()).startLockAppService();
                        requireActivity().finish();
                        return;
                    }
                    // Re-posts only when the permission is still missing and nothing threw; an
                    // exception here ends this poll, unlike the usage-access poll.
                    handler.postDelayed(this, 200);
                } catch (Exception e) {
                    Log.d(TAG, "initHandlers: " + e.getMessage());
                }
            }
        };
    }



    /**
     * The search icon and the whole collapsed search bar both open search through onClick; the
     * expanded bar only changes visibility and has no listener.
     */
    private void findViews() {
        img_Search = view.findViewById(R.id.img_Search);
        img_Search.setOnClickListener(this);
        img_delete_search = view.findViewById(R.id.img_delete_search);
        img_delete_search.setOnClickListener(this);
        search_off_constr = view.findViewById(R.id.search_off_constr);
        search_off_constr.setOnClickListener(this);
        search_on_constr = view.findViewById(R.id.search_on_constr);
        recyclerview = view.findViewById(R.id.recyclerview);
        searchEditText = view.findViewById(R.id.searchEditText);
        shimmerFrameLayout = view.findViewById(R.id.shimmerLayout);
    }

    /**
     * Shows the shimmer and then loads apps. For example, with mIndex 0, 12 cached unlocked apps
     * and the activity flag false, onFilesLoaded runs at once with the static lists. After a
     * toggle the flag is true, so the loader task runs on the thread pool and calls back later.
     * The static listener is set to this fragment in both branches, so whichever load finishes
     * reports here.
     */
    public void initAdapter() {
        appLockMap = BaseUtils.getInstance().getLockPassword();
        try {
            recyclerview.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // Placeholder stays visible until onFilesLoaded stops it.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        if (mIndex == 0) {
            if (Get_Unlocked_Apps.allAppsModels.size() > 0 && !((ListOfAppLockActivity) requireActivity()).appLockedUnlocked) {
                Get_Unlocked_Apps.unloacked_apps_loaded_listener = this;
                FragmentListOfApps.this.onFilesLoaded(Get_Unlocked_Apps.allAppsModels, Get_Unlocked_Apps.advancedApps);
            } else {
                Get_Unlocked_Apps findAllApps = new Get_Unlocked_Apps();
                Get_Unlocked_Apps.unloacked_apps_loaded_listener = this;
                findAllApps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requireActivity());
            }
        } else {
            if (Get_Locked_Apps.allAppsModels.size() > 0 && !((ListOfAppLockActivity) requireActivity()).appLockedUnlocked) {
                Get_Locked_Apps.locked_apps_loaded_listener = this;
                FragmentListOfApps.this.onFilesLoaded(Get_Locked_Apps.allAppsModels, Get_Locked_Apps.advancedApps);
            } else {
                Get_Locked_Apps findAllApps = new Get_Locked_Apps();
                Get_Locked_Apps.locked_apps_loaded_listener = this;
                findAllApps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requireActivity());
            }
        }


    }

    /**
     * Reached directly from initAdapter's cached path or from the loader task when it finishes.
     */
    @Override
    public void onFilesLoaded(ArrayList<All_Apps_Model> _apps_models, ArrayList<All_Apps_Model> systemApps) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

        BaseUtils.getInstance().hideProgressDialog();
        BaseUtils.getInstance().hideTextError();
        // A null or empty regular-app list shows the no-files state, even if system apps exist.
        if (_apps_models != null && _apps_models.size() > 0) {
            recyclerview.setVisibility(View.VISIBLE);
            // Cleared first, so repeated loads replace the two groups instead of adding more.
            mGroupItems.clear();
            this._apps_models = _apps_models;
            this.systemApps = systemApps;

            // Type 0 is the regular-apps group; its total is the number of apps shown under its
            // title.
            GroupLockAppManager groupAppManager = new GroupLockAppManager();
            groupAppManager.setTitle(MainApp.getInstance().getString(R.string.usual_app));
            groupAppManager.setType(0);
            groupAppManager.setItems(_apps_models);
            groupAppManager.setTotal(_apps_models.size());
            mGroupItems.add(groupAppManager);

            // Type 1 is the system-apps group, built the same way from the second list.
            GroupLockAppManager groupSystemManager = new GroupLockAppManager();
            groupSystemManager.setTitle(MainApp.getInstance().getString(R.string.system_app));
            groupSystemManager.setType(1);
            groupSystemManager.setItems(systemApps);
            groupSystemManager.setTotal(systemApps.size());
            mGroupItems.add(groupSystemManager);

            BaseUtils.getInstance().hideProgressDialog();
            try {
                // After a toggle, the existing adapter only gets new groups, keeping the list in
                // place. If no adapter exists yet, one is made as on a first load.
                if (((ListOfAppLockActivity) requireActivity()).appLockedUnlocked && app_lock_recycler_adapter != null) {
                    app_lock_recycler_adapter.addApps(mGroupItems);
                } else {
                    // The click callback gets the group and child positions together with the
                    // adapter's current groups, so it acts on whatever is on screen, which may be
                    // a single search-result group.
                    app_lock_recycler_adapter = new GroupAppLockRecyclerAdapter(context, mGroupItems, mIndex, new GroupAppLockRecyclerAdapter.OnClickItemListener() {
                        @Override
                        public void onClickItem(int groupPostion, int childPosition, List<GroupLockAppManager> mGroupItems) {
                            // No lock change is made unless both usage access and overlay
                            // permission are present; otherwise the permission sheet opens.
                            if (BaseUtils.getInstance().isAccessGranted(requireContext())
                                    && Settings.canDrawOverlays(requireContext())) {
                                Map<String, String> password = BaseUtils.getInstance().getLockPassword();
                                // A null map means no password or pattern is set yet, so the tap
                                // opens SetPasswordPatternActivity instead of toggling the app;
                                // onActivityResult then starts the lock service when it returns
                                // RESULT_OK.
                                if (password != null) {
                                    BaseUtils.getInstance().showProgressDialog(requireActivity());
                                    // In list 0 a tap locks the app by saving its package; in the
                                    // other list a tap removes the package, which unlocks it.
                                    if(mIndex == 0) {
                                        SharedPref.saveAppLockPackage((All_Apps_Model) mGroupItems.get(groupPostion).getItems().get(childPosition));
                                    }else {
                                        SharedPref.removeAppLockPackage((All_Apps_Model) mGroupItems.get(groupPostion).getItems().get(childPosition));
                                    }
                                    ((ListOfAppLockActivity) requireActivity()).appLockedUnlocked = true;
                                    initAdapter();
                                    // Closes and clears search, so the list is not left showing
                                    // filtered results from before the toggle.
                                    img_delete_search.performClick();
                                    ((Base_Activity)requireActivity()).startLockAppService();
                                } else {
                                    Intent intent = new Intent(context, SetPasswordPatternActivity.class);
                                    startActivityForResult(intent, SET_PATTERN);
                                }
                            } else {
                                showPermissionDialog();
                            }
                        }
                    });

                    // After setting a new adapter, group 0 is flipped: opened if it was closed,
                    // closed if it was open.
                    recyclerview.setAdapter(app_lock_recycler_adapter);
                    if (recyclerview.isGroupExpanded(0)) {
                        recyclerview.collapseGroupWithAnimation(0);
                    } else {
                        recyclerview.expandGroupWithAnimation(0);
                    }
                    // Re-applies an open search to the fresh adapter. Each call to
                    // initSearchApps() replaces the earlier TextWatcher.
                    if (searchEditText.getText().length() > 0) {
                        initSearchApps();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        } else {
            // Covers both the null and the empty regular-app list.
            try {
                recyclerview.setVisibility(View.INVISIBLE);
                ((Base_Activity) requireActivity()).showNoFiles(null, requireActivity());

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

    }

    /**
     * Shows at most one permission sheet at a time, asking for the first missing permission, and
     * returns without showing anything when both are granted.
     */
    public void showPermissionDialog() {
        try {
            // Dismisses any earlier sheet, so repeated calls replace it instead of stacking
            // sheets.
            if (sheetDialog != null) {
                sheetDialog.dismiss();
            }
            if (BaseUtils.getInstance().isAccessGranted(requireContext())
                    && Settings.canDrawOverlays(requireContext())) {
                return;
            }
            sheetDialog = new BottomSheetDialog(context, R.style.SheetDialog);
            sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sheetDialog.setContentView(R.layout.dialog_user_access_permissions);
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);

            TextView text_1_status = sheetDialog.findViewById(R.id.text_1_status);
            ImageView img_1_status = sheetDialog.findViewById(R.id.img_1_status);
            TextView permission_descr = sheetDialog.findViewById(R.id.permission_descr);
            View line = sheetDialog.findViewById(R.id.grey_line);
            Button permit_btn = sheetDialog.findViewById(R.id.permit_btn);
            ConstraintLayout second_status_constr = sheetDialog.findViewById(R.id.second_status_constr);
            // Step 1 asks for usage access, step 2 for drawing over other apps
            int step = 1;
            if (!BaseUtils.getInstance().isAccessGranted(requireContext())) {
                String textDescr = "";
                // Builds the text from three HTML font spans: the first and third are white on the
                // dark theme and black otherwise, and the middle one is always #3AC7E7.
                // Html.fromHtml turns them into styled text.
                if (SharedPref.get_Theme() == R.style.AppThemeBaseDark) {
                    textDescr = "<font color=" + "#FFFFFF" + ">" + getString(R.string.permission_usage_access_1) + "</font>"
                            + " " + "<font color=" + "#3AC7E7" + ">" + getString(R.string.permission_usage_access_2) + "</font>" + " " +
                            "<font color=" + "#FFFFFF" + ">" + getString(R.string.permission_usage_access_3) + "</font>";
                } else {
                    textDescr = "<font color=" + "#ff000000" + ">" + getString(R.string.permission_usage_access_1) + "</font>"
                            + " " + "<font color=" + "#3AC7E7" + ">" + getString(R.string.permission_usage_access_2) + "</font>" + " " +
                            "<font color=" + "#ff000000" + ">" + getString(R.string.permission_usage_access_3) + "</font>";
                }
                permission_descr.setText(Html.fromHtml(textDescr));
            } else {
                if (!Settings.canDrawOverlays(context)) {
                    String textDescr = "";
                    if (SharedPref.get_Theme() == R.style.AppThemeBaseDark) {
                        textDescr = "<font color=" + "#FFFFFF" + ">" + getString(R.string.permission_draw_over_apps_1) + "</font>"
                                + " " + "<font color=" + "#3AC7E7" + ">" + getString(R.string.permission_draw_over_apps_2) + "</font>" + " " +
                                "<font color=" + "#FFFFFF" + ">" + getString(R.string.permission_draw_over_apps_3) + "</font>";
                    } else {
                        textDescr = "<font color=" + "#ff000000" + ">" + getString(R.string.permission_draw_over_apps_1) + "</font>"
                                + " " + "<font color=" + "#3AC7E7" + ">" + getString(R.string.permission_draw_over_apps_2) + "</font>" + " " +
                                "<font color=" + "#ff000000" + ">" + getString(R.string.permission_draw_over_apps_3) + "</font>";
                    }
                    permission_descr.setText(Html.fromHtml(textDescr));
                    // Step 2 marks the first step as done by hiding its status text and showing
                    // its status image.
                    step = 2;
                    text_1_status.setVisibility(View.INVISIBLE);
                    img_1_status.setVisibility(View.VISIBLE);
                }
            }

            // The anonymous listener can only capture effectively final locals, and step is
            // reassigned above, so a final copy is taken here.
            int finalStep = step;
            permit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainApp.getInstance().setNotToShowAdOnResume(true);
                        if (finalStep == 1) {
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            // Removing before posting keeps one poll loop even after repeated
                            // taps. The first check runs after 1000 ms and later ones every 200
                            // ms.
                            handler.removeCallbacks(checkSettingAccessUsage);
                            handler.postDelayed(checkSettingAccessUsage, 1000);
                        } else if (finalStep == 2) {
                            // The package: URI opens the overlay setting for this app directly,
                            // not the full app list.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            handler.removeCallbacks(checkSettingDrawOver);
                            handler.postDelayed(checkSettingDrawOver, 1000);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // Runs after the try block, so the sheet closes even if opening settings
                    // failed.
                    sheetDialog.dismiss();
                }
            });
            sheetDialog.show();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from SET_PATTERN starts the service; a cancelled pattern setup
        // changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == SET_PATTERN) {
            ((Base_Activity)requireActivity()).startLockAppService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called through search_listener by the TextWatcher on every edit.
     */
    @Override
    public void onSearchChanged(CharSequence query) {
        search(String.valueOf(query));
    }


    /**
     * Runs when search opens and again after a fresh adapter is made while query text remains, so
     * the new adapter gets the current filter.
     */
    public void initSearchApps() {
        searchEditText.setVisibility(View.VISIBLE);
        BaseUtils.getInstance().showKeyboard(searchEditText, requireActivity());
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                search_listener.onSearchChanged(query);
                // On an empty query, search first puts every named app into one group, and then
                // initAdapter reloads the normal two-group list over it.
                if (query.length() == 0) {
                    initAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Flattens both groups into one titled result group. For example, with regular apps Calculator
     * and Chrome and system app Calendar, the query "cal" keeps Calculator and Calendar, so total
     * is 2. The result is pushed with addApps and mGroupItems stays untouched, so the full list
     * can be rebuilt.
     */
    private void search(String query) {
        try {
            // Does nothing before the first load has filled mGroupItems.
            if(mGroupItems != null && mGroupItems.size() > 0) {
                ArrayList<All_Apps_Model> _tempApps = new ArrayList<>();
                List<GroupLockAppManager> tempGroupList = new ArrayList<>();
                for (int y = 0; y < mGroupItems.size(); y++) {
                    for (int i = 0; i < mGroupItems.get(y).getItems().size(); i++) {
                        All_Apps_Model model = (All_Apps_Model) mGroupItems.get(y).getItems().get(i);
                        // The match ignores case because both sides are lowercased; models without
                        // a name are skipped.
                        if (model != null && model.app_name != null && model.app_name.toLowerCase().contains(query.toLowerCase())) {
                            _tempApps.add(model);
                        }
                    }
                }

                GroupLockAppManager groupAppManager = new GroupLockAppManager();
                groupAppManager.setTitle(getString(R.string.applications));
                groupAppManager.setType(0);
                groupAppManager.setItems(_tempApps);
                groupAppManager.setTotal(_tempApps.size());
                tempGroupList.add(groupAppManager);


                if (app_lock_recycler_adapter != null) {
                    app_lock_recycler_adapter.addApps(tempGroupList);
                }
                // Expands the single result group so matches are visible right away.
                recyclerview.expandGroupWithAnimation(0);
            }
        } catch (Exception e) {
            Log.d("search: ", e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // The collapsed bar and the search icon share one case and both open search.
        switch (v.getId()) {
            case R.id.search_off_constr:
            case R.id.img_Search: {
                search_on_constr.setVisibility(View.VISIBLE);
                search_off_constr.setVisibility(View.INVISIBLE);

                search_listener = this;
                initSearchApps();
                break;
            }
            case R.id.img_delete_search:
                search_on_constr.setVisibility(View.INVISIBLE);
                search_off_constr.setVisibility(View.VISIBLE);
                BaseUtils.getInstance().hideKeyboard(context, searchEditText);
                // If there was text, clearing it fires the watcher with an empty query, which
                // reloads the full list through initAdapter.
                searchEditText.getText().clear();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Caches the context before onViewCreated, so the loaders and permission checks have it
        // early.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacks(checkSettingAccessUsage);
            handler.removeCallbacks(checkSettingDrawOver);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                BaseUtils.getInstance().hideTextError();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (BaseUtils.getInstance().isAccessGranted(context)
                                    && Settings.canDrawOverlays(context)) {
                                if (BaseUtils.getInstance().getLockPassword() == null) {
                                Intent intent = new Intent(context, SetPasswordPatternActivity.class);
                                startActivityForResult(intent, SET_PATTERN);

                                } else {
                                    // Defaults to true, so the turn-on dialog appears only when
                                    // the stored flag has been set to false.
                                    boolean showDialogAppLock = SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true);
                                    if (!showDialogAppLock) {
                                        TurnOnApplockDialog turnOnApplockDialog = TurnOnApplockDialog.newInstance(R.layout.dialog_turn_on_applock, getActivity());
                                        turnOnApplockDialog.show(getActivity().getSupportFragmentManager(), TurnOnApplockDialog.class.getSimpleName());
                                    }
                                }
                            } else {
                                showPermissionDialog();
                            }
                            // The reload runs whatever the permission state, so the list fills in
                            // behind any open prompt.
                            initAdapter();

                            // Clears the toggle flag 500 ms after the reload starts, so later
                            // loads can use the cached lists again and build a fresh adapter.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ((ListOfAppLockActivity) requireActivity()).appLockedUnlocked = false;
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            }, 500);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }, 500);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
