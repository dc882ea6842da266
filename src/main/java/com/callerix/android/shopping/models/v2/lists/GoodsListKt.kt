/*
 * Stores and fetches a GoodsList in a Bundle under one fixed key, reads participant info from the
 * users list, and maps an APIList into a GoodsList.
 */
@file:JvmName("GoodsListKt")

package com.callerix.android.shopping.models.v2.lists

import android.os.Bundle
import com.callerix.android.shopping.network.models.APIList

private const val KEY = "key.goods.list.data"

fun GoodsList.toBundle() = Bundle().putGoodsList(this)

fun Bundle.putGoodsList(item: GoodsList): Bundle = apply {
    putParcelable(KEY, item)
}

/**
 * Returns null when nothing is stored under the key.
 */
fun Bundle.getGoodsList(): GoodsList? = getParcelable<GoodsList?>(KEY)

fun GoodsList.isExistsParticipants(): Boolean = (users.isNotEmpty())

val GoodsList.participatnsCount: Int
    get() = users.size

/**
 * Null fields fall back to zero, empty or false, and null user entries are dropped.
 */
fun APIList.toGoodsList(): GoodsList = GoodsList(
    tenantId = tenantId ?: 0,
    name = name ?: "",
    storeId = storeId ?: 0,
    owner = owner,
    isOwner = isOwner ?: false,
    isDefault = isDefault ?: false,
    isCurrent = isCurrent ?: false,
    users = users?.filterNotNull() ?: listOf(),
    amount = total?.amount ?: 0.0,
    count = total?.count ?: 0
)
