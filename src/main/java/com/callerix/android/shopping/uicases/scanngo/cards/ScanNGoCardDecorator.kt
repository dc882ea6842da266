/*
 * Renders the ScanNGoCard items of a mixed list as full-width TextView rows built in code, with no
 * layout file. The decorator accepts only ScanNGoCard items and gives each holder one styled
 * TextView. On bind, it writes the card's text and a click listener that passes the bound card to
 * the constructor callback.
 */
package com.callerix.android.shopping.uicases.scanngo.cards

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.dp
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoCard
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder

/**
 * One row per card bound at the server: the masked number and the expiry. A tap chooses the card
 * to pay with.
 */
class ScanNGoCardDecorator(private val onCardClicked: (ScanNGoCard) -> Unit)
    : SmartRecyclerDecorator<Any, ScanNGoCard, TypedViewHolder<TextView>>() {

    override fun isDecorateView(item: Any) = item is ScanNGoCard

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder =
            TypedViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setupLayoutParams(true)
                gravity = Gravity.CENTER_VERTICAL
                minHeight = 56.dp
                setPadding(16.dp, 8.dp, 16.dp, 8.dp)
                textSize = 16f
                setBackgroundResource(R.color.white)
            })

    override fun decorateItemCast(holder: TypedViewHolder<TextView>, position: Int, item: ScanNGoCard) {
        // Four spaces separate the masked number from the expiry text.
        holder.typedView.text = "${item.displayPan}    ${item.expiresToStr}"
        // The listener is set again on every bind, so a recycled row reports the card it currently
        // shows.
        holder.typedView.setOnClickListener { onCardClicked(item) }
    }
}
