/*
 * Binds an in-app product and a has-badge flag to one purchase-list item and recomputes only the
 * views whose inputs changed. Each setter ORs its own bit into mDirtyFlags under the object lock
 * and requests a rebind. executeBindings later reads and clears those bits. The badge flag
 * controls the badge visibility, the title and price colors and the card background. The product
 * controls the title, badge and price texts. Bit 0x4 means everything is stale and is set by
 * invalidateAll.
 */
package com.braronia.photo.editor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

public class ItemInAppPurchaseBindingImpl extends ItemInAppPurchaseBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can still place them
     * in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts ivArrow in slot 5, the one slot that no tag fills.
        sViewsWithIds.put(R.id.ivArrow, 5);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public ItemInAppPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, 1 to 4 are the tagged views that have expressions, and 5 is
        // ivArrow found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemInAppPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views, so they no longer carry
        // binding markers.
        this.mboundView0.setTag(null);
        this.tvBadge.setTag(null);
        this.tvPrice.setTag(null);
        this.tvTitle.setTag(null);
        this.vSubscription.setTag(null);
        // Links this binding to the root so that a later bind on the same view can find it again.
        setRootTag(root);
        // Forces a first full pass so every view is filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because both masks tested in executeBindings (0x5 and
                // 0x6) include 0x4. Any pending 0x1 or 0x2 work is therefore still covered.
                mDirtyFlags = 0x4L;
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
        if (7 == variableId) {
            setInAppProductHasBadge((Boolean) variable);
        }
        else if (6 == variableId) {
            setInAppProduct((com.braronia.photo.editor.data.model.remote.InAppProduct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInAppProductHasBadge(@Nullable Boolean InAppProductHasBadge) {
        this.mInAppProductHasBadge = InAppProductHasBadge;
        synchronized(this) {
            // Bit 0x1 marks only the badge-dependent views (visibility, colors, background) for
            // the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setInAppProduct(@Nullable com.braronia.photo.editor.data.model.remote.InAppProduct InAppProduct) {
        this.mInAppProduct = InAppProduct;
        synchronized(this) {
            // Bit 0x2 marks only the three text views for the next pass. For example, a new
            // product alone leaves the colors and background as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes made inside an InAppProduct after it is
        // set never refresh the views. Only calling the setter again does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step. A setter that runs during this pass
        // then sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean inAppProductHasBadge = mInAppProductHasBadge;
        com.braronia.photo.editor.data.model.remote.InAppProduct inAppProduct = mInAppProduct;
        boolean inAppProductHasBadgeGetBooleanValue = false;
        java.lang.String inAppProductBadge = null;
        java.lang.String inAppProductTitle = null;
        java.lang.String inAppProductPriceText = null;
        android.graphics.drawable.Drawable vSubscriptionAndroidDrawableBgSubscriptionWithBadgeVSubscriptionAndroidDrawableBgSubscription = null;
        int tvPriceAndroidColorWhiteTvPriceAndroidColorMain_color_green = 0;
        int tvTitleAndroidColorWhiteTvTitleAndroidColorMain_color_green = 0;

        // Taken when the badge flag changed (0x1) or on full invalidation (0x4). With true, the
        // item gets bg_subscription_with_badge and white title and price. With false or null, it
        // gets bg_subscription and main_color_green.
        if (((dirtyFlags & 0x5L) != 0)) {

                    // read inAppProductHasBadge, null counts as false
                    inAppProductHasBadgeGetBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(inAppProductHasBadge);
                        if((dirtyFlags & 0x5L) != 0) {
                            if(inAppProductHasBadgeGetBooleanValue) {
                                    dirtyFlags |= 0x10L;
                                    dirtyFlags |= 0x40L;
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x8L;
                                    dirtyFlags |= 0x20L;
                                    dirtyFlags |= 0x80L;
                            }
                        }

                    // background depends on whether the product has a badge
                    vSubscriptionAndroidDrawableBgSubscriptionWithBadgeVSubscriptionAndroidDrawableBgSubscription = inAppProductHasBadgeGetBooleanValue ? androidx.appcompat.content.res.AppCompatResources.getDrawable(vSubscription.getContext(), R.drawable.bg_subscription_with_badge) : androidx.appcompat.content.res.AppCompatResources.getDrawable(vSubscription.getContext(), R.drawable.bg_subscription);
                    // price text color
                    tvPriceAndroidColorWhiteTvPriceAndroidColorMain_color_green = inAppProductHasBadgeGetBooleanValue ? getColorFromResource(tvPrice, R.color.white) : getColorFromResource(tvPrice, R.color.main_color_green);
                    // title text color
                    tvTitleAndroidColorWhiteTvTitleAndroidColorMain_color_green = inAppProductHasBadgeGetBooleanValue ? getColorFromResource(tvTitle, R.color.white) : getColorFromResource(tvTitle, R.color.main_color_green);
            }
        // Taken when the product changed (0x2) or on full invalidation (0x4).
        if (((dirtyFlags & 0x6L) != 0)) {

            // A null product leaves all three strings null, so the texts below are set from null.
            if (inAppProduct != null) {
                // read inAppProduct.title
                inAppProductTitle = inAppProduct.getTitle();
                // read inAppProduct.badge
                inAppProductBadge = inAppProduct.getBadge();
                // read inAppProduct.priceText
                inAppProductPriceText = inAppProduct.getPriceText();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBadge, inAppProductBadge);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, inAppProductPriceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, inAppProductTitle);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The unboxed flag goes to bindVisible, so a null flag is handled as false, like an
            // explicit false.
            com.braronia.photo.editor.binding.ViewBindingKt.bindVisible(this.tvBadge, inAppProductHasBadgeGetBooleanValue);
            this.tvPrice.setTextColor(tvPriceAndroidColorWhiteTvPriceAndroidColorMain_color_green);
            this.tvTitle.setTextColor(tvTitleAndroidColorWhiteTvTitleAndroidColorMain_color_green);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.vSubscription, vSubscriptionAndroidDrawableBgSubscriptionWithBadgeVSubscriptionAndroidDrawableBgSubscription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
