/*
 * Binds each title and icon by index into an item_option row and attaches a click action chosen by
 * the row's position: rows 0 and 1 start an activity with a swipe transition, and row 2 shows the
 * terms through PhUtils.
 */
package com.bramerel.vault.calculator.informarion.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.informarion.GeneralInfoActivity;
import com.bramerel.vault.calculator.informarion.Privacy_Policy_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.PhUtils;

/**
 * Information list. Each row's action depends only on its position, so titles and icons (info_Titles,
 * info_Icons) keep the order of the switch below.
 */
public class InfromationRecyclerViewAdapter extends RecyclerView.Adapter<InfromationRecyclerViewAdapter.ViewHolder> {

    /**
     * getItemCount follows screenTitles, so screenIcons needs at least as many entries or binding
     * a row throws ArrayIndexOutOfBoundsException.
     */
    public String[] screenTitles;
    public Drawable[] screenIcons;
    public Activity activity;

    public InfromationRecyclerViewAdapter(Activity activity, String[] titles, Drawable[] icons) {
        this.screenTitles = titles;
        this.screenIcons = icons;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it, since the RecyclerView adds it itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);

        // The listener captures the position given at bind time; a row at any position other than
        // 0, 1 or 2 does nothing when clicked.
        holder.layoutItem.setOnClickListener(view -> {
            switch (position) {
                case 0:
                    //general information
                    activity.startActivity(new Intent(activity, GeneralInfoActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                    break;
                case 1:
                    //privacy policy
                    activity.startActivity(new Intent(activity, Privacy_Policy_Activity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                    break;
                case 2:
                    //terms of use
                    PhUtils.showTermsAndConditions((AppCompatActivity) activity);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ConstraintLayout layoutItem;

        /**
         * The views are looked up once per holder and reused on every rebinding.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            layoutItem = itemView.findViewById(R.id.layoutItem);
        }
    }
}
