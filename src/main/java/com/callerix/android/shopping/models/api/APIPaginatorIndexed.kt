/*
 * Wraps a list of Parcelable items with a type string and an optional APIPaginatorState so the
 * whole page can pass through an Android Parcel. writeToParcel writes the item count, each item,
 * the type and a flagged state. createFromParcel reads them back in that order and rebuilds the
 * wrapper typed as APIPaginatorIndexed<Parcelable>.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIPaginatorIndexed<M : Parcelable>(
    var items: List<M> = ArrayList(),
    var type: String?,
    var state: APIPaginatorState?
) : Parcelable {


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val itemsSize = items.size
        dest.writeInt(itemsSize)

        // writeParcelable also records each item's class name, so the reader can rebuild items of
        // differing types.
        items.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeString(type)
        if (state != null) {
            dest.writeInt(1)
            // The state's fields are written inline with no class name, so the reader calls
            // APIPaginatorState.CREATOR directly after the flag.
            state!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIPaginatorIndexed<Parcelable>> = object : Parcelable.Creator<APIPaginatorIndexed<Parcelable>> {
            override fun createFromParcel(source: Parcel): APIPaginatorIndexed<Parcelable> {
                val length = source.readInt()
                val readItems: MutableList<Parcelable?> = java.util.ArrayList(length)
                var counter = 0
                while (counter != length) {
                    val item = source.readParcelable<Parcelable>(APIPaginatorIndexed::class.java.classLoader)
                    readItems.add(item)
                    counter++
                }

                val type = source.readString()
                var state: APIPaginatorState? = null
                if (source.readInt() != 0) {
                    state = APIPaginatorState.CREATOR.createFromParcel(source)
                }

                val paginator = APIPaginatorIndexed(
                    readItems as List<Parcelable>,
                    type, state
                )


                return paginator
            }

            override fun newArray(size: Int): Array<APIPaginatorIndexed<Parcelable>?> {
                return arrayOfNulls(size)
            }
        }
    }

}
