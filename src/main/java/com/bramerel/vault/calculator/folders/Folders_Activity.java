/*
 * Shows a list of media folders of one kind and handles the result of an SD card folder pick. The
 * kind comes from the "folders_type" intent extra: 1 images, 2 videos, 3 audio. Each onStart calls
 * init, which builds a fresh Folders_Adapter. It then either reuses the matching task class's
 * static folder list when that list is non-empty, or starts that task on the thread pool with this
 * activity set as its static listener. onFoldersLoaded then fills the adapter or shows the empty
 * state. onStart registers with EventBus and, on Android 13 and later, a back callback; onStop
 * undoes both, and onDestroy clears any static listener still pointing here.
 */
package com.bramerel.vault.calculator.folders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.SDCardPermissioDialog;
import com.bramerel.vault.calculator.getfiles.Get_AllAudioFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllImagesFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllVideoFolders_AsyncTask;
import com.bramerel.vault.calculator.listeners.Folders_Loaded_Listener;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Folders_Activity extends Base_Activity implements Folders_Loaded_Listener {
    /**
     * Log tag for the exception message written in onActivityResult.
     */
    public String TAG = Folders_Activity.class.getCanonicalName();
    public RecyclerView recyclerview;

    public Folders_Adapter foldersAdapter;
    /**
     * Read from the "folders_type" extra, defaulting to 0; only 1, 2 and 3 make init create and
     * set an adapter.
     */
    public int folders_type;
    public Title_Toolbar toolbar;
    /**
     * Read as a serializable extra and handed unchanged to the adapter, which forwards it to the
     * add screen it opens.
     */
    public Folder_Model folder_model;
    /**
     * Kept so onStop can unregister the same callback instance that onStart registered; it is set
     * back to null afterwards.
     */
    private OnBackInvokedCallback backInvokedCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);
        folders_type = getIntent().getIntExtra("folders_type", 0);
        folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        findViews();
        setHeaderInfo(toolbar,null,getString(R.string.folders),false);
    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Called from every onStart, so returning to the screen replaces the adapter and reloads the
     * folders. The progress dialog is shown before any data is requested.
     */
    public final void init() {
        BaseUtils.getInstance().showProgressDialog(Folders_Activity.this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        if (folders_type == 1) {
            foldersAdapter = new Folders_Adapter(this,1,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            // A non-empty static list from an earlier load is reused directly; the static listener
            // is still pointed at this live instance.
            if (Get_AllImagesFolders_AsyncTask.imageFolders.size()>0) {
                Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = this;
                onFoldersLoaded(Get_AllImagesFolders_AsyncTask.imageFolders);
            }else {
                // The listener is assigned before executeOnExecutor so it is in place before the
                // task runs. The thread pool executor lets the task run alongside other AsyncTasks
                // instead of waiting on the serial executor.
                AsyncTask<Context, Void, ArrayList<Folder_Model>> task = new Get_AllImagesFolders_AsyncTask();
                Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = this;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{this});
            }

        }else if (folders_type == 2){
            foldersAdapter = new Folders_Adapter(this,2,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (Get_AllVideoFolders_AsyncTask.videoFolders.size()>0) {
                Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = this;
                onFoldersLoaded(Get_AllVideoFolders_AsyncTask.videoFolders);
            }else {
                // The video and audio tasks take an Activity parameter rather than a Context;
                // otherwise the flow matches the image branch.
                AsyncTask<Activity, Void, ArrayList<Folder_Model>> task = new Get_AllVideoFolders_AsyncTask();
                Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = this;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[]{this});

            }

        }else if (folders_type == 3) {
            foldersAdapter = new Folders_Adapter(this, 3,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (Get_AllAudioFolders_AsyncTask.audioFolders.size()>0) {
                Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = this;
                onFoldersLoaded(Get_AllAudioFolders_AsyncTask.audioFolders);
            }else {
                AsyncTask<Activity, Void, ArrayList<Folder_Model>> task = new Get_AllAudioFolders_AsyncTask();
                Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = this;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[]{this});

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow routes through the back dispatcher, the same path as the back key,
        // and then still defers to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Plays the top swipe transition, then dispatches back; returning true consumes the key so
        // the default handling does not trigger a second back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes the registrations made in onStart; both steps are guarded, so a stop without a
        // matching start does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
            this.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // The static listener fields outlive this activity, so each is cleared only when it still
        // refers to this instance; a newer instance that registered since is left in place.
        if (Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = null;
        }
        if (Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = null;
        }
        if (Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = null;
        }
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();

        // init runs before the EventBus registration and before the back callback is added.
        init();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registers a back callback that plays the same transition as onKeyDown before dispatching
        // back; onStop removes it again.
        if (BuildCompat.isAtLeastT()){
            backInvokedCallback = () -> {
                        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
                        this.getOnBackPressedDispatcher().onBackPressed();
                    };
            this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    backInvokedCallback);
         }
    }
    @Override
    public void onFoldersLoaded(ArrayList<Folder_Model> allFoldersModels) {
        // A null or empty list shows the no-files state instead of the list; otherwise the
        // adapter's rows are replaced with these folders.
        if (allFoldersModels!=null && allFoldersModels.size()>0){
            foldersAdapter.addItems(allFoldersModels);
            showRecycleView(recyclerview);
        }else {
            showNoFiles(recyclerview,this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result with request code 42 is handled. Any exception inside, including a null
        // data intent failing at getData, is recorded to Crashlytics and shown as a generic error
        // toast.
        if (requestCode == 42) {
            try {
                Uri treeUri = data.getData();
                // Persist access permissions, even after the app gets killed
                int takeFlags = (data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
               // Only an SD card root is stored. For example, a tree id "1234-5678:" qualifies,
               // while "primary:" (internal storage) or "1234-5678:DCIM" (a subfolder) shows the
               // permission dialog again, here with mode 1. The persistable permission was already
               // taken above in every case.
               if (checkIfSDCardRoot(treeUri)){
                   SharedPref.setSharedPreferenceUri(treeUri);
                   Toast.makeText(Folders_Activity.this,R.string.permission_granted,Toast.LENGTH_LONG).show();
               }else {
                   SDCardPermissioDialog sdcardDialog = SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission,1,Folders_Activity.this);
                   sdcardDialog.show(getSupportFragmentManager(), "dialogWarning");
               }

            } catch (Exception e) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
                Toast.makeText(Folders_Activity.this,getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
                Log.d(TAG,e.toString());
            }
        }
    }
   /**
    * True only when all three checks hold: the URI belongs to the external storage documents
    * provider, its tree id ends in ":", and the id does not contain "primary".
    */
   public static boolean checkIfSDCardRoot(Uri treeUri) {
        if (isExternalStorageDocument(treeUri) && isRootUri(treeUri) && !Folders_Activity.isInternalStorage(treeUri))
            return true;
        else return false;
    }
   public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Any tree id containing the substring "primary" counts as internal, not only ids that start
     * with it.
     */
    public static boolean isInternalStorage(Uri treeUri) {
        return isExternalStorageDocument(treeUri) && DocumentsContract.getTreeDocumentId(treeUri).contains("primary");
    }
    /**
     * For this provider tree ids read as volume:path, so a trailing colon with an empty path marks
     * the root of a volume.
     */
    public static boolean isRootUri(Uri uri) {
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }
}
