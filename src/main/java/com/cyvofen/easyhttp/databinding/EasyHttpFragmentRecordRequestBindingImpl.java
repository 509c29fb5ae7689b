/*
 * Binds an EasyHttpRecordRequestViewModel to a layout showing request headers and body, switching
 * three groups of views with two Boolean flags. Header views 3 and 4 show when haveHeaders is
 * true, body views 5 and 6 when haveBody is true, and ivFile with view 2 only when both are false.
 * The view model setter and LiveData value changes OR bits into mDirtyFlags, and executeBindings
 * takes and clears them, re-reads the affected LiveData and writes the views. The both-false case
 * needs haveBody, so haveBody is read a second time when haveHeaders is false.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;

public class EasyHttpFragmentRecordRequestBindingImpl extends EasyHttpFragmentRecordRequestBinding {

    /**
     * Null, so mapBindings collects no views by id alone; all seven views come from their binding
     * indexes.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView2 shares ivFile's visibility. 3 and 4 show with headers, and 4 holds the header
     * text. 5 and 6 show with a body, and 6 holds the body text.
     */
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView3;
    @NonNull
    public final android.widget.TextView mboundView4;
    @NonNull
    public final android.widget.TextView mboundView5;
    @NonNull
    public final android.widget.TextView mboundView6;

    public EasyHttpFragmentRecordRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects seven views, indexes 0 to 6, into the array the next constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    public EasyHttpFragmentRecordRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 1 is the image handed to the base as ivFile. The 4 observable slots are headers 0,
        // haveBody 1, haveHeaders 2 and body 3.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        // Clearing the tag removes the marker the layout used to find this view during mapping;
        // the other bound views follow.
        this.ivFile.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Must follow every view assignment, because the bind it schedules writes into all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 is in every mask used by executeBindings (0x31,
                // 0x32, 0x34, 0x36, 0x38), so it alone refreshes all views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. The bits from 0x40 upward exist only on the local
            // copy in executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted; other ids return false and change nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.cyvofen.easyhttp.fragment.model.EasyHttpRecordRequestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.cyvofen.easyhttp.fragment.model.EasyHttpRecordRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every field mask, so the new model's four LiveData fields are all
            // re-read and re-registered. A null model hides every group, because null Booleans
            // unbox to false.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to dirty bit 1<<n; for example, slot 2 (haveHeaders) maps to 0x4. Unknown
        // slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHeaders((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
            case 1 :
                return onChangeViewModelHaveBody((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelHaveHeaders((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelBody((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelHeaders(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> ViewModelHeaders, int fieldId) {
        // Only a BR._all notification marks the field dirty and returns true; other ids are
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelHaveBody(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHaveBody, int fieldId) {
        // Bit 0x2 affects the body views and, through the both-false case, ivFile and view 2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelHaveHeaders(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHaveHeaders, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelBody(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBody, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        android.text.SpannableStringBuilder viewModelHeadersValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHaveBody = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBody = null;
        int viewModelHaveBodyViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> viewModelHeaders = null;
        java.lang.String viewModelBodyValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHaveHeaders = null;
        com.cyvofen.easyhttp.fragment.model.EasyHttpRecordRequestViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelHaveHeadersValue = null;
        java.lang.Boolean viewModelHaveBodyValue = null;
        int viewModelHaveHeadersViewVISIBLEViewGONE = 0;
        boolean viewModelHaveHeadersNot = false;
        boolean viewModelHaveBodyNot = false;
        boolean viewModelHaveHeadersNotAndHaveBodyNot = false;
        int viewModelHaveHeadersNotAndHaveBodyNotViewVISIBLEViewGONE = 0;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock means a change arriving mid-bind sets
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        // 0x3f covers bits 0 to 5, so without any of them no field is read in this block.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: a headers change gives dirtyFlags 0x1, and 0x1 & 0x31 is nonzero, so only
            // this block and the mboundView4 text write run.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headers
                        viewModelHeaders = viewModel.getHeaders();
                    }
                    updateLiveDataRegistration(0, viewModelHeaders);


                    if (viewModelHeaders != null) {
                        // read viewModel.headers.getValue()
                        viewModelHeadersValue = viewModelHeaders.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.haveBody
                        viewModelHaveBody = viewModel.getHaveBody();
                    }
                    updateLiveDataRegistration(1, viewModelHaveBody);


                    if (viewModelHaveBody != null) {
                        // read viewModel.haveBody.getValue()
                        viewModelHaveBodyValue = viewModelHaveBody.getValue();
                    }
                // Records the haveBody branch on the local copy: 0x80 for true and 0x40 for false.
                // safeUnbox treats null as false.
                if((dirtyFlags & 0x32L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyValue)) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveBody.getValue())
                viewModelHaveBodyViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyValue)? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Masked with 0x36, so haveHeaders is also read when only haveBody changed (0x2). The
            // both-false result needs both flags.
            if ((dirtyFlags & 0x36L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.haveHeaders
                        viewModelHaveHeaders = viewModel.getHaveHeaders();
                    }
                    updateLiveDataRegistration(2, viewModelHaveHeaders);


                    if (viewModelHaveHeaders != null) {
                        // read viewModel.haveHeaders.getValue()
                        viewModelHaveHeadersValue = viewModelHaveHeaders.getValue();
                    }
                // 0x2000 for true or 0x1000 for false is recorded only when haveHeaders, the model
                // or invalidate is dirty. A null value counts as no headers.
                if((dirtyFlags & 0x34L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveHeadersValue)) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveHeaders.getValue())
                viewModelHaveHeadersNot = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveHeadersValue);
                // Bit 0x200, set only when haveHeaders is false, triggers the second haveBody read
                // below; 0x100 marks the true case.
                if((dirtyFlags & 0x36L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveHeadersValue)) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveHeaders.getValue())
                viewModelHaveHeadersViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveHeadersValue)? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.body
                        viewModelBody = viewModel.getBody();
                    }
                    updateLiveDataRegistration(3, viewModelBody);


                    if (viewModelBody != null) {
                        // read viewModel.body.getValue()
                        viewModelBodyValue = viewModelBody.getValue();
                    }
            }
        }
        // haveBody only matters for the file image when there are no headers
        if ((dirtyFlags & 0x200L) != 0) {

                // When haveHeaders is true, this block is skipped and viewModelHaveBodyNot stays
                // false. The both-false result is false in that case either way.
                if (viewModel != null) {
                    // read viewModel.haveBody
                    viewModelHaveBody = viewModel.getHaveBody();
                }
                updateLiveDataRegistration(1, viewModelHaveBody);


                if (viewModelHaveBody != null) {
                    // read viewModel.haveBody.getValue()
                    viewModelHaveBodyValue = viewModelHaveBody.getValue();
                }
            // Uses the 0x32 mask like the first read, so 0x80 or 0x40 is recorded again only when
            // haveBody, the model or invalidate is dirty.
            if((dirtyFlags & 0x32L) != 0) {
                if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyValue)) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveBody.getValue())
            viewModelHaveBodyNot = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyValue);
        }

        // Example: haveHeaders false and haveBody false give VISIBLE. haveHeaders false with
        // haveBody true gives GONE. haveHeaders true gives GONE without using haveBody. A body
        // text change alone (0x8) skips this, and the last visibility stays.
        if ((dirtyFlags & 0x36L) != 0) {

                // read !viewModel.haveHeaders ? !viewModel.haveBody : false
                viewModelHaveHeadersNotAndHaveBodyNot = ((viewModelHaveHeadersNot) ? (viewModelHaveBodyNot) : (false));
            if((dirtyFlags & 0x36L) != 0) {
                if(viewModelHaveHeadersNotAndHaveBodyNot) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read (!viewModel.haveHeaders && !viewModel.haveBody) ? View.VISIBLE : View.GONE
            viewModelHaveHeadersNotAndHaveBodyNotViewVISIBLEViewGONE = ((viewModelHaveHeadersNotAndHaveBodyNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // ivFile and view 2 always share this one visibility.
        if ((dirtyFlags & 0x36L) != 0) {

            this.ivFile.setVisibility(viewModelHaveHeadersNotAndHaveBodyNotViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelHaveHeadersNotAndHaveBodyNotViewVISIBLEViewGONE);
        }
        // Masked with 0x34, so a haveBody change alone leaves the header views as they are.
        if ((dirtyFlags & 0x34L) != 0) {

            this.mboundView3.setVisibility(viewModelHaveHeadersViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(viewModelHaveHeadersViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Sets the header text even while the view is GONE, so it is current when headers
            // later become visible.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelHeadersValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // haveBody true gives VISIBLE for views 5 and 6; false or null gives GONE.
            this.mboundView5.setVisibility(viewModelHaveBodyViewVISIBLEViewGONE);
            this.mboundView6.setVisibility(viewModelHaveBodyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Updated only on a body, model or invalidate bit, independent of the body views'
            // visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelBodyValue);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.headers}
        flag 1 (0x2L): viewModel.haveBody}
        flag 2 (0x4L): viewModel.haveHeaders}
        flag 3 (0x8L): viewModel.body}
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveBody.getValue())? View.VISIBLE : View.GONE
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveBody.getValue())? View.VISIBLE : View.GONE
        flag 8 (0x100L): !viewModel.haveHeaders ? !viewModel.haveBody : false
        flag 9 (0x200L): !viewModel.haveHeaders ? !viewModel.haveBody : false
        flag 10 (0x400L): (!viewModel.haveHeaders && !viewModel.haveBody) ? View.VISIBLE : View.GONE
        flag 11 (0x800L): (!viewModel.haveHeaders && !viewModel.haveBody) ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveHeaders.getValue())? View.VISIBLE : View.GONE
        flag 13 (0x2000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.haveHeaders.getValue())? View.VISIBLE : View.GONE
    flag mapping end*/
}
