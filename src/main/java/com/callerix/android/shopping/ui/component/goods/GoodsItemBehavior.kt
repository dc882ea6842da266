/*
 * Declares the hooks a goods row delegates to: window attach and detach, the content-action mask,
 * favorite toggling and lookup, data updates and an optional sync. Its listener receives favorites
 * lists. As a KoinComponent, an implementation can obtain dependencies through inject().
 */
package com.callerix.android.shopping.ui.component.goods

import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper

import org.koin.core.KoinComponent

interface GoodsItemBehavior: KoinComponent {

    var listener: GoodsItemBehaviorListener?

    fun updateData(view: GoodsItemV2View, field: GoodsWrapper)

    fun isUpdateBehavior(): Boolean

    fun onAttachedToWindow()

    fun onDetachedFromWindow()

    fun contentActions(goods: GoodsWrapper): Int

    fun faveToSwitch(item: APIItemExtended)

    fun isFave(id: Int): Boolean

    fun doSync(goods: PersonalGoodsWrapper) {

    }

    interface GoodsItemBehaviorListener {

        fun onAttachedToWindowUpdatedFaveList(items: List<APIItemExtended>)
    }
}
