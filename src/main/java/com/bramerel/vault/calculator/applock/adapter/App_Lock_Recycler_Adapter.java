/*
 * A RecyclerView adapter that lists installed apps, each with a lock or unlock icon that reflects
 * whether its package is stored as locked in SharedPref. Binding fills the name, description, icon
 * and lock state. Tapping a row checks usage access through the hosting ListOfAppsActivity, then
 * the overlay permission, then whether a password or pattern exists. Only then does it flip the
 * stored lock state and show an interstitial. The adapter registers itself with the default
 * EventBus when it first creates a holder, and each later NotifyDataChanged event redraws every
 * row.
 */
package com.bramerel.vault.calculator.applock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.applock.ListOfAppsActivity;
import com.bramerel.vault.calculator.applock.SetPaternLockActivity;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds All_Apps_Model rows to list_item_app_lock views and handles the lock toggle on tap.
 */
public class App_Lock_Recycler_Adapter extends RecyclerView.Adapter<App_Lock_Recycler_Adapter.ViewHolder> {

    public String TAG = App_Lock_Recycler_Adapter.class.getCanonicalName();
    /**
     * Backing rows, read by position both at bind time and at click time; addApps swaps the whole
     * reference, and null is treated as an empty list.
     */
    public ArrayList<All_Apps_Model> all_apps_models;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever points at the most recently
     * inflated holder.
     */
    public ViewHolder itemViewHolder;

    /**
     * Used for Glide, toasts and starting activities; the click handler casts it to
     * ListOfAppsActivity, so any other host throws ClassCastException, which the handler catches
     * and reports.
     */
    public Activity activity;

    public App_Lock_Recycler_Adapter(Activity mContext, ArrayList<All_Apps_Model> moivelist) {

        this.activity = mContext;
        this.all_apps_models = moivelist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the row Layout and pass it to view holder
        itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_lock, parent, false));

        // register this class to eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because this runs once per inflated row, and EventBus
            // throws if the same subscriber registers twice.
            EventBus.getDefault().register(this);
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Any failure while binding shows a toast and goes to Crashlytics instead of crashing the
        // list.
        try {

            //get current instance model
            All_Apps_Model all_apps_model = all_apps_models.get(position);

            // For a null entry the recycled view keeps whatever the previous binding left in it.
            if (all_apps_model != null) {

                // Both branches set the icon and the tint, because recycled holders would
                // otherwise show the previous app's state.
                if (SharedPref.isAppLocked(all_apps_model.package_name)) {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_lock_item);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                } else {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_unlock_item);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                }

                // set the data in items
                holder.txt_Title.setText(all_apps_model.app_name);
                holder.txt_Descr.setText(all_apps_model.app_description);

                // On load failure the dummy icon is set, and returning true keeps Glide from
                // replacing it. Returning false on success leaves the rest to Glide.
                Glide.with(activity).load(all_apps_model.icon).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.img_apps.setImageResource(R.drawable.ic_lock_main_screen_dummy);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.img_apps);

                // implement setOnClickListener event on item view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The row is looked up again from the holder's current adapter
                            // position, not the bind-time position, so a row that has moved since
                            // binding still toggles the right app; if the position is -1 the get
                            // throws and the catch below handles it.
                            All_Apps_Model all_apps_model = all_apps_models.get(holder.getAdapterPosition());

                            // Checks run in order: usage access, then overlay permission, then
                            // stored credentials. A missing permission opens the host's permission
                            // dialog for this package.
                            if (((ListOfAppsActivity) activity).isAccessGranted()) {
                                // Below API 23 the overlay check is skipped entirely, and a
                                // granted tap then does nothing.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.canDrawOverlays(activity)) {

                                        // With neither a password nor a pattern saved, the user
                                        // goes to the pattern setup screen first, and the lock
                                        // state of the tapped app is left unchanged.
                                        if (SharedPref.getAppLockPassword().equals("") && SharedPref.getAppLockPatern().equals("")) {
                                            activity.startActivity(new Intent(activity, SetPaternLockActivity.class));
                                        } else {

                                            // check if this item is locked
                                            if (SharedPref.isAppLocked(all_apps_model.package_name)) {
                                                // Unlocking: the icon is animated to the unlock
                                                // drawable, the package is removed from SharedPref
                                                // and the tint switches to gray, mirroring the
                                                // unlocked branch of onBindViewHolder.
                                                BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_unlock_item);
                                                SharedPref.removeAppLockPackage(all_apps_model);
                                                holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                                            } else {
                                                //save the lock state in sharedPreference
                                                BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_lock_item);
                                                // Locking: the model is saved so
                                                // SharedPref.isAppLocked returns true on the next
                                                // bind, and the icon is tinted with the theme color.
                                                SharedPref.saveAppLockPackage(all_apps_model);
                                                holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                                            }

                                            // An interstitial is requested after every toggle,
                                            // with an empty completion callback and APP_LOCK
                                            // passed for both string arguments.
                                            AdManagerCas.getInstance(activity).showInterstitial(new Runnable() {
                                                @Override
                                                public void run() {

                                                }
                                            }, "APP_LOCK", "APP_LOCK");

                                        }

                                    } else {
                                        ((ListOfAppsActivity) activity).showPermissionDialog(all_apps_model.package_name);
                                    }
                                }
                            } else {
                                ((ListOfAppsActivity) activity).showPermissionDialog(all_apps_model.package_name);
                            }

                        } catch (Exception trw) {
                            // Failures inside the click path, including a bad cast or a bad
                            // position, are reported the same way as bind failures.
                            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(trw);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Replaces the list reference rather than merging, then redraws every row.
     */
    public void addApps(ArrayList<All_Apps_Model> all_apps_models) {
        this.all_apps_models = all_apps_models;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {

        // A null list yields zero rows, so the adapter can be attached before the data arrives.
        return all_apps_models == null ? 0 : all_apps_models.size();
    }

    /**
     * Resolves the row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public RoundedImageView imageView;
        public ImageView img_apps, imag_app_locked_status;

        public TextView txt_Descr, txt_Title;

        public ConstraintLayout file_title_constr;

        public ViewHolder(View view) {

            super(view);
            mView = view;
            imageView = (RoundedImageView) view.findViewById(R.id.img_istList);

            img_apps = view.findViewById(R.id.img_apps);
            imag_app_locked_status = view.findViewById(R.id.imag_app_locked_status);

            txt_Descr = (TextView) view.findViewById(R.id.txt_Descr);
            txt_Title = (TextView) view.findViewById(R.id.txt_Title);
            file_title_constr = (ConstraintLayout) view.findViewById(R.id.file_title_constr);
        }
    }

    /**
     * Runs on the main thread for every Events.NotifyDataChanged posted to the default bus, and
     * redraws all rows so that lock icons changed elsewhere are picked up; the parameter is what
     * separates it from the framework method it calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }
}
