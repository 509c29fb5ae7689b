/*
 * Binds a cookie host item view model to a row: tvHost shows the host and tvCount shows the count
 * followed by " cookies". As in the cookie row binding, setItemViewModel and invalidateAll set
 * dirty bits and request a rebind, and executeBindings applies both texts when any bit is set.
 * Nothing inside the view model is observed, so a change to the host or count appears only after
 * setItemViewModel or invalidateAll is called again.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;
import com.cyvofen.easyhttp.R$id;

public class EasyHttpRvItemCookieHostBindingImpl extends EasyHttpRvItemCookieHostBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without binding expressions are found by id at indexes 3 to 5. tvHost (1) and
        // tvCount (2) are found by their tags, and the array size of 6 covers the root as well.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R$id.iv_clear, 3);
        sViewsWithIds.put(R$id.rv_cookies, 4);
        sViewsWithIds.put(R$id.view_line, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public long mDirtyFlags = -1L;

    public EasyHttpRvItemCookieHostBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public EasyHttpRvItemCookieHostBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes must match the superclass parameter order: ivClear 3, rvCookies 4, tvCount
        // 2, tvHost 1, viewLine 5.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the tagged views need their tags cleared; the views found by id had none.
        this.tvCount.setTag(null);
        this.tvHost.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
                setItemViewModel((com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItemViewModel(@Nullable com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel ItemViewModel) {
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
        java.lang.String stringValueOfItemViewModelCountCookies = null;
        com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel itemViewModel = mItemViewModel;
        int itemViewModelCount = 0;
        java.lang.String itemViewModelHost = null;

        // With a null view model the count stays 0 and the host stays null, so the row shows "0
        // cookies" and no host. Example: a count of 3 gives "3 cookies".
        if ((dirtyFlags & 0x3L) != 0) {

                if (itemViewModel != null) {
                    // read itemViewModel.host
                    itemViewModelHost = itemViewModel.getHost();
                    // read itemViewModel.count
                    itemViewModelCount = itemViewModel.getCount();
                }

                // read (itemViewModel.count) + (" cookies")
                stringValueOfItemViewModelCountCookies = (itemViewModelCount) + (" cookies");
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, stringValueOfItemViewModelCountCookies);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHost, itemViewModelHost);
        }
    }
    /* flag mapping
        flag 0 (0x1L): itemViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
