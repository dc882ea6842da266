package com.callerix.android.shopping.network.models

/**
 * One entry of an MQSetItemsRequest. Nothing in the app builds one yet, so it declares no fields.
 */
class MQSetItemRequest
