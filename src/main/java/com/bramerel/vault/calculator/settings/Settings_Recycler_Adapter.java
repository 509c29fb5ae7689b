/*
 * Shows the settings screen as a list whose rows are driven by three parallel arrays: the title
 * text, the icon and a row type that picks the trailing control (a switch, an arrow or an icon
 * spinner). Each bind matches the row's title against string resources to decide what state to
 * show and what action to wire. Toggles, clicks and spinner picks write to SharedPref, log a
 * settings event, and for some options post Events.SettingsChanged or open dialogs and activities.
 * Several actions cast the hosting activity to SettingsActivity or Base_Activity, so the adapter
 * expects that host.
 */
package com.bramerel.vault.calculator.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.settings.email.SetEmailActivity;
import com.bramerel.vault.calculator.settings.summary.AccountActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Behaviour is chosen per row by comparing the row title with localized strings, so each title
 * must exactly equal one of the resource strings checked below for its handlers to apply.
 */
public class Settings_Recycler_Adapter extends RecyclerView.Adapter<Settings_Recycler_Adapter.ViewHolder> {

    /**
     * Row titles; their length sets the item count, and every handler identifies its row by this
     * text, or by an '@' for an email address.
     */
    public String[] screenTitles;
    /**
     * Icons in the same order as screenTitles; it must have at least as many entries, or binding a
     * row throws.
     */
    public Drawable[] screenIcons;
    /**
     * Per-row control type, read at bind time: 1 shows the switch, 2 shows the arrow, and any
     * other value shows the spinner container.
     */
    public Integer[] sceenTypes;
    /**
     * Hosting activity, used as the Context for inflation, strings, dialogs and intents, and cast
     * to SettingsActivity or Base_Activity by some actions.
     */
    public Activity activity;

    /**
     * Stores the arrays by reference without copying or checking their lengths.
     */
    public Settings_Recycler_Adapter(Activity activity, String[] titles, Drawable[] icons, Integer[] sceenType) {
        screenTitles = titles;
        screenIcons = icons;
        sceenTypes = sceenType;
        this.activity = activity;
    }

    /**
     * Caches the child views of one row_settings row, so binding does not repeat findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView descr;
        public SwitchCompat switchCompat;
        public ImageView front_arrow;
        public ConstraintLayout layoutItem;
        public ConstraintLayout settings_spiner_icons_constr;
        public AppCompatSpinner spinner;

        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.settings_icon);
            title = (TextView) v.findViewById(R.id.setings_title);
            descr = (TextView) v.findViewById(R.id.setings_descr);
            switchCompat = (SwitchCompat) v.findViewById(R.id.settings_switch);
            front_arrow = (ImageView) v.findViewById(R.id.settings_arrow);
            layoutItem = (ConstraintLayout) v.findViewById(R.id.layoutItem);
            settings_spiner_icons_constr = (ConstraintLayout) v.findViewById(R.id.settings_spiner_icons_constr);
            spinner = (AppCompatSpinner) v.findViewById(R.id.settings_spiner_icons);
        }

    }

    /**
     * Every row uses the same layout and viewType is ignored; the trailing control is switched by
     * visibility in onBindViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_settings, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The description stays hidden unless the email checks further down show it; recycled rows
        // may still have it visible.
        holder.descr.setVisibility(View.GONE);

        // Exactly one trailing control ends up visible. Hidden controls are INVISIBLE rather than
        // GONE, so they keep their space in the layout.
        if(sceenTypes[position] == 1) {
            holder.switchCompat.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        }
        else if(sceenTypes[position] == 2) {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            holder.front_arrow.setVisibility(View.VISIBLE);
        }
        else {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
        }

        // The previous listener is removed before setChecked runs, otherwise restoring the stored
        // state would fire the old binding's handler and write prefs or open dialogs.
        holder.switchCompat.setOnCheckedChangeListener(null);
        // Each known toggle row reflects its stored flag, where a stored 1 means on and any other
        // value means off.
        if(screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
                if(SharedPref.get_ScreenShot_Prohibed() == 1)
                    holder.switchCompat.setChecked(true);
                else
                    holder.switchCompat.setChecked(false);
            }
        else if(screenTitles[position].equals(activity.getString(R.string.dark_theme))){
            holder.descr.setVisibility(View.GONE);
            // The dark-theme switch is on only when the stored theme equals the AppThemeBaseDark
            // style resource id.
            if(SharedPref.get_Theme() == R.style.AppThemeBaseDark)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.fake_account))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.getSecondAccountEnabled() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.animation_between_screens))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.get_Animation_Between_Screens() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.intruder_access))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.get_IntruderAccess() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.re_verify))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.get_ReVerify() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.get_Recently_Deleted() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }
        else if(screenTitles[position].equals(activity.getString(R.string.shake_to_exit))){
            holder.descr.setVisibility(View.GONE);
            if(SharedPref.getLockIfShake() == 1)
                holder.switchCompat.setChecked(true);
            else
                holder.switchCompat.setChecked(false);
        }

        // ColorStateList uses the first entry whose states all match. The disabled entry must come
        // first, then checked, and the empty set is the fallback for everything else. For example,
        // an enabled checked switch skips the first entry and takes the second colour.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // disabled
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { }  // unchecked
        };

        // Colours follow the same order as states. The disabled and unchecked colours depend on
        // whether the light AppThemeBase is active, and the checked colour is the user-chosen
        // theme colour.
        int[] thumbColors = new int[] {
                (SharedPref.get_Theme() == R.style.AppThemeBase) ?  activity.getResources().getColor(R.color.light_dark_white_color) : activity.getResources().getColor(R.color.dark_toolbar_color),   // disabled
                SharedPref.get_Theme_Color(),  // checked
                (SharedPref.get_Theme() == R.style.AppThemeBase) ?  activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color)  // unchecked
        };

        ColorStateList colorState = new ColorStateList(states,thumbColors);
        // Thumb and track share one tint list, so both take the same colour in each state.
        holder.switchCompat.getThumbDrawable().setTintList(colorState);
        holder.switchCompat.getTrackDrawable().setTintList(colorState);

        // The listener captures the bind-time position and branches on that row's title again, so
        // each switch updates only the preference it displays.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
                        if(isChecked)
                            SharedPref.set_ScreenShot_Prohibed(1);
                        else
                            SharedPref.set_ScreenShot_Prohibed(0);
                        // The event is posted after the pref write, so subscribers reading
                        // SharedPref see the new value.
                        EventBus.getDefault().post(new Events.SettingsChanged());

                   // The event name is the same for on and off, so this log does not record the
                   // new value.
                   Firebase_Event_Constants.getInstance().log_Settings_Event("prohibit_screenshots", "prohibit_screenshots");
                }
                else if(screenTitles[position].equals(activity.getString(R.string.dark_theme))){
                        if(isChecked) {
                            // The theme is saved as a style resource id, which is the value the
                            // bind code compares against.
                            SharedPref.set_Theme(R.style.AppThemeBaseDark);
                            Firebase_Event_Constants.getInstance().log_Settings_Event("dark_theme_AppThemeBaseDark", "dark_theme_AppThemeBaseDark");
                        }
                        else {
                            SharedPref.set_Theme(R.style.AppThemeBase);
                            Firebase_Event_Constants.getInstance().log_Settings_Event("dark_theme_AppThemeBase", "dark_theme_AppThemeBase");
                        }
                        EventBus.getDefault().post(new Events.SettingsChanged());
                }
                else if(screenTitles[position].equals(activity.getString(R.string.fake_account))){
                    // Either premium flag unlocks this row. Without one, the pref is forced to 0,
                    // the upgrade dialog opens and the switch is turned back off. Calling
                    // setChecked here runs this listener again.
                    if(!PremiumUser.getInstance().isNoAdsPremiumUser() && !PremiumUser.getInstance().getFakeAccPremiumUser()) {
                        SharedPref.setSecondAccountEnabled(0);
                        showGoPremiumDialog();
                        holder.switchCompat.setChecked(false);
                    }
                    else {
                        if(isChecked) {

                                // The second password is looked up through PrefsSelection by the
                                // name "constant_second_passw". If one is stored, the fake account
                                // is enabled at once.
                                String prefByName = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw"));
                                if(!prefByName.isEmpty()) {
                                    SharedPref.setSecondAccountEnabled(1);
                                }
                                else {
                                    // With no second password yet, the pref is left unchanged and
                                    // the user is sent to Start_Activity with a flag to set one
                                    // up. This activity then finishes.
                                    Intent changePassIntent = new Intent(activity, Start_Activity.class);
                                    changePassIntent.putExtra("constant_setup_second_password", true);
                                    activity.startActivity(changePassIntent);
                                    activity.finish();
                                }
                        }
                        else
                            SharedPref.setSecondAccountEnabled(0);

                        // This runs for both on and off once the premium check passes, including
                        // when the password setup path was taken.
                        Firebase_Event_Constants.getInstance().log_Settings_Event("fake_account", "fake_account");
                    }
                }

                else if(screenTitles[position].equals(activity.getString(R.string.animation_between_screens))){
                    if(isChecked)
                        SharedPref.set_Animation_Between_Screens(1);
                        else
                        SharedPref.set_Animation_Between_Screens(0);

                    Firebase_Event_Constants.getInstance().log_Settings_Event("animation_between_screens", "animation_between_screens");
                }
                else if(screenTitles[position].equals(activity.getString(R.string.intruder_access))){
                    // Unlike the fake account row, only the no-ads premium flag unlocks this row.
                    // Otherwise the stored flag is forced to 0 and the switch is reverted.
                    if(PremiumUser.getInstance().isNoAdsPremiumUser()) {
                        if(isChecked)
                            SharedPref.set_IntruderAccess(1);
                        else
                            SharedPref.set_IntruderAccess(0);

                        Firebase_Event_Constants.getInstance().log_Settings_Event("intruder_access", "intruder_access");
                    }
                    else {
                        SharedPref.set_IntruderAccess(0);
                        holder.switchCompat.setChecked(false);

                        showGoPremiumDialog();
                    }
                }
                else if(screenTitles[position].equals(activity.getString(R.string.re_verify))){
                    if(isChecked) {
                        SharedPref.set_ReVerify(1);

                        Firebase_Event_Constants.getInstance().log_Settings_Event("re_verify_1", "re_verify_1");
                    }
                    else {
                        SharedPref.set_ReVerify(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("re_verify_0", "re_verify_0");
                    }
                }
                else if(screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))){
                    if(isChecked) {

                        SharedPref.set_Recently_Deleted(1);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("enable_recently_deleted_1", "enable_recently_deleted_1");
                        // Turning the option on also opens a one-button explanation dialog.
                        // Turning it off shows nothing.
                        showTrashInfoAlertDialog();
                    }
                    else {
                        SharedPref.set_Recently_Deleted(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("enable_recently_deleted_0", "enable_recently_deleted_0");
                    }
                }
                else if(screenTitles[position].equals(activity.getString(R.string.shake_to_exit))){
                    if(isChecked) {
                        SharedPref.setLockIfShake(1);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("shake_to_exit_1", "shake_to_exit_1");
                    }
                    else {
                        SharedPref.setLockIfShake(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("shake_to_exit_0", "shake_to_exit_0");
                    }
                }

            }
       });

        // The icon comes from the same position as the title, which is why the two arrays must be
        // aligned.
        holder.icon.setImageDrawable(screenIcons[position]);

        // setCompoundDrawables draws a drawable only at its set bounds, so the premium badge gets
        // an explicit 60 by 60 pixel box here.
        Drawable img = ContextCompat.getDrawable(activity, R.drawable.ic_premium);
        img.setBounds( 0, 0, 60, 60 );
        // The badge is cleared first so a recycled row does not keep it. Only the intruder and
        // fake account rows add it back.
        holder.title.setCompoundDrawables( null, null, null, null );


        // An email row is recognised either by the "not set" title or by any title containing '@',
        // which is treated as the address itself. Either way the description is shown with the
        // matching text.
        if(screenTitles[position].equals(activity.getString(R.string.setting_email_not_set))) {
            holder.descr.setText(activity.getString(R.string.setting_email_not_set_descr));
            holder.descr.setVisibility(View.VISIBLE);
        }
        else if(screenTitles[position].contains("@")) {
            holder.descr.setVisibility(View.VISIBLE);
            holder.descr.setText(activity.getString(R.string.setting_email_done));

        }
        else if(screenTitles[position].equals(activity.getString(R.string.intruder_access))) {

            holder.title.setCompoundDrawables( null, null, img, null );
        }
        else if(screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.title.setCompoundDrawables( null, null, img, null );
        }

        holder.title.setText(screenTitles[position]);

        // Click actions are chosen by title. Rows whose title matches none of these do nothing on
        // click, including the switch rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both email states open the account screen, while the separate "set email" row
                // opens the email entry screen.
                if(screenTitles[position].equals(activity.getString(R.string.setting_email_not_set)) || screenTitles[position].contains("@"))
                    activity.startActivity(new Intent(activity, AccountActivity.class));
                else if(screenTitles[position].equals(activity.getString(R.string.setting_set_email))) {

                    activity.startActivity(new Intent(activity, SetEmailActivity.class));
                }
                else if(screenTitles[position].equals(activity.getString(R.string.backup_now))) {

                    activity.startActivity(new Intent(activity, Backup_Activity.class));
                }
                else if(screenTitles[position].equals(activity.getString(R.string.rate_us))) {
                    BaseUtils.getInstance().show_Rate_Us_Dialog(true, activity, true);
                }
                else if(screenTitles[position].equals(activity.getString(R.string.share_app))) {
                    ((Base_Activity)activity).share();
                }
                else if(screenTitles[position].equals(activity.getString(R.string.app_main_color))) {

                    // Opens a colour picker with alpha and brightness sliders. Picking does not
                    // apply anything yet: the chosen colour goes to showChooseColorDialog for a
                    // second confirmation.
                    new ColorPickerDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                            .setTitle(activity.getString(R.string.change_color))
                            .setPreferenceName("MyColorPickerDialog")
                            .setPositiveButton(activity.getString(R.string.select),
                                    new ColorEnvelopeListener() {
                                        @Override
                                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                            showChooseColorDialog(activity, envelope.getColor());
                                        }
                                    })
                            .setNegativeButton(activity.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                            .attachAlphaSlideBar(true)
                            .attachBrightnessSlideBar(true)
                            .show();

                }
                else if(screenTitles[position].equals(activity.getString(R.string.language))) {
                    ((SettingsActivity)activity).showChooseLanguageDialog();
                }

            }
        });

        // The spinner reports selections on every row, but only the change-icon row acts on them.
        // The row is looked up by the holder's current adapter position at selection time, not the
        // bind-time position.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_spiner, long id) {
                // A selection equal to the stored icon is ignored. A stored -1 counts as 0 through
                // Math.max, so when the adapter is set and selects index 0 on a fresh install, no
                // dialog opens.
                if(screenTitles[holder.getAdapterPosition()].equals(activity.getString(R.string.change_calculator_icon)) && position_spiner != Math.max(SharedPref.get_App_Icon(), 0)) {
                    if (!PremiumUser.getInstance().isNoAdsPremiumUser()) {
                        // Free users may choose indexes 0 to 4. A higher pick resets the spinner
                        // to the stored index and shows the upgrade dialog, and premium users may
                        // pick any index.
                        if (position_spiner < 5)
                            showChaneAppIconAlertDialog(position_spiner, holder);
                        else {
                            holder.spinner.setSelection(SharedPref.get_App_Icon());
                            showGoPremiumDialog();
                        }
                    }
                    else
                        showChaneAppIconAlertDialog(position_spiner, holder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // On the unlock-type row, finger-up is consumed and opens the lock type dialog instead of
        // the spinner's dropdown. Every other touch, and every other row, returns false so the
        // spinner handles it normally.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP  && screenTitles[position].equals(activity.getString(R.string.unlock_type))) {
                    ((SettingsActivity)activity).showLockTypeDialog();
                    return true;
                }
                return false;
            }
        });

        // The change-icon row gets the launcher icon choices, and every other row gets the
        // lock-type icons, including rows whose spinner is hidden.
        if(screenTitles[position].equals(activity.getString(R.string.change_calculator_icon)))
            inserIconsToSpiner(holder);
            else
            inserToSpiner(holder);

    }

    @Override
    public int getItemCount() {
        // Only the title array sets the count, so the icon and type arrays must be at least this
        // long.
        return screenTitles.length;
    }


    /**
     * Fills the spinner with the launcher icon choices and selects the stored one. The spinner
     * index, not the resource id, is what gets stored through set_App_Icon, so the order of this
     * array decides which stored value means which icon.
     */
    public void inserIconsToSpiner(ViewHolder holder) {

        // Indexes 0 to 12 give thirteen choices. Index 4 holds ic_launcher_1, so the resource
        // numbers do not follow the indexes.
        Integer[] value_array = new Integer[13];
        value_array[0] = R.mipmap.ic_launcher;
        value_array[1] = R.mipmap.ic_launcher_2;
        value_array[2] = R.mipmap.ic_launcher_3;
        value_array[3] = R.mipmap.ic_launcher_4;
        value_array[4] = R.mipmap.ic_launcher_1;
        value_array[5] = R.mipmap.ic_launcher_5;
        value_array[6] = R.mipmap.ic_launcher_6;
        value_array[7] = R.mipmap.ic_launcher_7;
        value_array[8] = R.mipmap.ic_launcher_8;
        value_array[9] = R.mipmap.ic_launcher_9;
        value_array[10] = R.mipmap.ic_launcher_10;
        value_array[11] = R.mipmap.ic_launcher_11;
        value_array [12] = R.mipmap.ic_launcher_12;

        SpinnerAdapter adapter = new SpinnerAdapter(activity, value_array, R.layout.spinner_value_layout);
        holder.spinner.setAdapter(adapter);

        // Both 0 and the -1 value select the first entry. Any other stored value is used directly
        // as the spinner index.
        if (SharedPref.get_App_Icon() != 0 && SharedPref.get_App_Icon() != -1)
            holder.spinner.setSelection(SharedPref.get_App_Icon());
           else
            holder.spinner.setSelection(0);
    }

    /**
     * Fills the spinner with the three lock-type icons and selects the stored pin type. The stored
     * 0 and -1 both map to index 0, as for the app icon.
     */
    public void inserToSpiner(ViewHolder holder) {

        Integer[] value_array = new Integer[3];
        value_array[0] = R.drawable.ic_number_password;
        value_array[1] = R.drawable.ic_time;
        value_array[2] = R.drawable.ic_fingerpr;

        SpinnerAdapter adapter = new SpinnerAdapter(activity, value_array, R.layout.spinner_lock_type_layout);
        holder.spinner.setAdapter(adapter);

        if (SharedPref.get_Pin_Type() != 0 && SharedPref.get_Pin_Type() != -1)
            holder.spinner.setSelection(SharedPref.get_Pin_Type());
        else
            holder.spinner.setSelection(0);
    }

    /**
     * Asks for confirmation before replacing the launcher icon. The dialog cannot be cancelled and
     * has only an OK button, so once shown it ends in the change. Indexes of 12 and above show
     * nothing.
     */
    public void showChaneAppIconAlertDialog(final int position, final ViewHolder holder) {

        if(position < 12) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
            alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
            alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
            alertDialog.setCancelable(false);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The index is saved before the icon is switched and the activity
                            // restarted, so the restarted screen reads the new value.
                            SharedPref.set_App_Icon(position);
                            BaseUtils.getInstance().changeAppIconDynamically(activity, position);
                            BaseUtils.getInstance().restartActivity(activity);
                        }
                    });

            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so the dialog is skipped in that case.
            if(!activity.isFinishing())
            alertDialog.show();
        }

    }

    /**
     * Informational only: the OK handler is empty, and pressing the button just closes the dialog.
     */
    public void showTrashInfoAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.recycler_bin));
        alertDialog.setMessage(activity.getString(R.string.recycler_bin_description));
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        if(!activity.isFinishing())
        alertDialog.show();
    }

    /**
     * The activity parameter shadows the field, and all strings and the dialog come from the one
     * passed in.
     */
    public void showChooseColorDialog( final Activity activity, final int color) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activity.getString(R.string.change_color));
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The assignment expression stores the colour in App_Constants.color and
                        // hands the same value to SharedPref. The event name is the colour as a
                        // signed decimal int, so opaque black (0xFF000000) becomes "-16777216".
                        SharedPref.set_Theme_Color(App_Constants.color = color);
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        Firebase_Event_Constants.getInstance().log_Settings_Event(String.valueOf(color),
                                "app_main_color");
                    }
                });

        // This button replaces the chosen colour with the fixed colour parsed from the hex literal
        // and notifies subscribers, instead of simply dismissing the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Back to Blue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPref.set_Theme_Color(Color.parseColor("#3AC7E7"));
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        alertDialog.dismiss();
                    }
                });

        if(!activity.isFinishing())
        alertDialog.show();
    }

    /**
     * Shows the upgrade dialog as a non-cancellable fragment under the tag "dialogWarning". It
     * uses SettingsActivity's fragment manager, so the host must be that class.
     */
    public void showGoPremiumDialog() {

        DialogFragment newFragment = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity);
        newFragment.setCancelable(false);
        newFragment.show(((SettingsActivity)activity).getSupportFragmentManager(), "dialogWarning");
    }
}
