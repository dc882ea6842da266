/*
 * Chip group that shows up to ten tag views and reuses its children across updates instead of
 * recreating them. It starts with five hidden IconColorTagView children. updateTags adds more when
 * needed and hides the surplus, and each child's clicks come back through the group's onClick to
 * tagClickListener.
 */
package com.callerix.android.shopping.ui.component.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.chip.ChipGroup
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.common.CollectionBundle
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.ui.component.search.IconColorTagView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible

class TagsGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.chipGroupStyle
) : ChipGroup(context, attrs, defStyleAttr), View.OnClickListener {
    var tagClickListener: ((FreeTextWrapper) -> Unit)? = null

    init {
        // create views
        repeat(5) {
            addView(createView())
        }
        setChipSpacing(0)
    }

    fun updateTags(tags: CollectionBundle<List<FreeTextWrapper>, FreeTextWrapper>) {
        // Only the first 10 tags are shown, and since children are added only up to this count,
        // the group never holds more than 10.
        val count = tags.collection.run { size.let { if (it > 10) 10 else it } }
        // create views
        var i = childCount - count

        // Adds the missing children, e.g. 7 tags with 5 children gives i = -2 and two new views; a
        // later update with 3 tags gives i = 4 and adds or removes nothing.
        if (i < 0) {
            while (i < 0) {
                addView(createView())
                i++
            }
        }
        repeat(childCount) {
            // The cast relies on every child coming from createView.
            val child = getChildAt(it) as IconColorTagView
            // Children past the end of the tag list are hidden, so surplus views stay for reuse.
            tags.collection.getOrNull(it)?.let {
                child.data = it
                child.visible()
            } ?: child.gone()
        }
    }

    private fun createView() = IconColorTagView(context)
            .apply {
                gone()
                setOnClickListener(this@TagsGroupView)
            }

    /**
     * Only FreeTextWrapper data is forwarded; clicks on children holding other data or none are
     * ignored.
     */
    override fun onClick(v: View?) {
        (v as? IconColorTagView)?.data?.let { tag ->
            if (tag is FreeTextWrapper)
                tagClickListener?.invoke(tag)
        }
    }
}
