/*
 * Extends the default goods wrapper with a day of week, so price, discount and in-store display
 * follow the parent only when that day is today. On other days the regular price is used, the
 * discount line shows an expected percentage without cross-out, and the in-store refresh is
 * skipped. Parcel reading mirrors writeToParcel's order, with both enums stored by ordinal.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.setCrossText
import com.callerix.android.shopping.models.DayOfWeek
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.orEmpty
import com.callerix.android.shopping.ui.setTextArgs

class WeeklyDefaultWrapper(
    type: Int,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0L,
    item: APIItemExtended,
    val dayOfWeek: DayOfWeek,
) : DefaultGoodsWrapper(
    type,
    homeItemState,
    delayCloseAnim,
    item,
), Parcelable {

    constructor(source: Parcel) : this(
        source.readInt(),
        HomeItemState.values()[source.readInt()],
        source.readLong(),
        source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader).orEmpty(),
        DayOfWeek.values()[source.readInt()],
    )

    /**
     * The total is built from resultPrice, so on other days it uses the regular price; for
     * example, a regular price of 2.5 and a quantity of 3 give 7.5 after roundTo0p01.
     */
    override fun getPersonalPrice(includeDiscount: Boolean): Float =
        (resultPrice * personalQuantity).roundTo0p01()

    override fun refreshLabel(uiLabel: TextView) {
        // The label shows the short weekday name on an accent background.
        uiLabel.setText(dayOfWeek.weekShort)
        uiLabel.setBackgroundResource(R.drawable.shape_accent_r2)
    }

    override fun refreshDiscount(uiPriceOld: TextView, uiPriceDiscount: TextView, isAuthorized: Boolean) {
        if (DayOfWeek.currentDayOfWeek == dayOfWeek) {
            super.refreshDiscount(uiPriceOld, uiPriceDiscount, isAuthorized)
        } else {
            refreshPrice(uiPriceDiscount)
            apiItemDiscount?.also {
                // The old-price view drops the cross-out here; a discount of 0.15 fills
                // discount_expected_d with 15, and toInt truncates, so 0.155 also gives 15.
                uiPriceOld.setCrossText(false)
                uiPriceOld.setTextArgs(R.string.discount_expected_d, (it * 100).toInt())
            }
        }
    }

    override fun refreshInSelectedStore(uiPriceOld: TextView, isAuthorized: Boolean) {
        if (DayOfWeek.currentDayOfWeek == dayOfWeek) {
            super.refreshInSelectedStore(uiPriceOld, isAuthorized)
        }
    }

    // The weekly discount applies only on its own day; otherwise the regular price is used.
    override val resultPrice: Float get() =
        if (dayOfWeek == DayOfWeek.currentDayOfWeek) {
            super.resultPrice
        } else {
            regularPrice
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(type)
            writeInt(homeItemState.ordinal)
            writeLong(delayCloseAnim)
            writeParcelable(item, 0)
            writeInt(dayOfWeek.ordinal)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeeklyDefaultWrapper> = object : Parcelable.Creator<WeeklyDefaultWrapper> {
            override fun createFromParcel(source: Parcel): WeeklyDefaultWrapper {
                return WeeklyDefaultWrapper(source)
            }

            override fun newArray(size: Int): Array<WeeklyDefaultWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
