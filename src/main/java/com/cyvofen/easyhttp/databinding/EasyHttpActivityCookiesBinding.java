/*
 * Holds typed references to the views of the cookies screen layout and the cookies view model that
 * the layout binds to. The static inflate methods build an instance from
 * R.layout.easy_http_activity_cookies through ViewDataBinding.inflateInternal. Because the class
 * is abstract, the object they return is a concrete subclass. Callers then hand it a model through
 * setViewModel, and the binding refreshes the views from that model.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvofen.easyhttp.R;
import com.cyvofen.easyhttp.activity.model.EasyHttpCookiesViewModel;

public abstract class EasyHttpActivityCookiesBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivFile;

  @NonNull
  public final RecyclerView rvCookies;

  @NonNull
  public final TextView tvTitle;

  /**
   * Read by the subclass's binding pass. Set it through setViewModel rather than directly, so that
   * the change is marked dirty and a rebind is scheduled.
   */
  @Bindable
  public EasyHttpCookiesViewModel mViewModel;

  public EasyHttpActivityCookiesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTopBar, AppCompatImageView ivClear, AppCompatImageView ivClose,
      AppCompatImageView ivFile, RecyclerView rvCookies, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTopBar = clTopBar;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.ivFile = ivFile;
    this.rvCookies = rvCookies;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the model, flag it as changed and request a rebind. Null is accepted and
   * makes every bound value fall back to its default.
   */
  public abstract void setViewModel(@Nullable EasyHttpCookiesViewModel viewModel);

  @NonNull
  public static EasyHttpActivityCookiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component, so a caller with no custom component needs only the
    // inflater.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EasyHttpActivityCookiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the root view comes back detached and the
    // caller must add it to a window or parent.
    return ViewDataBinding.<EasyHttpActivityCookiesBinding>inflateInternal(inflater, R.layout.easy_http_activity_cookies, null, false, component);
  }
}
