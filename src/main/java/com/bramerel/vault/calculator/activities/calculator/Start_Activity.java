/*
 * Runs at launch as a splash screen that also receives content shared from other apps. During
 * creation, onSharedIntent reads a send or send-multiple intent, resolves each shared URI to a
 * file path and adds it to one of the static image, video, audio or file lists on MainApp, chosen
 * by MIME type prefix. When the splash hands off, openMainActivity builds an intent for
 * Calculator_New, copies at most one recognized extra from the launching intent, marks it as
 * coming from the splash and passes it to the inherited navigation.
 */
package com.bramerel.vault.calculator.activities.calculator;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import java.util.List;

public class Start_Activity extends PHSplashActivity {
    /**
     * Set to true only by getNextIntent, when a constant_password extra is forwarded.
     */
    public boolean notFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared content is collected once per creation, from the intent that started this
        // activity.
        onSharedIntent();
    }

    @Override
    public void openMainActivity() {
        // Asks the helper to skip the interstitial on the next activity switch, which is the one
        // to the calculator.
        PremiumHelper.getInstance().skipNextActivityInterstitial();
        Intent nextIntent = getNextIntent();
        nextIntent.putExtra("from_splash", true);
        handleNavigationIntent(nextIntent);
    }

    public final void onSharedIntent() {
        Intent receiveIntent = getIntent();
        String receiveAction = receiveIntent.getAction();
        String receiveType = receiveIntent.getType();

        if (receiveAction != null && receiveAction.equals(Intent.ACTION_SEND)) {
            if (receiveType != null) {
                if (receiveType.startsWith("text/")) {
                    receiveIntent.getStringExtra(Intent.EXTRA_TEXT);
                } else if (receiveType.startsWith("image/")) {
                    writeSinglePathToList((Uri) receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM), MainApp.stringArrayListPathImages);
                } else if (receiveType.startsWith("video/")) {
                    writeSinglePathToList((Uri) receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM), MainApp.stringArrayListPathVideos);
                } else if (receiveType.startsWith("audio/")) {
                    writeSinglePathToList((Uri) receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM), MainApp.stringArrayListPathAudio);
                } else if (receiveType.startsWith("application/")) {
                    writeSinglePathToList((Uri) receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM), MainApp.stringArrayListPathFiles);
                }
            }
        } else if (receiveAction != null && receiveAction.equals(Intent.ACTION_SEND_MULTIPLE)) {
            if (receiveType != null) {
                if (receiveType.startsWith("*/*")) {
                    ClipData clipData = receiveIntent.getClipData();
                    if (clipData != null) {
                        if (clipData.getItemCount() > 0) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                String mimeType = getMimeType(this, clipData.getItemAt(i).getUri());
                                String resultUri = BaseUtils.getInstance().getPathFromUri(this, clipData.getItemAt(i).getUri());
                                // Items with no path or no MIME type show a toast. Items whose
                                // type matches none of the four prefixes are dropped without
                                // notice.
                                if (resultUri != null && mimeType != null) {
                                    if (mimeType.startsWith("image/")) {
                                        MainApp.stringArrayListPathImages.add(resultUri);
                                    } else if (mimeType.startsWith("video/")) {
                                        MainApp.stringArrayListPathVideos.add(resultUri);
                                    } else if (mimeType.startsWith("audio/")) {
                                        MainApp.stringArrayListPathAudio.add(resultUri);
                                    } else if (mimeType.startsWith("application/")) {
                                        MainApp.stringArrayListPathFiles.add(resultUri);
                                    }
                                } else {
                                    Toast.makeText(this, "Couldn get file path", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    if (receiveType.startsWith("image/")) {
                        writePathToList(receiveIntent.getClipData(), MainApp.stringArrayListPathImages);
                    } else if (receiveType.startsWith("video/")) {
                        writePathToList(receiveIntent.getClipData(), MainApp.stringArrayListPathVideos);
                    } else if (receiveType.startsWith("audio/")) {
                        writePathToList(receiveIntent.getClipData(), MainApp.stringArrayListPathAudio);
                    } else if (receiveType.startsWith("application/")) {
                        writePathToList(receiveIntent.getClipData(), MainApp.stringArrayListPathFiles);
                    }
                }
            }
        }
    }

    /**
     * Extras are checked in a fixed order and only the first one present is copied. If both
     * constant_password and change_password are set, only constant_password is forwarded.
     * constant_back_to_calculator counts as present only when it is non-zero, since 0 is its
     * default.
     */
    public final Intent getNextIntent() {
        Intent intent = new Intent(this, Calculator_New.class);

        if (getIntent().getStringExtra("constant_password") != null) {
            notFinish = true;
            intent.putExtra("constant_password", getIntent().getStringExtra("constant_password"));
        } else if (getIntent().getStringExtra("constant_second_passw") != null) {
            intent.putExtra("constant_second_passw", getIntent().getStringExtra("constant_second_passw"));
        } else if (getIntent().getBooleanExtra("change_password", false)) {
            intent.putExtra("change_password", getIntent().getBooleanExtra("change_password", false));
        } else if (getIntent().getBooleanExtra("change_second_password", false)) {
            intent.putExtra("change_second_password", getIntent().getBooleanExtra("change_second_password", false));
        } else if (getIntent().getIntExtra("constant_back_to_calculator", 0) != 0) {
            intent.putExtra("constant_back_to_calculator", getIntent().getIntExtra("constant_back_to_calculator", 0));
        } else if (getIntent().getBooleanExtra("constant_setup_second_password", false)) {
            intent.putExtra("constant_setup_second_password", getIntent().getBooleanExtra("constant_setup_second_password", false));
        } else if (getIntent().getBooleanExtra("verification_code", false)) {
            intent.putExtra("verification_code", getIntent().getBooleanExtra("verification_code", false));
        }
        return intent;
    }

    /**
     * A null clip adds nothing. Each item whose path cannot
     * be resolved shows a toast and is skipped.
     */
    public void writePathToList(ClipData receiveClipData, List<String> pathArray) {
        if (receiveClipData != null) {
            if (receiveClipData.getItemCount() > 0) {
                for (int i = 0; i < receiveClipData.getItemCount(); i++) {

                    // Resolved paths are added in clip order, and a failed item adds no entry.
                    String path = BaseUtils.getInstance().getPathFromUri(this, receiveClipData.getItemAt(i).getUri());

                    if (path != null) {
                        pathArray.add(path);
                    } else {
                        Toast.makeText(this, R.string.couldn_get_file_path, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }
    /**
     * Resolves one shared URI and adds its path. A path containing SecurityShare is refused with
     * an error toast, and an unresolved one gets the could-not-get-path toast.
     */
    public void writeSinglePathToList(Uri receiveUri, List<String> pathArray) {
        String path = BaseUtils.getInstance().getPathFromUri(this, receiveUri);
        if (path != null) {
            if (path.contains("SecurityShare")) {
                Toast.makeText(this, getString(R.string.security_share_error), Toast.LENGTH_LONG).show();
            } else {
                pathArray.add(path);
            }
        } else {
            Toast.makeText(this, getString(R.string.couldn_get_file_path), Toast.LENGTH_LONG).show();
        }
    }

    public String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.toLowerCase());
        }
        return mimeType;
    }
}
