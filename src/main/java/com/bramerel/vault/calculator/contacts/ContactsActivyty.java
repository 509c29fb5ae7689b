/*
 * Lists the contacts kept in the app's own ContactsSelection store and lets the user call, text or
 * pick them, with a selection mode for bulk deletion. Rows come from a name-sorted cursor handed
 * to Contacts_Recycler_Adapter. The adapter reports taps back through contact_handler as messages:
 * 1 for call, 2 for a row tap and 3 for SMS. Selection, reload and delete requests arrive as
 * EventBus events between onStart and onStop. The list is first built in onCreateOptionsMenu
 * rather than onCreate, because building it toggles menu items that exist only after the menu is
 * inflated.
 */
package com.bramerel.vault.calculator.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.listeners.Search_Listener;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsActivyty extends Base_Activity implements Search_Listener{

    public String TAG = ContactsActivyty.class.getCanonicalName();
    public RecyclerView recyclerview;
    public Toolbar toolbar;
    public String phone_number;
    public Contacts_Recycler_Adapter contacts_recycler_adapter;

    /**
     * Created while the activity is constructed on the main thread, so messages that the adapter
     * sends from click listeners are handled here on that thread. Returning false lets the
     * Handler's own handleMessage run as well, which does nothing by default.
     */
    public Handler contact_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == 1){

                // Kept in a field, not a local, because when the permission must first be
                // requested, the call is placed later from onRequestPermissionsResult, which reads
                // this value.
                phone_number = (String) msg.obj;
                if (ContextCompat.checkSelfPermission(ContactsActivyty.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 300 is the one onRequestPermissionsResult matches, and nothing
                    // is dialled until the user answers.
                    ContactsActivyty.this.requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            300);
                } else {

                    try {
                        Firebase_Event_Constants.getInstance().log_Firebase_Event("call_contact", "call_contact");
                        callContact();
                    } catch (Exception e){
                        Log.d(TAG, e.toString());
                    }
                }

            } else if(msg.what == 2){

                // The adapter builds this model with getContactModel from a fresh store lookup,
                // not from its own cursor.
                Contacts_Model contacts_model = (Contacts_Model) msg.obj;

                if (contacts_model != null) {
                    showAddContactAlert(contacts_model.contact_Name, contacts_model.contact_Number);
                }

            } else if(msg.what == 3){

                // Sending an SMS needs no runtime permission here, because ACTION_SENDTO only
                // opens a messaging app with the number filled in.
                phone_number = (String) msg.obj;

                try {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("sms_contact", "sms_contact");
                    composeSmsMessage(phone_number);
                } catch (Exception e){
                    Log.d(TAG, e.toString());
                }

            }

            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();

        setHeaderInfo(toolbar, null, getString(R.string.contacts), false);

    }

    /**
     * Binds the views that this activity and the inherited Base_Activity helpers work with; fabAdd
     * and searchEditText are inherited fields filled in here.
     */
    private void findViews() {
        fabAdd = findViewById(R.id.fab_add);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Rebuilds the list from scratch with a new name-sorted cursor and a new adapter on each call.
     * It runs on first display, on layout switches and after leaving edit mode. An empty cursor is
     * closed at once and the empty state is shown, while a non-empty one is handed to the new
     * adapter. Any exception, such as a failed query, also ends in the empty state.
     */
    public final void setAdapter() {

        try {
            Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();

            BaseUtils.getInstance().showProgressDialog(ContactsActivyty.this);

            if(cursor.getCount() == 0){

                cursor.close();
                showNoFiles(recyclerview, ContactsActivyty.this);

            } else {

                //Check Layout Type
                checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);

                // These toggles need the menu items looked up in onCreateOptionsMenu, which is why
                // the first call to setAdapter is made there.
                showMenuItemEdit(true);
                showMenuItemSearch(true);
                showMenuItemSelect(false);

                // The handler is passed so that row taps reach contact_handler. The cursor stays
                // open because the adapter reads rows from it while binding.
                contacts_recycler_adapter = new Contacts_Recycler_Adapter(ContactsActivyty.this, contact_handler, cursor);
                recyclerview.setAdapter(contacts_recycler_adapter);

                showRecycleView(recyclerview);
            }
        } catch (Exception e){
            showNoFiles(recyclerview, ContactsActivyty.this);
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Checks the permission again because this also runs from onRequestPermissionsResult; without
     * CALL_PHONE, starting an ACTION_CALL intent would throw a SecurityException. Does nothing if
     * no number was stored.
     */
    public void callContact(){
        if (phone_number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
            if (ContextCompat.checkSelfPermission(ContactsActivyty.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Cleared just before the dialer starts, since opening it stops this activity.
                AppLifecycleObserver.setKillOnStop(false);
                startActivity(intent);
            }
        }
    }

    public void composeSmsMessage(String phone_number) {

        // Pairing "smsto:" with ACTION_SENDTO targets messaging apps only, with the number as the
        // recipient and an empty draft body.
        Uri uri = Uri.parse("smsto:" + phone_number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        // resolveActivity returns null when no app can handle the intent, so the SMS tap then does
        // nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            AppLifecycleObserver.setKillOnStop(false);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are kept in inherited fields so that the show and enable helpers can
        // reach them later.
        getMenuInflater().inflate(R.menu.image_menu, menu);

        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);

        setAdapter();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // While in edit mode, Up leaves edit mode and reloads the list instead of
                // navigating away.
                if (contacts_recycler_adapter != null && contacts_recycler_adapter.isEditable) {
                    refreshAdapter();
                    break;
                }

                setBackRecoverData(ContactsActivyty.this);
                break;
            case R.id.item_select:

                selectAllInCursor(ContactsActivyty.this);

                break;
            case R.id.item_edit:
                editItemInCursor(null);
                if(contacts_recycler_adapter != null) {
                    contacts_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:

                // Value 1 selects the grid layout and 2 the list layout; the adapter inflates list
                // rows only for 2. setAdapter then rebuilds the adapter so that every row is
                // inflated again in the new layout.
                SharedPref.set_Contacts_Layout(1);
                setAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Contacts_Layout(2);
                setAdapter();
                break;
            case R.id.item_delete_search:

                // After the search is cleared, the full list is put back into the existing
                // adapter. A cursor that the adapter does not take is closed here.
                clearSearch(getString(R.string.contacts));
                Cursor c = ContactsSelection.getInstance().getContactsSortedByName();
                if(c != null && c.getCount() > 0) {
                    if (contacts_recycler_adapter != null) {
                        checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);
                        contacts_recycler_adapter.addContacts(c);
                    } else {
                        c.close();
                    }
                } else if (c != null) {
                    c.close();
                }
                break;
            case R.id.item_search:

                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                item.setVisible(false);
                // Registers this activity as the search listener, so each change to the search
                // text reaches onSearchChanged.
                search_listener = ContactsActivyty.this;

                initSearch(searchEditText, false);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes every contact flagged as selected in the store, then leaves edit mode through
     * refreshAdapter. Nothing happens until the adapter exists.
     */
    public final void deleteSelectedFiles() {
        if(contacts_recycler_adapter != null){
            ContactsSelection.getInstance().deleteAllSelectedContact();
            refreshAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so this check guards against
        // repeated starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears every selection flag, so that returning to the screen starts with nothing
        // selected.
        ContactsSelection.getInstance().selectedUnselectAllContact(0);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The adapter registers itself on EventBus when it creates rows, so it is unregistered
        // here along with the activity.
        if(contacts_recycler_adapter != null)
            contacts_recycler_adapter.stopEventbusAdapter();

    }

    /**
     * Clears selections and the bottom actions, then reloads either the whole list or, when a
     * search is active, the same search so the filtered view stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {

        ContactsSelection.getInstance().selectedUnselectAllContact(0);

        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        if(searchEditText.getText().toString().equals("")){
            refreshAdapter();
        } else {

            Cursor c = ContactsSelection.getInstance().searchContact(searchEditText.getText().toString());
            if (contacts_recycler_adapter != null) {
                contacts_recycler_adapter.addContacts(c);
            }

        }

    }

    /**
     * Always reloads the full name-sorted list and ignores any search text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged notifyDataChanged) {
        Cursor c = ContactsSelection.getInstance().getContactsSortedByName();
        if(contacts_recycler_adapter != null)
            contacts_recycler_adapter.addContacts(c);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        deleteSelectedFiles();
    }

    /**
     * The adapter posts this on a long press in grid layout. The handler enters edit mode over the
     * full list and updates the select-all state from the selected rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        editItemInCursor(null);

        if(contacts_recycler_adapter != null){
            Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();

            checkIfAllSelectedInCursor(ContactsSelection.getInstance().getAllSelectedContacts(), cursor, false);

            contacts_recycler_adapter.setEditable(true);
            contacts_recycler_adapter.addContacts(cursor);
        }
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        search(String.valueOf(s));
    }

    /**
     * Runs on each text change, and the store's search results replace the adapter's rows.
     */
    public final void search(String s) {
        Cursor c = ContactsSelection.getInstance().searchContact(s);

        if (contacts_recycler_adapter != null) {
            contacts_recycler_adapter.addContacts(c);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request made in contact_handler; when permission is granted, the call
            // goes to the number stored at that time.
            case 300:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        callContact();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                } else {

                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE);

                }

                break;


        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaves edit mode: the runnable turns off the adapter's edit state, clears all selection
     * flags and rebuilds the list with setAdapter.
     */
    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (contacts_recycler_adapter != null)
                    contacts_recycler_adapter.setEditable(false);

                ContactsSelection.getInstance().selectedUnselectAllContact(0);

                // Sorted By Name
                setAdapter();

            }
        }, false, 7);
    }
}
