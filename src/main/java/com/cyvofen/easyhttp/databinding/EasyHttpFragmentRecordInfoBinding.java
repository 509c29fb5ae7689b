/*
 * Holds the record info view model for the fragment's layout, and gives no view fields. The
 * inflate methods build the binding from R.layout.easy_http_fragment_record_info with no parent.
 * The concrete subclass supplies setViewModel, through which the model reaches the layout.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.easyhttp.R;
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordInfoViewModel;

public abstract class EasyHttpFragmentRecordInfoBinding extends ViewDataBinding {
  /**
   * The model the layout reads. Assign it through setViewModel so the change is marked and a
   * rebind follows.
   */
  @Bindable
  public EasyHttpRecordInfoViewModel mViewModel;

  public EasyHttpFragmentRecordInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implemented by the concrete binding class that inflate returns.
   */
  public abstract void setViewModel(@Nullable EasyHttpRecordInfoViewModel viewModel);

  @NonNull
  public static EasyHttpFragmentRecordInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EasyHttpFragmentRecordInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached root, which the fragment must return or
    // attach itself.
    return ViewDataBinding.<EasyHttpFragmentRecordInfoBinding>inflateInternal(inflater, R.layout.easy_http_fragment_record_info, null, false, component);
  }
}
