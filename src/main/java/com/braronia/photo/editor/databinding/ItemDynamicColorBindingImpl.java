/*
 * Binds one DynamicValue onto a three-view row: a ShapeableImageView takes its background color
 * from the value's string form, and an AppCompatImageView is shown or hidden by the value's
 * selected state. setDynamicValue and setVariable store the value, set a dirty bit and request a
 * rebind. executeBindings later takes and clears those bits under the object's lock, reads the
 * value once and pushes both results to the views. The constructor ends with invalidateAll, so the
 * first pass runs even before any value is set.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemDynamicColorBindingImpl extends ItemDynamicColorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final com.google.android.material.imageview.ShapeableImageView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;

    public ItemDynamicColorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three views from the inflated root, with no included layouts and no extra id
        // lookups, then hands that array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemDynamicColorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // The array order is fixed: index 0 is the root layout, 1 the color swatch and 2 the
        // selection marker. Each tag is cleared once its view has been mapped.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.imageview.ShapeableImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by the
                // invalidate-all bit 0x2, which still falls inside the 0x3 mask that
                // executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted, the same id that setDynamicValue passes to notifyPropertyChanged.
        // Any other id returns false, and an object of the wrong type fails the cast.
        if (3 == variableId) {
            setDynamicValue((com.braronia.photo.editor.data.model.DynamicValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDynamicValue(@Nullable com.braronia.photo.editor.data.model.DynamicValue DynamicValue) {
        this.mDynamicValue = DynamicValue;
        synchronized(this) {
            // This ORs rather than assigns, so a pending invalidate-all bit is kept until the next
            // bind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // The bits are copied and zeroed together under the lock, so a setter running during
            // this bind marks a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dynamicValueValueAsString = null;
        com.braronia.photo.editor.data.model.DynamicValue dynamicValue = mDynamicValue;
        boolean dynamicValueIsSelected = false;

        // The mask 0x3 covers both the value bit 0x1 and the invalidate-all bit 0x2. With a null
        // value the string stays null and isSelected stays false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (dynamicValue != null) {
                    // read dynamicValue.valueAsString
                    dynamicValueValueAsString = dynamicValue.getValueAsString();
                    // read dynamicValue.isSelected
                    dynamicValueIsSelected = dynamicValue.isSelected();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With no value, the swatch gets a null hex string and the marker is hidden.
            com.braronia.photo.editor.binding.ViewBindingKt.bindBackgroundHexColor(this.mboundView1, dynamicValueValueAsString);
            com.braronia.photo.editor.binding.ViewBindingKt.bindVisible(this.mboundView2, dynamicValueIsSelected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dynamicValue
        flag 1 (0x2L): null
    flag mapping end*/
}
