/*
 * Wraps a list of saved delivery addresses in the single address_list field.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIDeliveryAddressList(
    var address_list: List<APIDeliveryAddress>
)
