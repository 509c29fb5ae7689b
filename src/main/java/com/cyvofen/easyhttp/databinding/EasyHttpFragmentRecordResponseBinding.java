/*
 * Declares the binding for the easy_http_fragment_record_response layout. It holds the ivFile
 * image view and the bound EasyHttpRecordResponseViewModel, and leaves setViewModel to the
 * implementing class. The inflate methods inflate that layout with no parent and without attaching
 * it. They use the default binding component unless one is supplied, and cast the result to this
 * type. Both public fields are set in the constructor, and ivFile is final.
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
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordResponseViewModel;

/**
 * A utility class that provides static DataBinding methods to inflate Views to the Binding class.
 */
public abstract class EasyHttpFragmentRecordResponseBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivFile;
  @Bindable
  public EasyHttpRecordResponseViewModel mViewModel;
  public EasyHttpFragmentRecordResponseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivFile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFile = ivFile;
  }
  public abstract void setViewModel(@Nullable EasyHttpRecordResponseViewModel viewModel);
  @NonNull
  public static EasyHttpFragmentRecordResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static EasyHttpFragmentRecordResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cast expects the layout to produce a binding of this type. With a null parent, the
    // caller adds the returned root view itself.
    return (EasyHttpFragmentRecordResponseBinding)inflateInternal(inflater, R.layout.easy_http_fragment_record_response, null, false, component);
  }
}
