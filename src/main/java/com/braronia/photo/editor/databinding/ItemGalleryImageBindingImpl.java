/*
 * Binds a GalleryImage onto a two-view item by loading the image's Uri into the image view inside
 * a RelativeLayout root. setGalleryImage and setVariable store the value, set a dirty bit and
 * request a rebind. executeBindings clears the bits under the lock, reads the Uri once and hands
 * it to bindImageUri. The constructor calls invalidateAll so the first bind runs even with no
 * image set.
 */
package com.braronia.photo.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemGalleryImageBindingImpl extends ItemGalleryImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;

    public ItemGalleryImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two bound views are mapped: index 0 is the root and index 1 the image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemGalleryImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces pending bits with the invalidate-all bit 0x2, which falls inside
                // the 0x3 mask checked by executeBindings.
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
        // Only id 5 is accepted, the same id that setGalleryImage notifies. Other ids return
        // false.
        if (5 == variableId) {
            setGalleryImage((com.braronia.photo.editor.data.model.GalleryImage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGalleryImage(@Nullable com.braronia.photo.editor.data.model.GalleryImage GalleryImage) {
        this.mGalleryImage = GalleryImage;
        synchronized(this) {
            // This ORs the bit in, keeping any pending invalidate-all bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
            // The bits are copied and zeroed under one lock, so a setter that runs mid-bind
            // triggers a later pass.
            mDirtyFlags = 0;
        }
        android.net.Uri galleryImageImageUri = null;
        com.braronia.photo.editor.data.model.GalleryImage galleryImage = mGalleryImage;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no GalleryImage the Uri stays null, and that null is still passed to
                // bindImageUri.
                if (galleryImage != null) {
                    // read galleryImage.imageUri
                    galleryImageImageUri = galleryImage.getImageUri();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.braronia.photo.editor.binding.ViewBindingKt.bindImageUri(this.mboundView1, galleryImageImageUri);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): galleryImage
        flag 1 (0x2L): null
    flag mapping end*/
}
