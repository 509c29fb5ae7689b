/*
 * Declares the binding for the easy_http_fragment_record_request layout. It holds the ivFile image
 * view and the bound EasyHttpRecordRequestViewModel, and leaves setViewModel to the implementing
 * class. The inflate methods inflate that layout and cast the result to this type, using the
 * default binding component unless one is supplied.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.easyhttp.R;
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordRequestViewModel;

/**
 * A utility class that provides static DataBinding methods to inflate Views to the Binding class.
 */
public abstract class EasyHttpFragmentRecordRequestBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivFile;
  @Bindable
  public EasyHttpRecordRequestViewModel mViewModel;
  public EasyHttpFragmentRecordRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivFile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFile = ivFile;
  }
  public abstract void setViewModel(@Nullable EasyHttpRecordRequestViewModel viewModel);
  @NonNull
  public static EasyHttpFragmentRecordRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static EasyHttpFragmentRecordRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attach set to false leaves adding the returned root view to the
    // caller.
    return (EasyHttpFragmentRecordRequestBinding)inflateInternal(inflater, R.layout.easy_http_fragment_record_request, null, false, component);
  }
}
