/*
 * Implements the bottom menu item binding, which draws one BottomMenuItem across three views
 * whenever the item is replaced. On each rebind, executeBindings reads the item's state, name,
 * premium flag and icon drawable id. A DISABLED state dims all three views to alpha 0.3. A
 * SELECTED state colours the icon tint and the name text with main_color_pink, and any other state
 * uses main_color_dark. setBottomMenu and invalidateAll record pending work in mDirtyFlags under a
 * lock, and executeBindings takes and clears those bits.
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
import com.braronia.photo.editor.data.model.menu.BottomMenuItemState;

public class ItemBottomMenuBindingImpl extends ItemBottomMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, all four views are found by their tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public ItemBottomMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 4 slots: the root in slot 0, then the icon, the premium marker and the name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBottomMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count 0 means no LiveData or observable sources are registered, so
        // onFieldChange never triggers a rebind.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.ivBottomMenuIcon.setTag(null);
        this.ivBottomMenuPremium.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBottomMenuName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is within the 0x3 mask, so the first bind writes every view even though
                // no item is set yet.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id for bottomMenu. Other ids return false and leave the binding
        // unchanged.
        if (2 == variableId) {
            setBottomMenu((com.braronia.photo.editor.data.model.menu.BottomMenuItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBottomMenu(@Nullable com.braronia.photo.editor.data.model.menu.BottomMenuItem BottomMenu) {
        this.mBottomMenu = BottomMenu;
        synchronized(this) {
            // Bit 0x1 is also covered by the 0x3 mask. Replacing the item therefore recomputes
            // every value, and no single property is updated on its own.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float vmBottomMenuStateDisabledVmBottomMenuDisabledAlphaViewIvBottomMenuPremiumAndroidViewViewIvBottomMenuPremiumAndroidAlphaFloat0 = 0f;
        com.braronia.photo.editor.data.model.menu.BottomMenuItemState vmBottomMenuState = null;
        java.lang.String vmBottomMenuName = null;
        boolean vmBottomMenuPremiumIconVisible = false;
        com.braronia.photo.editor.data.model.menu.BottomMenuItem vmBottomMenu = mBottomMenu;
        int vmBottomMenuIconColorTvBottomMenuNameAndroidColorMainColorDarkTvBottomMenuNameAndroidColorMainColorPinkIvBottomMenuIconAndroidColorMainColorDarkIvBottomMenuIconAndroidColorMainColorPink = 0;
        int vmBottomMenuStateSelectedIvBottomMenuIconTint = 0;
        int vmBottomMenuIconDrawable = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // read bottomMenu.state
                vmBottomMenuState = null;
            // With a null item, state stays null and so matches neither DISABLED nor SELECTED. The
            // name is null, premiumIconVisible is false and the drawable id is 0. The views then
            // get alpha 1.0 and the dark colour.
            if (vmBottomMenu != null) {
                // read bottomMenu.state
                vmBottomMenuState = vmBottomMenu.getState();
                // read bottomMenu.name
                vmBottomMenuName = vmBottomMenu.getName();
                // read bottomMenu.premiumIconVisible
                vmBottomMenuPremiumIconVisible = vmBottomMenu.isPremiumIconVisible();
                // read bottomMenu.iconDrawableId
                vmBottomMenuIconDrawable = vmBottomMenu.getIconDrawableId();
            }


                // read bottomMenu.state == BottomMenuItemState.DISABLED
                boolean vmBottomMenuStateDisabled_ = vmBottomMenuState == BottomMenuItemState.DISABLED;
                // read bottomMenu.state == BottomMenuItemState.SELECTED
                boolean vmBottomMenuStateSelectedJavaLangObjectVmBottomMenuStateBottomMenuItemStateSELECTED = (vmBottomMenuState) == (BottomMenuItemState.SELECTED);
            // These bits only mark which branch each condition took in the local copy. They have
            // no effect on the writes below, which depend on the 0x3 mask.
            if((dirtyFlags & 0x3L) != 0) {
                if(vmBottomMenuStateDisabled_) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmBottomMenuStateSelectedJavaLangObjectVmBottomMenuStateBottomMenuItemStateSELECTED) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }
            // read bottomMenu.state == BottomMenuItemState.DISABLED ? 0.3f : 1.0f
            vmBottomMenuStateDisabledVmBottomMenuDisabledAlphaViewIvBottomMenuPremiumAndroidViewViewIvBottomMenuPremiumAndroidAlphaFloat0 = ((vmBottomMenuStateDisabled_) ? (0.3f) : (1.0f));


                // read bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (name text)
                vmBottomMenuIconColorTvBottomMenuNameAndroidColorMainColorDarkTvBottomMenuNameAndroidColorMainColorPinkIvBottomMenuIconAndroidColorMainColorDarkIvBottomMenuIconAndroidColorMainColorPink = ((vmBottomMenuStateSelectedJavaLangObjectVmBottomMenuStateBottomMenuItemStateSELECTED) ? (getColorFromResource(tvBottomMenuName, R.color.main_color_pink)) : (getColorFromResource(tvBottomMenuName, R.color.main_color_dark)));
            // read bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (icon tint)
                vmBottomMenuStateSelectedIvBottomMenuIconTint = ((vmBottomMenuStateSelectedJavaLangObjectVmBottomMenuStateBottomMenuItemStateSELECTED) ? (getColorFromResource(ivBottomMenuIcon, R.color.main_color_pink)) : (getColorFromResource(ivBottomMenuIcon, R.color.main_color_dark)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // View.setAlpha needs API 11. Below that, the dimming is skipped.
            if(getBuildSdkInt() >= 11) {

                this.ivBottomMenuIcon.setAlpha(vmBottomMenuStateDisabledVmBottomMenuDisabledAlphaViewIvBottomMenuPremiumAndroidViewViewIvBottomMenuPremiumAndroidAlphaFloat0);
                this.ivBottomMenuPremium.setAlpha(vmBottomMenuStateDisabledVmBottomMenuDisabledAlphaViewIvBottomMenuPremiumAndroidViewViewIvBottomMenuPremiumAndroidAlphaFloat0);
                this.tvBottomMenuName.setAlpha(vmBottomMenuStateDisabledVmBottomMenuDisabledAlphaViewIvBottomMenuPremiumAndroidViewViewIvBottomMenuPremiumAndroidAlphaFloat0);
            }

            // ImageView.setImageTintList needs API 21. On older devices the icon keeps its
            // drawable's own colours, although the name text is still recoloured.
            if(getBuildSdkInt() >= 21) {

                this.ivBottomMenuIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(vmBottomMenuStateSelectedIvBottomMenuIconTint));
            }
            // bindImageResource and bindVisible are project binding adapters. They receive the raw
            // drawable id and the premium flag exactly as read.
            com.braronia.photo.editor.binding.ViewBindingKt.bindImageResource(this.ivBottomMenuIcon, vmBottomMenuIconDrawable);
            com.braronia.photo.editor.binding.ViewBindingKt.bindVisible(this.ivBottomMenuPremium, vmBottomMenuPremiumIconVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBottomMenuName, vmBottomMenuName);
            this.tvBottomMenuName.setTextColor(vmBottomMenuIconColorTvBottomMenuNameAndroidColorMainColorDarkTvBottomMenuNameAndroidColorMainColorPinkIvBottomMenuIconAndroidColorMainColorDarkIvBottomMenuIconAndroidColorMainColorPink);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomMenu
        flag 1 (0x2L): null
        flag 2 (0x4L): bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (text, false)
        flag 3 (0x8L): bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (text, true)
        flag 4 (0x10L): bottomMenu.state == BottomMenuItemState.DISABLED ? 0.3f : 1.0f (false)
        flag 5 (0x20L): bottomMenu.state == BottomMenuItemState.DISABLED ? 0.3f : 1.0f (true)
        flag 6 (0x40L): bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (icon, false)
        flag 7 (0x80L): bottomMenu.state == BottomMenuItemState.SELECTED ? @color/main_color_pink : @color/main_color_dark (icon, true)
    flag mapping end*/
}
