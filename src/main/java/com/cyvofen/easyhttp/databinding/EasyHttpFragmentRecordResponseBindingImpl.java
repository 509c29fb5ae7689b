/*
 * Binds a response view model's six LiveData values to one screen: the visibility of the
 * placeholder, header, body and image views, plus the header text, the body text and an image
 * bitmap. Each LiveData change, setViewModel and invalidateAll set a bit in mDirtyFlags under the
 * instance lock and then request a rebind. executeBindings takes a snapshot of those bits and
 * clears them, reads only the values whose bits are set, and keeps observers registered in slots 0
 * to 5. It then updates only the views whose inputs changed. The low eight bits follow the flag
 * mapping at the end of the class. Higher bits exist only in executeBindings' local copy and
 * record which side of a condition was taken.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;

public class EasyHttpFragmentRecordResponseBindingImpl extends EasyHttpFragmentRecordResponseBinding  {

    /**
     * Null because this binding adds no id lookups, so mapBindings finds every view by its layout
     * tag.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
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
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView mboundView7;

    /**
     * Starts with every bit set, so the binding reports pending work even before the constructor's
     * invalidateAll narrows the value to 0x80.
     */
    public long mDirtyFlags = -1L;

    public EasyHttpFragmentRecordResponseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array: index 0 is the root, 1 is ivFile, and 2 to 7 are
        // the mboundView fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    public EasyHttpFragmentRecordResponseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observed local fields, matching ids 0 to 5 in onFieldChange and
        // updateLiveDataRegistration; bindings[1] is handed to the superclass as ivFile.
        super(bindingComponent, root, 6
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        // Each setTag(null) clears the tag that mapBindings used to locate the view once that view
        // has been captured in a field.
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
        this.mboundView7 = (androidx.appcompat.widget.AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first full bind; no view shows model data until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit, and every mask tested in executeBindings contains
                // it (0xd1, 0xc1, 0xc3, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0), so the next pass rereads
                // every value and updates every view.
                mDirtyFlags = 0x80L;
        }
        // Only schedules executeBindings; it does not run the bindings synchronously.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the bits; the read is
            // locked because changes can set bits from other calls.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and changes nothing for any id other than the view model's. A value of the
     * wrong type fails with ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.viewModel == variableId) {
                setViewModel((com.cyvofen.easyhttp.fragment.model.EasyHttpRecordResponseViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cyvofen.easyhttp.fragment.model.EasyHttpRecordResponseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is part of every mask in executeBindings, so a new view model forces all six
            // LiveData to be reread and moves each observer slot to the new model's LiveData.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 haveBody, 1
        // haveHeaders, 2 body, 3 headers, 4 showImage, 5 imageBody; unknown ids return false, so
        // no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHaveBody((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHaveHeaders((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelBody((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelHeaders((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
            case 4 :
                return onChangeViewModelShowImage((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelImageBody((androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHaveBody(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHaveBody, int fieldId) {
        // Only fieldId BR._all marks the bit and returns true to request a rebind; any other
        // fieldId is ignored. The other five handlers follow the same pattern, each with its own
        // bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHaveHeaders(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHaveHeaders, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBody(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBody, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaders(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> ViewModelHeaders, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelShowImage(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelShowImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelImageBody(androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> ViewModelImageBody, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Taking the snapshot and clearing it under one lock means a change that arrives during
        // this pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelHaveBodyGetValue = null;
        int viewModelHaveBodyViewVISIBLEViewGONE = 0;
        int viewModelHaveHeadersViewVISIBLEViewGONE = 0;
        boolean viewModelHaveHeaders = false;
        boolean viewModelHaveHeadersNot = false;
        androidx.lifecycle.LiveData<android.graphics.Bitmap> viewModelImageBody = null;
        boolean viewModelHaveBody = false;
        boolean viewModelHaveBodyNot = false;
        androidx.lifecycle.LiveData<java.lang.String> viewModelBody = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowImage1 = null;
        boolean viewModelShowImage = false;
        boolean viewModelShowImageNot = false;
        android.graphics.Bitmap viewModelImageBodyGetValue = null;
        androidx.lifecycle.LiveData<android.text.SpannableStringBuilder> viewModelHeaders = null;
        boolean viewModelHaveHeadersNotViewModelHaveBodyNot = false;
        int viewModelHaveHeadersNotViewModelHaveBodyNotViewVISIBLEViewGONE = 0;
        boolean viewModelHaveBodyViewModelShowImageNot = false;
        int viewModelHaveBodyViewModelShowImageNotViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelShowImageGetValue = null;
        java.lang.String viewModelBodyGetValue = null;
        int viewModelShowImageViewVISIBLEViewGONE = 0;
        com.cyvofen.easyhttp.fragment.model.EasyHttpRecordResponseViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelHaveHeadersGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHaveHeaders1 = null;
        android.text.SpannableStringBuilder viewModelHeadersGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHaveBody1 = null;

        // The 0xff mask covers all eight bits that can be stored in mDirtyFlags, so the reads run
        // only when something is dirty.
        if ((dirtyFlags & 0xffL) != 0) {

            // The 0xd1 mask includes the showImage bit 0x10, because the body text visibility
            // depends on both haveBody and showImage and must be recomputed when either one
            // changes.
            if ((dirtyFlags & 0xd1L) != 0) {
                        // read viewModel.haveBody
                        viewModelHaveBody1 = ((viewModel != null) ? viewModel.getHaveBody() : null);
                    // Points observer slot 0 at the current LiveData, or clears it when the value
                    // is null, so the old view model's LiveData stops triggering rebinds.
                    updateLiveDataRegistration(0, viewModelHaveBody1);

                // If either the LiveData or its value is null, safeUnbox turns the missing Boolean
                // into false, so the body counts as absent.
                if (viewModelHaveBody1 != null) {
                        // read viewModel.haveBody.getValue()
                        viewModelHaveBodyGetValue = viewModelHaveBody1.getValue();
                }
                // read safeUnbox(viewModel.haveBody.getValue())
                viewModelHaveBody = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyGetValue);
            // Local bit 0x8000 records that haveBody is true and later gates the showImage read.
            // Example: haveBody changes to true, so dirtyFlags is 0x1; 0x1 & 0xd1 is nonzero, so
            // 0x8000 is added.
            if((dirtyFlags & 0xd1L) != 0) {
                if(viewModelHaveBody) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelHaveBody) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // This is the visibility for mboundView5, which follows haveBody alone.
                if((dirtyFlags & 0xc1L) != 0) {
                    // read safeUnbox(viewModel.haveBody.getValue()) ? View.VISIBLE : View.GONE
                    viewModelHaveBodyViewVISIBLEViewGONE = ((viewModelHaveBody) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }

            // The 0xc3 mask includes haveBody's bit 0x1, because the placeholder test
            // (!haveHeaders && !haveBody) must read haveHeaders whenever haveBody changes.
            if ((dirtyFlags & 0xc3L) != 0) {
                        // read viewModel.haveHeaders
                        viewModelHaveHeaders1 = ((viewModel != null) ? viewModel.getHaveHeaders() : null);
                    updateLiveDataRegistration(1, viewModelHaveHeaders1);

                if (viewModelHaveHeaders1 != null) {
                        // read viewModel.haveHeaders.getValue()
                        viewModelHaveHeadersGetValue = viewModelHaveHeaders1.getValue();
                }
                // read safeUnbox(viewModel.haveHeaders.getValue())
                viewModelHaveHeaders = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveHeadersGetValue);
            if((dirtyFlags & 0xc2L) != 0) {
                if(viewModelHaveHeaders) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                    // read !safeUnbox(viewModel.haveHeaders.getValue())
                    viewModelHaveHeadersNot = !viewModelHaveHeaders;
                // Bit 0x800 is set only when there are no headers; only then is haveBody needed
                // for the placeholder, so the bit gates the second haveBody read below.
                if((dirtyFlags & 0xc3L) != 0) {
                    if(viewModelHaveHeadersNot) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // This visibility is shared by mboundView3 and mboundView4.
                if((dirtyFlags & 0xc2L) != 0) {
                    // read safeUnbox(viewModel.haveHeaders.getValue()) ? View.VISIBLE : View.GONE
                    viewModelHaveHeadersViewVISIBLEViewGONE = ((viewModelHaveHeaders) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }

            // The body text is reread only when body itself, the view model or a full refresh is
            // dirty.
            if ((dirtyFlags & 0xc4L) != 0) {
                        // read viewModel.body
                        viewModelBody = ((viewModel != null) ? viewModel.getBody() : null);
                    updateLiveDataRegistration(2, viewModelBody);

                if (viewModelBody != null) {
                        // read viewModel.body.getValue()
                        viewModelBodyGetValue = viewModelBody.getValue();
                }
            }

            if ((dirtyFlags & 0xc8L) != 0) {
                        // read viewModel.headers
                        viewModelHeaders = ((viewModel != null) ? viewModel.getHeaders() : null);
                    updateLiveDataRegistration(3, viewModelHeaders);

                if (viewModelHeaders != null) {
                        // read viewModel.headers.getValue()
                        viewModelHeadersGetValue = viewModelHeaders.getValue();
                }
            }

            // Reads showImage for mboundView7's own visibility; the value is also reused by the
            // body visibility below.
            if ((dirtyFlags & 0xd0L) != 0) {
                        // read viewModel.showImage
                        viewModelShowImage1 = ((viewModel != null) ? viewModel.getShowImage() : null);
                    updateLiveDataRegistration(4, viewModelShowImage1);

                if (viewModelShowImage1 != null) {
                        // read viewModel.showImage.getValue()
                        viewModelShowImageGetValue = viewModelShowImage1.getValue();
                }
                // read safeUnbox(viewModel.showImage.getValue())
                viewModelShowImage = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowImageGetValue);
            if((dirtyFlags & 0xd0L) != 0) {
                if(viewModelShowImage) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                    // read safeUnbox(viewModel.showImage.getValue()) ? View.VISIBLE : View.GONE
                    viewModelShowImageViewVISIBLEViewGONE = ((viewModelShowImage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The bitmap is reread only when imageBody, the view model or a full refresh is dirty.
            if ((dirtyFlags & 0xe0L) != 0) {
                        // read viewModel.imageBody
                        viewModelImageBody = ((viewModel != null) ? viewModel.getImageBody() : null);
                    updateLiveDataRegistration(5, viewModelImageBody);

                if (viewModelImageBody != null) {
                        // read viewModel.imageBody.getValue()
                        viewModelImageBodyGetValue = viewModelImageBody.getValue();
                }
            }
        }
        // haveBody is only needed here when there are no headers
        if ((dirtyFlags & 0x800L) != 0) {

                // Covers the case where the first block skipped haveBody. Example: only
                // haveHeaders changed (0x2) and it is false; 0x2 & 0xd1 is 0, so haveBody was not
                // read, but 0x2 & 0xc3 sets 0x800, so haveBody is read and observed here.
                if (viewModel != null) {
                    // read viewModel.haveBody
                    viewModelHaveBody1 = viewModel.getHaveBody();
                }

            updateLiveDataRegistration(0, viewModelHaveBody1);

            if (viewModelHaveBody1 != null) {
                // read viewModel.haveBody.getValue()
                viewModelHaveBodyGetValue = viewModelHaveBody1.getValue();
            }
            // read safeUnbox(viewModel.haveBody.getValue())
            viewModelHaveBody = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHaveBodyGetValue);
            if((dirtyFlags & 0xd1L) != 0) {
                if(viewModelHaveBody) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelHaveBody) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // read !safeUnbox(viewModel.haveBody.getValue())
                viewModelHaveBodyNot = !viewModelHaveBody;
        }
        // The ternary computes !haveHeaders && !haveBody. When there are headers, haveBodyNot
        // keeps its default false and is not needed. Example: haveHeaders false and haveBody false
        // gives true, so the placeholder becomes VISIBLE.
        if ((dirtyFlags & 0xc3L) != 0) {

                // read !safeUnbox(viewModel.haveHeaders.getValue()) ? !safeUnbox(viewModel.haveBody.getValue()) : false
                viewModelHaveHeadersNotViewModelHaveBodyNot = ((viewModelHaveHeadersNot) ? (viewModelHaveBodyNot) : (false));
            if((dirtyFlags & 0xc3L) != 0) {
                if(viewModelHaveHeadersNotViewModelHaveBodyNot) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read (!haveHeaders && !haveBody) ? View.VISIBLE : View.GONE
                viewModelHaveHeadersNotViewModelHaveBodyNotViewVISIBLEViewGONE = ((viewModelHaveHeadersNotViewModelHaveBodyNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // showImage is only needed here when there is a body
        if ((dirtyFlags & 0x8000L) != 0) {

                // showImage is reread only when haveBody is true (0x8000), because otherwise
                // haveBody && !showImage is false whatever showImage holds.
                if (viewModel != null) {
                    // read viewModel.showImage
                    viewModelShowImage1 = viewModel.getShowImage();
                }

            updateLiveDataRegistration(4, viewModelShowImage1);

            if (viewModelShowImage1 != null) {
                // read viewModel.showImage.getValue()
                viewModelShowImageGetValue = viewModelShowImage1.getValue();
            }
            // read safeUnbox(viewModel.showImage.getValue())
            viewModelShowImage = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowImageGetValue);
            if((dirtyFlags & 0xd0L) != 0) {
                if(viewModelShowImage) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read !safeUnbox(viewModel.showImage.getValue())
                viewModelShowImageNot = !viewModelShowImage;
        }
        // Example: haveBody true and showImage false gives true, so mboundView6 becomes VISIBLE.
        // With showImage true the body text is hidden and mboundView7 is shown.
        if ((dirtyFlags & 0xd1L) != 0) {

                // read safeUnbox(viewModel.haveBody.getValue()) ? !safeUnbox(viewModel.showImage.getValue()) : false
                viewModelHaveBodyViewModelShowImageNot = ((viewModelHaveBody) ? (viewModelShowImageNot) : (false));
            if((dirtyFlags & 0xd1L) != 0) {
                if(viewModelHaveBodyViewModelShowImageNot) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read (haveBody && !showImage) ? View.VISIBLE : View.GONE
                viewModelHaveBodyViewModelShowImageNotViewVISIBLEViewGONE = ((viewModelHaveBodyViewModelShowImageNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Each view update is guarded by the same mask as the values it uses, so views whose
        // inputs did not change are left untouched.
        if ((dirtyFlags & 0xc3L) != 0) {

            // ivFile and mboundView2 share the placeholder visibility, so both are shown only when
            // there are no headers and no body.
            this.ivFile.setVisibility(viewModelHaveHeadersNotViewModelHaveBodyNotViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelHaveHeadersNotViewModelHaveBodyNotViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.mboundView3.setVisibility(viewModelHaveHeadersViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(viewModelHaveHeadersViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // mboundView4 gets its visibility from haveHeaders above and its text from headers
            // here, so the two update independently.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelHeadersGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.mboundView5.setVisibility(viewModelHaveBodyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // mboundView6 gets its text from body here and its visibility from haveBody and
            // showImage just below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelBodyGetValue);
        }
        if ((dirtyFlags & 0xd1L) != 0) {

            this.mboundView6.setVisibility(viewModelHaveBodyViewModelShowImageNotViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.mboundView7.setVisibility(viewModelShowImageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Passes the bitmap, which may be null when the view model or its value is absent, to
            // CommonUtilsKt.imageBitmap for mboundView7.
            com.cyvofen.easyhttp.utils.CommonUtilsKt.imageBitmap(this.mboundView7, viewModelImageBodyGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.haveBody
        flag 1 (0x2L): viewModel.haveHeaders
        flag 2 (0x4L): viewModel.body
        flag 3 (0x8L): viewModel.headers
        flag 4 (0x10L): viewModel.showImage
        flag 5 (0x20L): viewModel.imageBody
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
