/*
 * Holds typed, final references to the views of the view_delivery_order_chat_line layout and
 * provides static inflate and bind factories for it. Its fields match those of
 * DeliveryOrderInfoItemViewBinding plus three text views, uiBtnAccept, uiBtnCancel and uiTitle,
 * and its root is typed DeliveryOrderChatView instead of DeliveryOrderLineView. Both classes
 * extend ViewDataBinding directly and share no other supertype, so code handling both must reach
 * their fields separately. Factories without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which pass
 * R.layout.view_delivery_order_chat_line to the base class.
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
import com.callerix.android.shopping.uicases.delivery.chat.DeliveryOrderChatView;

@SuppressWarnings("unchecked")
public abstract class ViewDeliveryOrderChatLineBinding extends ViewDataBinding {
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
   * Top view of the layout with its concrete DeliveryOrderChatView type, so its own methods need
   * no cast from the View that getRoot() returns.
   */
  @NonNull
  public final DeliveryOrderChatView root;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView uiArrowChanged;

  /**
   * uiBtnAccept, uiBtnCancel and uiTitle exist only in this binding; code shared with the item
   * view binding cannot rely on them.
   */
  @NonNull
  public final TextView uiBtnAccept;

  @NonNull
  public final TextView uiBtnCancel;

  @NonNull
  public final ConstraintLayout uiCellSeparator;

  @NonNull
  public final VioletImageView uiProductPhotoView;

  @NonNull
  public final Space uiSpace;

  @NonNull
  public final TextView uiTitle;

  /**
   * Positional, like the item view constructor, but the extra views shift the order: uiBtnAccept
   * and uiBtnCancel follow uiArrowChanged, and uiTitle comes last after uiSpace. Several adjacent
   * parameters are TextView, so swapping them compiles yet binds the wrong view. _localFieldCount
   * tells the base class how many observable local fields to track.
   */
  protected ViewDeliveryOrderChatLineBinding(Object _bindingComponent, View _root,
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
      DeliveryOrderChatView root, View separator, ImageView uiArrowChanged, TextView uiBtnAccept,
      TextView uiBtnCancel, ConstraintLayout uiCellSeparator, VioletImageView uiProductPhotoView,
      Space uiSpace, TextView uiTitle) {
    // The base class receives the component and root first; the assignments below only copy the
    // given references into the final fields.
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
    this.uiBtnAccept = uiBtnAccept;
    this.uiBtnCancel = uiBtnCancel;
    this.uiCellSeparator = uiCellSeparator;
    this.uiProductPhotoView = uiProductPhotoView;
    this.uiSpace = uiSpace;
    this.uiTitle = uiTitle;
  }

  @NonNull
  public static ViewDeliveryOrderChatLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which stays null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDeliveryOrderChatLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout parameters, and a null root supplies none.
    return ViewDataBinding.<ViewDeliveryOrderChatLineBinding>inflateInternal(inflater, R.layout.view_delivery_order_chat_line, root, attachToRoot, component);
  }

  @NonNull
  public static ViewDeliveryOrderChatLineBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent container yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDeliveryOrderChatLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false mean the returned root is detached and gets no parent-derived layout
    // parameters, so the caller must add it to a container itself.
    return ViewDataBinding.<ViewDeliveryOrderChatLineBinding>inflateInternal(inflater, R.layout.view_delivery_order_chat_line, null, false, component);
  }

  public static ViewDeliveryOrderChatLineBinding bind(@NonNull View view) {
    // For a view already inflated from view_delivery_order_chat_line rather than through the
    // inflate methods above.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDeliveryOrderChatLineBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for the layout id, hence the cast; a view
    // from delivery_order_info_item_view belongs to the other binding class.
    return (ViewDeliveryOrderChatLineBinding)bind(component, view, R.layout.view_delivery_order_chat_line);
  }
}
