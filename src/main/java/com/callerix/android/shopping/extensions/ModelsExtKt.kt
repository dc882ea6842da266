/*
 * Maps sort choices to the property strings sent in requests, recognises which barcode formats
 * count as loyalty cards, and wraps any object in a WeakReference.
 */
package com.callerix.android.shopping.extensions

import com.google.zxing.BarcodeFormat
import com.callerix.android.shopping.models.SortType

import java.lang.ref.WeakReference

fun <T : Any> T.weak() = WeakReference(this)

/**
 * Only the catalog sorts have a property string here; every other SortType (the list and recipe
 * sorts) is sent as "default".
 */
fun SortType.toProperty() = when(this) {
    SortType.RATING -> "rating"
    SortType.DISCOUNT -> "discount_desc"
    SortType.NAME_A_Z -> "name_asc"
    SortType.NAME_Z_A -> "name_desc"
    SortType.UNIT_PRICE_ASC -> "unit_price_asc"
    SortType.UNIT_PRICE_DESC -> "unit_price_desc"
    SortType.PRICE_ASC -> "price_asc"
    SortType.PRICE_DESC -> "price_desc"
    // DEFAULT is listed explicitly but yields the same string as the else branch.
    SortType.DEFAULT -> "default"
    else -> "default"
}

/**
 * Only linear formats and PDF_417 qualify; two-dimensional formats such as QR_CODE, DATA_MATRIX
 * and AZTEC return false.
 */
fun BarcodeFormat.isLoyaltyCardFormat() = this == BarcodeFormat.ITF
        || this == BarcodeFormat.UPC_A
        || this == BarcodeFormat.UPC_E
        || this == BarcodeFormat.UPC_EAN_EXTENSION
        || this == BarcodeFormat.EAN_8
        || this == BarcodeFormat.EAN_13
        || this == BarcodeFormat.CODE_128
        || this == BarcodeFormat.CODE_93
        || this == BarcodeFormat.CODE_39
        || this == BarcodeFormat.PDF_417
