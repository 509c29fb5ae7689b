/*
 * Shows the settings screen as a RecyclerView built from three parallel resource arrays of titles,
 * icons and item types, shortened when a recovery e-mail is stored. onCreate and onStart both load
 * the arrays, set up the toolbar and create a fresh Settings_Recycler_Adapter, so the list is
 * rebuilt each time the screen becomes visible. Every back route goes through goBack, which opens
 * HomeLauncherActivity and finishes this screen: the toolbar home button, the back key and, on
 * newer Android, the back-invoked callback. The lock type and language dialogs store their choice
 * in SharedPref and then rebuild the adapter.
 */
package com.bramerel.vault.calculator.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.ArrayUtils;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.informarion.Infromation_Activity;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;
import com.yariksoffice.lingver.Lingver;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends Base_Activity {

    public RecyclerView settings_recycler;


    /**
     * Parallel arrays: index i of titles, icons and types describes the same row, so any removal
     * must be applied to all three at the same index.
     */
    public String[] screen_Titles;
    public Drawable[] screen_Icons;
    public Integer[] screen_Types;

    public ImageView info;
    public String TAG = SettingsActivity.class.getCanonicalName();

    public Settings_Recycler_Adapter settings_recycler_adapter;

    /**
     * Registered at most once per activity instance, guarded by the null check in onStart, since
     * onStart runs on every return to the screen.
     */
    private OnBackInvokedCallback backInvokedCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        setHeaderInfo();
        setupAdapter();


    }

    private String[] load_Screen_Titles() {
        String[] titles = getResources().getStringArray(R.array.settings_Titles_New);

        return titles;
    }

    public final Integer[] load_Screen_Types() {
        int[] numbers = getResources().getIntArray(R.array.settings_Types_New);
        Integer[] values = ArrayUtils.toWrapperArray(numbers);

        return values;
    }

    private Drawable[] load_Screen_Icons() {
        TypedArray icons = getResources().obtainTypedArray(R.array.settngs_Icons_New);
        Drawable[] drawables = new Drawable[icons.length()];
        for (int i = 0; i < icons.length(); i++) {
            int id = icons.getResourceId(i, 0);
            // A missing resource id reads as 0 and leaves a null Drawable in that slot, which
            // keeps the indexes aligned with titles and types. The TypedArray is recycled once it
            // has been read.
            if (id != 0) {
                drawables[i] = ContextCompat.getDrawable(this, id);
            }
        }
        icons.recycle();

        return drawables;
    }


    private void initViews() {
        screen_Titles = load_Screen_Titles();
        screen_Icons = load_Screen_Icons();
        screen_Types = load_Screen_Types();

        // With a recovery e-mail set, the e-mail replaces the first title and the second entry is dropped
        String recovery_email = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
        // Example: titles [A, B, C] become [mail, C], and icons and types also lose index 1. A
        // null or empty e-mail leaves all three arrays as loaded.
        if (recovery_email != null && !recovery_email.equals("")) {
            screen_Titles = deleteStringElementFromArray(screen_Titles, 1);
            screen_Titles[0] = recovery_email;
            screen_Icons = deleteDrawableElementFromArray(screen_Icons, 1);
            screen_Types = deleteIntElementFromArray(screen_Types, 1);
        }

        settings_recycler = findViewById(R.id.settings_recycler);

        info = findViewById(R.id.info);

        // Set again on each initViews call, replacing the earlier listener with an equal one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, Infromation_Activity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Each call builds a new adapter from the current arrays, which is how the dialogs refresh the
     * rows after a change.
     */
    public void setupAdapter() {
        settings_recycler.setNestedScrollingEnabled(false);
        settings_recycler.setLayoutManager(new LinearLayoutManager(this));
        settings_recycler_adapter = new Settings_Recycler_Adapter(this, screen_Titles, screen_Icons, screen_Types);
        settings_recycler.setAdapter(settings_recycler_adapter);
    }


    private void setHeaderInfo() {
        // The view with id toolbar must be a Title_Toolbar for this cast to succeed.
        toolbar = (Title_Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.settings));

        setup_Toolbar_Btn(R.drawable.ic_back);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through goBack like the back key, and the item is then still passed to
            // super.
            case android.R.id.home:
                goBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Back starts HomeLauncherActivity rather than returning to the screen below, then finishes so
     * this screen leaves the stack.
     */
    public void goBack() {
        startActivity(new Intent(this, HomeLauncherActivity.class));
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeats the setup done in onCreate so a changed recovery e-mail or setting shows on
        // return. On first launch the list is therefore built twice.
        initViews();
        setHeaderInfo();
        setupAdapter();

        // On Android 13 and later, back is routed to this callback, which is registered only while
        // none is held.
        if (BuildCompat.isAtLeastT() && backInvokedCallback == null) {
            backInvokedCallback = () -> {
                goBack();
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showLockTypeDialog() {
        // A one-element array lets the anonymous listeners change the choice. It starts at 0 to
        // match the preselected item, so pressing OK without touching the list picks type 0.
        int[] choise = {0};

        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.lock_type)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Fingerprint lock is saved only for premium users. Others get the premium
                        // dialog, and the stored pin type is left unchanged.
                        if (choise[0] == SharedPref.FINGER_UNLOCK) {
                            if (PremiumUser.getInstance().isNoAdsPremiumUser()) {
                                showInfoAlert(getResources().getStringArray(R.array.type_unlock)[choise[0]], getString(R.string.fingerprint_lock_message));

                                SharedPref.set_Pin_Type(choise[0]);
                            } else {
                                DialogFragment dialogFragment = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, SettingsActivity.this);
                                dialogFragment.setCancelable(false);
                                dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
                            }

                        } else {
                            // Choice 1 shows the time lock message before saving. Other
                            // non-fingerprint choices are saved with no message.
                            if (choise[0] == 1) {
                                showInfoAlert(getResources().getStringArray(R.array.type_unlock)[choise[0]], getString(R.string.time_lock_message));
                            }
                            SharedPref.set_Pin_Type(choise[0]);
                        }

                        // The analytics event, keyed by the chosen index, is logged only when an
                        // adapter exists. The list is rebuilt even when the premium dialog was
                        // shown instead of saving.
                        if (settings_recycler_adapter != null) {
                            Firebase_Event_Constants.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
                        }
                        setupAdapter();

                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        choise[0] = i;
                        Log.d(TAG, String.valueOf(i));
                    }
                }).show();
    }

    public void showChooseLanguageDialog() {
        int choise[] = new int[1];
        String[] lang_keys = getResources().getStringArray(R.array.languages_key);
        // Starts at the index of the saved language key, or -1 when that key is not in
        // languages_key, in which case no item is shown checked.
        choise[0] = Arrays.asList(lang_keys).indexOf(SharedPref.getString("locale_language"));

        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.language)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 and the not-found value -1 both store auto and follow the system
                        // locale. For example, with the saved key absent and OK pressed without a
                        // pick, auto is stored. Any other index stores that key and applies it
                        // through Lingver.
                        if (choise[0] == 0 || choise[0] == -1) {
                            SharedPref.putString("locale_language", "auto");
                            Lingver.getInstance().setFollowSystemLocale(SettingsActivity.this);
                        } else {
                            SharedPref.putString("locale_language", lang_keys[choise[0]]);
                            Lingver.getInstance().setLocale(SettingsActivity.this, SharedPref.getString("locale_language"));
                        }
                        // Posted so subscribers elsewhere can react to the language change, after
                        // which this screen's list is rebuilt.
                        EventBus.getDefault().post(new Events.SettingsChanged());

                        setupAdapter();
                        dialog.dismiss();

                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.languages_names), choise[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        choise[0] = i;
                        Log.d(TAG, String.valueOf(i));
                    }
                }).show();
    }

    /**
     * Plain dialog whose single OK button only dismisses it; the lock type dialog uses it to
     * explain the chosen type.
     */
    public void showInfoAlert(String title, String content) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }


}
