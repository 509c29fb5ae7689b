/*
 * Declares the abstract binding for a cookie list row, which holds the ivClear view and the row's
 * item view model. The inflate methods build the concrete binding from the
 * easy_http_rv_item_cookie layout through ViewDataBinding.inflateInternal.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.easyhttp.R$layout;

public abstract class EasyHttpRvItemCookieBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivClear;

    /**
     * Stays null until setItemViewModel in the concrete binding assigns it.
     */
    public com.cyvofen.easyhttp.adapter.model.EasyHttpCookieItemViewModel mItemViewModel;

    public EasyHttpRvItemCookieBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivClear) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClear = ivClear;
    }

    public abstract void setItemViewModel(@Nullable com.cyvofen.easyhttp.adapter.model.EasyHttpCookieItemViewModel ItemViewModel);

    /**
     * Delegates to the four-argument overload with DataBindingUtil's default component.
     */
    @NonNull
    public static com.cyvofen.easyhttp.databinding.EasyHttpRvItemCookieBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static com.cyvofen.easyhttp.databinding.EasyHttpRvItemCookieBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R$layout.easy_http_rv_item_cookie, root, attachToRoot, component);
    }
}
