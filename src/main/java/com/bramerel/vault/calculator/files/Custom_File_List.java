/*
 * An ArrayAdapter that draws one file row per name: a checkbox, the name, and an icon that Glide
 * loads from parent_Folder plus the name. Ticked names are kept in checkedNames so a redrawn row
 * shows the right state. Each checkbox change also tells the hosting Add_File_Activity through
 * setFiles, which keeps its selectedFiles in step.
 */
package com.bramerel.vault.calculator.files;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Custom_File_List extends ArrayAdapter<String> {
    public final Activity context;
    public int selectedPosition = -1;
    public String parent_Folder;
    public final String[] web;
    /**
     * Keyed by file name, which is unique inside the one folder an instance shows.
     */
    private final Set<String> checkedNames = new HashSet<>();

    public Custom_File_List(Activity context, String[] web, String parent_Folder) {
        super(context, R.layout.row_files, web);
        this.context = context;
        this.web = web;
        this.parent_Folder = parent_Folder;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = this.context.getLayoutInflater();
        // A fresh row is inflated on every call with no view reuse, so checkbox state is
        // restored from checkedNames when a row is redrawn.
        View rowView = inflater.inflate(R.layout.row_files, (ViewGroup) null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
        final CheckBox check = (CheckBox) rowView.findViewById(R.id.checkbox);
        // The checked state is restored before the listener is attached, so redrawing a row does
        // not call setFiles again.
        check.setChecked(this.checkedNames.contains(this.web[position]));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (check.isChecked()) {
                    Custom_File_List.this.checkedNames.add(Custom_File_List.this.web[position]);
                    ((Add_File_Activity) Custom_File_List.this.context).setFiles(true, Custom_File_List.this.web[position]);
                } else {
                    Custom_File_List.this.checkedNames.remove(Custom_File_List.this.web[position]);
                    ((Add_File_Activity) Custom_File_List.this.context).setFiles(false, Custom_File_List.this.web[position]);
                }
            }
        });
        txtTitle.setText(this.web[position]);
        // The path is built by joining the folder and the name with "/", and ic_file is shown
        // while Glide loads the image.
        Glide.with(this.context).load(new File(this.parent_Folder + "/" + this.web[position])).placeholder((int) R.drawable.ic_file).into(imageView);
        return rowView;
    }
}
