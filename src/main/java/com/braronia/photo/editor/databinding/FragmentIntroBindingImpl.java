/*
 * Concrete binding for fragment_intro that keeps the title, message and button texts, an error
 * hook on the root and a progress bar in sync with an IntroViewModel. setVm and observer callbacks
 * routed through onFieldChange set bits in mDirtyFlags and request a rebind. executeBindings then
 * snapshots and clears those bits, re-reads only the dirty view-model properties, re-registers
 * observers on the LiveData and ObservableBoolean it gets, and writes the values into the views.
 * Local field ids 0 to 3 match dirty bits 0x1 to 0x8, as listed in the flag mapping at the end.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braronia.photo.editor.R;

public class FragmentIntroBindingImpl extends FragmentIntroBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views without bound expressions need ids here. The progress bar, title, message and
        // button fill slots 1 to 4, so the id'd views start at slot 5.
        sViewsWithIds.put(R.id.videoView, 5);
        sViewsWithIds.put(R.id.vIndicators, 6);
        sViewsWithIds.put(R.id.tvFooter, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;

    public FragmentIntroBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 8 covers root slot 0, bound slots 1 to 4 and id'd slots 5 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentIntroBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable local fields; ids 0 to 3 are used by the registration
        // calls in executeBindings and the switch in onFieldChange.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (com.braronia.photo.editor.view.FullScreenVideoView) bindings[5]
            );
        // Clears the tags on the bound views once they have been found, then setRootTag stores
        // this binding on the root.
        this.btnContinue.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.tvMessage.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidateAll bit. Every branch mask (0x31, 0x32, 0x34, 0x38)
                // contains it, so this single bit refreshes all views.
                mDirtyFlags = 0x20L;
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
        // 8 is the id of the vm variable
        if (8 == variableId) {
            setVm((com.braronia.photo.editor.ui.start.intro.IntroViewModel) variable);
        }
        else {
            // Returning false tells the caller that this binding has no variable with that id; the
            // value is ignored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.braronia.photo.editor.ui.start.intro.IntroViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 is the vm bit, and every branch mask includes it, so a new model refreshes all
            // views and moves all four observer registrations to the new model's properties.
            mDirtyFlags |= 0x10L;
        }
        // 8 matches the id checked in setVariable, so listeners on this binding learn that vm
        // changed.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or updateRegistration: 0
        // slidingPage, 1 slidingInApp, 2 errorLiveData, 3 loading. A true result means a bit was
        // set and a rebind is wanted; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSlidingPage((androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage>) object, fieldId);
            case 1 :
                return onChangeVmSlidingInApp((androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingInApp>) object, fieldId);
            case 2 :
                return onChangeVmErrorLiveData((androidx.lifecycle.LiveData<java.lang.Throwable>) object, fieldId);
            case 3 :
                return onChangeVmLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSlidingPage(androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage> VmSlidingPage, int fieldId) {
        // Only fieldId 0, meaning the whole value changed, marks the bit; any other field id is
        // ignored and returns false. The three handlers below follow the same rule with bits 0x2,
        // 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSlidingInApp(androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingInApp> VmSlidingInApp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmErrorLiveData(androidx.lifecycle.LiveData<java.lang.Throwable> VmErrorLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLoading(androidx.databinding.ObservableBoolean Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSlidingInAppPageButtonText = null;
        com.braronia.photo.editor.data.model.remote.SlidingInApp vmSlidingInAppValue = null;
        androidx.databinding.ObservableBoolean vmLoading = null;
        java.lang.String vmSlidingPagePageMessage = null;
        androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingInApp> vmSlidingInApp = null;
        java.lang.String vmSlidingPagePageTitle = null;
        com.braronia.photo.editor.data.model.remote.SlidingPage vmSlidingPageValue1 = null;
        boolean vmLoadingGet = false;
        androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage> vmSlidingPage = null;
        com.braronia.photo.editor.ui.start.intro.IntroViewModel vm = mVm;
        java.lang.Throwable vmErrorLiveDataValue = null;
        androidx.lifecycle.LiveData<java.lang.Throwable> vmErrorLiveData = null;

        // 0x3f is all six bits. For example, a loading change sets only 0x8: 0x8 & 0x38 is nonzero
        // while 0x31, 0x32 and 0x34 are not, so only the progress bar branch runs.
        if ((dirtyFlags & 0x3fL) != 0) {

                // Runs when slidingPage (0x1), vm (0x10) or invalidateAll (0x20) is dirty.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (vm != null) {
                            // read vm.slidingPage
                            vmSlidingPage = vm.getSlidingPage();
                        }
                        // Re-points slot 0 at the current LiveData; with no vm this is null, which
                        // drops the old observer so a replaced model no longer drives the views.
                        updateLiveDataRegistration(0, vmSlidingPage);

                        // read vm.slidingPage.getValue()
                        vmSlidingPageValue1 = (vmSlidingPage) != null ? vmSlidingPage.getValue() : null;

                        // A null LiveData or an unset value leaves message and title null, and
                        // they are written to the views as such.
                        if (vmSlidingPageValue1 != null) {
                            // read vm.slidingPage.value.message
                            vmSlidingPagePageMessage = vmSlidingPageValue1.getMessage();
                            // read vm.slidingPage.value.title
                            vmSlidingPagePageTitle = vmSlidingPageValue1.getTitle();
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {

                        if (vm != null) {
                            // read vm.slidingInApp
                            vmSlidingInApp = vm.getSlidingInApp();
                        }
                        // Same re-registration for slot 1; the button text stays null when the
                        // model or its value is missing.
                        updateLiveDataRegistration(1, vmSlidingInApp);

                        // read vm.slidingInApp.getValue()
                        vmSlidingInAppValue = (vmSlidingInApp) != null ? vmSlidingInApp.getValue() : null;

                        if (vmSlidingInAppValue != null) {
                            // read vm.slidingInApp.value.pageButtonText
                            vmSlidingInAppPageButtonText = vmSlidingInAppValue.getPageButtonText();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {

                        if (vm != null) {
                            // read vm.errorLiveData
                            vmErrorLiveData = vm.getErrorLiveData();
                        }
                        // Slot 2 observes the error LiveData; its current value, possibly null, is
                        // passed on unchanged.
                        updateLiveDataRegistration(2, vmErrorLiveData);

                        // read vm.errorLiveData.getValue()
                        vmErrorLiveDataValue = (vmErrorLiveData) != null ? vmErrorLiveData.getValue() : null;
                }
                if ((dirtyFlags & 0x38L) != 0) {

                        if (vm != null) {
                            // read vm.loading
                            vmLoading = vm.isLoading();
                        }
                        // Uses updateRegistration rather than the LiveData variant because loading
                        // is an ObservableBoolean; with no vm it reads as false.
                        updateRegistration(3, vmLoading);

                        // read vm.loading.get()
                        vmLoadingGet = (vmLoading) != null ? vmLoading.get() : false;
                }
        }
        // Views are written only for dirty branches, so after a slidingInApp change (bit 0x2) only
        // the button text is set again.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnContinue, vmSlidingInAppPageButtonText);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The root layout receives the current Throwable, or null when there is none, through
            // bindError.
            com.braronia.photo.editor.binding.ViewBindingKt.bindError(this.mboundView0, vmErrorLiveDataValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The progress bar gets the loading value through bindVisible, which is false when
            // there is no model.
            com.braronia.photo.editor.binding.ViewBindingKt.bindVisible(this.mboundView1, vmLoadingGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Title and message share one branch because both come from the same slidingPage
            // value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, vmSlidingPagePageMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, vmSlidingPagePageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.slidingPage
        flag 1 (0x2L): vm.slidingInApp
        flag 2 (0x4L): vm.errorLiveData
        flag 3 (0x8L): vm.loading
        flag 4 (0x10L): vm
        flag 5 (0x20L): invalidateAll
    flag mapping end*/
}
