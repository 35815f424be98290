/*
 * Declares typed references to the views of the activity_photo layout, plus two bindable
 * variables: a PhotoViewModel and a BottomMenuAdapter. A concrete subclass passes every view to
 * the protected constructor, which stores each in a final field. It also implements setVm and
 * setAdapter, which store into the protected mVm and mAdapter that the getters read back. The
 * static inflate and bind overloads create the binding from R.layout.activity_photo. The overloads
 * without a component use DataBindingUtil's default component and delegate to the deprecated
 * forms.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.ui.photo.CirleImageView;
import com.braronia.photo.editor.ui.photo.PhotoViewModel;
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter;
import com.braronia.photo.editor.view.SeekBarRangedView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityPhotoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnSave;

  @NonNull
  public final AppCompatImageView ivApprove;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final ImageView ivCircle0;

  @NonNull
  public final ImageView ivCircle1;

  /**
   * Unlike ivCircle0 and ivCircle1, this field has the project's CirleImageView type, so callers
   * can use that class's own methods without a cast.
   */
  @NonNull
  public final CirleImageView ivCircleOverlay;

  @NonNull
  public final ImageView ivConnectShape;

  @NonNull
  public final AppCompatImageView ivGlitterPaint;

  @NonNull
  public final AppCompatImageView ivGlitterRemove;

  @NonNull
  public final AppCompatImageView ivLandmark;

  @NonNull
  public final ImageView ivOffScreen;

  @NonNull
  public final AppCompatImageView ivPageBack;

  /**
   * This field has the subsampling-scale-image-view library type, not a platform ImageView, so
   * callers must load images through that library's setImage API rather than ImageView setters.
   */
  @NonNull
  public final SubsamplingScaleImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivPickFace;

  @NonNull
  public final Space leftSpace;

  @NonNull
  public final ProgressBar pbWaiting;

  @NonNull
  public final Space rightSpace;

  @NonNull
  public final RecyclerView rvBottomMenu;

  @NonNull
  public final RecyclerView rvIconSelection;

  /**
   * There are three range seek bars but only two title views (tvSeekBarTitle1, tvSeekBarTitle2)
   * and two rows (vSeekBar1, vSeekBar2), so seekBar3 has no matching title or row field.
   */
  @NonNull
  public final SeekBarRangedView seekBar1;

  @NonNull
  public final SeekBarRangedView seekBar2;

  @NonNull
  public final SeekBarRangedView seekBar3;

  @NonNull
  public final TabLayout tabLayoutSelections;

  @NonNull
  public final AppCompatTextView tvApply;

  @NonNull
  public final AppCompatTextView tvApprovalMenuTitle;

  @NonNull
  public final AppCompatTextView tvFaceCount;

  @NonNull
  public final AppCompatTextView tvGlitterDirection;

  @NonNull
  public final AppCompatTextView tvSeekBarTitle1;

  @NonNull
  public final AppCompatTextView tvSeekBarTitle2;

  @NonNull
  public final TextView tvSelectFace;

  @NonNull
  public final RelativeLayout vApproval;

  @NonNull
  public final LinearLayout vBottom;

  @NonNull
  public final RelativeLayout vBottomMenu;

  @NonNull
  public final RelativeLayout vBottomMenuIconSelection;

  @NonNull
  public final RelativeLayout vBottomMenuSelections;

  @NonNull
  public final RelativeLayout vGlitter;

  @NonNull
  public final RelativeLayout vHeaderBar;

  @NonNull
  public final LinearLayout vImageActions;

  @NonNull
  public final RelativeLayout vNext;

  @NonNull
  public final RelativeLayout vPickFace;

  @NonNull
  public final RelativeLayout vPrevious;

  @NonNull
  public final LinearLayout vSeekBar;

  @NonNull
  public final LinearLayout vSeekBar1;

  @NonNull
  public final LinearLayout vSeekBar2;

  @NonNull
  public final RelativeLayout vSlide;

  @NonNull
  public final ViewPager viewPagerSelections;

  @Bindable
  protected PhotoViewModel mVm;

  /**
   * Bindable in the same way as mVm. It is written only through setAdapter in the subclass and
   * read by getAdapter.
   */
  @Bindable
  protected BottomMenuAdapter mAdapter;

  /**
   * Parameters follow the field names in alphabetical order, from btnSave to viewPagerSelections.
   * Eight are AppCompatImageView and ten are RelativeLayout, so a subclass that swaps two
   * arguments of the same type compiles but wires the wrong view to a field.
   */
  protected ActivityPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnSave, AppCompatImageView ivApprove, AppCompatImageView ivBack,
      AppCompatImageView ivCancel, ImageView ivCircle0, ImageView ivCircle1,
      CirleImageView ivCircleOverlay, ImageView ivConnectShape, AppCompatImageView ivGlitterPaint,
      AppCompatImageView ivGlitterRemove, AppCompatImageView ivLandmark, ImageView ivOffScreen,
      AppCompatImageView ivPageBack, SubsamplingScaleImageView ivPhoto,
      AppCompatImageView ivPickFace, Space leftSpace, ProgressBar pbWaiting, Space rightSpace,
      RecyclerView rvBottomMenu, RecyclerView rvIconSelection, SeekBarRangedView seekBar1,
      SeekBarRangedView seekBar2, SeekBarRangedView seekBar3, TabLayout tabLayoutSelections,
      AppCompatTextView tvApply, AppCompatTextView tvApprovalMenuTitle,
      AppCompatTextView tvFaceCount, AppCompatTextView tvGlitterDirection,
      AppCompatTextView tvSeekBarTitle1, AppCompatTextView tvSeekBarTitle2, TextView tvSelectFace,
      RelativeLayout vApproval, LinearLayout vBottom, RelativeLayout vBottomMenu,
      RelativeLayout vBottomMenuIconSelection, RelativeLayout vBottomMenuSelections,
      RelativeLayout vGlitter, RelativeLayout vHeaderBar, LinearLayout vImageActions,
      RelativeLayout vNext, RelativeLayout vPickFace, RelativeLayout vPrevious,
      LinearLayout vSeekBar, LinearLayout vSeekBar1, LinearLayout vSeekBar2, RelativeLayout vSlide,
      ViewPager viewPagerSelections) {
    // _localFieldCount is how many observable local fields the subclass watches. The base class
    // sizes its tracking for that many.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.ivApprove = ivApprove;
    this.ivBack = ivBack;
    this.ivCancel = ivCancel;
    this.ivCircle0 = ivCircle0;
    this.ivCircle1 = ivCircle1;
    this.ivCircleOverlay = ivCircleOverlay;
    this.ivConnectShape = ivConnectShape;
    this.ivGlitterPaint = ivGlitterPaint;
    this.ivGlitterRemove = ivGlitterRemove;
    this.ivLandmark = ivLandmark;
    this.ivOffScreen = ivOffScreen;
    this.ivPageBack = ivPageBack;
    this.ivPhoto = ivPhoto;
    this.ivPickFace = ivPickFace;
    this.leftSpace = leftSpace;
    this.pbWaiting = pbWaiting;
    this.rightSpace = rightSpace;
    this.rvBottomMenu = rvBottomMenu;
    this.rvIconSelection = rvIconSelection;
    this.seekBar1 = seekBar1;
    this.seekBar2 = seekBar2;
    this.seekBar3 = seekBar3;
    this.tabLayoutSelections = tabLayoutSelections;
    this.tvApply = tvApply;
    this.tvApprovalMenuTitle = tvApprovalMenuTitle;
    this.tvFaceCount = tvFaceCount;
    this.tvGlitterDirection = tvGlitterDirection;
    this.tvSeekBarTitle1 = tvSeekBarTitle1;
    this.tvSeekBarTitle2 = tvSeekBarTitle2;
    this.tvSelectFace = tvSelectFace;
    this.vApproval = vApproval;
    this.vBottom = vBottom;
    this.vBottomMenu = vBottomMenu;
    this.vBottomMenuIconSelection = vBottomMenuIconSelection;
    this.vBottomMenuSelections = vBottomMenuSelections;
    this.vGlitter = vGlitter;
    this.vHeaderBar = vHeaderBar;
    this.vImageActions = vImageActions;
    this.vNext = vNext;
    this.vPickFace = vPickFace;
    this.vPrevious = vPrevious;
    this.vSeekBar = vSeekBar;
    this.vSeekBar1 = vSeekBar1;
    this.vSeekBar2 = vSeekBar2;
    this.vSlide = vSlide;
    this.viewPagerSelections = viewPagerSelections;
  }

  /**
   * Left to the concrete binding. getVm returns only what that implementation stored in mVm.
   */
  public abstract void setVm(@Nullable PhotoViewModel vm);

  @Nullable
  public PhotoViewModel getVm() {
    // Returns null until setVm has stored a view model, or after it was given null.
    return mVm;
  }

  /**
   * Like setVm, the storing and any rebinding are done by the subclass.
   */
  public abstract void setAdapter(@Nullable BottomMenuAdapter adapter);

  @Nullable
  public BottomMenuAdapter getAdapter() {
    // Returns null before any adapter is set.
    return mAdapter;
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the (inflater, component) overload, which inflates with a null parent and does
    // not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards to the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_photo under the optional parent and returns the binding for its root, cast
    // to this type.
    return ViewDataBinding.<ActivityPhotoBinding>inflateInternal(inflater, R.layout.activity_photo, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null and attachToRoot is false, the caller must place the returned
    // root view.
    return ViewDataBinding.<ActivityPhotoBinding>inflateInternal(inflater, R.layout.activity_photo, null, false, component);
  }

  public static ActivityPhotoBinding bind(@NonNull View view) {
    // Uses the default component and otherwise behaves like the deprecated form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the activity_photo id so the base bind knows which layout the view came from, then
    // casts the result.
    return (ActivityPhotoBinding)bind(component, view, R.layout.activity_photo);
  }
}
