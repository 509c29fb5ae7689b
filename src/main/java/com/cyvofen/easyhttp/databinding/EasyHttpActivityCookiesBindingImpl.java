/*
 * Binds the cookies screen so that it shows either an empty-state group or the cookie list,
 * depending on the view model's noRecord flag. The constructor pulls the layout's views into an
 * eight-slot array, fills the base fields, and marks everything dirty. setViewModel and changes to
 * the observed noRecord field set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits under the lock, re-reads noRecord, moves the observer onto the
 * current field and sets the visibility of three views.
 */
package com.cyvofen.easyhttp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;
import com.cyvofen.easyhttp.R;

public class EasyHttpActivityCookiesBindingImpl extends EasyHttpActivityCookiesBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression, mapped to fixed slots 4 to 7 in the
        // bindings array. Slots 0 to 3 hold the root and the three views whose visibility is
        // bound.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_topBar, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.iv_clear, 6);
        sViewsWithIds.put(R.id.iv_close, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView2;

    public EasyHttpActivityCookiesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the total slot count, the root plus seven views. mapBindings walks the inflated
        // tree once and returns the views indexed by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    public EasyHttpActivityCookiesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, here only viewModel.noRecord at local id
        // 0. Each cast picks a base field by its slot; for example, ivFile is slot 1 and rvCookies
        // is slot 3.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Bound views are stripped of their layout tags once they have been located, so the tags
        // do not stay on the live views.
        this.ivFile.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rvCookies.setTag(null);
        setRootTag(root);
        // Queues the first binding pass, so the views take their visibility from the model, or
        // from the null defaults, right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the catch-all bit. It falls inside the 0x7 mask tested in
                // executeBindings, so a full pass recomputes every visibility.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised. Any other id returns false, so the caller can
        // tell the value was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.cyvofen.easyhttp.activity.model.EasyHttpCookiesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cyvofen.easyhttp.activity.model.EasyHttpCookiesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 records that the model object itself changed. This forces noRecord to be
            // fetched from the new model and re-registered.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the slot filled by updateRegistration(0, ...) in executeBindings.
                // The cast holds because only the noRecord field is ever registered there.
                return onChangeViewModelNoRecord((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelNoRecord(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNoRecord, int fieldId) {
        // Only a whole-object change (BR._all), which is what ObservableField.set reports, marks
        // noRecord dirty. Other ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits inside the lock means a change that arrives during the
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelNoRecordGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelNoRecord = null;
        int viewModelNoRecordViewVISIBLEViewGONE = 0;
        int viewModelNoRecordViewVISIBLEViewGONE1 = 0;
        com.cyvofen.easyhttp.activity.model.EasyHttpCookiesViewModel viewModel = mViewModel;
        boolean viewModelNoRecordGetUnbox = false;

        // Mask 0x7 covers noRecord, viewModel and the catch-all bit, so any one of them leads to a
        // full recompute.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.noRecord
                    viewModelNoRecord = viewModel.getNoRecord();
                }
                // Moves the observer onto the current noRecord field, or drops it when that field
                // is null. A replaced model therefore stops driving these views through its old
                // field.
                updateRegistration(0, viewModelNoRecord);


                // A null model, a null field and a null value all end up false after safeUnbox.
                // For example, a model whose noRecord holds null shows rvCookies and hides ivFile
                // and the text.
                if (viewModelNoRecord != null) {
                    // read viewModel.noRecord.get()
                    viewModelNoRecordGet = viewModelNoRecord.get();
                }
                // read viewModel.noRecord.get()
                viewModelNoRecordGetUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoRecordGet);
            // Bits 0x8 to 0x40 only record which branch was taken and are not read again in this
            // method.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelNoRecordGetUnbox) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.noRecord.get() ? View.VISIBLE : View.GONE
                viewModelNoRecordViewVISIBLEViewGONE = ((viewModelNoRecordGetUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.noRecord.get() ? View.GONE : View.VISIBLE
                viewModelNoRecordViewVISIBLEViewGONE1 = ((viewModelNoRecordGetUnbox) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // ivFile and the text in slot 2 share one value and rvCookies gets the opposite, so
            // only one of the empty-state group and the list shows. With noRecord true the result
            // is VISIBLE, VISIBLE, GONE.
            this.ivFile.setVisibility(viewModelNoRecordViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelNoRecordViewVISIBLEViewGONE);
            this.rvCookies.setVisibility(viewModelNoRecordViewVISIBLEViewGONE1);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.noRecord
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.noRecord.get() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): viewModel.noRecord.get() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.noRecord.get() ? View.GONE : View.VISIBLE
        flag 6 (0x40L): viewModel.noRecord.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
