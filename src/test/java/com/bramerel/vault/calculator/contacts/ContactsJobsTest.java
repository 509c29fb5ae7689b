/*
 * Drives the contacts list screen under Robolectric, with every test starting from a freshly reset
 * vault and, where needed, contacts written straight through DBHelper before the screen is built.
 * The helpers share one pattern: act on a view, then drain the main looper so dialogs, adapter
 * refreshes, toasts and started activities have happened before anything is asserted. Rows are
 * read back by forcing a measure and layout on the list, and stored values are checked in the
 * database through ContactsSelection as well as on screen. SharedPref.CURRENT_ACCOUNT selects
 * which account's contacts both the screen and storedNumber see.
 */
package com.bramerel.vault.calculator.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The contacts jobs from the home tile: add, edit, refuse a used name, delete, search, sort, call, message. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * The application that every activity, permission grant and package manager lookup in these
     * tests is built on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets the vault before each test, so item counts such as the single row after an add
        // start from zero.
        TestVault.fresh();
        ShadowEnvironment.addExternalDir("vault");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private ContactsActivyty openList() {
        // setup() runs create, start and resume, so the list has already loaded its contacts when
        // it is returned; idle() then runs whatever it posted.
        ContactsActivyty list = Robolectric.buildActivity(ContactsActivyty.class, new Intent(app, ContactsActivyty.class)).setup().get();
        idle();
        return list;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted clicks, dialog results and list refreshes
        // only run when it is drained here; asserting without it would see the screen before those
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void contact(String name, String number) {
        // Stores the contact directly, without the add dialog, so a test can open the list with
        // rows already in it; it goes to whichever account CURRENT_ACCOUNT names at the time of
        // the call.
        DBHelper.getInstance().AddContact(new Contacts_Model(name, number), RuntimeEnvironment.getApplication(), null);
    }

    private static View row(ContactsActivyty list, int position) {
        // The list is never attached to a real window, so it is measured and laid out in a 480 by
        // 2000 box here; without a layout pass findViewHolderForAdapterPosition returns null and
        // itemView would throw.
        list.recyclerview.measure(0, 0);
        list.recyclerview.layout(0, 0, 480, 2000);
        return list.recyclerview.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(ContactsActivyty list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.contact_title)).getText().toString();
    }

    /** Fills the add or edit dialog that is showing and presses OK. */
    private static void fillContactDialog(String name, String number) {
        // Takes the most recently shown dialog, so the add or edit dialog has to be the last one
        // opened before this is called.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.contact_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.contact_number)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String storedNumber(String name) {
        // Walks the current account's contacts in name order and returns the number of the first
        // exact name match, or null when no row has that name.
        Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Contacts_Model model = new Contacts_Model(cursor);
            if (model.contact_Name.equals(name)) return model.contact_Number;
        }
        return null;
    }

    @Test
    public void addedContactIsListed() {
        ContactsActivyty list = openList();
        // An empty vault shows the empty-list placeholder.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_files_constr).getVisibility());

        list.findViewById(R.id.fab_add_contacts_note).performClick();
        fillContactDialog("Ann", "555 01");

        assertEquals(1, list.recyclerview.getAdapter().getItemCount());
        assertEquals("Ann", name(list, 0));
    }

    @Test
    public void tappedContactIsEditedAndAUsedNameIsRefused() {
        contact("Ann", "555 01");
        contact("Bob", "555 02");
        ContactsActivyty list = openList();
        // Row 0 is Ann, since the list is in name order, so the tap opens the edit dialog
        // prefilled with Ann's number.
        row(list, 0).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("555 01", ((EditText) edit.findViewById(R.id.contact_number)).getText().toString());
        fillContactDialog("Anna", "555 09");
        // Editing replaces the row rather than adding one: Anna holds the new number and no Ann is
        // left.
        assertEquals("555 09", storedNumber("Anna"));
        assertNull(storedNumber("Ann"));

        list.findViewById(R.id.fab_add_contacts_note).performClick();
        // A second contact named Bob is refused with a toast; the stored Bob keeps 555 02 and the
        // list still shows two rows, Anna and Bob.
        fillContactDialog("Bob", "555 77");
        assertEquals("You already have contact with name: Bob", ShadowToast.getTextOfLatestToast());
        assertEquals("555 02", storedNumber("Bob"));
        assertEquals(2, list.recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void contactsAreSortedAndTheSelectedOneIsDeleted() {
        contact("Ann", "1");
        contact("Joanna", "2");
        ContactsActivyty list = openList();
        // The default order is by name ascending, so Ann comes before Joanna.
        assertEquals("Ann", name(list, 0));

        list.findViewById(R.id.sortBy).performClick();
        // Choosing name descending in the sort dialog puts Joanna at row 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals("Joanna", name(list, 0));

        // The edit menu item switches the list into selection mode; row 1 is Ann in descending
        // order, and deleting it after confirming leaves only Joanna.
        shadowOf(list).clickMenuItem(R.id.item_edit);
        row(list, 1).performClick();
        list.findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.recyclerview.getAdapter().getItemCount());
        assertEquals("Joanna", name(list, 0));
    }

    @Test
    public void contactsAreSearchedAndShownInAGrid() {
        contact("Ann", "1");
        contact("Joanna", "2");
        contact("Bob", "3");
        ContactsActivyty list = openList();

        shadowOf(list).clickMenuItem(R.id.item_search);
        // "ann" matches both Ann and Joanna but not Bob, so the search ignores case and matches
        // inside names: two rows.
        list.searchEditText.setText("ann");
        assertEquals(2, list.recyclerview.getAdapter().getItemCount());
        // Clearing the search brings back all three contacts.
        shadowOf(list).clickMenuItem(R.id.item_delete_search);
        assertEquals(3, list.recyclerview.getAdapter().getItemCount());

        shadowOf(list).clickMenuItem(R.id.item_grid);
        // The grid choice is saved as layout 1 in SharedPref and the list switches to a
        // GridLayoutManager.
        assertEquals(1, SharedPref.get_Contacts_Layout());
        assertEquals(GridLayoutManager.class, list.recyclerview.getLayoutManager().getClass());
    }

    @Test
    public void contactIsCalledAfterThePermissionAndMessagedThroughThePhonesApp() {
        contact("Ann", "555 01");
        ContactsActivyty list = openList();
        // CALL_PHONE is not granted yet, so the phone icon requests it with code 300 instead of
        // calling; Robolectric records that request as a started REQUEST_PERMISSIONS activity.
        row(list, 0).findViewById(R.id.contact_phone).performClick();
        idle();
        assertEquals(300, shadowOf(list).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeding the granted result back under the same code 300 makes the screen start the call
        // to tel:555 01.
        list.onRequestPermissionsResult(300, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555 01"), call.getData());

        // Registers a messaging activity for exactly this SENDTO intent, so the package manager
        // resolves the one the SMS icon is expected to build.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555 01"));
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "phone.messages";
        messages.activityInfo.name = "Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, messages);
        row(list, 0).findViewById(R.id.contact_sms).performClick();
        idle();
        assertEquals(Uri.parse("smsto:555 01"), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void decoyVaultContactsStayApart() {
        // Account 1 gets its own Ann with 111 before the list is opened under account 0.
        SharedPref.CURRENT_ACCOUNT = 1;
        contact("Ann", "111");

        SharedPref.CURRENT_ACCOUNT = 0;
        ContactsActivyty list = openList();
        // Account 0's list is empty even though account 1 already has a contact.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_files_constr).getVisibility());
        list.findViewById(R.id.fab_add_contacts_note).performClick();
        // Adding Ann under account 0 is not refused as a used name, because the check only looks
        // at the current account; otherwise row 0 would not exist below.
        fillContactDialog("Ann", "222");
        row(list, 0).performClick();
        idle();
        fillContactDialog("Ann", "333");
        // Editing account 0's Ann to 333 leaves account 1's Ann at 111.
        assertEquals("333", storedNumber("Ann"));

        SharedPref.CURRENT_ACCOUNT = 1;
        assertEquals("111", storedNumber("Ann"));
    }
}
