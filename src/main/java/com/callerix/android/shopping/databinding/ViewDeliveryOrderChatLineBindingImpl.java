/*
 * Turns an inflated chat-line layout into typed view references and tracks whether a rebind is
 * pending. A static table maps view ids to slots in a 43-element array that mapBindings fills by
 * walking the view tree. The private constructor casts each slot into the matching superclass
 * field, then schedules the first rebind. Slots 0, 1 and 2 have no entry in the table, so
 * mapBindings must locate those views by their binding tags. The dirty-flag field is read and
 * written only inside synchronized blocks on this instance; invalidateAll sets it and
 * executeBindings clears it without changing any view.
 */
package com.callerix.android.shopping.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.R;

public class ViewDeliveryOrderChatLineBindingImpl extends ViewDeliveryOrderChatLineBinding {

    /**
     * Null because this layout passes no included layouts to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its index in the bindings array, using indices 3 through
        // 42; for example a view with id uiBtnCancel lands in bindings[42].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photoView, 3);
        sViewsWithIds.put(R.id.uiProductPhotoView, 4);
        sViewsWithIds.put(R.id.foreground, 5);
        sViewsWithIds.put(R.id.ReferenceCard, 6);
        sViewsWithIds.put(R.id.faveRef, 7);
        sViewsWithIds.put(R.id.nameRef, 8);
        sViewsWithIds.put(R.id.availabilityRef, 9);
        sViewsWithIds.put(R.id.amountRef, 10);
        sViewsWithIds.put(R.id.overlayRef, 11);
        sViewsWithIds.put(R.id.color_stateRef, 12);
        sViewsWithIds.put(R.id.gradientRef, 13);
        sViewsWithIds.put(R.id.price_resultRef, 14);
        sViewsWithIds.put(R.id.barrierRef, 15);
        sViewsWithIds.put(R.id.guidelineRef, 16);
        sViewsWithIds.put(R.id.picRef, 17);
        sViewsWithIds.put(R.id.pic_miniRef, 18);
        sViewsWithIds.put(R.id.price_regularRef, 19);
        sViewsWithIds.put(R.id.container_modifiedRef, 20);
        sViewsWithIds.put(R.id.constraintLayout7, 21);
        sViewsWithIds.put(R.id.fave, 22);
        sViewsWithIds.put(R.id.name, 23);
        sViewsWithIds.put(R.id.amount, 24);
        sViewsWithIds.put(R.id.color_state, 25);
        sViewsWithIds.put(R.id.gradient, 26);
        sViewsWithIds.put(R.id.price_result, 27);
        sViewsWithIds.put(R.id.amountOld, 28);
        sViewsWithIds.put(R.id.barrier, 29);
        sViewsWithIds.put(R.id.container_modified, 30);
        sViewsWithIds.put(R.id.pic_mini, 31);
        sViewsWithIds.put(R.id.price_regular, 32);
        sViewsWithIds.put(R.id.guideline, 33);
        sViewsWithIds.put(R.id.pic, 34);
        sViewsWithIds.put(R.id.overlay, 35);
        sViewsWithIds.put(R.id.uiCellSeparator, 36);
        sViewsWithIds.put(R.id.uiArrowChanged, 37);
        sViewsWithIds.put(R.id.separator, 38);
        sViewsWithIds.put(R.id.uiTitle, 39);
        sViewsWithIds.put(R.id.uiSpace, 40);
        sViewsWithIds.put(R.id.uiBtnAccept, 41);
        sViewsWithIds.put(R.id.uiBtnCancel, 42);
    }

    public ViewDeliveryOrderChatLineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 is the array length, one more than the highest index 42 in the table, so adding an id
        // with a larger index needs this count raised too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ViewDeliveryOrderChatLineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing observable is tracked, and the cast arguments
        // must stay in the exact order of the superclass constructor's parameters, since each cast
        // picks a fixed slot.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[28]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[29]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (com.callerix.android.shopping.ui.component.user.UserListActionView) bindings[30]
            , (com.callerix.android.shopping.ui.component.user.UserListActionView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[33]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[34]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[31]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[18]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[32]
            , (com.callerix.android.shopping.ui.component.common.CrossedTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (com.callerix.android.shopping.uicases.delivery.chat.DeliveryOrderChatView) bindings[0]
            , (android.view.View) bindings[38]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[4]
            , (android.widget.Space) bindings[40]
            , (android.widget.TextView) bindings[39]
            );
        // Clears the tags on views that were located by tag during mapping, so those tags are not
        // read again after binding.
        this.picker.setTag(null);
        this.pickerRef.setTag(null);
        this.root.setTag(null);
        // Stores this binding on the root view so a later bind or lookup on the same root can find
        // it.
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used, because there are no variables or observable fields that
                // would each need a flag of their own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones value the field holds
            // before the constructor calls invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for every variable id but stores nothing, so a value passed here has no
        // effect on any view.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change notification never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty flag; no view property is written, so a rebind changes nothing on
        // screen.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
