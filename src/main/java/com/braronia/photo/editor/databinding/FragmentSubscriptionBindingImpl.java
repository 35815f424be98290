/*
 * Implements the subscription screen binding by turning view model changes into text updates on
 * two views. The title shows the title of the current SlidingPage, and the continue button shows
 * the pageButtonText of the current SlidingInApp, both read from LiveData on the model. Every
 * change is recorded as a bit in mDirtyFlags under a lock. setVm, invalidateAll and the LiveData
 * callbacks in onFieldChange set those bits. executeBindings later takes the bits, re-subscribes
 * to the LiveData and writes only the texts whose bits are set.
 */
package com.braronia.photo.editor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

public class FragmentSubscriptionBindingImpl extends FragmentSubscriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no expression are listed here with their slot in the bindings
        // array, slots 3 to 9. Slots 0 to 2 (root, title and button) are found by their tags
        // instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 3);
        sViewsWithIds.put(R.id.ivCancel, 4);
        sViewsWithIds.put(R.id.pbSubscription, 5);
        sViewsWithIds.put(R.id.tvMessage, 6);
        sViewsWithIds.put(R.id.tvTermsOfUse, 7);
        sViewsWithIds.put(R.id.tvAlreadySubscribed, 8);
        sViewsWithIds.put(R.id.tvPrivacyPolicy, 9);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentSubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 10 slots, one for each view this binding knows about, and passes the filled
        // array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves one observer slot for each LiveData: slot 0 for slidingPage and
        // slot 1 for slidingInApp.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (com.braronia.photo.editor.view.FullScreenVideoView) bindings[3]
            );
        // Clears the tags that were used to locate the bound views, so they no longer carry
        // binding markers.
        this.btnContinue.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so both texts are set even before any model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 falls inside both masks used in executeBindings: 0xd is 0x8|0x4|0x1 and
                // 0xe is 0x8|0x4|0x2. Setting it recomputes the title and the button text.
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
        // 8 is the variable id for vm. Any other id is rejected by returning false, and nothing
        // changes.
        if (8 == variableId) {
            setVm((com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is also in both masks, so replacing the model rebinds both texts and
            // re-registers both LiveData observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The localFieldId is the observer slot registered in executeBindings. Slot 0 maps
                // to bit 0x1 and slot 1 maps to bit 0x2.
                return onChangeVmSlidingPage((androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage>) object, fieldId);
            case 1 :
                return onChangeVmSlidingInApp((androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingInApp>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSlidingPage(androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage> VmSlidingPage, int fieldId) {
        // For a LiveData source, fieldId 0 means its value changed. Returning true tells the base
        // class to schedule a rebind.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the pending bits and clears them under the same lock that the setters use. A
            // change that arrives while binding is running therefore sets fresh bits and triggers
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSlidingPageTitle = null;
        androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingPage> vmSlidingPage = null;
        androidx.lifecycle.LiveData<com.braronia.photo.editor.data.model.remote.SlidingInApp> vmSlidingInApp = null;
        java.lang.String vmSlidingInAppPageButtonText = null;
        com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel vm = mVm;
        com.braronia.photo.editor.data.model.remote.SlidingPage vmSlidingPageValue = null;
        com.braronia.photo.editor.data.model.remote.SlidingInApp vmSlidingInAppValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Runs for model or slidingPage changes, or a full invalidate. For example,
            // slidingInApp emitting alone sets only 0x2, which 0xd does not match, so the title
            // stays as it is.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read vm.slidingPage
                    vmSlidingPage = null;
                if (vm != null) {
                    // read vm.slidingPage
                    vmSlidingPage = vm.getSlidingPage();
                }
                // Moves observer slot 0 to the current LiveData, which may be null when vm is
                // null. Later emissions then arrive through onFieldChange slot 0.
                updateLiveDataRegistration(0, vmSlidingPage);


                if (vmSlidingPage != null) {
                    // read vm.slidingPage.getValue()
                    vmSlidingPageValue = vmSlidingPage.getValue();
                }


                    // read vm.slidingPage.getValue().title
                    vmSlidingPageTitle = vmSlidingPageValue != null ? vmSlidingPageValue.getTitle() : null;
            }
            if ((dirtyFlags & 0xeL) != 0) {


                    // read vm.slidingInApp
                    vmSlidingInApp = null;
                if (vm != null) {
                    // read vm.slidingInApp
                    vmSlidingInApp = vm.getSlidingInApp();
                }
                // Moves observer slot 1 to the model's slidingInApp, so later emissions set bit
                // 0x2.
                updateLiveDataRegistration(1, vmSlidingInApp);


                if (vmSlidingInApp != null) {
                    // read vm.slidingInApp.getValue()
                    vmSlidingInAppValue = vmSlidingInApp.getValue();
                }


                    // read vm.slidingInApp.getValue().pageButtonText
                    vmSlidingInAppPageButtonText = vmSlidingInAppValue != null ? vmSlidingInAppValue.getPageButtonText() : null;
            }
        }
        // Each view is written only under the mask that computed its text. Without this check, an
        // update to one text would blank the other with its null local.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnContinue, vmSlidingInAppPageButtonText);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, vmSlidingPageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.slidingPage
        flag 1 (0x2L): vm.slidingInApp
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
