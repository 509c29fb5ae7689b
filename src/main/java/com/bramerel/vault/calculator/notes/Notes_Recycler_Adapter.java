/*
 * Binds rows of a notes cursor into a RecyclerView and shows each note's stored selection flag.
 * SharedPref.get_Notes_Layout() chooses between a list row and a grid row. A tap opens
 * AddNoteActivity for the note, or, while isEditable is set, toggles its selection through
 * addCheck. A long press in layout 1 toggles selection and posts Events.LongClick. addCheck writes
 * the new flag through NotesSelection and asks the hosting Base_Activity to recheck whether every
 * row is selected. Binding and click handling share the single cursorNotes, and each moves it
 * before reading, so every column read depends on the move just before it.
 */
package com.bramerel.vault.calculator.notes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class Notes_Recycler_Adapter extends RecyclerView.Adapter<Notes_Recycler_Adapter.ViewHolder> {
    /**
     * Cursor over the notes. onBindViewHolder and getNoteModel both move its position, so any
     * column read must follow a moveToPosition for the wanted row.
     */
    public Cursor cursorNotes;
    public Activity activity;
    /**
     * When true, taps toggle selection instead of opening a note, and long presses do nothing.
     * Change it through setEditable so the rows are redrawn.
     */
    public boolean isEditable = false;


    public Notes_Recycler_Adapter(Activity activity, Cursor cursor) {
        this.activity = activity;
        this.cursorNotes = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View noteView;
        // Value 2 inflates the list row. Every other value, including 1, inflates the grid row.
        if (SharedPref.get_Notes_Layout() == 2) {
            noteView = inflater.inflate(R.layout.row_notes_list, parent, false);
        } else {
            noteView = inflater.inflate(R.layout.row_notes_grid, parent, false);
        }

        return new ViewHolder(noteView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        cursorNotes.moveToPosition(position);
        Notes_Model note = new Notes_Model(cursorNotes);
        // Selection comes from the note_Selected column of cursorNotes at this position. Only
        // layout 1 shows the tinted selection image and plays scale_down, while every layout
        // checks the checkbox.
        if (note.note_Selected == 1) {
            if (SharedPref.get_Notes_Layout() == 1) {
                holder.selected_img.setVisibility(View.VISIBLE);

                Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                holder.itemView.startAnimation(scaleDown);
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        // The checkbox is shown only in edit mode with the list layout. In edit mode with another
        // layout its visibility is left as it was, and outside edit mode it is hidden.
        if (isEditable) {
            if (SharedPref.get_Notes_Layout() == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.note_title.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_title")));

        holder.note_content.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_content")));

        long ts = cursorNotes.getLong(cursorNotes.getColumnIndexOrThrow("note_creation_date"));

        holder.note_date.setText(TimeUtils.getFormattedTimestamp(activity, ts));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the note from the database at click time, so the toggle acts on the
                // current selection flag rather than the one seen at bind time. It also leaves
                // cursorNotes at position, which the note_id read below relies on.
                Notes_Model note = getNoteModel(position);
                if (isEditable) {
                    if (note != null) addCheck(holder, v, note);
                } else {
                    Intent i = new Intent(activity, AddNoteActivity.class);
                    i.putExtra("noteID", cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_id")));
                    activity.startActivity(i);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press only starts selection from normal mode in layout 1. It returns true
                // in every case, so the press is consumed and no click follows it.
                if (!isEditable) {
                    if (SharedPref.get_Notes_Layout() == 1) {
                        Notes_Model note = getNoteModel(position);
                        if (note != null) {
                            addCheck(holder, v, note);
                            EventBus.getDefault().post(new Events.LongClick());
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Swaps in a new cursor and redraws every row from it.
     */
    public void addNotes(Cursor cursor) {
        this.cursorNotes = cursor;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so that checkbox visibility and tap behaviour follow the new mode.
     */
    public void setEditable(boolean editable) {
        this.isEditable = editable;

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list.
        return cursorNotes == null ? 0 : cursorNotes.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as view type, a holder is only rebound to a row at the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Drops any selection scale animation still attached to the row when it leaves the window.
        holder.itemView.clearAnimation();
    }


    /**
     * Both row layouts must contain img_selection, because its tint is set right away in the
     * constructor. SRC_IN paints the image's shape in the theme color.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout note_constr;

        public TextView note_title, note_content, note_date;
        public CheckBox checkBox;
        public ImageView selected_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            note_title = itemView.findViewById(R.id.note_title);
            note_content = itemView.findViewById(R.id.note_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            note_date = itemView.findViewById(R.id.note_date);
            selected_img = itemView.findViewById(R.id.img_selection);
            selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            note_constr = itemView.findViewById(R.id.note_constr);

        }
    }

    /**
     * Flips the selection of note, with note_Selected holding the state before the tap. A 0
     * becomes 1, with scale_down and the image shown in layout 1; anything else becomes 0, with
     * scale_up. The new value is stored through NotesSelection. The host activity must be a
     * Base_Activity for the cast, and it gets all selected notes plus cursorNotes to recheck the
     * all-selected state.
     */
    public void addCheck(ViewHolder holder, View v, Notes_Model note) {

        if (note.note_Selected == 0) {
            if (SharedPref.get_Notes_Layout() == 1) {
                Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                v.startAnimation(scaleDown);
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            NotesSelection.getInstance().selectUnselectNote(note.note_ID, 1);
        } else {
            if (SharedPref.get_Notes_Layout() == 1) {
                Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
                v.startAnimation(scaleUp);
            }

            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            NotesSelection.getInstance().selectUnselectNote(note.note_ID, 0);
        }

        ((Base_Activity) activity).checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), cursorNotes, false);

    }

    /**
     * Takes the note id from row pos, then builds the model from that note as now stored rather
     * than from cursorNotes. cursorNotes is left at pos.
     */
    public Notes_Model getNoteModel(int pos) {
        cursorNotes.moveToPosition(pos);
        Notes_Model note = new Notes_Model(cursorNotes);

        Cursor cursorNewNote = NotesSelection.getInstance().selectNoteByID(note.note_ID);
        // The model is built from the freshly queried row before that cursor is closed.
        note = new Notes_Model(cursorNewNote);
        if (cursorNewNote != null) cursorNewNote.close();
        return note;
    }
}
