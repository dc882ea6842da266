/*
 * Typed handle to the views of the courier_order_cell layout: each public final field holds one
 * view and is assigned once by the protected constructor, so a caller reaches the order id text as
 * binding.orderId instead of searching by id. The class is abstract, and
 * CourierOrderCellBindingImpl supplies the constructor call that pulls each view out of the
 * inflated tree. The inflate methods create a new tree from the layout resource, while bind wraps
 * a tree that already exists; both use the default component unless a deprecated overload is
 * handed one.
 */
package com.callerix.android.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.R;
import com.callerix.android.shopping.ui.component.VioletImageView;
import com.callerix.android.shopping.uicases.courierorders.cells.CourierOrderCell;

public abstract class CourierOrderCellBinding extends ViewDataBinding {
  /**
   * Fields appear in alphabetical order, the same order as the constructor parameters; adding or
   * removing one means changing both lists and the subclass's super call, where arguments are
   * matched purely by position.
   */
  @NonNull
  public final ConstraintLayout addressLayout;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView chevronBtn;

  @NonNull
  public final View dashedLine;

  @NonNull
  public final LinearLayout distanceLayout;

  @NonNull
  public final LinearLayout endPoint;

  @NonNull
  public final TextView endPointAddress;

  /**
   * VioletImageView is used for the start, end and all four middle-point image fields, while
   * chevronBtn and imageView35 are plain ImageViews.
   */
  @NonNull
  public final VioletImageView endPointImage;

  @NonNull
  public final TextView endPointNumber;

  @NonNull
  public final TextView endPointTime;

  @NonNull
  public final ImageView imageView35;

  /**
   * Middle points come in four numbered sets, each a LinearLayout plus address, image, number and
   * time views sharing the same suffix; only the suffix ties the views of a set together.
   */
  @NonNull
  public final LinearLayout middlePoint1;

  @NonNull
  public final LinearLayout middlePoint2;

  @NonNull
  public final LinearLayout middlePoint3;

  @NonNull
  public final LinearLayout middlePoint4;

  @NonNull
  public final TextView middlePointAddress1;

  @NonNull
  public final TextView middlePointAddress2;

  @NonNull
  public final TextView middlePointAddress3;

  @NonNull
  public final TextView middlePointAddress4;

  @NonNull
  public final VioletImageView middlePointImage1;

  @NonNull
  public final VioletImageView middlePointImage2;

  @NonNull
  public final VioletImageView middlePointImage3;

  @NonNull
  public final VioletImageView middlePointImage4;

  /**
   * Only set 1 has a CardView behind its image; sets 2 to 4 have no such field.
   */
  @NonNull
  public final CardView middlePointImageBg1;

  @NonNull
  public final TextView middlePointNumber1;

  @NonNull
  public final TextView middlePointNumber2;

  @NonNull
  public final TextView middlePointNumber3;

  @NonNull
  public final TextView middlePointNumber4;

  @NonNull
  public final TextView middlePointTime1;

  @NonNull
  public final TextView middlePointTime2;

  @NonNull
  public final TextView middlePointTime3;

  @NonNull
  public final TextView middlePointTime4;

  @NonNull
  public final LinearLayout middlePoints;

  @NonNull
  public final LinearLayout orderHeader;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final LinearLayout packsLayout;

  @NonNull
  public final LinearLayout pointsLayout;

  @NonNull
  public final View pointsLine;

  /**
   * The layout root is typed as the custom CourierOrderCell view, so code that holds the binding
   * can call that view's own methods through this field.
   */
  @NonNull
  public final CourierOrderCell root;

  @NonNull
  public final LinearLayout startPoint;

  @NonNull
  public final TextView startPointAddress;

  @NonNull
  public final VioletImageView startPointImage;

  @NonNull
  public final TextView startPointTime;

  @NonNull
  public final TextView startPointTitle;

  @NonNull
  public final TextView takeRouteBtn;

  /**
   * Numbered fields such as textView41 to textView43 and view12 to view17 are typed only as
   * TextView or View, so nothing here tells them apart except the name.
   */
  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final View view12;

  @NonNull
  public final View view13;

  @NonNull
  public final View view15;

  @NonNull
  public final View view16;

  @NonNull
  public final View view17;

  @NonNull
  public final LinearLayout weightLayout;

  protected CourierOrderCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout addressLayout, CardView card, ImageView chevronBtn, View dashedLine,
      LinearLayout distanceLayout, LinearLayout endPoint, TextView endPointAddress,
      VioletImageView endPointImage, TextView endPointNumber, TextView endPointTime,
      ImageView imageView35, LinearLayout middlePoint1, LinearLayout middlePoint2,
      LinearLayout middlePoint3, LinearLayout middlePoint4, TextView middlePointAddress1,
      TextView middlePointAddress2, TextView middlePointAddress3, TextView middlePointAddress4,
      VioletImageView middlePointImage1, VioletImageView middlePointImage2,
      VioletImageView middlePointImage3, VioletImageView middlePointImage4,
      CardView middlePointImageBg1, TextView middlePointNumber1, TextView middlePointNumber2,
      TextView middlePointNumber3, TextView middlePointNumber4, TextView middlePointTime1,
      TextView middlePointTime2, TextView middlePointTime3, TextView middlePointTime4,
      LinearLayout middlePoints, LinearLayout orderHeader, TextView orderId, TextView orderTime,
      LinearLayout packsLayout, LinearLayout pointsLayout, View pointsLine, CourierOrderCell root,
      LinearLayout startPoint, TextView startPointAddress, VioletImageView startPointImage,
      TextView startPointTime, TextView startPointTitle, TextView takeRouteBtn,
      TextView textView41, TextView textView42, TextView textView43, LinearLayout totalLayout,
      View view12, View view13, View view15, View view16, View view17,
      LinearLayout weightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLayout = addressLayout;
    this.card = card;
    this.chevronBtn = chevronBtn;
    this.dashedLine = dashedLine;
    this.distanceLayout = distanceLayout;
    this.endPoint = endPoint;
    this.endPointAddress = endPointAddress;
    this.endPointImage = endPointImage;
    this.endPointNumber = endPointNumber;
    this.endPointTime = endPointTime;
    this.imageView35 = imageView35;
    this.middlePoint1 = middlePoint1;
    this.middlePoint2 = middlePoint2;
    this.middlePoint3 = middlePoint3;
    this.middlePoint4 = middlePoint4;
    this.middlePointAddress1 = middlePointAddress1;
    this.middlePointAddress2 = middlePointAddress2;
    this.middlePointAddress3 = middlePointAddress3;
    this.middlePointAddress4 = middlePointAddress4;
    this.middlePointImage1 = middlePointImage1;
    this.middlePointImage2 = middlePointImage2;
    this.middlePointImage3 = middlePointImage3;
    this.middlePointImage4 = middlePointImage4;
    this.middlePointImageBg1 = middlePointImageBg1;
    this.middlePointNumber1 = middlePointNumber1;
    this.middlePointNumber2 = middlePointNumber2;
    this.middlePointNumber3 = middlePointNumber3;
    this.middlePointNumber4 = middlePointNumber4;
    this.middlePointTime1 = middlePointTime1;
    this.middlePointTime2 = middlePointTime2;
    this.middlePointTime3 = middlePointTime3;
    this.middlePointTime4 = middlePointTime4;
    this.middlePoints = middlePoints;
    this.orderHeader = orderHeader;
    this.orderId = orderId;
    this.orderTime = orderTime;
    this.packsLayout = packsLayout;
    this.pointsLayout = pointsLayout;
    this.pointsLine = pointsLine;
    this.root = root;
    this.startPoint = startPoint;
    this.startPointAddress = startPointAddress;
    this.startPointImage = startPointImage;
    this.startPointTime = startPointTime;
    this.startPointTitle = startPointTitle;
    this.takeRouteBtn = takeRouteBtn;
    this.textView41 = textView41;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.totalLayout = totalLayout;
    this.view12 = view12;
    this.view13 = view13;
    this.view15 = view15;
    this.view16 = view16;
    this.view17 = view17;
    this.weightLayout = weightLayout;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * parameters, as with LayoutInflater.inflate.
   */
  @NonNull
  public static CourierOrderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CourierOrderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CourierOrderCellBinding>inflateInternal(inflater, R.layout.courier_order_cell, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add binding.getRoot() to a view
   * group itself.
   */
  @NonNull
  public static CourierOrderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CourierOrderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CourierOrderCellBinding>inflateInternal(inflater, R.layout.courier_order_cell, null, false, component);
  }

  /**
   * Wraps a tree already inflated from courier_order_cell instead of creating a new one.
   */
  public static CourierOrderCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CourierOrderCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.courier_order_cell, so DataBinderMapperImpl.getDataBinder
    // checks the tag: "layout/courier_order_cell_0" yields a CourierOrderCellBindingImpl, no tag
    // raises RuntimeException, and another layout's tag raises IllegalArgumentException.
    return (CourierOrderCellBinding)bind(component, view, R.layout.courier_order_cell);
  }
}
