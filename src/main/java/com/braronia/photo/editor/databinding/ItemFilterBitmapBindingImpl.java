/*
 * Binds a FilterImage onto a four-view item: a LinearLayout root, an image view showing the
 * filter's bitmap, a second image view shown only while the filter is selected, and a text view
 * holding the filter's type. setFilterImage and setVariable store the value, mark a dirty bit and
 * request a rebind. executeBindings reads all three properties in one pass after clearing the bits
 * under the lock. invalidateAll in the constructor makes sure the views are filled at least once.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemFilterBitmapBindingImpl extends ItemFilterBitmapBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    public ItemFilterBitmapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps four bound views from the root, with no includes and no extra id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemFilterBitmapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // The array order follows the layout: 0 is the root, 1 the bitmap view, 2 the selection
        // marker and 3 the type label. Each tag is cleared after mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces all pending bits with 0x2, which the 0x3 mask in executeBindings
                // treats the same as a new value.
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
        // Only id 4 is accepted, the same id that setFilterImage notifies. Any other id returns
        // false.
        if (4 == variableId) {
            setFilterImage((com.braronia.photo.editor.data.model.FilterImage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFilterImage(@Nullable com.braronia.photo.editor.data.model.FilterImage FilterImage) {
        this.mFilterImage = FilterImage;
        synchronized(this) {
            // This ORs the bit in, so a pending invalidate-all bit is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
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
            // The bits are read and cleared together under the lock, so a change made during this
            // bind requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean filterImageIsSelected = false;
        java.lang.String filterImageType = null;
        android.graphics.Bitmap filterImageBitmap = null;
        com.braronia.photo.editor.data.model.FilterImage filterImage = mFilterImage;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null FilterImage leaves the defaults: not selected, null type and null bitmap.
                if (filterImage != null) {
                    // read filterImage.isSelected
                    filterImageIsSelected = filterImage.isSelected();
                    // read filterImage.type
                    filterImageType = filterImage.getType();
                    // read filterImage.bitmap
                    filterImageBitmap = filterImage.getBitmap();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The values are applied in a fixed order: the bitmap, then the marker's visibility,
            // then the label text. With no FilterImage, the marker is hidden and the label gets
            // null text.
            com.braronia.photo.editor.binding.ViewBindingKt.bindImageBitmap(this.mboundView1, filterImageBitmap);
            com.braronia.photo.editor.binding.ViewBindingKt.bindVisible(this.mboundView2, filterImageIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, filterImageType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filterImage
        flag 1 (0x2L): null
    flag mapping end*/
}
