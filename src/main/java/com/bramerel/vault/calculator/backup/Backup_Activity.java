/*
 * Shows the backup and restore screen: three parallel resource arrays (titles, descriptions,
 * icons) are loaded and given to BackupRecyclerViewAdapter, which runs the actual backup and
 * restore flows from row taps. The activity listens on EventBus only between onStart and onStop,
 * and turns BackupSuccess and ReloadApp events into dialogs. It also receives the Google sign-in
 * result for request code 1, which the adapter starts, and passes it back to that adapter's
 * handleSignInResult.
 */
package com.bramerel.vault.calculator.backup;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.backup.adapter.BackupRecyclerViewAdapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.BackupSuccessDialog;
import com.bramerel.vault.calculator.dialog.ReloadAppDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Backup_Activity extends Base_Activity {

    public RecyclerView recyclerview;
    public ImageView ic_back;
    public String TAG = Backup_Activity.class.getCanonicalName();

    /**
     * Parallel arrays indexed by row position; the adapter counts rows from the titles, so
     * descriptions and icons need at least as many entries.
     */
    public String[] screen_Titles;
    public String[] screen_Description;
    public Drawable[] screen_Icons;

    public BackupRecyclerViewAdapter backupRecyclerViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        recyclerview = findViewById(R.id.recyclerview);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the normal back navigation first, then applies the swipe transition
                // between activities.
                getOnBackPressedDispatcher().onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(Backup_Activity.this);
            }
        });

        screen_Titles = load_Screen_Titles();
        screen_Description = load_Screen_Description();
        screen_Icons = load_Screen_Icons();

        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets this activity, and it must be a Backup_Activity because the adapter
        // casts it to reach the fragment manager for its dialogs.
        backupRecyclerViewAdapter = new BackupRecyclerViewAdapter(this, screen_Titles, screen_Description, screen_Icons);
        recyclerview.setAdapter(backupRecyclerViewAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events posted while the screen is
        // stopped are not delivered here, and EventBus never sees a double registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so showing a
     * dialog is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupSuccess(Events.BackupSuccess event) {
        BackupSuccessDialog.newInstance(R.layout.dialog_backup_success, this).show(getSupportFragmentManager(), "dialogBackupSuccess");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadApp(Events.ReloadApp event) {
        ReloadAppDialog.newInstance(R.layout.dialog_reload_app, this).show(getSupportFragmentManager(), "dialogReloadApp");
    }

    public final String[] load_Screen_Titles() {
        String[] screenTitles = getResources().getStringArray(R.array.backup_Titles);
        return screenTitles;
    }

    public final String[] load_Screen_Description() {
        String[] strings = getResources().getStringArray(R.array.backup_Description);
        return strings;
    }

    public final Drawable[] load_Screen_Icons() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.backup_Icons);
        // Entries whose resource id is missing (getResourceId falls back to 0) stay null, which
        // leaves that row's icon empty.
        Drawable[] drawables = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                drawables[i] = ContextCompat.getDrawable(this, id);
            }
        }

        // The TypedArray must be recycled once all ids have been read.
        typedArray.recycle();
        return drawables;
    }

    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent resultData) {
        // Request code 1 is the one the adapter's requestSignIn passes to startActivityForResult.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(resultData);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
            } catch (ApiException e) {
                // A failed sign-in only prints the status code; processing of this result
                // continues either way.
                System.out.println("errorCode = " + e.getStatusCode());
            }

            // The adapter is only called for an OK result with data, so a cancelled sign-in does
            // not reach handleSignInResult.
            if (resultCode == RESULT_OK && resultData != null) {
                if (backupRecyclerViewAdapter != null) backupRecyclerViewAdapter.handleSignInResult(resultData);
            }
        }
        // The superclass still gets every result, including request codes this activity does not
        // handle.
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
