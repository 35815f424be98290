/*
 * Binds the photo editor screen's views to a PhotoViewModel and a BottomMenuAdapter, tracking in a
 * bit set what changed so each pass updates only the affected views. The constructor locates every
 * view once by index into a 50-slot array. After that, setVm, setAdapter and change callbacks from
 * three LiveData values on the model set bits in mDirtyFlags and ask for a rebind. executeBindings
 * takes and clears those bits under the object lock, reads the LiveData values, and sets alpha,
 * clickability, visibility and text on the navigation and approval views.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.binding.ViewBindingKt;

public class ActivityPhotoBindingImpl extends ActivityPhotoBinding  {

    /**
     * No included layouts, so mapBindings receives null here and maps views from this layout
     * alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids of views that carry no binding expression to fixed slots 11 to 49 of the
     * bindings array; slots 0 to 10 hold the root and the other views located by mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivPhoto, 11);
        sViewsWithIds.put(R.id.ivConnectShape, 12);
        sViewsWithIds.put(R.id.ivCircle0, 13);
        sViewsWithIds.put(R.id.ivCircle1, 14);
        sViewsWithIds.put(R.id.ivCircleOverlay, 15);
        sViewsWithIds.put(R.id.pbWaiting, 16);
        sViewsWithIds.put(R.id.vHeaderBar, 17);
        sViewsWithIds.put(R.id.ivPageBack, 18);
        sViewsWithIds.put(R.id.vPickFace, 19);
        sViewsWithIds.put(R.id.tvFaceCount, 20);
        sViewsWithIds.put(R.id.vImageActions, 21);
        sViewsWithIds.put(R.id.vSlide, 22);
        sViewsWithIds.put(R.id.vBottom, 23);
        sViewsWithIds.put(R.id.vGlitter, 24);
        sViewsWithIds.put(R.id.ivGlitterPaint, 25);
        sViewsWithIds.put(R.id.ivGlitterRemove, 26);
        sViewsWithIds.put(R.id.tvGlitterDirection, 27);
        sViewsWithIds.put(R.id.seekBar3, 28);
        sViewsWithIds.put(R.id.vSeekBar, 29);
        sViewsWithIds.put(R.id.leftSpace, 30);
        sViewsWithIds.put(R.id.vSeekBar1, 31);
        sViewsWithIds.put(R.id.tvSeekBarTitle1, 32);
        sViewsWithIds.put(R.id.seekBar1, 33);
        sViewsWithIds.put(R.id.vSeekBar2, 34);
        sViewsWithIds.put(R.id.tvSeekBarTitle2, 35);
        sViewsWithIds.put(R.id.seekBar2, 36);
        sViewsWithIds.put(R.id.rightSpace, 37);
        sViewsWithIds.put(R.id.vBottomMenu, 38);
        sViewsWithIds.put(R.id.ivBack, 39);
        sViewsWithIds.put(R.id.vBottomMenuIconSelection, 40);
        sViewsWithIds.put(R.id.rvIconSelection, 41);
        sViewsWithIds.put(R.id.tvApply, 42);
        sViewsWithIds.put(R.id.vBottomMenuSelections, 43);
        sViewsWithIds.put(R.id.tab_layout_selections, 44);
        sViewsWithIds.put(R.id.viewPagerSelections, 45);
        sViewsWithIds.put(R.id.ivCancel, 46);
        sViewsWithIds.put(R.id.ivApprove, 47);
        sViewsWithIds.put(R.id.ivOffScreen, 48);
        sViewsWithIds.put(R.id.tvSelectFace, 49);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Its alpha follows vm.previousEnabled: 1.0 when true, 0.3 otherwise.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView5;
    /**
     * Its alpha follows vm.nextEnabled, using the same 1.0 or 0.3 rule.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView7;

    /**
     * mapBindings walks the root's view tree once and fills a 50-element array, indices 0 to 49,
     * which the private constructor then reads.
     */
    public ActivityPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    /**
     * The 3 passed up is the number of LiveData fields watched, ids 0 to 2, matching the cases in
     * onFieldChange. Each cast must match the view type at that slot, or construction fails with a
     * ClassCastException.
     */
    private ActivityPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[47]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[39]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[46]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (com.braronia.photo.editor.ui.photo.CirleImageView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.ImageView) bindings[48]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.Space) bindings[30]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.Space) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[41]
            , (com.braronia.photo.editor.view.SeekBarRangedView) bindings[33]
            , (com.braronia.photo.editor.view.SeekBarRangedView) bindings[36]
            , (com.braronia.photo.editor.view.SeekBarRangedView) bindings[28]
            , (com.google.android.material.tabs.TabLayout) bindings[44]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (android.widget.TextView) bindings[49]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[22]
            , (androidx.viewpager.widget.ViewPager) bindings[45]
            );
        // Views located through layout tags have those tags cleared once they are held in fields.
        this.btnSave.setTag(null);
        this.ivLandmark.setTag(null);
        this.ivPickFace.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (androidx.appcompat.widget.AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.rvBottomMenu.setTag(null);
        this.tvApprovalMenuTitle.setTag(null);
        this.vApproval.setTag(null);
        this.vNext.setTag(null);
        this.vPrevious.setTag(null);
        // Attaches this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // Forces the first pass to compute every bound value, since no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x20 is the full-invalidation bit, and every mask tested in
        // executeBindings (0x2f, 0x29, 0x2a, 0x2c, 0x30) includes it, so every block runs. It also
        // replaces the all-ones starting value.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, from invalidation, a setter or a LiveData change, counts as pending until
        // executeBindings clears it.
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
        // Id 8 routes to setVm and id 1 to setAdapter. Other ids return false and change nothing.
        // An object of the wrong type throws ClassCastException on the cast.
        if (8 == variableId) {
            setVm((com.braronia.photo.editor.ui.photo.PhotoViewModel) variable);
        }
        else if (1 == variableId) {
            setAdapter((com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in masks 0x29, 0x2a and 0x2c, so the next pass re-reads and re-registers all
     * three LiveData values from the new model. notifyPropertyChanged uses the same id 8 that
     * setVariable maps here.
     */
    public void setVm(@Nullable com.braronia.photo.editor.ui.photo.PhotoViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Bit 0x10 appears only in mask 0x30, so a new adapter rebinds rvBottomMenu alone and no model
     * values are recomputed.
     */
    public void setAdapter(@Nullable com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is previousEnabled, 1 is
        // nextEnabled and 2 is selectedBottomMenuType. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPreviousEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmNextEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmSelectedBottomMenuType((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPreviousEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> VmPreviousEnabled, int fieldId) {
        // Only fieldId 0 marks bit 0x1. Returning true tells the base class a rebind is needed,
        // and false leaves the change ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNextEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> VmNextEnabled, int fieldId) {
        // Same rule for nextEnabled, marking bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectedBottomMenuType(androidx.lifecycle.LiveData<java.lang.String> VmSelectedBottomMenuType, int fieldId) {
        // Same rule for selectedBottomMenuType, marking bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when vm is null: alpha 0.3, not clickable, and a null menu type,
        // which shows btnSave, ivLandmark and ivPickFace and hides vApproval.
        androidx.lifecycle.LiveData<java.lang.String> vmSelectedBottomMenuType = null;
        java.lang.String vmSelectedBottomMenuTypeGetValue = null;
        float vmPreviousEnabledViewAlphaVmPreviousEnabledView0Point3View10View1 = 0;
        float vmNextEnabledViewAlphaVmNextEnabledView0Point3View10View1 = 0;
        boolean vmPreviousEnabledViewClickableVmPreviousEnabledViewView1ViewView0 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmNextEnabled = null;
        com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter adapter = mAdapter;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmPreviousEnabledGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmNextEnabledGetValue = false;
        java.lang.Boolean vmNextEnabledGetValue = null;
        java.lang.Boolean vmPreviousEnabledGetValue = null;
        boolean vmSelectedBottomMenuTypeNull1View0View8 = false;
        com.braronia.photo.editor.ui.photo.PhotoViewModel vm = mVm;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmPreviousEnabled = null;
        boolean vmSelectedBottomMenuTypeNull1VmSelectedBottomMenuTypeView0Point3View8View1 = false;

        // 0x2f is the union of the full, vm and three LiveData bits, so the model is read only
        // when one of them is set.
        if ((dirtyFlags & 0x2fL) != 0) {



                // 0x29 is full, vm or previousEnabled. For example, a previousEnabled change sets
                // 0x1: 0x1 & 0x29 is nonzero, so this block runs, while 0x1 & 0x2a is zero, so the
                // nextEnabled block is skipped.
                if ((dirtyFlags & 0x29L) != 0) {
                        if (vm != null) {
                            // read vm.previousEnabled
                            vmPreviousEnabled = vm.getPreviousEnabled();
                        }
                        // Re-registers slot 0 against whatever LiveData the current model returns,
                        // so a replaced model's old LiveData no longer drives this slot.
                        updateLiveDataRegistration(0, vmPreviousEnabled);

                        // A null LiveData or a null value both leave null here, and safeUnbox
                        // turns null into false, so the view shows as disabled.
                        if (vmPreviousEnabled != null) {
                            // read vm.previousEnabled.getValue()
                            vmPreviousEnabledGetValue = vmPreviousEnabled.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.previousEnabled.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxVmPreviousEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPreviousEnabledGetValue);
                    if((dirtyFlags & 0x29L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxVmPreviousEnabledGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.previousEnabled.getValue()) ? 1.0f : 0.3f
                        vmPreviousEnabledViewAlphaVmPreviousEnabledView0Point3View10View1 = ((androidxDatabindingViewDataBindingSafeUnboxVmPreviousEnabledGetValue) ? 1.0F : 0.3F);
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.previousEnabled.getValue()) ? true : false
                        vmPreviousEnabledViewClickableVmPreviousEnabledViewView1ViewView0 = (androidxDatabindingViewDataBindingSafeUnboxVmPreviousEnabledGetValue) ? true : false;
                }
                // 0x2a is full, vm or nextEnabled.
                if ((dirtyFlags & 0x2aL) != 0) {
                        if (vm != null) {
                            // read vm.nextEnabled
                            vmNextEnabled = vm.getNextEnabled();
                        }
                        // Slot 1 tracks nextEnabled, matching case 1 in onFieldChange.
                        updateLiveDataRegistration(1, vmNextEnabled);

                        if (vmNextEnabled != null) {
                            // read vm.nextEnabled.getValue()
                            vmNextEnabledGetValue = vmNextEnabled.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.nextEnabled.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxVmNextEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmNextEnabledGetValue);
                    if((dirtyFlags & 0x2aL) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxVmNextEnabledGetValue) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.nextEnabled.getValue()) ? 1.0f : 0.3f
                        vmNextEnabledViewAlphaVmNextEnabledView0Point3View10View1 = ((androidxDatabindingViewDataBindingSafeUnboxVmNextEnabledGetValue) ? 1.0F : 0.3F);
                }
                // 0x2c is full, vm or selectedBottomMenuType.
                if ((dirtyFlags & 0x2cL) != 0) {
                        if (vm != null) {
                            // read vm.selectedBottomMenuType
                            vmSelectedBottomMenuType = vm.getSelectedBottomMenuType();
                        }
                        // Slot 2 tracks selectedBottomMenuType, matching case 2 in onFieldChange.
                        updateLiveDataRegistration(2, vmSelectedBottomMenuType);

                        // The value may stay null. The two flags below are then true for the null
                        // test and false for the non-null test.
                        if (vmSelectedBottomMenuType != null) {
                            // read vm.selectedBottomMenuType.getValue()
                            vmSelectedBottomMenuTypeGetValue = vmSelectedBottomMenuType.getValue();
                        }


                        // read vm.selectedBottomMenuType.getValue() == null
                        vmSelectedBottomMenuTypeNull1View0View8 = (vmSelectedBottomMenuTypeGetValue) == (null);


                        // read vm.selectedBottomMenuType.getValue() != null
                        vmSelectedBottomMenuTypeNull1VmSelectedBottomMenuTypeView0Point3View8View1 = ((vmSelectedBottomMenuTypeGetValue) == (null)) ? false : true;
                }
        }
        // 0x30 is full or adapter. A new vm alone does not rebind the bottom menu adapter.
        if ((dirtyFlags & 0x30L) != 0) {

            ViewBindingKt.bindAdapter(this.rvBottomMenu, adapter);
        }
        // Example: previousEnabled true gives mboundView5 alpha 1.0 and a clickable vPrevious.
        // False or null gives alpha 0.3 and a vPrevious that is not clickable.
        if ((dirtyFlags & 0x29L) != 0) {

                // View.setAlpha exists only from API level 11, so older platforms skip the fade
                // and keep only the clickable change.
                if(getBuildSdkInt() >= 11) {

                    this.mboundView5.setAlpha(vmPreviousEnabledViewAlphaVmPreviousEnabledView0Point3View10View1);
                }
            this.vPrevious.setClickable(vmPreviousEnabledViewClickableVmPreviousEnabledViewView1ViewView0);
        }
        // Same rule for the next control: mboundView7 fades to 0.3 and vNext takes its clickable
        // state straight from the unboxed value.
        if ((dirtyFlags & 0x2aL) != 0) {

                if(getBuildSdkInt() >= 11) {

                    this.mboundView7.setAlpha(vmNextEnabledViewAlphaVmNextEnabledView0Point3View10View1);
                }
            this.vNext.setClickable(androidxDatabindingViewDataBindingSafeUnboxVmNextEnabledGetValue);
        }
        // btnSave, ivLandmark and ivPickFace receive true exactly when no bottom menu type is
        // selected.
        if ((dirtyFlags & 0x2cL) != 0) {

            ViewBindingKt.bindVisible(this.btnSave, vmSelectedBottomMenuTypeNull1View0View8);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            ViewBindingKt.bindVisible(this.ivLandmark, vmSelectedBottomMenuTypeNull1View0View8);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            ViewBindingKt.bindVisible(this.ivPickFace, vmSelectedBottomMenuTypeNull1View0View8);
        }
        // The approval title shows the selected menu type string itself.
        if ((dirtyFlags & 0x2cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvApprovalMenuTitle, vmSelectedBottomMenuTypeGetValue);
        }
        // vApproval gets the opposite flag to the three views above. With any non-null type,
        // vApproval receives true and the three buttons receive false.
        if ((dirtyFlags & 0x2cL) != 0) {

            ViewBindingKt.bindVisible(this.vApproval, vmSelectedBottomMenuTypeNull1VmSelectedBottomMenuTypeView0Point3View8View1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.previousEnabled
        flag 1 (0x2L): vm.nextEnabled
        flag 2 (0x4L): vm.selectedBottomMenuType
        flag 3 (0x8L): vm
        flag 4 (0x10L): adapter
        flag 5 (0x20L): full invalidation
        flag 6 (0x40L): safeUnbox(vm.previousEnabled.getValue()) is false
        flag 7 (0x80L): safeUnbox(vm.previousEnabled.getValue()) is true
        flag 8 (0x100L): safeUnbox(vm.nextEnabled.getValue()) is false
        flag 9 (0x200L): safeUnbox(vm.nextEnabled.getValue()) is true
    flag mapping end*/
}
