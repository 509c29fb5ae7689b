/*
 * Lets the user pick an accent colour in one radio group and a block theme in a second one. Each
 * pick is saved to SharedPref at once, and the hosting activity is told through
 * ThemeChangeListener. A theme pick also recolours the dialog's own labels, its OK button and its
 * background to match the chosen style. When the view is created, checkButtonByPreference checks
 * the radio buttons that match the saved values. On dismiss the host is notified if it implements
 * the listener. radioButtonIdToThemeId and the switch in checkButtonByPreference are inverse
 * tables and must be edited together.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.ConstraintRadioGroup;
import com.bramerel.vault.calculator.utils.SharedPref;

public class BlockThemeDialog extends DialogFragment implements
        ConstraintRadioGroup.OnCheckedChangeListener {

    public TextView textSelectColor, textSelectBackground;
    public Button buttonThemeOk;
    public ConstraintRadioGroup radiogroup, radiogroup2;
    public View themeMainLayout;

    public BlockThemeDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Sets up the window and looks up the views before returning the inflated layout. The window
     * must be configured here, because a DialogFragment attaches this view to its dialog only
     * after onCreateView returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_dialog, null);
        // Requesting a window feature only works before the window's content is set, so it has to
        // happen here rather than after the view is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // Together with the system UI flags below, this hides the status and navigation bars while
        // the dialog is open. With immersive sticky mode, a swipe reveals the bars only for a
        // moment.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;

        View decorView = getDialog().getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;


        decorView.setSystemUiVisibility(uiOptions);
        textSelectColor = (TextView) view.findViewById(R.id.textSelectColor);
        textSelectBackground = (TextView) view.findViewById(R.id.textSelectBackground);
        buttonThemeOk = (Button) view.findViewById(R.id.buttonThemeOk);

        radiogroup = (ConstraintRadioGroup) view.findViewById(R.id.radioGroup1);
        // Both groups share this fragment as their listener, and onCheckedChanged tells them apart
        // by the group's view id.
        radiogroup.setOnCheckedChangeListener(this);
        radiogroup2 = (ConstraintRadioGroup) view.findViewById(R.id.radioGroup2);
        radiogroup2.setOnCheckedChangeListener(this);

        // Every view that onCheckedChanged touches is assigned before checkButtonByPreference
        // runs, because that method calls check on groups whose listener is already set.
        themeMainLayout = view.findViewById(R.id.themeMainLayout);

        checkButtonByPreference();

        // This is the same view as buttonThemeOk, looked up a second time to attach the close
        // action.
        View dialogClose = view.findViewById(R.id.buttonThemeOk);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radioGroup1:
                // The accent preference stores the radio button's view id itself, and
                // checkButtonByPreference passes that id straight back to radiogroup.check. The
                // next line casts the host activity unconditionally, so the host must implement
                // ThemeChangeListener here, unlike in onDismiss.
                SharedPref.setColorAccentId(checkedId);
                ((ThemeChangeListener) getActivity()).onColorAccentChanged();
                break;

            case R.id.radioGroup2:
                // The theme must be saved before the background is read back from SharedPref
                // below, so that the new background reflects this choice.
                SharedPref.setBlockThemeToPreference(getActivity(), radioButtonIdToThemeId(checkedId));
                ((ThemeChangeListener) getActivity()).onThemeChanged();
                // The colour comes from the chosen style, not from the saved preference. For
                // example, radioButton24 maps to BlockIII, and that style's colour is used for
                // both labels and for the OK button.
                int color = getPrimaryColorFromStyle(radioButtonIdToThemeId(checkedId));
                textSelectColor.setTextColor(color);
                textSelectBackground.setTextColor(color);

                BaseUtils.getInstance().changeColorNumbersButton(buttonThemeOk, color);
                themeMainLayout.setBackground(SharedPref.getBackgroundDrawable(getActivity()));
                break;
        }
    }

    /**
     * Maps the saved theme style back to its radio button, the reverse of radioButtonIdToThemeId.
     * An unrecognised style checks radioButton21, the Default entry.
     */
    public void checkButtonByPreference() {
        int themeId = SharedPref.getThemeId();
        switch (themeId){
            case R.style.Default:
                radiogroup2.check(R.id.radioButton21);
                break;
            case R.style.BlockI:
                radiogroup2.check(R.id.radioButton22);
                break;
            case R.style.BlockII:
                radiogroup2.check(R.id.radioButton23);
                break;
            case R.style.BlockIII:
                radiogroup2.check(R.id.radioButton24);
                break;
            case R.style.BlockIV:
                radiogroup2.check(R.id.radioButton25);
                break;
            case R.style.BlockV:
                radiogroup2.check(R.id.radioButton26);
                break;
            case R.style.BlockVI:
                radiogroup2.check(R.id.radioButton27);
                break;
            case R.style.BlockVII:
                radiogroup2.check(R.id.radioButton28);
                break;
            case R.style.BlockVIII:
                radiogroup2.check(R.id.radioButton29);
                break;
            case R.style.BlockIX:
                radiogroup2.check(R.id.radioButton30);
                break;
            default:
                radiogroup2.check(R.id.radioButton21);
                break;
        }

        // The saved accent id is used directly as a view id in the first group.
        radiogroup.check(SharedPref.getColorAccentId());
    }

    public int getPrimaryColorFromStyle(int themeId) {
        // Resolves the BlockBoardView styleable attributes as defined by the given theme style.
        TypedArray a = getActivity().obtainStyledAttributes(themeId, R.styleable.BlockBoardView);
        // Reads the entry at index 21 of that styleable array and falls back to white when the
        // style does not define it.
        int color = a.getColor(21, Color.WHITE);
        // A TypedArray from obtainStyledAttributes must be recycled once its values have been
        // read.
        a.recycle();
        return color;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Unlike onCheckedChanged, this checks the type first, so a host that does not implement
        // the listener is simply not notified.
        if (activity instanceof ThemeChangeListener)
            ((ThemeChangeListener) activity).onThemeDialogDismiss();
    }

    /**
     * The hosting activity implements this interface to react when the dialog closes and when a
     * theme or accent is picked.
     */
    public interface ThemeChangeListener {
        void onThemeDialogDismiss();
        void onThemeChanged();
        void onColorAccentChanged();
    }

    /**
     * Static, so callers can translate a radio button id without an instance. Any id outside
     * radioButton21 to radioButton30 falls back to R.style.Default.
     */
    public static int radioButtonIdToThemeId(int radioButtonId){
        switch (radioButtonId) {
            case R.id.radioButton21:
                return R.style.Default;
            case R.id.radioButton22:
                return R.style.BlockI;
            case R.id.radioButton23:
                return R.style.BlockII;
            case R.id.radioButton24:
                return R.style.BlockIII;
            case R.id.radioButton25:
                return R.style.BlockIV;
            case R.id.radioButton26:
                return R.style.BlockV;
            case R.id.radioButton27:
                return R.style.BlockVI;
            case R.id.radioButton28:
                return R.style.BlockVII;
            case R.id.radioButton29:
                return R.style.BlockVIII;
            case R.id.radioButton30:
                return R.style.BlockIX;
            default:
                return R.style.Default;
        }
    }
}
