/*
 * Binds a cookie item view model to a list row whose text view shows the cookie name.
 * setItemViewModel and invalidateAll set bits in mDirtyFlags under the instance lock and request a
 * rebind. executeBindings takes a snapshot of the bits, clears them, and sets the text when either
 * bit is set. No LiveData or observable field is registered, so changes inside the view model
 * reach the row only when setItemViewModel or invalidateAll is called again.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;
import com.cyvofen.easyhttp.R$id;

public class EasyHttpRvItemCookieBindingImpl extends EasyHttpRvItemCookieBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps iv_clear to bindings index 2, so mapBindings finds ivClear by id; the array size of
        // 3 covers the root, mboundView1 and ivClear.
        sViewsWithIds.put(R$id.iv_clear, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;

    public long mDirtyFlags = -1L;

    public EasyHttpRvItemCookieBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    public EasyHttpRvItemCookieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and the 0x3 mask in executeBindings picks it up as
                // well as the view model bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than the item view model's; a value of the wrong type fails
     * at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.itemViewModel == variableId) {
                setItemViewModel((com.cyvofen.easyhttp.adapter.model.EasyHttpCookieItemViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItemViewModel(@Nullable com.cyvofen.easyhttp.adapter.model.EasyHttpCookieItemViewModel ItemViewModel) {
        this.mItemViewModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyvofen.easyhttp.adapter.model.EasyHttpCookieItemViewModel itemViewModel = mItemViewModel;
        java.lang.String itemViewModelHttpCookiesCookieName = null;
        com.cyvofen.easyhttp.database.entity.HttpCookies itemViewModelHttpCookies = null;

        // If the view model or its httpCookies is null, the name stays null and null is passed to
        // setText.
        if ((dirtyFlags & 0x3L) != 0) {

                if (itemViewModel != null) {
                    // read itemViewModel.httpCookies
                    itemViewModelHttpCookies = itemViewModel.getHttpCookies();
                }

                if (itemViewModelHttpCookies != null) {
                    // read itemViewModel.httpCookies.cookieName
                    itemViewModelHttpCookiesCookieName = itemViewModelHttpCookies.getCookieName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemViewModelHttpCookiesCookieName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): itemViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
