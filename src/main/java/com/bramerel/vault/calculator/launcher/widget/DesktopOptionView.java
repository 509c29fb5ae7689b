/*
 * Inflates the desktop edit bar from its layout and turns each of its six buttons into a call on
 * one DesktopOptionViewListener. The home and lock buttons are kept as fields because their look
 * follows state: updateHomeIcon colours the home button and updateLockIcon changes the lock text.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bramerel.vault.calculator.R;

/** The page options shown while the desktop is edited. */
public class DesktopOptionView extends LinearLayout {
  public interface DesktopOptionViewListener {
    void onSetHomePage();

    void onAddPage();

    void onRemovePage();

    void onPickWidget();

    void onLockDesktop();

    void onLaunchSettings();
  }

  private final TextView _home;
  private final TextView _lock;
  private DesktopOptionViewListener _listener;

  public DesktopOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_desktop_option, this, true);
    _home = findViewById(R.id.option_home);
    _lock = findViewById(R.id.option_lock);
    // Every click calls _listener directly, so setDesktopOptionViewListener must be called before
    // the bar can be tapped.
    _home.setOnClickListener(v -> _listener.onSetHomePage());
    findViewById(R.id.option_add_page).setOnClickListener(v -> _listener.onAddPage());
    findViewById(R.id.option_remove_page).setOnClickListener(v -> _listener.onRemovePage());
    findViewById(R.id.option_widget).setOnClickListener(v -> _listener.onPickWidget());
    _lock.setOnClickListener(v -> _listener.onLockDesktop());
    findViewById(R.id.option_settings).setOnClickListener(v -> _listener.onLaunchSettings());
  }

  public void setDesktopOptionViewListener(DesktopOptionViewListener listener) {
    _listener = listener;
  }

  /** Marks the home button when the shown page is the home page. */
  public void updateHomeIcon(boolean home) {
    // The primary colour marks the shown page as the home page; otherwise the button is white.
    _home.setTextColor(home ? ContextCompat.getColor(getContext(), R.color.colorPrimary)
        : ContextCompat.getColor(getContext(), android.R.color.white));
  }

  public void updateLockIcon(boolean lock) {
    // The text names the action a tap will take: unlock while the desktop is locked, lock
    // otherwise.
    _lock.setText(lock ? R.string.launcher_unlock_desktop : R.string.launcher_lock_desktop);
  }
}
