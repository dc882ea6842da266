/*
 * Carries search screen settings as a Parcelable data class, so they can travel in a Bundle or
 * Intent. writeToParcel and createFromParcel must handle the fields in exactly the same order,
 * because a Parcel stores values without field names.
 */
package com.callerix.android.shopping.uicases.search

import android.os.Parcel
import android.os.Parcelable

data class SearchArgs(
    val queue: String? = null,
    val isAllowTags: Boolean = false,
    val isDiscounts: Boolean = false,
    val isAllowFreeText: Boolean = true,
    val isEnableVoiceInput: Boolean = true,
    val categoryId: Int? = null,
    val managerType: Int? = null,
    val viewType: SearchViewType = SearchViewType.CARD
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(queue)
        parcel.writeInt(if (isAllowTags) 1 else 0)
        parcel.writeInt(if (isDiscounts) 1 else 0)
        parcel.writeInt(if (isAllowFreeText) 1 else 0)
        parcel.writeInt(if (isEnableVoiceInput) 1 else 0)
        // A nullable int is written as a presence flag followed by the value: categoryId 5 gives 1
        // then 5, while null gives only 0, so the reader checks the flag before reading a value.
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId)
        } else {
            parcel.writeInt(0)
        }
        if (managerType != null) {
            parcel.writeInt(1)
            parcel.writeInt(managerType)
        } else {
            parcel.writeInt(0)
        }
        // The enum is stored by its name and read back through valueOf, which throws if the name
        // matches no SearchViewType constant.
        parcel.writeString(viewType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchArgs> {
        override fun createFromParcel(parcel: Parcel): SearchArgs {
            return SearchArgs(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                SearchViewType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SearchArgs?> {
            return arrayOfNulls(size)
        }
    }
}
