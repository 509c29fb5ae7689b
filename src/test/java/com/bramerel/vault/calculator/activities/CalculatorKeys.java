/*
 * Gives the calculator tests a shared way to act like a user. They can build a Calculator_New,
 * press its keys by character, reach a shown dialog fragment by its tag, tap views in that dialog,
 * and store a PIN where the app reads it. After every build, press and tap, idle() runs the main
 * looper, so posted and short-delayed work is done before the next step reads the screen.
 */
package com.bramerel.vault.calculator.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The calculator's keys as a user presses them, and a stored PIN. */
final class CalculatorKeys {

    private CalculatorKeys() {
    }

    /**
     * An extra is added only when value is a String or a Boolean, so calculator(null, null) gives
     * a plain launch intent.
     */
    static Calculator_New calculator(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calculator_New.class);
        if (value instanceof String) intent.putExtra(extra, (String) value);
        if (value instanceof Boolean) intent.putExtra(extra, (Boolean) value);
        Calculator_New calc = Robolectric.buildActivity(Calculator_New.class, intent).setup().get();
        idle();
        return calc;
    }

    /** Presses the keys: digits, + - * / and = ; the display's text is returned. */
    static String press(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // Maps each character to a button: the operators, '=' and '<' (delete) have fixed ids,
            // and any other character is looked up as the view named "digit_" plus that character,
            // so '7' becomes R.id.digit_7.
            int id = c == '+' ? R.id.op_add : c == '-' ? R.id.op_sub : c == '*' ? R.id.op_mul : c == '/' ? R.id.op_div
                    : c == '=' ? R.id.eq_btn : c == '<' ? R.id.delete_btn
                    : activity.getResources().getIdentifier("digit_" + c, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            idle();
        }
        // Returns the formula view's text, which also holds the result after = in the sums these
        // tests use.
        return ((TextView) activity.findViewById(R.id.formula)).getText().toString();
    }

    /** The dialog fragment shown under the tag. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        // The fragment under the tag has to be a DialogFragment; its Dialog is returned so that
        // its views can be found.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Presses a dialog's view (its OK button: R.id.ok_btn). */
    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void savePin(String name, String pin) {
        // The PIN is written both to the preferences table and to SharedPref, so code that reads
        // either store finds it.
        PrefsSelection.getInstance().AddPrefs(name, pin);
        SharedPref.putString(name, pin);
    }

    static void idle() {
        // idleFor moves the looper clock three seconds ahead, so messages delayed up to that long
        // run as well, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
