// Stand-in for the PremiumHelper SDK (not served by any registry): a plain splash that then calls openMainActivity(); no ads.
package com.zipoapps.premiumhelper.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class PHSplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildSplashView());
        handler.post(() -> {
            if (!isFinishing() && !isDestroyed()) {
                openMainActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Called once, on the main looper, after the splash is shown. */
    public abstract void openMainActivity();

    /** Starts the given screen and closes the splash. */
    protected void handleNavigationIntent(Intent intent) {
        startActivity(intent);
        finish();
    }

    private FrameLayout buildSplashView() {
        FrameLayout root = new FrameLayout(this);
        TextView label = new TextView(this);
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
