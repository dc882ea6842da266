/*
 * Factory extension that builds the screen's presenter, passing the calling
 * HomeUnauthorizedActivity to HomeUnauthorizedPresenterImpl.
 */
@file:JvmName("HomeUnauthorizedPresenterKt")

package com.callerix.android.shopping.uicases.home.notouthorized

fun HomeUnauthorizedActivity.instanceHomeUnauthorizedresenter(): HomeUnauthorizedPresenter {
    return com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedPresenterImpl(this)
}
