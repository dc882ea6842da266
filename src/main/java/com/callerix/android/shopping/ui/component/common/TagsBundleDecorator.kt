/*
 * Recycler decorator that renders a CollectionBundle of FreeTextWrapper tags as a TagsGroupView
 * row and forwards tag taps to tagClickListener. isDecorateView picks the items, createView builds
 * the row once per holder, and decorateItemCast fills it on each bind.
 */
package com.callerix.android.shopping.ui.component.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.convertDpIntoPixels
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.v2.common.CollectionBundle
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder
import org.jetbrains.anko.horizontalMargin

class TagsBundleDecorator(
        var tagClickListener: ((FreeTextWrapper) -> Unit)
) : SmartRecyclerDecorator<Any, CollectionBundle<List<FreeTextWrapper>, FreeTextWrapper>,
        TypedViewHolder<TagsGroupView>>() {

    /**
     * Matches any CollectionBundle regardless of its type arguments; decorateItemCast then
     * receives it as a bundle of FreeTextWrapper lists.
     */
    override fun isDecorateView(item: Any) =
            item is CollectionBundle<*, *>

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder =
            TypedViewHolder(TagsGroupView(parent.context).apply {
                setupLayoutParams(true)
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    val resources = parent.resources
                    params.horizontalMargin = resources.convertDpIntoPixels(8)
                    params.topMargin = resources.convertDpIntoPixels(12)
                    // Reassigning the params makes the view pick up the new margins; if the params
                    // are not MarginLayoutParams, no margins are set.
                    layoutParams = params
                }
            })

    override fun decorateItemCast(holder: TypedViewHolder<TagsGroupView>, position: Int,
                                  item: CollectionBundle<List<FreeTextWrapper>, FreeTextWrapper>) {
        holder.typedView.updateTags(item)
        // The listener is reassigned on every bind, so a new tagClickListener reaches existing
        // rows the next time they are bound.
        holder.typedView.tagClickListener = tagClickListener
    }
}
