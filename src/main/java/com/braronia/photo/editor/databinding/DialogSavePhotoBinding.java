/*
 * Binds the dialog_save_photo layout to a typed holder for fourteen views: title and message
 * texts, three RelativeLayout sections, an arrow image, product title, description and badge
 * texts, and the bottom row's texts and dividers. The fields are set once by the concrete
 * subclass's constructor. All inflate and bind factories resolve to R.layout.dialog_save_photo,
 * and the default data binding component is filled in when none is passed.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

public abstract class DialogSavePhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final AppCompatTextView tvAlreadySubscribed;

  @NonNull
  public final AppCompatTextView tvDividerLeft;

  @NonNull
  public final AppCompatTextView tvDividerRight;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvProductBadge;

  @NonNull
  public final AppCompatTextView tvProductDescription;

  @NonNull
  public final AppCompatTextView tvProductTitle;

  @NonNull
  public final AppCompatTextView tvTermsOfUse;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final RelativeLayout vBottomActions;

  @NonNull
  public final RelativeLayout vSubscription;

  @NonNull
  public final RelativeLayout vWatchAd;

  /**
   * Parameters follow the field names in alphabetical order, and the subclass must pass its
   * looked-up views in exactly this order. Swapping two AppCompatTextView arguments would still
   * compile but would bind the wrong view to a field.
   */
  protected DialogSavePhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrow, AppCompatTextView tvAlreadySubscribed, AppCompatTextView tvDividerLeft,
      AppCompatTextView tvDividerRight, AppCompatTextView tvMessage,
      AppCompatTextView tvPrivacyPolicy, AppCompatTextView tvProductBadge,
      AppCompatTextView tvProductDescription, AppCompatTextView tvProductTitle,
      AppCompatTextView tvTermsOfUse, AppCompatTextView tvTitle, RelativeLayout vBottomActions,
      RelativeLayout vSubscription, RelativeLayout vWatchAd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.tvAlreadySubscribed = tvAlreadySubscribed;
    this.tvDividerLeft = tvDividerLeft;
    this.tvDividerRight = tvDividerRight;
    this.tvMessage = tvMessage;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvProductBadge = tvProductBadge;
    this.tvProductDescription = tvProductDescription;
    this.tvProductTitle = tvProductTitle;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTitle = tvTitle;
    this.vBottomActions = vBottomActions;
    this.vSubscription = vSubscription;
    this.vWatchAd = vWatchAd;
  }

  @NonNull
  public static DialogSavePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSavePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to inflateInternal with this layout id, so the result is always the concrete
    // binding for dialog_save_photo.
    return ViewDataBinding.<DialogSavePhotoBinding>inflateInternal(inflater, R.layout.dialog_save_photo, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSavePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSavePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attach leaves the view detached until the caller adds it to a dialog
    // or container.
    return ViewDataBinding.<DialogSavePhotoBinding>inflateInternal(inflater, R.layout.dialog_save_photo, null, false, component);
  }

  public static DialogSavePhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSavePhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of an inflated dialog_save_photo layout; the returned binding is
    // cast to this type.
    return (DialogSavePhotoBinding)bind(component, view, R.layout.dialog_save_photo);
  }
}
