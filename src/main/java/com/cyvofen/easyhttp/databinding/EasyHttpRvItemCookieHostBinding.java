/*
 * Declares the abstract binding for a cookie host row, exposing its clear icon, the nested cookie
 * list, the count and host text views, and a divider view, along with the row's item view model.
 * The inflate methods build the concrete binding from the easy_http_rv_item_cookie_host layout
 * through ViewDataBinding.inflateInternal.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.easyhttp.R$layout;

public abstract class EasyHttpRvItemCookieHostBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivClear;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvCookies;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.TextView tvHost;
    @NonNull
    public final android.view.View viewLine;

    public com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel mItemViewModel;

    /**
     * The subclass passes the views in this parameter order, taken from its bindings array by
     * index.
     */
    public EasyHttpRvItemCookieHostBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivClear, androidx.recyclerview.widget.RecyclerView rvCookies, android.widget.TextView tvCount, android.widget.TextView tvHost, android.view.View viewLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClear = ivClear;
        this.rvCookies = rvCookies;
        this.tvCount = tvCount;
        this.tvHost = tvHost;
        this.viewLine = viewLine;
    }

    public abstract void setItemViewModel(@Nullable com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel ItemViewModel);

    /**
     * Delegates to the four-argument overload with DataBindingUtil's default component.
     */
    @NonNull
    public static com.cyvofen.easyhttp.databinding.EasyHttpRvItemCookieHostBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static com.cyvofen.easyhttp.databinding.EasyHttpRvItemCookieHostBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R$layout.easy_http_rv_item_cookie_host, root, attachToRoot, component);
    }
}
