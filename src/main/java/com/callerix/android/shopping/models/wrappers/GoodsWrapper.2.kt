package com.callerix.android.shopping.models.wrappers

import android.os.Bundle
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemTenantData
import com.callerix.android.shopping.models.api.APIListItemState
import java.util.Random

private const val KEY_PRODUCT = "key.product"
private const val KEY_PRODUCT_ID = "key.product.id"
private const val KEY_COMMENT_RATE = "key.comment.rate"
private const val KEY_COMMENT_MESSAGE = "key.comment.message"
private const val KEY_COMMENT_ANONYMOUS = "key.comment.anonymous"
private const val KEY_CLARIFY_LIST_ITEM_ID = "key.clarify.list.item.id"
private const val KEY_CURRENT_PRICE = "key.current.price"
private const val KEY_PRODUCT_USE_CURRENT_STORE = "key.product.use.current.store"

// Any wrapper that is not already a default one is expected to be a personal one
fun GoodsWrapper.asDefault(): GoodsWrapper = when(this) {
    is DefaultGoodsWrapper -> this
    else -> (this as PersonalGoodsWrapper).item.toAPIItemExtended()
        ?.let { DefaultGoodsWrapper(-1, item = it) } ?: this
}

/**
 * Any wrapper other than a current-store one must be a PersonalGoodsWrapper, or the cast throws.
 * If the state has no item, the wrapper is returned unchanged. The new wrapper's type is -1.
 */
fun GoodsWrapper.asCurrent(): GoodsWrapper = when(this) {
    is CurrentStoreGoodsWrapper -> this
    else -> (this as PersonalGoodsWrapper).item.toAPIItemExtended()
        ?.let { CurrentStoreGoodsWrapper(-1, item = it) } ?: this
}

/**
 * Returns null when the state holds no item. Otherwise the item is changed in place: the state's
 * quantity and is_marked go into its tenant data, which is created if missing, and the state's
 * currency is copied onto it.
 */
fun APIListItemState.toAPIItemExtended(): APIItemExtended? = item?.apply {
    tenant = item?.tenant?.apply {
        is_marked = this@toAPIItemExtended.is_marked
        quantity = this@toAPIItemExtended.quantity
    } ?: APIItemTenantData(this@toAPIItemExtended.quantity, this@toAPIItemExtended.is_marked)
    currency = this@toAPIItemExtended.currency
}?.apply {
    // The personal rating is cleared on the converted item.
    personal = item?.personal?.apply {
        my_rate = null
    }
}

/**
 * List-level fields are zeroed. The held item's tenant data is replaced, keeping only
 * personal_factor.
 */
fun APIItemExtended.toAPIListItemState(): APIListItemState = APIListItemState(0L, 0, product_id, 0f, 0f, currency,
    0f, false, false, 0.0, this, null, null, null).apply {
    item?.tenant = APIItemTenantData(0f, false, false, tenant?.personal_factor)
}

/**
 * A state that carries localState starts as UNRESOLVED_STATE unless a state is passed.
 */
fun APIListItemState.toGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = if (localState == null) HomeItemState.DEFAULT else HomeItemState.UNRESOLVED_STATE,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    // An id of 0 is overwritten on the state itself with a random value.
    if ( id == 0L)
        id = Random().nextLong()
    return PersonalGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return DefaultGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toCurrentStoreGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return CurrentStoreGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toBarcodeGoodsWrapper(
    barcode: String,
    quantityPlan: Float = 0f,
    status: Int,
    ref_id: Int,
    havePhoto: Boolean = false,
    type: Int = 0,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return BarcodeGoodsWrapper(barcode, quantityPlan, status, ref_id, havePhoto, type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toDeliveryGoodsWrapper(
    state: Int,
    orderLinePhoto: APIImage?,
    type: Int = 0,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return DeliveryGoodsWrapper(state, orderLinePhoto, type, homeItemState, delayCloseAnim, this)
}

fun GoodsWrapper.changeAmountState() {

    // Toggles between CHANGE_AMOUNT and DEFAULT. Any other state becomes CHANGE_AMOUNT.
    homeItemState = if (homeItemState == HomeItemState.CHANGE_AMOUNT)
        HomeItemState.DEFAULT else HomeItemState.CHANGE_AMOUNT

}

fun Bundle.containsProductData(): Boolean = containsKey(KEY_PRODUCT)

fun Bundle.putProduct(goods: GoodsWrapper): Bundle {

    putParcelable(KEY_PRODUCT, goods)

    return this
}

fun Bundle.getProduct(): GoodsWrapper? {

    return getParcelable(KEY_PRODUCT)
}

fun Bundle.putProductId(goodsId: Long): Bundle {

    putLong(KEY_PRODUCT_ID, goodsId)

    return this
}

/**
 * Returns null when the key is absent or holds another type, not a zero default.
 */
fun Bundle.getCommentRate(): Float? {

    return get(KEY_COMMENT_RATE) as? Float
}

fun Bundle.getCommentMessage(): String? {

    return get(KEY_COMMENT_MESSAGE) as? String
}

fun Bundle.getCommentAnonymous(): Boolean? {

    return get(KEY_COMMENT_ANONYMOUS) as? Boolean
}

fun Bundle.putComment(rate: Float, message: String, isAnonymous: Boolean): Bundle {

    putFloat(KEY_COMMENT_RATE, rate)
    putString(KEY_COMMENT_MESSAGE, message)
    putBoolean(KEY_COMMENT_ANONYMOUS, isAnonymous)

    return this
}

fun Bundle.getProductId(): Long? {

    // Returns null if no id was put, unlike getLong's 0.
    return get(KEY_PRODUCT_ID) as? Long
}

fun Bundle.putClarifyListItemId(clarifyListItemId: Long): Bundle {

    putLong(KEY_CLARIFY_LIST_ITEM_ID, clarifyListItemId)

    return this
}

fun Bundle.getClarifyListItemId(): Long? {

    return get(KEY_CLARIFY_LIST_ITEM_ID) as? Long
}

fun Bundle.putCurrentPrice(price: Float): Bundle {

    putFloat(KEY_CURRENT_PRICE, price)

    return this
}

fun Bundle.getCurrentPrice(): Float? {

    return get(KEY_CURRENT_PRICE) as? Float
}

fun Bundle.putUseCurrentStore(use: Boolean): Bundle {

    putBoolean(KEY_PRODUCT_USE_CURRENT_STORE, use)

    return this
}

fun Bundle.getUseCurrentStore(): Boolean? {

    return get(KEY_PRODUCT_USE_CURRENT_STORE) as? Boolean
}
