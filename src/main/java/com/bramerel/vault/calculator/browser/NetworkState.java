/*
 * Reports whether the device has a connected active network and shows a no-network dialog, through
 * static helpers that keep no state.
 */
package com.bramerel.vault.calculator.browser;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.NoNetworkDialog;

public class NetworkState {
    public static final String TAG = NetworkState.class.getName();

    /**
     * Returns true only for a connected active network; a null manager or any exception yields
     * false.
     */
    public static boolean connectionAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // An active network counts as available only when it is connected.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        }catch (Exception e){
            // Failures are logged at debug level and then fall through to the false result below.
            Log.d(TAG, e.toString());
        }
        return false;
    }

    public static void showNetworkDialog(final Activity activity) {
        // The activity must be a Base_Activity, since the cast supplies its support fragment
        // manager; the dialog is added under the tag "dialogWarning".
        NoNetworkDialog.newInstance(R.string.no_network,activity).show(((Base_Activity) activity).getSupportFragmentManager(),"dialogWarning");
    }
}
