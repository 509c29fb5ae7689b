/*
 * Lets the user name a download before it starts. The dialog fills the name box with the result's
 * title. On Download Now it builds a file name from the sanitized text, an underscore, the current
 * time in milliseconds and an extension chosen by file type. It then starts M3U8_Service, a plain
 * download through Commons, or both for non-m3u8 video. Whether it starts at once depends on
 * whether M3U8_Service is already running and on App_Constants.IsDownloadComplete. Finally it
 * sends message 1 to the caller's handler, offers the rate-us dialog and dismisses itself.
 */
package com.bramerel.vault.calculator.all_downloader.popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.M3U8_Service;
import com.bramerel.vault.calculator.all_downloader.downloader_models.DownloadableModel;
import com.bramerel.vault.calculator.all_downloader.downloader_models.FileType;
import com.bramerel.vault.calculator.all_downloader.downloader_utils.Commons;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class DialogRename extends DialogFragment {
    public final String TAG = DialogRename.class.getCanonicalName();
    public static Activity mActivity;
    public Dialog dialog;

    public static Handler mHandler;
    /**
     * Shared by all instances; onCreateDialog overwrites it with the copy from the arguments
     * bundle.
     */
    public static DownloadableModel mResult;

    public DialogRename() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Activity, result and handler are kept in static fields shared by all instances. The layout
     * id and the result also go into the arguments bundle, so a dialog that the system restores
     * reads its result back from there.
     */
    public static DialogRename newInstance(int layout, Activity activity, DownloadableModel _Result, Handler _Handler) {
        DialogRename frag = new DialogRename();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putSerializable("result", _Result);
        mActivity = activity;
        mResult = _Result;
        mHandler = _Handler;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {

            mActivity = getActivity();
            mResult = (DownloadableModel) getArguments().getSerializable("result");
            int layout;
            layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Overrides the WRAP_CONTENT height set just above, so the window fills the
                // screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
          Button btnDownloadNow =  dialog.findViewById(R.id.btnDownloadNow);
          final EditText txtFileName = dialog.findViewById(R.id.txtFileNameNew);

          if(mResult!=null && mResult.getTitle()!=null) {
              txtFileName.setText(mResult.getTitle());
          }

          btnDownloadNow.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // The millisecond suffix keeps two downloads with the same typed name apart,
                  // giving for example "<sanitized>_<millis>.mp4" for a video. File types other
                  // than image, video and audio get no extension.
                  String fileName = Commons.SanitizeTitle(txtFileName.getText().toString()) + "_" + System.currentTimeMillis();


                  if (mResult.getFile_type() == FileType.IMAGE) {
                      String ext = "jpg";
                      try {
                       // getFileExtensionFromUrl returns an empty string when the URL has no
                       // recognizable extension. That case and null both fall back to "jpg", while
                       // a URL ending in "photo.png" gives "png".
                       ext = MimeTypeMap.getFileExtensionFromUrl(mResult.getURL());
                      }catch (Exception e){
                          ext="jpg";
                      }
                      if(ext==null || ext.equals("")){
                          ext="jpg";
                      }

                      fileName = fileName + "." + ext;
                  } else if (mResult.getFile_type() == FileType.VIDEO) {
                      fileName = fileName + ".mp4";
                  } else if (mResult.getFile_type() == FileType.AUDIO) {
                      fileName = fileName + ".mp3";
                  }

                  // When the service is not running, the download starts at once. When it is
                  // running, a new download starts only if IsDownloadComplete is set; otherwise
                  // only the wait alert appears.
                  if (!Commons.isMyServiceRunning(M3U8_Service.class, getActivity())) {
                      // An m3u8 video goes to the service alone, with URL and name extras. Any
                      // other video starts the service without extras and also a plain download,
                      // and non-video types get only the plain download.
                      if (mResult.getFile_type() == FileType.VIDEO && mResult.getURL().contains("m3u8")) {
                          //Start M3U8 downloader here....
                          StartM3u8Service(true);
                      } else {
                          if (mResult.getFile_type() == FileType.VIDEO) {
                              StartM3u8Service(false);
                          }
                          Commons.startDownload(mResult.getURL(), "", getActivity(), fileName, getActivity(), mResult.getFile_type());
                      }
                  } else {
                      if (!App_Constants.IsDownloadComplete) {
                          BaseUtils.getInstance().showAlert(getActivity().getString(R.string.Wait), getActivity().getString(R.string.Pleasewaituntilfirstdownloadcomplete), getActivity(), false);
                      } else {
                          if (mResult.getFile_type() == FileType.VIDEO && mResult.getURL().contains("m3u8")) {

                              //Start M3U8 downloader here....
                              StartM3u8Service(true);
                          } else {
                              if (mResult.getFile_type() == FileType.VIDEO) {
                                  StartM3u8Service(false);
                              }
                              Commons.startDownload(mResult.getURL(), "", getActivity(), fileName, getActivity(), mResult.getFile_type());
                          }
                      }
                  }
                  // Sent on every path, including when only the wait alert was shown. A dialog
                  // restored after the process was gone has no handler.
                  if (mHandler != null) {
                      mHandler.sendEmptyMessage(1);
                  }

                  BaseUtils.getInstance().show_Rate_Us_Dialog(false, mActivity,false);
                  // Allowing state loss avoids the exception dismiss would throw if the click
                  // arrives after the host has saved its state.
                  dismissAllowingStateLoss();
              }
          });
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // The statics are cleared only when the activity that set them is finishing, so they
        // survive a rotation.
        if (activity != null && activity == mActivity && activity.isFinishing()) {
            mActivity = null;
            mHandler = null;
        }
    }

    /**
     * URL and FinalOutputFileName extras are added only when the flag is true. The name typed is
     * passed, not the fileName built in onClick.
     */
    public final void StartM3u8Service(boolean can_Close_Service_first) {

        // Uses the static activity, so mActivity must be set, which onCreateDialog ensures for a
        // dialog that has been shown.
        Toast.makeText(mActivity, mActivity.getString(R.string.FileDownloadstarted), Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(mActivity, M3U8_Service.class);
        if (can_Close_Service_first) {
            myIntent.putExtra("URL", mResult.getURL());
            myIntent.putExtra("FinalOutputFileName", ((EditText) dialog.findViewById(R.id.txtFileNameNew)).getText().toString());
        }
        mActivity.startService(myIntent);
        dismiss();
    }
}
