/*
 * Wraps an APIProduct as a checkable search result that shows its name, picks a background from
 * isExists, and compares equal by product alone.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.api.APIProduct

class SearchProductWrapper(
    override var type: Int,
    var checkable: Boolean,
    val prod: APIProduct,
    var isExists: Boolean = true
) : CheckableItemWrapper {

    /**
     * The checked state is kept in the checkable field, so setting isChecked overwrites checkable,
     * and refreshCheckedState copies that value onto the button.
     */
    override var isChecked: Boolean
        get() = checkable
        set(value) {
            checkable = value
        }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = prod.name
    }

    override fun setToImagePrimary(image: ImageView) {
    }

    /**
     * An existing product gets the checkable accent background; when isExists is false, the plain
     * item background is used instead.
     */
    override fun setToWholeView(view: View) {
        if (isExists)
            view.setBackgroundResource(R.drawable.selector_accent_r4_checkable)
        else
            view.setBackgroundResource(R.drawable.selector_bg_item)
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
    }

    override fun setToImageSecondary(image: ImageView) {
    }

    override fun refreshCheckedState(uiCompoundButton: CompoundButton) {
        uiCompoundButton.isChecked = checkable
    }

    /**
     * Only prod is compared, so wrappers that differ in type, checked state or isExists are still
     * equal, and hashCode uses prod to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SearchProductWrapper
        if (prod != other.prod) return false
        return true
    }

    override fun hashCode(): Int {
        return prod.hashCode()
    }
}
