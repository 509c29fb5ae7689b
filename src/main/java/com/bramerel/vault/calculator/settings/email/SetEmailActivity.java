/*
 * Collects a recovery e-mail, typed or picked from a Google account, and saves it locally and in
 * Firebase. On submit, with network and a valid address, the address is lowercased, a User is
 * built from the stored password, security question and answer, and the address is looked up in
 * Firebase. The callback, moved to the UI thread, shows a tips dialog, stores the e-mail in
 * preferences, and then either updates the existing record or adds a new user. Back from the key,
 * the toolbar home and, on Android 13 and later, the system back dispatcher all show the same
 * unfinished-setup alert instead of leaving.
 */
package com.bramerel.vault.calculator.settings.email;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.AccountPicker;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.NetworkState;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.ImportantTipsDialog;
import com.bramerel.vault.calculator.model.User;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.FirebaseCallback;
import com.bramerel.vault.calculator.utils.FirebaseData;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.util.Arrays;

public class SetEmailActivity extends Base_Activity{
    public final String TAG = SetEmailActivity.class.getCanonicalName();
    public EditText et_email;
    public TextView set_recovery_email, enter_by_gmail;
    public Button btn_submit;
    public Title_Toolbar toolbar;
    /**
     * Request code that ties the account picker's result back to onActivityResult.
     */
    public int REQUEST_CODE_PICK_ACCOUNT = 5;
    /**
     * Guards onStart, which runs on every return to the screen, so the back callback is registered
     * once per instance.
     */
    private boolean backCallbackRegistered;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        finsViews();
        initViews();
    }

    public void finsViews() {
        set_recovery_email = findViewById(R.id.set_recovery_email);
        et_email = findViewById(R.id.et_email);
        enter_by_gmail = findViewById(R.id.enter_by_gmail);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);

    }

    public void initViews() {
        // A stored recovery e-mail switches the label and title to edit mode; otherwise the
        // set-address title is used.
        if (!PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")).equals("")) {
            set_recovery_email.setText(R.string.edit_recovery_email);
            setHeaderInfo(toolbar, null, getString(R.string.edit_recovery_email), false);

        } else {
            setHeaderInfo(toolbar, null, getString(R.string.set_recovery_email_address), false);

        }

        // Touching the field forces focus and the keyboard; returning false lets the EditText
        // still handle the touch itself, such as placing the cursor.
        et_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.getInstance().showKeyboard(et_email, SetEmailActivity.this);
                et_email.requestFocus();
                return false;
            }
        });
    }

    public void emailOnclick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                if (NetworkState.connectionAvailable(this)) {
                    if (BaseUtils.getInstance().isEmailValid(et_email.getText().toString())) {
                        BaseUtils.getInstance().hideKeyboard(this, et_email);
                        BaseUtils.getInstance().showProgressDialog(this);
                        String firstPassword = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"));
                        String secuQuestion = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
                        String secuAnswer = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer"));
                        User user = new User("", "", "", et_email.getText().toString().toLowerCase(), "", firstPassword, secuQuestion, secuAnswer);
                        FirebaseData.getInstance().getUserByEmail(user.email, new FirebaseCallback() {
                            @Override
                            public void onCallback(boolean value) {
                                // The Firebase callback may arrive off the main thread, so dialog
                                // and view work is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showHintDialog();
                                        BaseUtils.getInstance().hideProgressDialog();
                                        // The e-mail is saved locally in either branch, before the
                                        // Firebase write starts.
                                        PrefsSelection.getInstance().AddPrefs("constant_email", user.email);

                                        // true means a record with this e-mail exists, so it is
                                        // updated with the stored password, question and answer;
                                        // false creates a new user record.
                                        if (value) {
                                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secuQuestion, secuAnswer);
                                        } else {
                                            FirebaseData.getInstance().addFirebaseUser(user);

                                        }
                                    }
                                });

                            }
                        });

                    } else {
                        Toast.makeText(this, R.string.enter_email_adress, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    NetworkState.showNetworkDialog(this);
                }
                break;
            case R.id.enter_by_gmail:
                openAccountsDialog();
                break;
        }
    }

    public void showHintDialog() {
        // Any exception while creating or showing the tips dialog is only logged, so the rest of
        // the submit still runs.
        try {
            DialogFragment dialog = ImportantTipsDialog.newInstance(R.layout.dialog_important_tips, null, this,false);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "dialogWarning");

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    public void openAccountsDialog() {
        // Only Google accounts are offered in the chooser.
        Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList("com.google")).build());
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful pick for this request fills the field; the user must still press
        // submit to save it.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT && resultCode == RESULT_OK) {
            String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            et_email.setText(accountName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up and the title state re-applied on every start, so a return to this
        // screen reflects the currently stored e-mail.
        finsViews();
        initViews();
        // The dispatcher callback exists from Android 13 (API 33); older versions rely on
        // onKeyDown below.
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            backCallbackRegistered = true;
            getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            () -> BaseUtils.getInstance().showAlert(getString(R.string.attention),getString(R.string.set_email_not_finish),this,true));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            BaseUtils.getInstance().showAlert(getString(R.string.attention),getString(R.string.set_email_not_finish),this,true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open, and the alert is the
        // only response.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseUtils.getInstance().showAlert(getString(R.string.attention),getString(R.string.set_email_not_finish),this,true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
