/*
 * Helpers for upserting into lists, pruning earlier predicate matches, element-wise comparison,
 * sparse-array key lookup and moving list items.
 */
package com.callerix.android.shopping.extensions

import androidx.collection.SparseArrayCompat
import java.util.Collections
import kotlin.math.abs

fun <T> MutableList<T>.putAll(obj: Collection<T>) {
    obj.forEach { this.put(it) }
}

fun <T> MutableList<T>.put(obj: T): Int {
    val indexOfItem = indexOf(obj)
    // An equal item is overwritten in place at its index; otherwise it is appended and the new
    // last index is returned.
    if (indexOfItem != -1) {
        this[indexOfItem] = obj
    } else {
        this.add(obj)
        return this.lastIndex
    }
    return indexOfItem
}

/**
 * Ensures that new list contains only distinct items.
 *
 * Use when the object is equivaluated via specificly defined unique id
 * */
fun <T> MutableList<T>.addDistinctive(obj: T, iOfcallback: (T) -> Boolean ) {
    // Appends first, then each pass removes the earliest predicate match that lies before the new
    // item.
    add(obj)
    var i: Int
    do {
        i = indexOfFirst(iOfcallback)
        if (i == -1 || i >= indexOf(obj)) break
        removeAt(i)
    } while(i < indexOf(obj) && i != -1)
}

fun <T> List<T>.equalContent(other: List<T>): Boolean {
    if (this.size != other.size) return false
    repeat(this.size) {
        if (this[it] != other[it]) return false
    }

    return true
}

fun <T> List<T>.equalContentIf(other: List<T>, condition: (t1: T, t2: T) -> Boolean): Boolean {
    if (this.size != other.size) return false
    repeat(this.size) {
        if (!condition(this[it], other[it])) return false
    }

    return true
}

fun <T>SparseArrayCompat<T>.findKeyBy(prediction: (T) -> Boolean): Int? {
    repeat(size()) {
        val key = keyAt(it)
        val value = this[key]

        // Null values are skipped; the first matching key in index order wins.
        if (value != null && prediction(value)) {
            return key
        }
    }

    return null
}

fun <T> MutableList<T>.move(from: Int, toPos: Int) {
    // Adjacent positions swap; otherwise remove and reinsert, e.g. [a,b,c,d] move(0,3) appends a
    // since 3 exceeds lastIndex 2, giving [b,c,d,a].
    if (abs(from - toPos) == 1) {
        Collections.swap(this, from, toPos)
    } else {
        val obj = this[from]
        removeAt(from)
        if (toPos <= lastIndex) {
            add(toPos, obj)
        } else {
            add(obj)
        }
    }

}
