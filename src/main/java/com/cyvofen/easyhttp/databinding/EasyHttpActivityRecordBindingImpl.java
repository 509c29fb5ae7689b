/*
 * Binds the record list screen in two directions. The view model's searchText fills an EditText
 * and controls whether the clear-search icon shows, and typing in that EditText writes back to
 * searchText. noRecord controls an empty-state text. The constructor maps eleven slots and marks
 * everything dirty. Field and model changes set bits in mDirtyFlags, and executeBindings clears
 * them under the lock. It recomputes only the group whose mask is hit: 0xd for noRecord, 0xe for
 * searchText, and 0x8 for the one-time text watcher. The inverse listener completes the loop from
 * the keyboard back to the LiveData.
 */
package com.cyvofen.easyhttp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvofen.easyhttp.BR;
import com.cyvofen.easyhttp.R;

public class EasyHttpActivityRecordBindingImpl extends EasyHttpActivityRecordBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Unbound views with ids go to slots 4 to 10. Slots 0 to 3 hold the root, the search
        // EditText, the clear-search icon and the empty-state text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_topBar, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.iv_clear, 6);
        sViewsWithIds.put(R.id.iv_close, 7);
        sViewsWithIds.put(R.id.ll_search, 8);
        sViewsWithIds.put(R.id.rv_record, 9);
        sViewsWithIds.put(R.id.fab_cookie, 10);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.EditText mboundView1;
    @NonNull
    public final android.widget.TextView mboundView3;
    // property field id cache
    private static final int PROPERTY_ID_VIEW_MODEL_NO_RECORD = 0;
    private static final int PROPERTY_ID_VIEW_MODEL_SEARCH_TEXT = 1;

    public EasyHttpActivityRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven is the slot count, the root plus ten views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    public EasyHttpActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observer slots for noRecord and searchText. Slot 2 feeds ivClearSearch,
        // and slot 9 is rvRecord, which has no bound value here.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[5]
            );
        // Bound views are stripped of their layout tags once located, so the tags do not remain on
        // the live views.
        this.ivClearSearch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the catch-all bit, and it alone installs the text watcher. Because
                // invalidateAll sets it, a full invalidation also re-attaches the watcher.
                mDirtyFlags = 0x8L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is recognised, and other ids report false.
        if (BR.viewModel == variableId) {
            setViewModel((com.cyvofen.easyhttp.activity.model.EasyHttpRecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cyvofen.easyhttp.activity.model.EasyHttpRecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both the 0xd and 0xe masks, so a new model refreshes the empty-state
            // text and the search row together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 carries the ObservableField registered for noRecord, and id 1 carries the
            // LiveData registered for searchText.
            case PROPERTY_ID_VIEW_MODEL_NO_RECORD :
                return onChangeViewModelNoRecord((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case PROPERTY_ID_VIEW_MODEL_SEARCH_TEXT :
                return onChangeViewModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNoRecord(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNoRecord, int fieldId) {
        // Only whole-object changes (BR._all) count. Other ids return false, and no rebind
        // follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
        // A LiveData value change arrives here as BR._all and sets bit 0x2. This happens only
        // while a lifecycle owner is set on the binding, because LiveData is observed only through
        // an owner.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits under the lock keeps a concurrent change from being
            // lost. That change sets new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSearchTextGetValue = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelNoRecord = null;
        boolean viewModelSearchTextGetValueIsEmpty = false;
        boolean viewModelNoRecordGet = false;
        int viewModelNoRecordViewVISIBLEViewGONE = 0;
        int viewModelSearchTextGetValueIsEmptyViewGONEViewVISIBLE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSearchText = null;
        com.cyvofen.easyhttp.activity.model.EasyHttpRecordViewModel viewModel = mViewModel;

        // 0xf is the union of the two groups. The nested masks then split the work, so a change to
        // searchText alone (0x2) skips the noRecord branch.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.noRecord
                    viewModelNoRecord = viewModel.getNoRecord();
                }
                // Moves the observer onto the current noRecord field, or drops it when the model
                // or field is null.
                updateRegistration(0, viewModelNoRecord);


                // A null model, field or value leaves viewModelNoRecordGet false. mboundView3 is
                // then GONE, and it becomes VISIBLE only when noRecord is true.
                if (viewModelNoRecord != null) {
                    // read viewModel.noRecord.get()
                    viewModelNoRecordGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoRecord.get());
                }
            // Bits 0x10 and 0x20 only record the branch taken and are not read later.
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelNoRecordGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.noRecord.get() ? View.VISIBLE : View.GONE
                viewModelNoRecordViewVISIBLEViewGONE = ((viewModelNoRecordGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Mask 0xe covers searchText, viewModel and the catch-all bit.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchText
                    viewModelSearchText = viewModel.getSearchText();
                }
                // Observes the current LiveData or drops the old one. This is what lets typed text
                // that is written back to searchText refresh the clear icon.
                updateLiveDataRegistration(1, viewModelSearchText);


                if (viewModelSearchText != null) {
                    // read viewModel.searchText.getValue()
                    viewModelSearchTextGetValue = viewModelSearchText.getValue();
                }


                // A null string keeps isEmpty false, so the clear icon is VISIBLE when the value
                // is null. An empty string hides it, for example "" gives GONE and "ab" gives
                // VISIBLE.
                if (viewModelSearchTextGetValue != null) {
                    // read viewModel.searchText.getValue().isEmpty()
                    viewModelSearchTextGetValueIsEmpty = viewModelSearchTextGetValue.isEmpty();
                }
            // Bits 0x40 and 0x80 only record the branch taken.
            if((dirtyFlags & 0xeL) != 0) {
                if(viewModelSearchTextGetValueIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read viewModel.searchText.getValue().isEmpty() ? View.GONE : View.VISIBLE
                viewModelSearchTextGetValueIsEmptyViewGONEViewVISIBLE = ((viewModelSearchTextGetValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.ivClearSearch.setVisibility(viewModelSearchTextGetValueIsEmptyViewGONEViewVISIBLE);
            // The adapter leaves the EditText alone when its text already matches. This stops the
            // write-back from the watcher from resetting the text on each keystroke.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelSearchTextGetValue);
        }
        // Runs only on a full invalidation, so the watcher is attached once rather than on every
        // search change.
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the after-text-changed hook is supplied. It calls the inverse listener, which
            // pushes the edited text into searchText.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
        }
        // 0xd includes the catch-all and model bits, so mboundView3 is also refreshed when the
        // model changes.
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView3.setVisibility(viewModelNoRecordViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.noRecord
        flag 1 (0x2L): viewModel.searchText
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.noRecord.get() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.noRecord.get() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewModel.searchText.getValue().isEmpty() ? View.GONE : View.VISIBLE
        flag 7 (0x80L): viewModel.searchText.getValue().isEmpty() ? View.GONE : View.VISIBLE
    flag mapping end*/
    public androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.searchText.getValue()
            //         is viewModel.searchText.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // viewModel
            com.cyvofen.easyhttp.activity.model.EasyHttpRecordViewModel viewModel = mViewModel;
            // viewModel.searchText()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSearchText = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.searchText != null
            boolean viewModelSearchTextJavaLangObjectNull = false;



            // With no model or no LiveData, the typed text is dropped, and the EditText keeps it
            // only locally.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelSearchText = viewModel.getSearchText();

                viewModelSearchTextJavaLangObjectNull = (viewModelSearchText) != (null);
                if (viewModelSearchTextJavaLangObjectNull) {




                    // setValue must run on the main thread. Edits arrive there, and the resulting
                    // LiveData change schedules the next binding pass through bit 0x2.
                    viewModelSearchText.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

}
