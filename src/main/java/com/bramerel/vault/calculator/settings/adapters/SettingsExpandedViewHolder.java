/*
 * Binds one child row of the expandable settings list and wires what that row does when toggled,
 * tapped or touched. The row's displayed title is the key for everything: bind compares it with
 * string resources to choose the description, the premium badge and the switch state from
 * SharedPref. The switch, row-click and spinner listeners then match the same title to decide what
 * to save, which screen to open or which host dialog to show. bind stores the activity in a field
 * that inserToSpiner reads, so bind has to run before inserToSpiner. Branches that cast the
 * activity to Base_Activity, SettingsActivityExpanded, FragmentActivity or AppCompatActivity throw
 * ClassCastException if the host is not of that type.
 */
package com.bramerel.vault.calculator.settings.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.informarion.GeneralInfoActivity;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.settings.SettingsActivityExpanded;
import com.bramerel.vault.calculator.settings.SettingsBackgroundActivity;
import com.bramerel.vault.calculator.settings.SpinnerAdapter;
import com.bramerel.vault.calculator.settings.app_launcher_icons.AppLauncherIconsActivity;
import com.bramerel.vault.calculator.settings.email.SetEmailActivity;
import com.bramerel.vault.calculator.settings.summary.AccountActivity;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SettingsExpandedViewHolder extends ChildViewHolder {

    /**
     * View references are looked up once in the constructor and reused each time RecyclerView
     * recycles this holder for another row.
     */
    public ImageView row_settings_expanded_icon;
    public TextView row_settings_expanded_title;
    public TextView row_settings_expanded_descr;
    public SwitchCompat row_settings_expanded_switch;
    public ConstraintLayout row_settings_expanded_main;
    public ImageView row_settings_expanded_arrow;
    public AppCompatSpinner spinner;
    public ConstraintLayout settings_spiner_icons_constr;
    public View row_settings_expanded_divider;

    /**
     * Reassigned on every bind; inserToSpiner reads this field, while the listeners created in
     * bind capture the bind parameter of the same name.
     */
    public Activity activity;
    /**
     * Loaded once per holder; it may be null, and every later use checks for that.
     */
    public final Drawable vipIcon;
    public final String intruderTitle;
    public final String fakeAccountTitle;
    public View mView;

    public SettingsExpandedViewHolder(View itemView) {
        super(itemView);
        row_settings_expanded_icon = itemView.findViewById(R.id.row_settings_expanded_icon);
        row_settings_expanded_title = itemView.findViewById(R.id.row_settings_expanded_title);
        row_settings_expanded_descr = itemView.findViewById(R.id.row_settings_expanded_descr);
        row_settings_expanded_switch = itemView.findViewById(R.id.row_settings_expanded_switch);
        row_settings_expanded_arrow = itemView.findViewById(R.id.row_settings_expanded_arrow);
        settings_spiner_icons_constr = itemView.findViewById(R.id.settings_spiner_icons_constr);
        row_settings_expanded_main = itemView.findViewById(R.id.row_settings_expanded_main);
        row_settings_expanded_divider = itemView.findViewById(R.id.row_settings_expanded_divider);
        spinner = itemView.findViewById(R.id.settings_spiner_icons);
        mView = itemView;
        vipIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_premium);
        if (vipIcon != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so a fixed 60 by 60
            // pixel box is set here instead of relying on intrinsic size.
            vipIcon.setBounds(0, 0, 60, 60);
        }
        // Both titles are cached so that bind can compare against them without resolving the
        // resources again on every rebind.
        intruderTitle = itemView.getContext().getString(R.string.intruder_access);
        fakeAccountTitle = itemView.getContext().getString(R.string.fake_account);
    }

    public void bind(final SettigsExpandedModel settigsExpandedModel, final Activity activity, final SettingsColapsedModel settingsColapsedModel, final int parentPosition) {
        this.activity = activity;
        row_settings_expanded_icon.setImageDrawable(settigsExpandedModel.getIcon());
        row_settings_expanded_title.setText(settigsExpandedModel.getTitle());

        // Read back from the TextView so that all later comparisons use the string actually shown.
        // The lambdas below read the title again when they fire.
        String title = row_settings_expanded_title.getText().toString();
        if (title.equals(activity.getString(R.string.setting_email_not_set))) {
            row_settings_expanded_descr.setText(activity.getString(R.string.setting_email_not_set_descr));
        } else if (title.contains("@")) {
            row_settings_expanded_descr.setText(activity.getString(R.string.setting_email_done));
        } else {
            row_settings_expanded_descr.setText(settigsExpandedModel.getDescription());
        }

        // Premium icon only on the Intruder Access and Fake Account rows, for users without a purchase
        if (!PhUtils.hasActivePurchase() && vipIcon != null && (title.equals(intruderTitle) || title.equals(fakeAccountTitle))) {
            row_settings_expanded_title.setCompoundDrawables(null, null, vipIcon, null);
        } else {
            // Clearing is required because holders are recycled: a holder that showed the badge on
            // the Fake Account row would otherwise keep it on an unrelated row.
            row_settings_expanded_title.setCompoundDrawables(null, null, null, null);
        }

        // Type 1 shows a switch, type 2 shows an arrow, and every other type shows the icon
        // spinner. INVISIBLE keeps the hidden controls' space, so all rows keep the same layout.
        if (settigsExpandedModel.getType() == 1) {
            row_settings_expanded_switch.setVisibility(View.VISIBLE);
            row_settings_expanded_arrow.setVisibility(View.INVISIBLE);
            settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        } else if (settigsExpandedModel.getType() == 2) {
            row_settings_expanded_switch.setVisibility(View.INVISIBLE);
            settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            row_settings_expanded_arrow.setVisibility(View.VISIBLE);
        } else {
            row_settings_expanded_switch.setVisibility(View.INVISIBLE);
            settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            row_settings_expanded_arrow.setVisibility(View.INVISIBLE);
        }

        // Detaching first stops setChecked below from firing the listener left by the row this
        // holder showed before, which would otherwise write that row's preference.
        row_settings_expanded_switch.setOnCheckedChangeListener(null);
        if (title.equals(activity.getString(R.string.prohibit_screenshots))) {
            if (SharedPref.get_ScreenShot_Prohibed() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.dark_theme))) {
            // The theme preference stores a style resource id, so dark mode is detected by
            // comparing it with AppThemeBaseDark.
            if (SharedPref.get_Theme() == R.style.AppThemeBaseDark) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.fake_account))) {
            if (SharedPref.getSecondAccountEnabled() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.intruder_access))) {
            if (SharedPref.get_IntruderAccess() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.re_verify))) {
            if (SharedPref.get_ReVerify() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.enable_recently_deleted))) {
            if (SharedPref.get_Recently_Deleted() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.shake_to_exit))) {
            if (SharedPref.getLockIfShake() == 1) {
                row_settings_expanded_switch.setChecked(true);
            } else {
                row_settings_expanded_switch.setChecked(false);
            }
        } else if (title.equals(activity.getString(R.string.appLock))) {
            // Defaults to on when the key was never written. Binding this row also starts or stops
            // the lock service to match the stored value.
            row_settings_expanded_switch.setChecked(SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true));
            if (row_settings_expanded_switch.isChecked()) {
                ((Base_Activity) activity).startLockAppService();
            } else {
                if (((SettingsActivityExpanded) activity).applock) {
                    // Only when the host's applock flag is set, an off switch makes the whole row
                    // pulse at 1.2 scale to draw attention to it.
                    AnimUtils.getInstance().scaleAnim(itemView, 1.2f, 5);
                }
                ((Base_Activity) activity).stopLockAppService();
            }
        } else if (title.equals(activity.getString(R.string.animation_between_screens))) {
            row_settings_expanded_switch.setChecked(SharedPref.get_Animation_Between_Screens() == 1);
        }

        // ColorStateList uses the first entry that matches, so the order matters. A disabled
        // switch gets the first colour, an enabled checked one the theme colour, and an enabled
        // unchecked one falls through to the empty catch-all set.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        // The colours are index-aligned with the states above. The first and last colours depend
        // on whether the light base theme is active; the checked colour is always the user's theme
        // colour.
        int[] thumbColors = {
                SharedPref.get_Theme() == R.style.AppThemeBase ? activity.getResources().getColor(R.color.light_dark_white_color) : activity.getResources().getColor(R.color.dark_toolbar_color),
                SharedPref.get_Theme_Color(),
                SharedPref.get_Theme() == R.style.AppThemeBase ? activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color)
        };

        ColorStateList buttonStates = new ColorStateList(states, thumbColors);
        row_settings_expanded_switch.getThumbDrawable().setTintList(buttonStates);
        // The same list tints both the thumb and the track, so both change colour together with
        // state.
        row_settings_expanded_switch.getTrackDrawable().setTintList(buttonStates);

        // Every setChecked(false) made inside this listener runs the listener again with isChecked
        // false. For most rows that second pass stores the off value.
        row_settings_expanded_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String title1 = row_settings_expanded_title.getText().toString();
            if (title1.equals(activity.getString(R.string.prohibit_screenshots))) {
                SharedPref.set_ScreenShot_Prohibed(isChecked ? 1 : 0);
                EventBus.getDefault().post(new Events.SettingsChanged());
            } else if (title1.equals(activity.getString(R.string.dark_theme))) {
                // The theme and night mode are only written when the choice differs from the
                // stored theme, so repeated events for the same value do nothing.
                int theme = isChecked ? R.style.AppThemeBaseDark : R.style.AppThemeBase;
                if (SharedPref.get_Theme() != theme) {
                    SharedPref.set_Theme(theme);
                    if (isChecked) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                }
            } else if (title1.equals(activity.getString(R.string.intruder_access))) {
                // Turning intruder access on passes three gates in order: the activity's permission check,
                // then the camera permission, then an active purchase. The switch is forced back
                // off when any gate fails.
                if (!isChecked) {
                    SharedPref.set_IntruderAccess(0);
                } else if (!((Base_Activity) activity).checkPermission()) {
                    // This setChecked call runs the listener again with isChecked false, which
                    // takes the first branch and stores 0. After that, the activity's permission
                    // request is made.
                    row_settings_expanded_switch.setChecked(false);
                    ((Base_Activity) activity).requestPermission(activity, false);
                } else {
                    if (ContextCompat.checkSelfPermission(MainApp.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The switch is reset right after the request, so the user has to toggle
                        // again once the camera permission is granted.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 200);
                        row_settings_expanded_switch.setChecked(false);
                    } else {
                        if (PhUtils.hasActivePurchase()) {
                            SharedPref.set_IntruderAccess(isChecked ? 1 : 0);
                        } else {
                            SharedPref.set_IntruderAccess(0);
                            row_settings_expanded_switch.setChecked(false);
                            // The empty string is passed through unchanged to the premium offering
                            // call.
                            PhUtils.showPremiumOffering(activity, "");
                        }
                    }
                }
            } else if (title1.equals(activity.getString(R.string.re_verify))) {
                SharedPref.set_ReVerify(isChecked ? 1 : 0);
            } else if (title1.equals(activity.getString(R.string.shake_to_exit))) {
                SharedPref.setLockIfShake(isChecked ? 1 : 0);
            } else if (title1.equals(activity.getString(R.string.appLock))) {
                SharedPref.putBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, isChecked);
            } else if (title1.equals(activity.getString(R.string.animation_between_screens))) {
                SharedPref.set_Animation_Between_Screens(isChecked ? 1 : 0);
            } else if (title1.equals(activity.getString(R.string.enable_recently_deleted))) {
                if (isChecked) {
                    SharedPref.set_Recently_Deleted(1);
                    ((SettingsActivityExpanded) activity).showTrashInfoAlertDialog();
                } else {
                    SharedPref.set_Recently_Deleted(0);
                }
            } else if (title1.equals(activity.getString(R.string.fake_account))) {
                // The fake account is allowed with either an active purchase or the PremiumUser
                // fake-account flag. Otherwise the else branch forces the row off.
                if (PhUtils.hasActivePurchase() || PremiumUser.getInstance().getFakeAccPremiumUser()) {
                    if (isChecked) {
                        PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw"));
                        // If no second password is stored, the enabled flag is not set here.
                        // Start_Activity is opened with the setup extra instead, and the settings
                        // screen finishes.
                        if (!PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                            SharedPref.setSecondAccountEnabled(1);
                        } else {
                            Intent intent = new Intent(activity, Start_Activity.class);
                            intent.putExtra("constant_setup_second_password", true);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        SharedPref.setSecondAccountEnabled(0);
                    }
                    // Logged for both turning on and turning off, but only for entitled users.
                    Firebase_Event_Constants.getInstance().log_Settings_Event("fake_account", "fake_account");
                } else {
                    SharedPref.setSecondAccountEnabled(0);
                    PhUtils.showPremiumOffering(activity, "");
                    row_settings_expanded_switch.setChecked(false);
                }
            }
        });

        // Row taps are dispatched on the title at tap time. Titles containing "@" are treated as
        // the account row, matching the email check made in bind.
        mView.setOnClickListener(v -> {
            String title12 = row_settings_expanded_title.getText().toString();
            if (title12.equals(activity.getString(R.string.run_in_background_title))) {
                activity.startActivity(new Intent(activity, SettingsBackgroundActivity.class));
            } else if (title12.equals(activity.getString(R.string.setting_email_not_set)) || title12.contains("@")) {
                activity.startActivity(new Intent(activity, AccountActivity.class));
            } else if (title12.equals(activity.getString(R.string.setting_set_email))) {
                activity.startActivity(new Intent(activity, SetEmailActivity.class));
            } else if (title12.equals(activity.getString(R.string.rate_us))) {
                PhUtils.showRateDialog(((FragmentActivity) activity).getSupportFragmentManager());
            } else if (title12.equals(activity.getString(R.string.ph_customer_support)) || title12.equals(activity.getString(R.string.ph_vip_customer_support))) {
                PhUtils.sendEmail(activity);
            } else if (title12.equals(activity.getString(R.string.ph_terms))) {
                PhUtils.showTermsAndConditions((AppCompatActivity) activity);
            } else if (title12.equals(activity.getString(R.string.share_app))) {
                PhUtils.shareMyApp(activity);
            } else if (title12.equals(activity.getString(R.string.language))) {
                ((SettingsActivityExpanded) activity).showChooseLanguageDialog();
            } else if (title12.equals(activity.getString(R.string.general_information))) {
                activity.startActivity(new Intent(activity, GeneralInfoActivity.class));
            } else if (title12.equals(activity.getString(R.string.privacy_policy))) {
                PhUtils.showPrivacyPolicy(activity);
            } else if (title12.equals(activity.getString(R.string.change_calculator_icon))) {
                activity.startActivity(new Intent(activity, AppLauncherIconsActivity.class));
            } else if (title12.equals(activity.getString(R.string.app_main_color))) {
                new ColorPickerDialog.Builder(activity, 4)
                        .setTitle(activity.getString(R.string.change_color))
                        .setPreferenceName("MyColorPickerDialog")
                        .setPositiveButton(activity.getString(R.string.select), new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                // The picked colour is not saved here. It goes to a yes/default
                                // confirmation dialog, which decides what is stored.
                                showChooseColorDialog(activity, envelope.getColor());
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .attachAlphaSlideBar(true)
                        .attachBrightnessSlideBar(true)
                        .show();
            } else if (title12.equals(activity.getString(R.string.change_password))) {
                // With no second password stored, Start_Activity is opened with the
                // change_password extra and a transition. Otherwise the host's change-password
                // dialog handles it.
                if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                    Intent intent = new Intent(activity, Start_Activity.class);
                    intent.putExtra("change_password", true);
                    activity.startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                } else {
                    ((Base_Activity) activity).showChangePasswordAlertDialog(activity);
                }
            } else if (title12.equals(activity.getString(R.string.change_question))) {
                Intent intent = new Intent(activity, Security_Question_Activity.class);
                intent.putExtra("type", "change");
                activity.startActivity(intent);
                BaseUtils.getInstance().swipeBetweenActivities(activity);
            } else if (title12.equals(activity.getString(R.string.backup_now))) {
                activity.startActivity(new Intent(activity, Backup_Activity.class));
            } else {
                // Titles with no action, such as rows that are only switches, are logged and
                // otherwise ignored.
                Timber.w("Unhandled click for %s", title12);
            }
        });

        // Unlike the other listeners, this one uses the title captured at bind time. On the
        // unlock-type row, ACTION_UP opens the host's lock-type dialog and returns true, so the
        // Spinner's own touch handling never opens its dropdown. All other events return false and
        // pass through.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && title.equals(activity.getString(R.string.unlock_type))) {
                    ((SettingsActivityExpanded) activity).showLockTypeDialog();
                    return true;
                }
                return false;
            }
        });

        // The spinner adapter is rebuilt on every bind from the current activity field and pin
        // type.
        inserToSpiner();
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside. Yes stores the passed colour,
     * and the negative button stores a fixed default colour. Both post SettingsChanged so
     * listeners can restyle.
     */
    public void showChooseColorDialog(final Activity activity, final int color) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activity.getString(R.string.change_color));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPref.set_Theme_Color(color);
                EventBus.getDefault().post(new Events.SettingsChanged());
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Back to Default", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPref.set_Theme_Color(Color.parseColor("#3AC7E7"));
                EventBus.getDefault().post(new Events.SettingsChanged());
                alertDialog.dismiss();
            }
        });
        // The dialog is not shown for a finishing activity, which would have no valid window to
        // attach it to.
        if (!activity.isFinishing())
            alertDialog.show();
    }

    /**
     * Fills the spinner with three lock-type icons and selects the stored pin type as an index.
     * Values 0 and -1 both select the first icon, and any other value is used as the position
     * directly, so pin type 2 selects the third icon.
     */
    public void inserToSpiner() {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(activity, new Integer[]{R.drawable.ic_number_password, R.drawable.ic_time, R.drawable.ic_fingerpr}, R.layout.spinner_lock_type_layout);
        spinner.setAdapter(spinnerAdapter);
        if (SharedPref.get_Pin_Type() == 0 || SharedPref.get_Pin_Type() == -1) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(SharedPref.get_Pin_Type());
        }
    }
}
