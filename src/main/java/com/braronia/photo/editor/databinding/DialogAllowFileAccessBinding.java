/*
 * Binds the dialog_allow_file_access layout to a typed holder that exposes its single continue
 * text view. Every inflate overload ends in ViewDataBinding.inflateInternal, and every bind
 * overload ends in ViewDataBinding.bind, both with R.layout.dialog_allow_file_access; the
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

/**
 * Abstract, so instances come only through the static inflate and bind methods, which hand back
 * the concrete subclass for this layout.
 */
public abstract class DialogAllowFileAccessBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvContinue;

  protected DialogAllowFileAccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvContinue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContinue = tvContinue;
  }

  @NonNull
  public static DialogAllowFileAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload so the default component is chosen in one place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAllowFileAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAllowFileAccessBinding>inflateInternal(inflater, R.layout.dialog_allow_file_access, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAllowFileAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAllowFileAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned root view has no parent and the
    // caller must attach it.
    return ViewDataBinding.<DialogAllowFileAccessBinding>inflateInternal(inflater, R.layout.dialog_allow_file_access, null, false, component);
  }

  public static DialogAllowFileAccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAllowFileAccessBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of an inflated dialog_allow_file_access layout; the result is
    // cast to this type.
    return (DialogAllowFileAccessBinding)bind(component, view, R.layout.dialog_allow_file_access);
  }
}
