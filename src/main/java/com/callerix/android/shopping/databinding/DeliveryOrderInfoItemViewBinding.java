/*
 * Holds typed, final references to the views of the delivery_order_info_item_view layout and
 * offers static factories that create or attach such a binding. The inflate overloads inflate the
 * layout through ViewDataBinding.inflateInternal, and the bind overloads wrap an already inflated
 * view through the base bind. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts, so each path ends in one
 * of two calls that carry R.layout.delivery_order_info_item_view. Many views come in pairs, one
 * plain name and one ending in Ref, and the protected constructor stores each one it is given.
 */
package com.callerix.android.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.R;
import com.callerix.android.shopping.ui.component.VioletImageView;
import com.callerix.android.shopping.ui.component.common.CrossedTextView;
import com.callerix.android.shopping.ui.component.user.UserListActionView;
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderLineView;

@SuppressWarnings("unchecked")
public abstract class DeliveryOrderInfoItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout ReferenceCard;

  @NonNull
  public final TextView amount;

  @NonNull
  public final CrossedTextView amountOld;

  @NonNull
  public final TextView amountRef;

  @NonNull
  public final TextView availabilityRef;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrierRef;

  @NonNull
  public final View colorState;

  @NonNull
  public final View colorStateRef;

  @NonNull
  public final ConstraintLayout constraintLayout7;

  @NonNull
  public final UserListActionView containerModified;

  @NonNull
  public final UserListActionView containerModifiedRef;

  @NonNull
  public final ImageView fave;

  @NonNull
  public final ImageView faveRef;

  @NonNull
  public final CardView foreground;

  @NonNull
  public final View gradient;

  @NonNull
  public final View gradientRef;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineRef;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameRef;

  @NonNull
  public final View overlay;

  @NonNull
  public final View overlayRef;

  @NonNull
  public final CardView photoView;

  @NonNull
  public final VioletImageView pic;

  @NonNull
  public final VioletImageView picMini;

  @NonNull
  public final VioletImageView picMiniRef;

  @NonNull
  public final VioletImageView picRef;

  @NonNull
  public final LinearLayout picker;

  @NonNull
  public final LinearLayout pickerRef;

  @NonNull
  public final CrossedTextView priceRegular;

  @NonNull
  public final CrossedTextView priceRegularRef;

  @NonNull
  public final AppCompatTextView priceResult;

  @NonNull
  public final AppCompatTextView priceResultRef;

  /**
   * Top view of the layout, kept with its concrete DeliveryOrderLineView type, whereas the
   * inherited getRoot() returns a plain View and would need a cast.
   */
  @NonNull
  public final DeliveryOrderLineView root;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView uiArrowChanged;

  @NonNull
  public final ConstraintLayout uiCellSeparator;

  @NonNull
  public final VioletImageView uiProductPhotoView;

  @NonNull
  public final Space uiSpace;

  /**
   * Views are matched purely by position, and many neighbouring parameters share a type (TextView,
   * View, VioletImageView), so swapping two of them still compiles but puts the wrong view in a
   * field. _localFieldCount is the number of observable local fields the base class tracks; the
   * subclass in this document passes 0.
   */
  protected DeliveryOrderInfoItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout ReferenceCard, TextView amount,
      CrossedTextView amountOld, TextView amountRef, TextView availabilityRef, Barrier barrier,
      Barrier barrierRef, View colorState, View colorStateRef, ConstraintLayout constraintLayout7,
      UserListActionView containerModified, UserListActionView containerModifiedRef,
      ImageView fave, ImageView faveRef, CardView foreground, View gradient, View gradientRef,
      Guideline guideline, Guideline guidelineRef, TextView name, TextView nameRef, View overlay,
      View overlayRef, CardView photoView, VioletImageView pic, VioletImageView picMini,
      VioletImageView picMiniRef, VioletImageView picRef, LinearLayout picker,
      LinearLayout pickerRef, CrossedTextView priceRegular, CrossedTextView priceRegularRef,
      AppCompatTextView priceResult, AppCompatTextView priceResultRef,
      DeliveryOrderLineView root, View separator, ImageView uiArrowChanged,
      ConstraintLayout uiCellSeparator, VioletImageView uiProductPhotoView, Space uiSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ReferenceCard = ReferenceCard;
    this.amount = amount;
    this.amountOld = amountOld;
    this.amountRef = amountRef;
    this.availabilityRef = availabilityRef;
    this.barrier = barrier;
    this.barrierRef = barrierRef;
    this.colorState = colorState;
    this.colorStateRef = colorStateRef;
    this.constraintLayout7 = constraintLayout7;
    this.containerModified = containerModified;
    this.containerModifiedRef = containerModifiedRef;
    this.fave = fave;
    this.faveRef = faveRef;
    this.foreground = foreground;
    this.gradient = gradient;
    this.gradientRef = gradientRef;
    this.guideline = guideline;
    this.guidelineRef = guidelineRef;
    this.name = name;
    this.nameRef = nameRef;
    this.overlay = overlay;
    this.overlayRef = overlayRef;
    this.photoView = photoView;
    this.pic = pic;
    this.picMini = picMini;
    this.picMiniRef = picMiniRef;
    this.picRef = picRef;
    this.picker = picker;
    this.pickerRef = pickerRef;
    this.priceRegular = priceRegular;
    this.priceRegularRef = priceRegularRef;
    this.priceResult = priceResult;
    this.priceResultRef = priceResultRef;
    this.root = root;
    this.separator = separator;
    this.uiArrowChanged = uiArrowChanged;
    this.uiCellSeparator = uiCellSeparator;
    this.uiProductPhotoView = uiProductPhotoView;
    this.uiSpace = uiSpace;
  }

  @NonNull
  public static DeliveryOrderInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeliveryOrderInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: with attachToRoot true the inflated view is added to root,
    // with false root only supplies layout parameters, and a null root supplies none.
    return ViewDataBinding.<DeliveryOrderInfoItemViewBinding>inflateInternal(inflater, R.layout.delivery_order_info_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static DeliveryOrderInfoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument entry point for callers that have no parent container yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeliveryOrderInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false mean the returned root is detached and has no parent-derived layout
    // parameters; the caller must add it to a container.
    return ViewDataBinding.<DeliveryOrderInfoItemViewBinding>inflateInternal(inflater, R.layout.delivery_order_info_item_view, null, false, component);
  }

  public static DeliveryOrderInfoItemViewBinding bind(@NonNull View view) {
    // For a view already inflated from delivery_order_info_item_view rather than through the
    // inflate methods above.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryOrderInfoItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for the given layout id, hence the cast to
    // this type.
    return (DeliveryOrderInfoItemViewBinding)bind(component, view, R.layout.delivery_order_info_item_view);
  }
}
