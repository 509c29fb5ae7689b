/*
 * Shows the account screen: the recovery email row, the membership text, a count of hidden items
 * per category, and a bar with one colored segment per non-empty category. Each onStart refreshes
 * everything. initViews reads the email and premium state, and getAllFiles rebuilds all_files and
 * total from the file-type query. getContactsAndNotes then adds contacts and notes, fills the
 * count texts and calls generateProgress. The fields all_files, total and weightSize are shared by
 * these steps and must be filled in that order before the bar is drawn.
 */
package com.bramerel.vault.calculator.settings.summary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.settings.email.SetEmailActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AccountActivity extends Base_Activity {
    public ConstraintLayout email_constr_ready, set_recovery_constr;

    public LinearLayout progress_linear;
    public TextView images, videos, audios, files, contacts, notes;
    public TextView recovery_email, vip_member_descr;
    /**
     * Maps a category key to its item count, where key k feeds the k-th count text (images,
     * videos, audios, files, contacts, notes). Insertion order sets the segment order: file types
     * in query order, then contacts, then notes.
     */
    public LinkedHashMap<Integer, Integer> all_files = new LinkedHashMap<>();

    /**
     * total sums every counted item, contacts and notes included, and is both shown and passed to
     * weightCalculation. weightSize is the segment count for generateProgress and must not exceed
     * all_files.size(), since segments are read from the map by index.
     */
    public int total = 0, weightSize = 0;

    public TextView privacy_quantity;
    public Title_Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViews();
        initViews();
    }

    public void findViews() {
        progress_linear = findViewById(R.id.progress_linear);
        images = findViewById(R.id.images);
        videos = findViewById(R.id.videos);
        audios = findViewById(R.id.audios);
        files = findViewById(R.id.files);
        contacts = findViewById(R.id.contacts);
        notes = findViewById(R.id.notes);
        recovery_email = findViewById(R.id.recovery_email);
        vip_member_descr = findViewById(R.id.vip_member_descr);
        toolbar = findViewById(R.id.toolbar);
        set_recovery_constr = findViewById(R.id.set_recovery_constr);
        email_constr_ready = findViewById(R.id.email_constr_ready);
        privacy_quantity = findViewById(R.id.privacy_quantity);
    }

    public void initViews() {
        setHeaderInfo(toolbar, null, getString(R.string.account), false);
        String email = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
        // An empty constant_email preference means no recovery email, so the set row is shown
        // instead of the ready row. INVISIBLE rather than GONE keeps both rows' space in the
        // layout.
        if (!email.equals("")) {
            set_recovery_constr.setVisibility(View.INVISIBLE);
            email_constr_ready.setVisibility(View.VISIBLE);
            recovery_email.setText(email);
        } else {
            set_recovery_constr.setVisibility(View.VISIBLE);
            email_constr_ready.setVisibility(View.INVISIBLE);
        }
        if (!PremiumUser.getInstance().isNoAdsPremiumUser()) {
            vip_member_descr.setText(R.string.not_member);
        } else
            vip_member_descr.setText(R.string.vip_member);

    }

    /**
     * Clears the bar and adds i segments from the a-th key and count of all_files. Each segment
     * has zero width and a weight from weightCalculation(i, total, count), so segments share the
     * row by weight. If the calculation throws, the weight stays 0 and that segment takes no
     * space. Example: {1=3, 6=2} with i=2 draws an images-colored segment, then a notes-colored
     * one.
     */
    public void generateProgress(int i) {
        progress_linear.removeAllViews();
        for (int a = 0; a < i; a++) {
            LinearLayout linearLayout = new LinearLayout(this);
            int keys = new ArrayList<Integer>(all_files.keySet()).get(a);
            int values = new ArrayList<Integer>(all_files.values()).get(a);
            float v = 0;
            try {
                v = BaseUtils.getInstance().weightCalculation(i, total, values);
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }
            // Height and top margin are raw pixels (50 and 20). Zero width lets the weight alone
            // decide each share.
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(0, 50, v);
            params.setMargins(0, 20, 0, 0);
            linearLayout.setLayoutParams(params);
            // category keys start at 1, color rows at 0
            linearLayout.setBackgroundResource(getColorForRowIdx(keys - 1));
            progress_linear.addView(linearLayout, params);
        }
    }

    /**
     * Wraps the index into 0..5 and maps it to a category color, with 5 as the default notes
     * color. Example: key 6 gives index 5, so notes. Key 0 would give -1, because Java's % keeps
     * the sign, and also falls to notes.
     */
    public int getColorForRowIdx(int rowIdx) {
        int colorId;
        rowIdx %= 6;
        switch (rowIdx) {
            case 0:
                colorId = R.color.color_images;
                break;
            case 1:
                colorId = R.color.color_videos;
                break;
            case 2:
                colorId = R.color.color_audios;
                break;
            case 3:
                colorId = R.color.color_files;
                break;
            case 4:
                colorId = R.color.color_contacts;
                break;
            default:
                colorId = R.color.color_notes;
        }
        return colorId;
    }

    /**
     * Routes taps on account rows by view id. Both email rows open SetEmailActivity, so an
     * existing email can be replaced.
     */
    public void accountOnclick(View view) {
        switch (view.getId()) {
            case R.id.set_recovery_constr:
            case R.id.email_constr_ready:
                startActivity(new Intent(AccountActivity.this, SetEmailActivity.class));
                break;
            case R.id.reset_password_constr:
                // With no second password stored, the change happens on the calculator start
                // screen opened with change_password=true. Otherwise the inherited change-password
                // dialog is used.
                if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                    Intent intent = new Intent(this, Start_Activity.class);
                    intent.putExtra("change_password", true);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(this);
                } else showChangePasswordAlertDialog(this);
                break;
            case R.id.reset_sec_quest_constr:
                Intent intent = new Intent(this, Security_Question_Activity.class);
                intent.putExtra("type", "change");
                startActivity(intent);
                BaseUtils.getInstance().swipeBetweenActivities(this);

                break;
            case R.id.cloud_constr:
                startActivity(new Intent(this, Backup_Activity.class));
                BaseUtils.getInstance().swipeBetweenActivities(this);
                break;
            case R.id.vip_member_constr:
                premiumDialog();
                BaseUtils.getInstance().swipeBetweenActivities(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each return to this screen, so email, membership, counts and bar reflect what was
     * changed in the screens opened from here.
     */
    @Override
    public void onStart() {
        super.onStart();
        findViews();
        initViews();
        getAllFiles();
    }

    /**
     * Only file types 1 to 4 are summed and stored, but weightSize starts at the cursor's full row
     * count. An exception here or in getContactsAndNotes is caught and dropped, stopping the
     * refresh wherever it occurred.
     */
    public void getAllFiles() {
        try {
            total = 0;
            all_files.clear();
            Cursor foldersNames = FilesSelection.getInstance().getUniqueFileType();
            weightSize = foldersNames.getCount();
            for (int a = 0; a < foldersNames.getCount(); a++) {
                foldersNames.moveToPosition(a);
                int type = foldersNames.getInt(foldersNames.getColumnIndexOrThrow("file_type"));
                if (type == 1) {
                    int image_count = foldersNames.getInt(foldersNames.getColumnIndexOrThrow("count"));
                    total = total + image_count;
                    all_files.put(type, image_count);
                } else if (type == 2) {
                    int video_count = foldersNames.getInt(foldersNames.getColumnIndexOrThrow("count"));
                    total = total + video_count;
                    all_files.put(type, video_count);

                } else if (type == 3) {
                    int audio_count = foldersNames.getInt(foldersNames.getColumnIndexOrThrow("count"));
                    total = total + audio_count;
                    all_files.put(type, audio_count);
                } else if (type == 4) {
                    int file_count = foldersNames.getInt(foldersNames.getColumnIndexOrThrow("count"));
                    total = total + file_count;
                    all_files.put(type, file_count);
                }
            }
            foldersNames.close();
            getContactsAndNotes();
        } catch (Exception e) {

        }
    }

    /**
     * Adds contacts as key 5 and notes as key 6, each with a segment, when their count is not zero,
     * so the map's entries and the bar's segments stay in step.
     */
    public void getContactsAndNotes() {
        Cursor contacts = ContactsSelection.getInstance().getContactsSortedByName();
        if (contacts != null) {
            total = total + contacts.getCount();
            if (contacts.getCount() > 0) {
                all_files.put(5, contacts.getCount());
                weightSize = weightSize + 1;
            }
            contacts.close();
        }
        Cursor notes = NotesSelection.getInstance().getNotesSortedBy();
        if (notes != null) {
            total = total + notes.getCount();
            if (notes.getCount() > 0) {
                all_files.put(6, notes.getCount());
                weightSize = weightSize + 1;
            }
            // The total text is set only when the notes cursor is non-null. Otherwise
            // privacy_quantity keeps its earlier text.
            privacy_quantity.setText(getString(R.string.total, total));
            notes.close();
        }
        // counts[k] shows the entry under key k+1, so this array order must match the key
        // numbering; a missing key shows 0. Example: {1=3, 6=2} gives images 3, notes 2 and the
        // other four 0.
        TextView[] counts = {images, videos, audios, files, this.contacts, this.notes};
        int[] names = {R.string.images, R.string.videos, R.string.audios, R.string.files, R.string.contacts, R.string.notes};
        for (int k = 0; k < counts.length; k++) {
            counts[k].setText(getString(R.string.account_type_count, getString(names[k]), all_files.getOrDefault(k + 1, 0)));
        }
        // Runs last so that weightSize and total already include contacts and notes.
        generateProgress(weightSize);
    }
}
