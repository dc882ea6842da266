package com.callerix.android.shopping.models.v2.common

import java.util.UUID

/**
 * Each bundle gets a fresh random uid unless one is passed, so equal collections give unequal
 * bundles.
 */
data class CollectionBundle<C: Collection<T>, out T>(
    val collection: C,
    val uid:        String = UUID.randomUUID().toString()
) {

    // Bundles are identified by their uid alone, not by the collection contents
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CollectionBundle<*, *>
        return uid == other.uid
    }

    override fun hashCode(): Int = uid.hashCode()
}
