package com.bramerel.vault.calculator.audios.adapter;

import android.app.Activity;
import android.database.Cursor;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.files.adapter.Files_Cursor_StickyHeader_Recycler_Adapter;

/**
 * Shows the audios of one folder (file type 3), or of all folders in the audios screen, as a
 * sticky-header grid or list. A tap plays the audio in another app.
 */
public class Audios_Cursor_StickyHeader_Recycler_Adapter extends Files_Cursor_StickyHeader_Recycler_Adapter {

    public Audios_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super(activity, layout_type, cursor, folder_id, 3, R.layout.row_audio_grid, R.layout.row_audio_list, R.drawable.ic_music,
                "audio/*", Audios_Fragments_Activity.class);
    }
}
