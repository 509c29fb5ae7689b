/*
 * Holds typed references to the views of the record detail screen: a top bar with close and
 * download icons, a tab strip and a ViewPager2. The inflate methods build it from
 * R.layout.easy_http_activity_record_detail with no parent. Because the layout declares no
 * variables, the class offers only view fields and no setter. Wiring tabs to pages and handling
 * clicks is left to whoever owns the binding.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cyvofen.easyhttp.R;

public abstract class EasyHttpActivityRecordDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final TabLayout tlTabs;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpDetail;

  /**
   * Receives the views in the order the subclass pulls them from its bindings array. The local
   * field count is passed straight to the base class.
   */
  public EasyHttpActivityRecordDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clTopBar, AppCompatImageView ivClose,
      AppCompatImageView ivDownload, TabLayout tlTabs, TextView tvTitle, ViewPager2 vpDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTopBar = clTopBar;
    this.ivClose = ivClose;
    this.ivDownload = ivDownload;
    this.tlTabs = tlTabs;
    this.tvTitle = tvTitle;
    this.vpDetail = vpDetail;
  }

  @NonNull
  public static EasyHttpActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component for callers that have no custom one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EasyHttpActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached root, which the caller must add to a
    // window or parent.
    return ViewDataBinding.<EasyHttpActivityRecordDetailBinding>inflateInternal(inflater, R.layout.easy_http_activity_record_detail, null, false, component);
  }
}
