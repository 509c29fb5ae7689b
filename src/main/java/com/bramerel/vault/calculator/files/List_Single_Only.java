/*
 * Turns an array of names into rows of row_directory. getView builds each row from scratch,
 * setting the name at that position and tinting the row's icon with the theme color from
 * SharedPref.
 */
package com.bramerel.vault.calculator.files;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * Lists the sub-folder names of one folder, each with a folder icon and no checkbox. Tapping a row
 * is handled by the list's item click listener in Add_File_Activity.
 */
public class List_Single_Only extends ArrayAdapter<String> {
    public final Activity context;
    public String parent_Folder;
    /**
     * Holds the row texts. The same array goes to the super constructor, so the row count equals
     * its length and every position given to getView indexes it.
     */
    public final String[] web;

    public List_Single_Only(Activity context, String[] web, String parent_Folder) {
        super(context, R.layout.row_directory, web);
        this.context = context;
        this.web = web;
        this.parent_Folder = parent_Folder;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = this.context.getLayoutInflater();
        // With a null parent the attach flag has no effect, and the new row itself is returned.
        View rowView = inflater.inflate(R.layout.row_directory, (ViewGroup) null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        // SRC_IN keeps the icon's shape but paints all of it in the theme color.
        imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
        txtTitle.setText(this.web[position]);
        return rowView;
    }
}
