/*
 * Maps genders to display string resources and integer codes.
 */
package com.callerix.android.shopping.models

import androidx.annotation.StringRes
import com.callerix.android.shopping.R

enum class Gender(
    @StringRes val str: Int,
    val value: Int
) {
    /**
     * NONE has no string resource, so str is 0.
     */
    NONE(str = 0, value = 0),
    MALE(str = R.string.common_gender_male, value = 1),
    FEMALE(str = R.string.common_gender_female, value = 2);
}
