/*
 * Checks the account summary screen. Items are stored through DBHelper and the e-mail and purchase
 * state are set up before the screen opens. The tests then read the labels, the coloured segments
 * of the bar and the activities the rows start. Each screen is built and the main looper idled, so
 * work the screen posts has run before anything is asserted.
 */
package com.bramerel.vault.calculator.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.settings.email.SetEmailActivity;
import com.bramerel.vault.calculator.settings.summary.AccountActivity;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The account summary: counts per type of hidden items, the bar of them, the e-mail, the VIP line, the links. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    /**
     * setup() drives the activity through create, start and resume. The idle then drains the tasks
     * those steps posted to the main looper.
     */
    private static AccountActivity open() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    /**
     * Stores one hidden file row whose second argument is the type. The tests read type 1 as an
     * image and type 4 as a file. The name also forms the stored ".cv" name, and the other fields
     * are fixed.
     */
    private static void hide(int type, String name) {
        DBHelper.getInstance().addNewFile(new AllFiles_Cursor_Model(0, type, "/sdcard", name, "/vault", name + ".cv",
                "f" + type, "Default", "*/*", 10, "2026-01-02 10:00:00", "2026-01-02 10:00:00", "2026-01-02 10:00:00", "", 0, new ArrayList<>()));
    }

    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    /**
     * Each child of progress_linear is one segment. The cast assumes the screen gives each segment
     * a plain ColorDrawable background.
     */
    private static int segmentColour(AccountActivity account, int index) {
        return ((ColorDrawable) account.progress_linear.getChildAt(index).getBackground()).getColor();
    }

    @Test
    public void countsPerTypeAndTheirBar() {
        hide(1, "a.jpg");
        hide(1, "b.jpg");
        hide(4, "c.pdf");
        DBHelper.getInstance().addNote(new Notes_Model("n1", "Shopping", "milk", 1L, 2L, 0));

        AccountActivity account = open();

        // Two images, one file and one note give a total of 4. Nothing is stored as a contact, so
        // that label reads 0.
        assertEquals("Total: 4", text(account, R.id.privacy_quantity));
        assertEquals("Images: 2", text(account, R.id.images));
        assertEquals("Files: 1", text(account, R.id.files));
        assertEquals("Contacts: 0", text(account, R.id.contacts));
        assertEquals("Notes: 1", text(account, R.id.notes));
        // Only the three types that have items get a segment, so contacts add none. They appear in
        // the order images, files, notes.
        assertEquals(3, account.progress_linear.getChildCount());
        assertEquals(account.getColor(R.color.color_images), segmentColour(account, 0));
        assertEquals(account.getColor(R.color.color_files), segmentColour(account, 1));
        assertEquals(account.getColor(R.color.color_notes), segmentColour(account, 2));
    }

    @Test
    public void emailVipLineAndLinks() {
        // The e-mail is stored under constant_email before the screen opens, so the summary can
        // read it when it is built.
        PrefsSelection.getInstance().AddPrefs("constant_email", "owner@example.com");
        AccountActivity account = open();
        assertEquals("owner@example.com", text(account, R.id.recovery_email));
        assertEquals(account.getString(R.string.not_member), text(account, R.id.vip_member_descr));

        account.findViewById(R.id.email_constr_ready).performClick();
        assertEquals(SetEmailActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.reset_sec_quest_constr).performClick();
        // The security question row opens its screen with the extra type set to "change", the same
        // value the settings screen sends.
        assertEquals("change", shadowOf(account).getNextStartedActivity().getStringExtra("type"));

        Premium.setActivePurchaseForTest(true);
        // A new screen is opened so the VIP line is read again while the purchase is active.
        assertEquals(account.getString(R.string.vip_member), text(open(), R.id.vip_member_descr));
    }
}
