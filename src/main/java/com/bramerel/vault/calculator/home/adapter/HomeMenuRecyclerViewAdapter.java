/*
 * Builds the rows of the home drawer menu from two parallel arrays, one title and one icon per
 * position, and turns a tap on a row into navigation. onCreateViewHolder inflates item_option, the
 * ViewHolder caches its three views, and onBindViewHolder fills them and attaches a click
 * listener. That listener switches on the row position to pick the screen to open or the dialog to
 * show. After any tap the drawer is closed through the host, so the adapter must be given a
 * Home_Activity, which for rows 3 and 5 is also cast to Base_Activity.
 */
package com.bramerel.vault.calculator.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.realBrowser.browser.ActivityBrowser;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.home.Home_Activity;
import com.bramerel.vault.calculator.informarion.Infromation_Activity;
import com.bramerel.vault.calculator.intruder.UnAuthorised_Activity;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.settings.SettingsActivity;
import com.bramerel.vault.calculator.trash.Trash_Fragments_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class HomeMenuRecyclerViewAdapter extends RecyclerView.Adapter<HomeMenuRecyclerViewAdapter.ViewHolder> {

    /**
     * Parallel arrays where index i of each belongs to row i; the row count comes from
     * screenTitles alone, so screenIcons must be at least as long or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] screenTitles;
    public Drawable[] screenIcons;
    public Activity activity;

    public HomeMenuRecyclerViewAdapter(Activity activity, String[] titles, Drawable[] icons) {
        this.screenTitles = titles;
        this.screenIcons = icons;
        this.activity = activity;
    }

    @NonNull
    @Override
    public HomeMenuRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params are resolved against it, but
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMenuRecyclerViewAdapter.ViewHolder holder, final int position) {

        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);

        // The listener captures the position at bind time, and the cases below are tied to the
        // order of the arrays, so reordering the titles means reordering these cases too; for
        // example, whatever sits at index 2 opens the notes list.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds every row before navigating, which also replaces each row's click
                // listener.
                notifyDataSetChanged();
                // Positions above 12 match no case and only close the drawer.
                switch (position) {
                    case 0:
                        //contacts

                        activity.startActivity(new Intent(activity, ContactsActivyty.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 1:
                        //browser

                        activity.startActivity(new Intent(activity, ActivityBrowser.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);

                        break;
                    case 2:
                        //notes


                        activity.startActivity(new Intent(activity, NotesListActivyty.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 3:
                        //change password screen

                        if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                            Intent n = new Intent(activity, Start_Activity.class);
                            n.putExtra("change_password", true);
                            activity.startActivity(n);
                            BaseUtils.getInstance().swipeBetweenActivities(activity);
                        } else
                            ((Base_Activity) activity).showChangePasswordAlertDialog(activity);
                        break;
                    case 4:
                        //Change Security Question

                        Intent answerQuestion = new Intent(activity, Security_Question_Activity.class);
                        answerQuestion.putExtra("type", "change");
                        activity.startActivity(answerQuestion);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 5:
                        //share
                        ((Base_Activity) activity).share();
                        break;

                    case 6:
                        //rate us
                        BaseUtils.getInstance().show_Rate_Us_Dialog(false, activity, true);
                        break;
                    case 7:
                        //join telegram
                        joinTelegram();
                        break;

                    case 8:
                        //intruder screen
                        activity.startActivity(new Intent(activity, UnAuthorised_Activity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 9:
                        //information screen
                        activity.startActivity(new Intent(activity, Infromation_Activity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 10:
                        //settings
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 11:
                        //trash
                        Intent i = new Intent(activity, Trash_Fragments_Activity.class);
                        activity.startActivity(i);
                        // Trash and calculator use swipeBackBetweenActivities, while the other
                        // screens use the forward swipeBetweenActivities transition.
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);

                        break;
                    case 12:
                        //calculator
                        Intent calculator = new Intent(activity, Start_Activity.class);
                        // Marks this launch with constant_back_to_calculator set to 1, which sets
                        // it apart from the change_password launch of the same activity in case 3.
                        calculator.putExtra("constant_back_to_calculator", 1);
                        activity.startActivity(calculator);
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                        break;


                }
                ((Home_Activity) activity).hideDrawerMenu();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the titles array decides how many rows exist.
        return screenTitles.length;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ConstraintLayout layoutItem;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            // All three ids must exist in item_option; otherwise findViewById returns null and
            // binding throws NullPointerException.
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            layoutItem = itemView.findViewById(R.id.layoutItem);
        }
    }

    /**
     * Opens a fixed link with ACTION_VIEW. Any exception, such as ActivityNotFoundException when
     * no installed app can handle the link, is swallowed, so the tap then does nothing beyond
     * closing the drawer.
     */
    private void joinTelegram() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
            activity.startActivity(i);
        } catch (Exception e) {
        }
    }
}
