/*
 * Builds an expandable settings list from nested typed-array resources and hosts the dialogs that
 * settings actions open. Each onStart finds the views, sets up the toolbar and calls setupAdapter,
 * which turns the resources into groups through getExpandedArrays and attaches a new adapter. The
 * lock-type and language dialogs save the user's choice and then call setupAdapter again, so the
 * list is rebuilt from resources. The adapter writes its own state into the saved instance Bundle.
 * onCreate copies the launching intent's "applock" extra into a field.
 */
package com.bramerel.vault.calculator.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.google.android.gms.common.util.ArrayUtils;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.informarion.Infromation_Activity;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.settings.adapters.SettigsExpandedModel;
import com.bramerel.vault.calculator.settings.adapters.SettingsColapsedModel;
import com.bramerel.vault.calculator.settings.adapters.SettingsRecyclerAdapterNew;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivityExpanded extends Base_Activity {

    /**
     * Tag used for the Log.d calls in setHeaderInfo and in the single-choice dialog handlers.
     */
    public String TAG = SettingsActivityExpanded.class.getCanonicalName();
    public RecyclerView settings_recycler;
    public SettingsRecyclerAdapterNew mAdapter;
    public ImageView info;
    /**
     * Stays false when the intent has no extras or the "applock" key is absent, because
     * Bundle.getBoolean returns false for a missing key.
     */
    public boolean applock = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // getExtras is null for an intent started without extras, so the check comes before
        // reading the Bundle.
        if (getIntent().getExtras() != null) {
            applock = getIntent().getExtras().getBoolean("applock");
        }
    }

    /**
     * Reads three levels of resources. settings_total lists group arrays. In a group, index 0 is
     * the title string, index 1 is the icon, and every later index is a child block. In a child
     * block, index 0 holds the titles, 1 the notes, 2 the icons, and 3 or higher the action ints.
     * Children are built by title position, so notes, icons and action numbers need at least as
     * many entries as titles.
     */
    public ArrayList<SettingsColapsedModel> getExpandedArrays() {

        TypedArray total_array = getResources().obtainTypedArray(R.array.settings_total);
        ArrayList<SettingsColapsedModel> list = new ArrayList<>();
        String customer_support = getString(R.string.ph_customer_support);
        //loop through settings collapsed items
        for (int i = 0; i < total_array.length(); ++i) {
            // getResourceId returns the default 0 for an entry that is not a resource reference,
            // and the id > 0 check skips such entries.
            int id = total_array.getResourceId(i, 0);
            if (id > 0) {
                TypedArray group_array = getResources().obtainTypedArray(id);
                List<SettigsExpandedModel> children = new ArrayList<>();
                // The literal "null" remains the group title if index 0 does not resolve to a
                // resource.
                String colapsed_title = "null";
                Drawable colapsed_icon = null;

                //loop through settings collapsed items and their children
                for (int j = 0; j < group_array.length(); ++j) {
                    int array_id = group_array.getResourceId(j, 0);
                    if (array_id > 0) {

                        // A group's meaning depends only on position: 0 is the title, 1 is the
                        // icon, and 2 or higher is a child block.
                        if (j == 0) {
                            // item title
                            colapsed_title = getResources().getString(array_id);
                        } else if (j == 1) {
                            // item icon
                            colapsed_icon = ContextCompat.getDrawable(this, array_id);

                        } else {
                            // Every index from 2 upward is handled the same way. A group with
                            // several child blocks therefore gets all of their children, appended
                            // in order.
                            TypedArray child_items = getResources().obtainTypedArray(array_id);

                            // These arrays are only placeholders sized to the child block. Each is
                            // replaced whole by the resource array at its index, and any index
                            // that is absent leaves its slots null.
                            String[] titles = new String[child_items.length()];
                            String[] notes = new String[child_items.length()];
                            Drawable[] icons = new Drawable[child_items.length()];
                            Integer[] action_numbers = new Integer[child_items.length()];

                            for (int k = 0; k < child_items.length(); ++k) {

                                int child_id = child_items.getResourceId(k, 0);
                                if (child_id > 0) {

                                    if (k == 0) {
                                        titles = getResources().getStringArray(child_id);
                                    } else if (k == 1) {
                                        notes = getResources().getStringArray(child_id);
                                    } else if (k == 2) {
                                        icons = loadArrayIcons(this, child_id);
                                    } else {
                                        // Every index from 3 upward is read as the action array.
                                        // If a block had more than one, the last would overwrite
                                        // the others.
                                        int[] data = getResources().getIntArray(child_id);
                                        action_numbers = ArrayUtils.toWrapperArray(data);
                                    }
                                }


                            }

                            //replace the "email not set" title with the stored email
                            String firsTemail = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
                            // The placeholder title is swapped for the stored email only when one
                            // is set. A null or empty email keeps the placeholder.
                            if (firsTemail != null && !firsTemail.equals("")) {
                                for (int l = 0; l < titles.length; l++) {
                                    // Each title entry must be non-null here, because equals is
                                    // called on it.
                                    if (titles[l].equals(getString(R.string.setting_email_not_set))) {
                                        titles[l] = firsTemail;

                                    }

                                }
                            }

                            // Here each title becomes one child. The customer-support title
                            // changes to the VIP variant only while PhUtils reports an active
                            // purchase.
                            for (int l = 0; l < titles.length; l++) {
                                if (titles[l].equals(customer_support)) {
                                    if (PhUtils.hasActivePurchase()){
                                        titles[l] = getString(R.string.ph_vip_customer_support);
                                    }
                                }
                                // For example, a block with 3 titles yields 3 children, and child
                                // l takes notes[l], icons[l] and action_numbers[l].
                                children.add(new SettigsExpandedModel(titles[l], notes[l], icons[l], action_numbers[l]));
                            }

                            // Recycling releases the TypedArray after its last read. It must not
                            // be accessed after this call.
                            child_items.recycle();
                        }
                    }


                }
                // One collapsed entry per group, holding the children of all its child blocks.
                SettingsColapsedModel adapter = new SettingsColapsedModel(colapsed_title, colapsed_icon, children);
                list.add(adapter);
                group_array.recycle();
            }
        }
        total_array.recycle();
        return list;
    }

    /**
     * Runs on every onStart and after the OK button in the lock-type and language dialogs. Each
     * call rebuilds the list from resources and preferences and replaces the adapter. The expand
     * and collapse callbacks do nothing.
     */
    public void setupAdapter() {

        settings_recycler = (RecyclerView) findViewById(R.id.settings_recycler);
        mAdapter = new SettingsRecyclerAdapterNew(SettingsActivityExpanded.this, getExpandedArrays());
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {
            }

            @Override
            public void onParentCollapsed(int parentPosition) {
            }
        });

        settings_recycler.setAdapter(mAdapter);
        settings_recycler.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The adapter is null until setupAdapter has run, so its state is saved only once it
        // exists.
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(savedInstanceState);
        }

    }




    /**
     * Finds the list and the info icon. Tapping the info icon opens Infromation_Activity.
     */
    private void initViews() {

        settings_recycler = (RecyclerView) findViewById(R.id.settings_recycler);
        info = (ImageView) findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivityExpanded.this, Infromation_Activity.class));
            }
        });
    }

    private void setHeaderInfo() {
        // Any exception while setting up the toolbar or action bar is logged and swallowed, so the
        // rest of onStart still runs.
        try {
            toolbar = (Title_Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.settings));
            setup_Toolbar_Btn(R.drawable.ic_back);

        } catch (Exception e) {
            Log.d(TAG, (e.toString()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Sends the toolbar home button to the back dispatcher. The call then still falls
                // through to the superclass.
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the screen, so views, toolbar and list are rebuilt each
        // time. This lets changed preferences, such as the stored email, show up.
        initViews();
        setHeaderInfo();
        setupAdapter();

    }

    @Override
    public void onPause() {
        super.onPause();


    }


    /**
     * choise is a one-element array so the anonymous listeners can change it. Both the checked row
     * and choise start at 0, so pressing OK without tapping a row picks option 0.
     */
    public void showLockTypeDialog() {
        final int[] choise = {0};
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.lock_type)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fingerprint option is saved only for premium users. Otherwise the
                        // premium dialog opens and the pin type stays unchanged.
                        if (choise[0] == SharedPref.FINGER_UNLOCK) {
                            if (PremiumUser.getInstance().isNoAdsPremiumUser()) {
                                showInfoAlert(getResources().getStringArray(R.array.type_unlock)[choise[0]], getString(R.string.fingerprint_lock_message));
                                SharedPref.set_Pin_Type(choise[0]);
                            } else {
                                DialogFragment warning = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, SettingsActivityExpanded.this);
                                warning.setCancelable(false);
                                warning.show(getSupportFragmentManager(), "dialogWarning");

                            }
                        } else {
                            // Option 1 first shows the time-lock explanation. Every
                            // non-fingerprint option is then saved.
                            if (choise[0] == 1) {

                                showInfoAlert(getResources().getStringArray(R.array.type_unlock)[choise[0]], getString(R.string.time_lock_message));
                            }
                            SharedPref.set_Pin_Type(choise[0]);
                        }
                        if (mAdapter != null) {
                            // Logs an event named after the index, for example "lock_type_2", but
                            // only when an adapter exists.
                            Firebase_Event_Constants.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
                        }
                        // Rebuilds the list after every OK press, including when the premium
                        // dialog was shown instead of saving.
                        setupAdapter();

                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choise[0] = which;
                        Log.d(TAG, String.valueOf(which));

                    }
                })
                .show();
    }


    public void showChooseLanguageDialog() {
        final String[] lang_keys = getResources().getStringArray(R.array.languages_key);
        // indexOf gives -1 when the stored language is not among languages_key, for example when
        // nothing is stored yet. The single-choice list then starts with no row checked.
        final int[] choise = {Arrays.asList(lang_keys).indexOf(SharedPref.getString("locale_language"))};

        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.language)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both index 0 and -1 mean follow the system locale, stored as "auto".
                        // Picking index 2, for example, stores lang_keys[2] and applies it through
                        // Lingver.
                        if (choise[0] != 0 && choise[0] != -1) {
                            SharedPref.putString("locale_language", lang_keys[choise[0]]);
                            Lingver.getInstance().setLocale(SettingsActivityExpanded.this, SharedPref.getString("locale_language"));
                        } else {
                            SharedPref.putString("locale_language", "auto");
                            Lingver.getInstance().setFollowSystemLocale(SettingsActivityExpanded.this);
                        }
                        // Posts SettingsChanged on the default EventBus for any subscribers, then
                        // rebuilds this list.
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        setupAdapter();

                        dialog.dismiss();

                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.languages_names), choise[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choise[0] = which;
                        Log.d(TAG, String.valueOf(which));
                    }
                })
                .show();
    }


    /**
     * Shows a plain titled message whose OK button dismisses it. Used to explain the fingerprint
     * and time lock types.
     */
    public void showInfoAlert(String header, String info) {


        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(header)
                .setMessage(info)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();

                    }
                })

                .show();


    }


    public void showTrashInfoAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
        alertDialog.setTitle(getString(R.string.recycler_bin));
        alertDialog.setMessage(getString(R.string.recycler_bin_description));
        // Back and outside taps cannot close this dialog. The OK button's listener is empty, and
        // AlertDialog buttons dismiss the dialog anyway.
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        // Skips showing the dialog while the activity is finishing, since its window would no
        // longer be usable.
        if(!isFinishing()){
            alertDialog.show();
        }
    }


}
