/*
 * An item wrapper with a checked flag it can show on a compound button.
 */
package com.callerix.android.shopping.models.wrappers

import android.widget.CompoundButton

interface CheckableItemWrapper : ItemWrapper {

    var isChecked: Boolean

    fun refreshCheckedState(uiCompoundButton: CompoundButton)

}
