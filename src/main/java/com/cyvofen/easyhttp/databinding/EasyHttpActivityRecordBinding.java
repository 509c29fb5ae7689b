/*
 * Holds typed references to the views of the record list screen, including its search row, clear
 * buttons and cookie button, and the record view model the layout binds to. The inflate methods
 * build the binding from R.layout.easy_http_activity_record with no parent. A model passed to
 * setViewModel on the concrete subclass then drives the search text and the empty-state
 * visibility.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvofen.easyhttp.R;
import com.cyvofen.easyhttp.activity.model.EasyHttpRecordViewModel;

public abstract class EasyHttpActivityRecordBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final FloatingActionButton fabCookie;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivClearSearch;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final TextView tvTitle;

  /**
   * The model read by every binding pass. Assign it through setViewModel so that a rebind is
   * requested and the observers move to the new model's fields.
   */
  @Bindable
  public EasyHttpRecordViewModel mViewModel;

  public EasyHttpActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTopBar, FloatingActionButton fabCookie, AppCompatImageView ivClear,
      AppCompatImageView ivClearSearch, AppCompatImageView ivClose, LinearLayout llSearch,
      RecyclerView rvRecord, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTopBar = clTopBar;
    this.fabCookie = fabCookie;
    this.ivClear = ivClear;
    this.ivClearSearch = ivClearSearch;
    this.ivClose = ivClose;
    this.llSearch = llSearch;
    this.rvRecord = rvRecord;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations mark the model as dirty and request a rebind. Null is accepted and resets the
   * bound views to their defaults.
   */
  public abstract void setViewModel(@Nullable EasyHttpRecordViewModel viewModel);

  @NonNull
  public static EasyHttpActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default binding component for callers that have no custom one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EasyHttpActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back unattached because no parent is passed, so the caller must place it, for
    // example as the activity's content view.
    return ViewDataBinding.<EasyHttpActivityRecordBinding>inflateInternal(inflater, R.layout.easy_http_activity_record, null, false, component);
  }
}
