/*
 * Creates the presenter with the activity as both view and router, and resolves the interactor and
 * location manager from Koin.
 */
@file:JvmName("RegisterPresenterKt")

package com.callerix.android.shopping.uicases.register

import org.koin.android.ext.android.getKoin

fun RegisterActivity.instanceRegisterPresenter(): RegisterPresenter = RegisterPresenterImpl(
    this, this,
    getKoin().get(), getKoin().get()
)
