/*
 * Shows contacts from a cursor as list or grid rows, chosen by the stored layout setting: 2 for
 * list, anything else for grid. Row actions are not handled here; taps become handler messages to
 * the activity (1 for call, 2 for row tap, 3 for SMS), each carrying a number or a model. In edit
 * mode a tap toggles the contact's selection flag in ContactsSelection. A long press in grid
 * layout selects the row and posts a LongClick event so the activity switches to edit mode. The
 * adapter registers on EventBus when it creates its first row, and the activity unregisters it.
 */
package com.bramerel.vault.calculator.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Contacts_Recycler_Adapter extends RecyclerView.Adapter<Contacts_Recycler_Adapter.ViewHolder>{

    /**
     * Shared by every row's listeners. Each listener moves it to its own position before reading,
     * because binding other rows moves it too.
     */
    public Cursor cursorContacts;
    public Activity activity;
    public Handler handler;
    /**
     * In edit mode, rows show a checkbox in list layout, hide the call and SMS icons, and taps
     * toggle selection.
     */
    public boolean isEditable = false;

    public Contacts_Recycler_Adapter(Activity activity, Handler handler, Cursor cursorContacts){
        this.activity = activity;
        this.handler = handler;
        this.cursorContacts = cursorContacts;
    }

    /**
     * Reads the layout setting for each row. Because getItemViewType gives each position its own
     * type, every position gets a holder created for it, so all rows take the layout that was
     * current when setAdapter built this adapter.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Get the RecyclerView item layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = null;
        if(SharedPref.get_Contacts_Layout() == 2) {
            contactView = inflater.inflate(R.layout.row_contact_list, parent, false);
        } else {
            contactView = inflater.inflate(R.layout.row_contact_grid, parent, false);
        }

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);

        // Registration is tied to row creation. The guard prevents a second register call, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return viewHolder;
    }

    /**
     * Binds one row from the cursor row at position, taking the selection flag from the model
     * built from that row.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Copied into a final local for the listeners. Because each position has its own view
        // type, a holder stays at the position it was bound to.
        final int pos = position;

        // Get the data model based on position
        cursorContacts.moveToPosition(pos);
        Contacts_Model contacts_model = new Contacts_Model(cursorContacts);

        // In grid layout (1), selected rows show the selection mark and play the scale-down
        // animation on every bind; list layout only checks the box.
        if(contacts_model.selected == 1){
            if(SharedPref.get_Contacts_Layout() == 1) {
                // Animation to Scale Down
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        if(isEditable){
            // The checkbox appears only in list layout. The call and SMS icons become invisible
            // but keep their space, so rows do not shift when edit mode toggles.
            if(SharedPref.get_Contacts_Layout() == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.contact_sms.setVisibility(View.INVISIBLE);
            holder.phone_img.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.contact_sms.setVisibility(View.VISIBLE);
            holder.phone_img.setVisibility(View.VISIBLE);
        }

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        holder.contact_number.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_number")));
        holder.contact_title.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_name")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getContactModel reads the row again from the store, so the selected flag
                // reflects toggles made since the cursor was loaded.
                Contacts_Model contacts_model = getContactModel(pos);

                if(isEditable){
                    addCheck(holder, v, contacts_model);
                } else {

                    cursorContacts.moveToPosition(pos);
                    Message message = new Message();
                    // Code 2 makes the activity pass the model's name and number to
                    // showAddContactAlert.
                    message.what = 2;
                    message.obj = contacts_model;
                    handler.sendMessage(message);
                }


            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Acts only outside edit mode and only in grid layout. Returning true consumes the
                // press, so the click listener does not also run.
                if(!isEditable) {
                    if(SharedPref.get_Contacts_Layout() == 1) {
                        Contacts_Model contacts_model = getContactModel(pos);
                        addCheck(holder, v, contacts_model);

                        // The activity answers this event by entering edit mode and rebinding
                        // every row.
                        EventBus.getDefault().post(new Events.LongClick());
                    }
                }
                return true;
            }


        });

        holder.phone_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cursorContacts.moveToPosition(pos);
                Contacts_Model contacts_model = new Contacts_Model(cursorContacts);
                Message message = new Message();
                // Code 1 carries only the number, and the activity asks for CALL_PHONE if needed
                // before dialling.
                message.what = 1;
                message.obj = contacts_model.contact_Number;
                handler.sendMessage(message);
            }
        });

        holder.contact_sms.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                cursorContacts.moveToPosition(pos);
                Contacts_Model contacts_model = new Contacts_Model(cursorContacts);
                Message message = new Message();
                // Code 3 carries only the number, which the activity opens in a messaging app.
                message.what = 3;
                message.obj = contacts_model.contact_Number;
                handler.sendMessage(message);
            }
        });


    }

    /**
     * Swaps in the given cursor and rebinds every row; the activity supplies a fresh cursor for
     * reloads and searches.
     */
    public void addContacts(Cursor cursorContacts){
        this.cursorContacts = cursorContacts;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row shows or hides the checkboxes and action icons to match the new mode.
     */
    public void setEditable(boolean edit){
        isEditable = edit;
        notifyDataSetChanged();
    }


    // Holds the views of one contact row
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout contact_constr;
        public TextView contact_title, contact_number;
        public ImageView contact_img, phone_img, contact_sms, selected_img;
        public CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contact_title = itemView.findViewById(R.id.contact_title);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkBox = itemView.findViewById(R.id.checkbox);
            phone_img = itemView.findViewById(R.id.contact_phone);
            contact_sms = itemView.findViewById(R.id.contact_sms);
            selected_img = itemView.findViewById(R.id.img_selection);
            contact_img = itemView.findViewById(R.id.img_contact);
            // Only rows whose layout has a contact image get the theme tint, and the selection
            // mark is tinted in the same step.
            if(contact_img != null) {
                contact_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
                selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            contact_constr = itemView.findViewById(R.id.contact_constr);


        }
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list.
        return (cursorContacts == null)?0:cursorContacts.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never rebinds a holder from one
        // position to another; for example, 50 contacts give 50 types.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running scale animation, so a view that scrolls off is not left mid-animation.
        holder.itemView.clearAnimation();
    }

    /**
     * Redraws rows from the current cursor; the activity handles the same event by loading a new
     * cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    public void stopEventbusAdapter() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Flips one contact's selection flag (0 to 1, or 1 to 0) by name in the store, and updates the
     * checkbox and grid mark, playing scale-down on select and scale-up on deselect in grid
     * layout. The activity then compares the selected rows with the cursor to update its
     * select-all state, and the selected cursor is closed afterwards. The activity must be a
     * ContactsActivyty, because it is cast here.
     */
    public void addCheck(ViewHolder holder, View v, Contacts_Model contacts_model) {

        if (contacts_model.selected == 0) {

            if(SharedPref.get_Contacts_Layout() == 1) {
                // Animation to Scale Down
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            ContactsSelection.getInstance().selectUnselectContact(contacts_model.contact_Name, 1);
        } else {

            if(SharedPref.get_Contacts_Layout() == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            ContactsSelection.getInstance().selectUnselectContact(contacts_model.contact_Name, 0);
        }

        Cursor selected = ContactsSelection.getInstance().getAllSelectedContacts();
        ((ContactsActivyty) activity).checkIfAllSelectedInCursor(selected, cursorContacts, false);
        if (selected != null) selected.close();
    }

    /**
     * Finds the contact by name in ContactsSelection and builds the model from the row with exactly
     * that name, not from the adapter's possibly stale cursor.
     */
    public Contacts_Model getContactModel(int pos) {
        // The adapter's cursor supplies only the name at pos; the store lookup supplies everything
        // else.
        cursorContacts.moveToPosition(pos);
        Contacts_Model tempContact_model = new Contacts_Model(cursorContacts);
        Cursor cursor = ContactsSelection.getInstance().searchContact(tempContact_model.contact_Name);
        // Steps through the search results until a name equals the tapped one exactly, so rows
        // with other names are skipped and the first exact match is used.
        while (!tempContact_model.contact_Name.equals(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")))) {
            cursor.moveToNext();
        }
        Contacts_Model contact_model = new Contacts_Model(cursor);
        cursor.close();
        return contact_model;
    }
}
