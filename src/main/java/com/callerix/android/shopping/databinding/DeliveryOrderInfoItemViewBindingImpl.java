/*
 * Concrete binding for delivery_order_info_item_view: it finds all 40 views in one pass, hands
 * them to the parent constructor and tracks a dirty flag that drives rebinding. The static
 * sViewsWithIds table gives each view id its slot in the Object[] that mapBindings fills, and the
 * private constructor casts each slot to the type its parent parameter expects. No variables or
 * observable fields are handled, so setVariable stores nothing, onFieldChange reports no change
 * and executeBindings only clears mDirtyFlags. invalidateAll, hasPendingBindings and
 * executeBindings read or write mDirtyFlags under the object's own lock.
 */
package com.callerix.android.shopping.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callerix.android.shopping.R;

public class DeliveryOrderInfoItemViewBindingImpl extends DeliveryOrderInfoItemViewBinding  {

    /**
     * Null because no included layouts are declared, so mapBindings treats every slot as an
     * ordinary view.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view id to array slot; slots 3 to 39 come from ids, while slots 0 to 2 (root,
        // pickerRef, picker) have no entry and are located by their tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.uiSpace, 3);
        sViewsWithIds.put(R.id.photoView, 4);
        sViewsWithIds.put(R.id.uiProductPhotoView, 5);
        sViewsWithIds.put(R.id.foreground, 6);
        sViewsWithIds.put(R.id.ReferenceCard, 7);
        sViewsWithIds.put(R.id.faveRef, 8);
        sViewsWithIds.put(R.id.nameRef, 9);
        sViewsWithIds.put(R.id.availabilityRef, 10);
        sViewsWithIds.put(R.id.amountRef, 11);
        sViewsWithIds.put(R.id.overlayRef, 12);
        // The resource name color_stateRef differs from the field colorStateRef; slot 13 is what
        // links them.
        sViewsWithIds.put(R.id.color_stateRef, 13);
        sViewsWithIds.put(R.id.gradientRef, 14);
        sViewsWithIds.put(R.id.price_resultRef, 15);
        sViewsWithIds.put(R.id.barrierRef, 16);
        sViewsWithIds.put(R.id.guidelineRef, 17);
        sViewsWithIds.put(R.id.picRef, 18);
        sViewsWithIds.put(R.id.pic_miniRef, 19);
        sViewsWithIds.put(R.id.price_regularRef, 20);
        sViewsWithIds.put(R.id.container_modifiedRef, 21);
        sViewsWithIds.put(R.id.constraintLayout7, 22);
        sViewsWithIds.put(R.id.fave, 23);
        sViewsWithIds.put(R.id.name, 24);
        sViewsWithIds.put(R.id.amount, 25);
        sViewsWithIds.put(R.id.color_state, 26);
        sViewsWithIds.put(R.id.gradient, 27);
        sViewsWithIds.put(R.id.price_result, 28);
        sViewsWithIds.put(R.id.amountOld, 29);
        sViewsWithIds.put(R.id.barrier, 30);
        sViewsWithIds.put(R.id.container_modified, 31);
        sViewsWithIds.put(R.id.pic_mini, 32);
        sViewsWithIds.put(R.id.price_regular, 33);
        sViewsWithIds.put(R.id.guideline, 34);
        sViewsWithIds.put(R.id.pic, 35);
        sViewsWithIds.put(R.id.overlay, 36);
        sViewsWithIds.put(R.id.uiCellSeparator, 37);
        sViewsWithIds.put(R.id.uiArrowChanged, 38);
        sViewsWithIds.put(R.id.separator, 39);
    }

    public DeliveryOrderInfoItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is the array size, slots 0 to 39, one per view field; a new slot number must stay
        // below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private DeliveryOrderInfoItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot by position: R.id.ReferenceCard maps to 7, so bindings[7] becomes
        // ReferenceCard, the first view parameter. A slot of the wrong view type fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[29]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[30]
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.callerix.android.shopping.ui.component.user.UserListActionView) bindings[31]
            , (com.callerix.android.shopping.ui.component.user.UserListActionView) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[34]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[35]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[32]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[19]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[33]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderLineView) bindings[0]
            , (android.view.View) bindings[39]
            , (android.widget.ImageView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[5]
            , (android.widget.Space) bindings[3]
            );
        // Clears the tags by which picker, pickerRef and root were located during mapping.
        this.picker.setTag(null);
        this.pickerRef.setTag(null);
        this.root.setTag(null);
        // Attaches this binding to the root view so it can be recovered from that view later.
        setRootTag(root);
        // The mDirtyFlags initializer (all bits set) runs after super() returns and before this
        // body, so this call narrows the flag from all ones to 1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because hasPendingBindings and executeBindings touch the same flag; requestRebind
        // runs after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts: after construction the value is 1, so this returns true until
            // executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is accepted and nothing is stored, so the result is true for any id and
        // value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered (local field count 0), so a field change never marks
        // this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so a rebind only clears the flag and leaves every
        // view as it was.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
