/*
 * Binds an EasyHttpRecordInfoViewModel to a scrolling layout of seven text views. They show the
 * request URL, method, status code, send time and spend time, and two error views are shown or
 * hidden by the isError flag. Setting the view model, or a value change in any of its seven
 * LiveData fields, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears those bits under the lock, re-reads only the fields whose bits are set, re-registers
 * observers on them and writes the results into the views. Bit 0x80 (new view model) and bit 0x100
 * (invalidateAll) are part of every field's mask, so either one refreshes everything.
 */
package com.cyvofen.easyhttp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;

public class EasyHttpFragmentRecordInfoBindingImpl extends EasyHttpFragmentRecordInfoBinding {

    /**
     * Null, so mapBindings collects no views by id alone; all eight views come from their binding
     * indexes.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * mboundView1 shows the URL, 2 the method, 3 the status code, 4 the send time and 5 the spend
     * time. Views 6 and 7 are visible only while isError is true, and 7 also carries the error
     * message text.
     */
    @NonNull
    public final android.widget.TextView mboundView1;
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
    public final android.widget.TextView mboundView7;

    /**
     * Used when inflating: mapBindings walks root and collects eight views, indexes 0 to 7, into
     * the array that the next constructor casts. No include layouts are passed.
     */
    public EasyHttpFragmentRecordInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    /**
     * Passes 7 to the base as the count of observable local fields, matching registration slots 0
     * to 6 used in executeBindings and onFieldChange. Each cast expects bindings to hold a view of
     * the listed type at indexes 0 to 7.
     */
    public EasyHttpFragmentRecordInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clearing the tag removes the marker the layout used to find this view during mapping;
        // the same is done for each bound view below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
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
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Must come after every view field is assigned, because the bind it schedules writes into
        // all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x100 alone is enough because every field mask in
                // executeBindings includes it. It also replaces the all-ones start value given by
                // the field initializer.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work. Bits 0x200 and 0x400 are set only on
            // executeBindings' local copy, so they never keep this true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted; any other id returns false and changes nothing. The cast
     * throws ClassCastException if the object has another type.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.cyvofen.easyhttp.fragment.model.EasyHttpRecordInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.cyvofen.easyhttp.fragment.model.EasyHttpRecordInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is in every field mask, so the next bind re-reads and re-registers all
            // seven LiveData fields of the new model. With a null model, every text is set from
            // null and the error views become GONE.
            mDirtyFlags |= 0x80L;
        }
        // Tells listeners of the @Bindable viewModel property that it changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and slot n maps to dirty
        // bit 1<<n; for example, slot 4 (errorMessage) maps to 0x10. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStatusCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelMethod((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelSendTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelErrorMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelSpendTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelStatusCode(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelStatusCode, int fieldId) {
        // Only a BR._all notification marks the field dirty. Returning true reports the change as
        // relevant so the base binding can schedule a rebind. Any other id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelIsError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsError, int fieldId) {
        // Bit 0x2 later drives the shared visibility of views 6 and 7.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelMethod(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMethod, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSendTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSendTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelErrorMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelErrorMessage, int fieldId) {
        // Bit 0x10 refreshes only the text of mboundView7, not its visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelUrl(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSpendTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSpendTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int viewModelIsErrorViewVISIBLEViewGONE = 0;
        java.lang.String viewModelErrorMessageValue = null;
        java.lang.String viewModelStatusCode = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelErrorMessage = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelStatusCode1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsError = null;
        java.lang.String viewModelUrlValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMethod = null;
        com.cyvofen.easyhttp.fragment.model.EasyHttpRecordInfoViewModel viewModel = mViewModel;
        java.lang.String viewModelMethodValue = null;
        java.lang.Boolean viewModelIsErrorValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSendTime = null;
        java.lang.String viewModelSpendTimeValue = null;
        java.lang.String viewModelSendTimeValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUrl = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSpendTime = null;

        // Copying and clearing the flags under the lock means a change arriving during the bind
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1ff covers bits 0 to 8. Every later mask lies inside it, so with none of these bits
        // set no value is read and no view is touched.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Example: a statusCode change gives dirtyFlags 0x1, and 0x1 & 0x181 is nonzero, so
            // only this block and the mboundView3 write run.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusCode
                        viewModelStatusCode1 = viewModel.getStatusCode();
                    }
                    // Registration comes before reading the value, so later changes to this
                    // LiveData come back through slot 0 and set bit 0x1.
                    updateLiveDataRegistration(0, viewModelStatusCode1);


                    if (viewModelStatusCode1 != null) {
                        // read viewModel.statusCode.getValue()
                        viewModelStatusCode = viewModelStatusCode1.getValue();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isError
                        viewModelIsError = viewModel.isError();
                    }
                    updateLiveDataRegistration(1, viewModelIsError);


                    if (viewModelIsError != null) {
                        // read viewModel.isError.getValue()
                        viewModelIsErrorValue = viewModelIsError.getValue();
                    }
                // Records the branch taken on the local copy only: 0x400 for true and 0x200 for
                // false. safeUnbox turns a null Boolean into false, so a missing model or an unset
                // value hides the error views.
                if((dirtyFlags & 0x182L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsErrorValue)) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isError.getValue())
                viewModelIsErrorViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsErrorValue)? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.method
                        viewModelMethod = viewModel.getMethod();
                    }
                    updateLiveDataRegistration(2, viewModelMethod);


                    if (viewModelMethod != null) {
                        // read viewModel.method.getValue()
                        viewModelMethodValue = viewModelMethod.getValue();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sendTime
                        viewModelSendTime = viewModel.getSendTime();
                    }
                    updateLiveDataRegistration(3, viewModelSendTime);


                    if (viewModelSendTime != null) {
                        // read viewModel.sendTime.getValue()
                        viewModelSendTimeValue = viewModelSendTime.getValue();
                    }
            }
            // The error message is read in its own block, so a message change does not re-read
            // isError.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    updateLiveDataRegistration(4, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.getValue()
                        viewModelErrorMessageValue = viewModelErrorMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.url
                        viewModelUrl = viewModel.getUrl();
                    }
                    updateLiveDataRegistration(5, viewModelUrl);


                    if (viewModelUrl != null) {
                        // read viewModel.url.getValue()
                        viewModelUrlValue = viewModelUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.spendTime
                        viewModelSpendTime = viewModel.getSpendTime();
                    }
                    updateLiveDataRegistration(6, viewModelSpendTime);


                    if (viewModelSpendTime != null) {
                        // read viewModel.spendTime.getValue()
                        viewModelSpendTimeValue = viewModelSpendTime.getValue();
                    }
            }
        }
        // Views are written only after every read. Each view is updated only when its field's bit,
        // 0x80 or 0x100 is set, and a null value is passed to setText as is.
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelUrlValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelMethodValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelStatusCode);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelSendTimeValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelSpendTimeValue);
        }
        // Views 6 and 7 share one visibility. isError true gives VISIBLE for both; false or null
        // gives GONE.
        if ((dirtyFlags & 0x182L) != 0) {

            this.mboundView6.setVisibility(viewModelIsErrorViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(viewModelIsErrorViewVISIBLEViewGONE);
        }
        // Runs independently of the visibility write, so the message text stays current even while
        // the view is GONE.
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelErrorMessageValue);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.statusCode}
        flag 1 (0x2L): viewModel.isError}
        flag 2 (0x4L): viewModel.method}
        flag 3 (0x8L): viewModel.sendTime}
        flag 4 (0x10L): viewModel.errorMessage}
        flag 5 (0x20L): viewModel.url}
        flag 6 (0x40L): viewModel.spendTime}
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isError.getValue())? View.VISIBLE : View.GONE
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isError.getValue())? View.VISIBLE : View.GONE
    flag mapping end*/
}
