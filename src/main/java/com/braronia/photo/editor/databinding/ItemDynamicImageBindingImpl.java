/*
 * Binds a DynamicValue onto one ShapeableImageView, which is also the layout's root. The value's
 * integer form becomes the image resource, and its selected state picks the stroke color: pink
 * when selected, transparent otherwise. setDynamicValue and setVariable record a dirty bit and
 * request a rebind. executeBindings swaps the bits out under the lock, derives the resource id and
 * the color, and applies both in one pass. invalidateAll at the end of the constructor forces a
 * full first bind.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

public class ItemDynamicImageBindingImpl extends ItemDynamicImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemDynamicImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is bound, the root itself, and it is passed up to the parent class as
        // vShapeableImage.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemDynamicImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.imageview.ShapeableImageView) bindings[0]
            );
        this.vShapeableImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to the invalidate-all bit 0x2 only. The bits 0x4 and 0x8 are
                // set just in the local copy during a bind.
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
        // Only id 3 is accepted, the same id that setDynamicValue notifies. Other ids return
        // false.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A boxed Integer is used because getValueAsInt can yield null; it is unboxed below.
        java.lang.Integer dynamicValueValueAsInt = null;
        int dynamicValueValueAsIntUnboxed = 0;

        com.braronia.photo.editor.data.model.DynamicValue dynamicValue = mDynamicValue;
        boolean dynamicValueIsSelected = false;
        int strokeColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (dynamicValue != null) {
                    // read dynamicValue.valueAsInt
                    dynamicValueValueAsInt = dynamicValue.getValueAsInt();
                    // read dynamicValue.isSelected
                    dynamicValueIsSelected = dynamicValue.isSelected();
                }
            // Marks which branch of the stroke-color choice applies in the local copy of the
            // flags: 0x8 when selected, 0x4 when not.
            if((dirtyFlags & 0x3L) != 0) {
                if(dynamicValueIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                        // safeUnbox turns a null Integer into 0, so a null value or a null
                        // valueAsInt gives resource id 0 rather than a NullPointerException.
                        dynamicValueValueAsIntUnboxed = ViewDataBinding.safeUnbox(dynamicValueValueAsInt);
                        // read dynamicValue.isSelected ? @color/main_color_pink : @android:color/transparent
                        strokeColor = getColorFromResource(vShapeableImage, dynamicValueIsSelected ? R.color.main_color_pink : android.R.color.transparent);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.braronia.photo.editor.binding.ViewBindingKt.bindImageResource(this.vShapeableImage, dynamicValueValueAsIntUnboxed);
            // setStrokeColor takes a ColorStateList, so the int color is wrapped in a list that
            // applies in every state.
            this.vShapeableImage.setStrokeColor(androidx.databinding.adapters.Converters.convertColorToColorStateList(strokeColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dynamicValue
        flag 1 (0x2L): null
        flag 2 (0x4L): dynamicValue.isSelected ? @color/main_color_pink : @android:color/transparent == false
        flag 3 (0x8L): dynamicValue.isSelected ? @color/main_color_pink : @android:color/transparent == true
    flag mapping end*/
}
