/*
 * Plain mutable record for one queued entity change: state, last-change timestamp, package id,
 * location, and the referenced entity id and type.
 */
package com.callerix.android.shopping.persistance.mqlist

class MQDSItem(
    var id: Int,
    var state: Int,
    // последнее время изменения
    var timestamp: Double,

    var packageId: Long,
    // широта
    var lat: Double,
    // долгота
    var lng: Double,
    var tag: String,


    var type: Int,

    var uuid: String,

    var entityId: String,
    var entity: String

)
