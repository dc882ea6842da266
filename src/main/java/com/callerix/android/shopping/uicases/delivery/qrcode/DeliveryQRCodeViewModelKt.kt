/*
 * Builds the view model from the activity's intent extras. A missing order id becomes an empty
 * string, while a missing order type stays null.
 */
package com.callerix.android.shopping.uicases.delivery.qrcode

fun DeliveryQRCodeActivity.instanceDeliveryQRCodeViewModel(): DeliveryQRCodeViewModel {

    return DeliveryQRCodeViewModel(
        orderIdJson = intent.getStringExtra(DeliveryQRCodeActivity.EXTRA_ORDER_ID).orEmpty(),
        orderTypeJson = intent.getStringExtra(DeliveryQRCodeActivity.EXTRA_ORDER_TYPE)
    )
}
