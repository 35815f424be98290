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

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatTextView tvPhotoQuality;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final RelativeLayout vBePremium;

  @NonNull
  public final RelativeLayout vFaq;

  @NonNull
  public final RelativeLayout vPhotoQuality;

  @NonNull
  public final RelativeLayout vPrivacyPolicy;

  @NonNull
  public final RelativeLayout vRestore;

  @NonNull
  public final RelativeLayout vShare;

  @NonNull
  public final RelativeLayout vSupport;

  @NonNull
  public final RelativeLayout vTermsOfUse;

  @NonNull
  public final RelativeLayout vVersion;

  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, AppCompatTextView tvPhotoQuality, AppCompatTextView tvVersion,
      RelativeLayout vBePremium, RelativeLayout vFaq, RelativeLayout vPhotoQuality,
      RelativeLayout vPrivacyPolicy, RelativeLayout vRestore, RelativeLayout vShare,
      RelativeLayout vSupport, RelativeLayout vTermsOfUse, RelativeLayout vVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvPhotoQuality = tvPhotoQuality;
    this.tvVersion = tvVersion;
    this.vBePremium = vBePremium;
    this.vFaq = vFaq;
    this.vPhotoQuality = vPhotoQuality;
    this.vPrivacyPolicy = vPrivacyPolicy;
    this.vRestore = vRestore;
    this.vShare = vShare;
    this.vSupport = vSupport;
    this.vTermsOfUse = vTermsOfUse;
    this.vVersion = vVersion;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param root Optional parent of the inflated view.
   * @param attachToRoot Whether the inflated view should be attached to the root parameter.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, bindingComponent);
  }

  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param view The view to bind to.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivitySettingsBinding)bind(bindingComponent, view, R.layout.activity_settings);
  }
}
