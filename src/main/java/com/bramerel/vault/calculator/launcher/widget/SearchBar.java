/*
 * Switches between a clock with a search button and a search field over a results list. expand and
 * collapse swap which views are visible, show or hide the keyboard and notify the Callback, and
 * each returns early when already in that state. Every text change filters the installed apps
 * again.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.util.AppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The bar above the desktop: a clock, and a search button that expands into a field listing the
 * installed apps whose names match.
 */
public class SearchBar extends FrameLayout {
  public interface Callback {
    void onExpand();

    void onCollapse();

    void onAppClick(App app, View view);
  }

  /**
   * This view is not refreshed on its own; updateClock sets its text each time it is called.
   */
  public TextView _searchClock;
  private final View _searchButton;
  private final EditText _searchInput;
  private final ListView _searchResults;
  private final List<App> _results = new ArrayList<>();
  private final ArrayAdapter<String> _adapter;
  private Callback _callback;
  private boolean _expanded;

  public SearchBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_search_bar, this, true);
    _searchClock = findViewById(R.id.search_clock);
    _searchButton = findViewById(R.id.search_button);
    _searchInput = findViewById(R.id.search_input);
    _searchResults = findViewById(R.id.search_results);
    // The adapter holds only labels, while the matching App objects live in _results.
    _adapter = new ArrayAdapter<>(context, R.layout.item_search_result, R.id.search_result_label);
    _searchResults.setAdapter(_adapter);
    _searchButton.setOnClickListener(v -> expand());
    // The clicked position indexes _results directly. This works because filter adds each match to
    // both lists in the same order.
    _searchResults.setOnItemClickListener((parent, view, position, id) -> {
      if (_callback != null) {
        _callback.onAppClick(_results.get(position), view);
      }
    });
    _searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        filter(s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  public void setCallback(Callback callback) {
    _callback = callback;
  }

  /** Shows the time and the date in the device's formats. */
  public void updateClock() {
    Date now = new Date();
    // The skeleton lets the platform choose the locale's order for weekday, day and month name.
    // The time follows the device's 12 or 24 hour setting.
    String date = DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEdMMMM"), now).toString();
    _searchClock.setText(DateFormat.getTimeFormat(getContext()).format(now) + "\n" + date);
  }

  public void expand() {
    if (_expanded) return;
    _expanded = true;
    _searchClock.setVisibility(View.GONE);
    _searchButton.setVisibility(View.GONE);
    _searchInput.setVisibility(View.VISIBLE);
    _searchResults.setVisibility(View.VISIBLE);
    // Every label contains the empty string, so the list opens with all installed apps.
    filter("");
    _searchInput.requestFocus();
    getContext().getSystemService(InputMethodManager.class).showSoftInput(_searchInput, 0);
    if (_callback != null) _callback.onExpand();
  }

  public void collapse() {
    if (!_expanded) return;
    _expanded = false;
    // Clearing the text fires the watcher, which refills the results with every app while the list
    // is still shown.
    _searchInput.setText("");
    getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(_searchInput.getWindowToken(), 0);
    _searchInput.setVisibility(View.GONE);
    _searchResults.setVisibility(View.GONE);
    _searchClock.setVisibility(View.VISIBLE);
    _searchButton.setVisibility(View.VISIBLE);
    if (_callback != null) _callback.onCollapse();
  }

  private void filter(String query) {
    _results.clear();
    _adapter.clear();
    // Both the query and the labels are trimmed and lower-cased in the default locale, and a match
    // may occur anywhere in the label. For example, "  CAL" matches "Calculator".
    String q = query.trim().toLowerCase(Locale.getDefault());
    for (App app : AppManager.getInstance(getContext()).getApps()) {
      if (app.getLabel().toLowerCase(Locale.getDefault()).contains(q)) {
        _results.add(app);
        _adapter.add(app.getLabel());
      }
    }
  }
}
