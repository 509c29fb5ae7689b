/*
 * Shows a grid of launcher icon choices from a Drawable array and lets the user switch the app's
 * launcher icon. Each bound row loads its drawable with Glide, marks the row whose index matches
 * the saved icon index, and covers rows from index 5 on with a shadow for users without the no-ads
 * premium. A click on an open row shows a confirm dialog whose OK stores the index, changes the
 * icon and restarts the activity. A click on a locked row asks the host activity, cast to
 * Base_Activity, to show its premium dialog.
 */
package com.bramerel.vault.calculator.settings.app_launcher_icons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

public class AppLauncherIconsAdapter extends RecyclerView.Adapter<AppLauncherIconsAdapter.ViewHolder> {
    public String TAG = AppLauncherIconsAdapter.class.getSimpleName();
    public Activity activity;
    public Drawable[] appIcons;
    public View mainView;
    public int position;

    public AppLauncherIconsAdapter(Activity activity, Drawable[] appIcons) {
        this.appIcons = appIcons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params for the inflated root.
        mainView = LayoutInflater.from(activity).inflate(R.layout.row_app_icons, parent, false);
        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (this.position != holder.getAbsoluteAdapterPosition()) {

            this.position = holder.getAbsoluteAdapterPosition();
        }
        // The holder's current position indexes appIcons, so the array order is the order shown on
        // screen.
        Glide.with(activity).load(appIcons[holder.getAbsoluteAdapterPosition()]).into(holder.app_icon_bg);

        // Non-premium users see the lock shadow from index 5 onward, e.g. index 4 stays clear and
        // index 5 is covered, matching the click rule below.
        if (holder.getAdapterPosition() > 4 && !PremiumUser.getInstance().isNoAdsPremiumUser()) {
            holder.shadow.setVisibility(View.VISIBLE);
        } else {
            holder.shadow.setVisibility(View.GONE);
        }
        // Both selection views appear only on the row whose index equals the saved icon index; a
        // recycled row is reset to GONE otherwise, so a stale mark never carries over.
        if (holder.getAbsoluteAdapterPosition() == SharedPref.get_App_Icon()) {
            holder.app_icon_stroke_rounded.setVisibility(View.VISIBLE);
            holder.app_icon_img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.app_icon_stroke_rounded.setVisibility(View.GONE);
            holder.app_icon_img_selection.setVisibility(View.GONE);
        }
        // The position is read when the click happens, not taken from the bind argument, so a row
        // that has moved since binding reports its current index.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PremiumUser.getInstance().isNoAdsPremiumUser()) {
                    showChaneAppIconAlertDialog(holder.getAdapterPosition());
                } else {
                    if (holder.getAdapterPosition() < 5) {
                        showChaneAppIconAlertDialog(holder.getAdapterPosition());
                    } else {
                        ((Base_Activity) activity).showGoPremiumDialog();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of a NullPointerException.
        return appIcons == null ? 0 : appIcons.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ImageView app_icon_img_selection, app_icon_stroke_rounded, app_icon_bg;
        public ConstraintLayout shadow;

        public ViewHolder(View itemView) {
            super(itemView);
            app_icon_bg = itemView.findViewById(R.id.appicon_img_bg);
            app_icon_img_selection = itemView.findViewById(R.id.appicon_img_selection);
            app_icon_stroke_rounded = itemView.findViewById(R.id.appicon_stroke_rounded);
            shadow = itemView.findViewById(R.id.shadow);
            mView = itemView;

        }
    }

    /**
     * The dialog has only a positive button and cannot be cancelled, so back presses and outside
     * touches leave it open until OK is pressed.
     */
    public void showChaneAppIconAlertDialog(int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .create();
        alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
        alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on OK: the index is stored first, then the launcher icon is
                        // switched, and the activity is restarted last.
                        SharedPref.putInt("constant_app_icon", position);
                        BaseUtils.getInstance().changeAppIconDynamically(activity, position);
                        BaseUtils.getInstance().restartActivity(activity);
                    }
                });
        // Showing is skipped while the activity is finishing, since the dialog could not attach to
        // a window that is being torn down.
        if (!activity.isFinishing())
            alertDialog.show();

    }
}
