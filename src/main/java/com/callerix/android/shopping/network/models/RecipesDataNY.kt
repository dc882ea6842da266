/*
 * Data class of a nullable id and count; equality and hashing use both.
 */
package com.callerix.android.shopping.network.models

data class RecipesDataNY(
    var id: Int?,

    var count: Int?
)
