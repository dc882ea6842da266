/*
 * Plain mutable record for one shopping-list item in the queue: product, item and list-item ids,
 * quantity, and marked and piece flags held as 0/1 ints.
 */
package com.callerix.android.shopping.persistance.mqlist

/**
 * Also carries sync state, last-change time, package id, location, tag and optional freetext as a
 * JSON string.
 */
class MQListItem(
    var id: Int,
    var product_id: Int,
    var item_id: Int,
    var listItemId: Long,
    var tenant_id: Int,
    var quantity: Float,
    // бит (1- отмеченный, 0 - нет)
    var isMarked: Int,
    var prefPiece: Int,
    var state: Int,
    // последнее время изменения
    var timestamp: Double,
    var packageId: Long,
    // широта
    var lat: Double,
    // долгота
    var lng: Double,
    var tag: String,
    var freetext: String?

)
