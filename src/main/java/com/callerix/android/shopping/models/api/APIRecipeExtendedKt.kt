/*
 * toShort copies the listing fields into an APIRecipeShort, mapping a null id to 0. It leaves out
 * portions, products, tags, steps and energy.
 */
@file:JvmName("APIRecipeExtendedKt")

package com.callerix.android.shopping.models.api

fun APIRecipeExtended.toShort(): APIRecipeShort {
    return APIRecipeShort(
        id ?: 0,
        title,
        description,
        price,
        currency,
        complexity,
        rate,
        img,
        cooking_time,
        personal
    )
}
