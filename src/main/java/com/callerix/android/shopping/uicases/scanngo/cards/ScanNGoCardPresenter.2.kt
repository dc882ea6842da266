package com.callerix.android.shopping.uicases.scanngo.cards

import org.koin.android.ext.android.getKoin

/**
 * Each getKoin().get() resolves one argument by the type of that constructor parameter.
 */
fun ScanNGoCardActivity.instanceScanNGoCardPresenter() = ScanNGoCardPresenter(
        this,
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get())
