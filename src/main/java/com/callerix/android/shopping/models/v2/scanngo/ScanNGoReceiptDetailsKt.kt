/*
 * Builds receipt details from lines with goods. It derives total weight, line count and total
 * price. The state is set to UNKNOWN and the cashbox number to null, so the result is not
 * highlighted and gets the unknown title.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.models.api.APIStoreShortBase
import java.util.Date

fun List<ScanNGoReceiptLineWithGoods>.toScanNGoReceiptDetails(
    uuid: String,
    merchant_login: String,
    merchant_name: String,
    timestamp: Date,
    store: APIStoreShortBase?
) : ScanNGoReceiptDetails {

    // Each line contributes the item weight times its quantity after roundTo0p01, and a missing
    // weight counts as 0. For example, 0.5 × 2 plus 1.2 × 1 gives 2.2.
    val sum = map { (it.goodsWrapper.apiItem()?.weight ?: 0f) * it.goodsWrapper.personalQuantity.roundTo0p01() }.sum()

    val r = ScanNGoReceipt(
        uuid = uuid,
        merchant_login = merchant_login,
        merchant_name = merchant_name,
        state = ReceiptState.UNKNOWN,
        weightKg = sum,
        basketCount = this@toScanNGoReceiptDetails.size,
        price = this@toScanNGoReceiptDetails.sumOf { it.amount.toDouble() }.toFloat(),
        timestamp = timestamp,
        store = store,
        numberCashbox = null,
    )
    return ScanNGoReceiptDetails(r, this@toScanNGoReceiptDetails)
}
