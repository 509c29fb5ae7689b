/*
 * Reads the saved recovery e-mail when the screen is created and shows either that address with
 * the send-code button or a no-email message with the button hidden. Sending a code reuses an
 * existing SendVerificationActivity and closes this screen. The support button hands off to
 * PhUtils.sendEmail.
 */
package com.bramerel.vault.calculator.settings.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

/**
 * Help for a user who cannot log in: with a recovery e-mail set, a code can be sent to it
 * (SendVerificationActivity); otherwise, or besides, customer support can be written to.
 */
public class TroubleLoginActivity extends Base_Activity {

    public TextView trouble_login_email;
    public Button btn_email_code, btn_contact_support;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_login);

        Title_Toolbar title_toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(title_toolbar, null, getString(R.string.trouble_logging_in), false);

        trouble_login_email = findViewById(R.id.trouble_login_email);
        btn_email_code = findViewById(R.id.btn_email_code);
        btn_contact_support = findViewById(R.id.btn_contact_support);

        // The preference is first looked up by name and then read. A null value and an empty value
        // are both treated as having no e-mail.
        String email = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
        if (email == null || email.equals("")) {
            trouble_login_email.setText(R.string.trouble_login_no_email);
            btn_email_code.setVisibility(View.GONE);
        } else {
            // The address is inserted into the string resource's format argument.
            trouble_login_email.setText(getString(R.string.trouble_login_email, email));
            btn_email_code.setVisibility(View.VISIBLE);
        }

        btn_email_code.setOnClickListener(v -> {
            // Returns to the code screen when this was opened from it, instead of stacking another.
            Intent intent = new Intent(TroubleLoginActivity.this, SendVerificationActivity.class);
            // With CLEAR_TOP, any activities above an existing SendVerificationActivity are
            // dropped. With SINGLE_TOP, that instance receives the intent instead of a new one
            // being made. finish() then removes this screen, so going back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        btn_contact_support.setOnClickListener(v -> PhUtils.sendEmail(TroubleLoginActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
