/*
 * Builds a full-width, titleless dialog from a layout resource id that newInstance stores in the
 * fragment's arguments. onCreateDialog builds the dialog only when those arguments exist, so the
 * fragment should be created through newInstance. It fills the content view with eight joined
 * download-step strings, and a tap on either the ok view or the info view dismisses it.
 */
package com.bramerel.vault.calculator.all_downloader.popups;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class IntroDownloaderDialog extends DialogFragment {

    public final String TAG = IntroDownloaderDialog.class.getCanonicalName();
    /**
     * Kept as a field so the click lambdas below can dismiss the same dialog that onCreateDialog
     * returns.
     */
    public Dialog dialog;

    public static IntroDownloaderDialog newInstance(final int layout) {
        final IntroDownloaderDialog frag = new IntroDownloaderDialog();
        final Bundle args = new Bundle();
        args.putInt("layout", layout);
        frag.setArguments(args);
        return frag;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Reads the id stored by newInstance; if the key is absent the default 0 is passed to
            // setContentView.
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            // The transparent background lets the layout draw its own shape, and MATCH_PARENT by
            // WRAP_CONTENT stretches the dialog across the screen at the height of its content.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }

            // The layout passed to newInstance must contain views with ids info, content and ok,
            // because they are used below without null checks.
            TextView info = dialog.findViewById(R.id.info);
            TextView content = dialog.findViewById(R.id.content);



            String[] msg = {getString(R.string.to_download_picture),
                    getString(R.string.to_download_picture_step_1),
                    getString(R.string.to_download_picture_step_2),
                    getString(R.string.to_download_picture_step_3),
                    getString(R.string.to_download_picture_step_4),
                    getString(R.string.to_download_picture_step_5),
                    getString(R.string.to_download_picture_step_6),
                    getString(R.string.to_download_picture_step_7)};
            // The pieces are appended with no separator, so any spacing or line breaks between
            // steps must already be inside the string resources.
            StringBuilder temp = new StringBuilder();
            for (String s : msg) {
                temp.append(s);
            }
            content.setText(temp.toString());


            MainApp.getInstance().changeBackground(info, true);
            dialog.findViewById(R.id.ok).setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.findViewById(R.id.info).setOnClickListener(view -> {
                dialog.dismiss();
            });

            if (!dialog.isShowing()) {
                dialog.show();
            }


        }
        return dialog;

    }
}
