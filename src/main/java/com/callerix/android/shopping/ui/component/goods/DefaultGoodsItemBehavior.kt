/*
 * Provides the default per-row behavior for goods items. While the view is attached, it forwards
 * favorites-list emissions from FavoritesManager to the listener. It also builds the
 * content-action mask for a row and passes favorite toggling and lookup to the same manager.
 * onAttachedToWindow must run before onDetachedFromWindow so that there is a subscription to
 * release. The sync and update hooks do nothing, and isUpdateBehavior reports false.
 */
package com.callerix.android.shopping.ui.component.goods

import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import com.callerix.android.shopping.ui.component.ContentActionsView

import io.reactivex.disposables.Disposable

import org.koin.core.inject

class DefaultGoodsItemBehavior : GoodsItemBehavior {

    override var listener: GoodsItemBehavior.GoodsItemBehaviorListener? = null

    private val favoritesManager: FavoritesManager by inject()
    private var favoritesObserver: Disposable? = null



    override fun onAttachedToWindow() {
        // The listener is read at each emission, so a list emitted while no listener is set is
        // dropped.
        favoritesObserver = favoritesManager.observe().subscribe {
            listener?.onAttachedToWindowUpdatedFaveList(it)
        }
    }

    override fun onDetachedFromWindow() {
        favoritesObserver.disposeSafe()
    }

    /**
     * Builds a bit mask with or. A free-text row linked to a product gets FILL_DELETE or
     * FILL_CLARIFY. A regular goods row gets delete, fave and change.
     */
    override fun contentActions(goods: GoodsWrapper): Int {
        return when {

            goods.isFreeText() -> when {

                // free text without a linked product can only be deleted
                goods.apiFreeText()?.meta?.product_id == null ->
                    ContentActionsView.FILL_DELETE

                else ->
                    ContentActionsView.FILL_DELETE or
                            ContentActionsView.FILL_CLARIFY
            }

            else -> ContentActionsView.FILL_DELETE or
                    ContentActionsView.FILL_FAVE or
                    ContentActionsView.FILL_CHANGE
        }
    }

    override fun faveToSwitch(item: APIItemExtended) = favoritesManager.toSwitch(item)

    override fun isFave(id: Int) = favoritesManager.isExists(id)

    override fun doSync(goods: PersonalGoodsWrapper) {

    }

    override fun updateData(view: GoodsItemV2View, field: GoodsWrapper) {

    }

    override fun isUpdateBehavior(): Boolean = false

}
