/*
 * Adapter over CheckableItemWrapper items that can allow only one checked item at a time and
 * reports whether any item is checked.
 */
package com.callerix.android.shopping.ui.adapters

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.wrappers.CheckableItemWrapper

class DefaultCheckableAdapter<T : CheckableItemWrapper>(
    val isSingleChoiceEnable: Boolean = false,
    itemFactory: RVViewFactory = CommonViewFactory()
) : DefaultRecyclerViewAdapter<T>(itemFactory) {

    override fun onItemKeyClickAction(adapterPosition: Int, key: Int, obj: Any?) {
        // In single-choice mode, uncheck every other checked item
        if (isSingleChoiceEnable && R.id.action_check == key) {
            // Example: with items 0 and 2 checked and a check-key click on row 1, items 0 and 2
            // are unchecked, the key listener is told about each one with its own index, and both
            // rows are redrawn; the click is then forwarded for row 1.
            this.forEachIndexed { index, checkableItemWrapper ->
                if (checkableItemWrapper.isChecked && index != adapterPosition) {
                    checkableItemWrapper.isChecked = false
                    onItemKeyClickListener?.onItemKeyClickAction(this as BaseRecyclerViewAdapter<Typed>, index, R.id.action_check, checkableItemWrapper)
                    notifyItemChanged(index)
                }
            }
        }
        super.onItemKeyClickAction(adapterPosition, key, obj)
    }

    fun isAnyChecked(): Boolean {
        // Scans the live backing list; an empty adapter returns false.
        return dataList().firstOrNull { it.isChecked } != null
    }

}
