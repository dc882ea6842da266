/*
 * Writes and reads lists of TextToTextItemWrapper in a Bundle under one private key, so both sides
 * must go through these helpers.
 */
@file:JvmName("ItemWrapperKt")

package com.callerix.android.shopping.models.wrappers

import android.os.Bundle

import java.util.ArrayList

private const val KEY_TEXT_TO_TEXT = "key.iw.t_t"

/**
 * apply returns the same Bundle, which lets toBundle chain off a new instance.
 */
fun Bundle.putTextToTextList(item: ArrayList<TextToTextItemWrapper>) =  apply {
    putParcelableArrayList(
        KEY_TEXT_TO_TEXT,
        item
    )
}

/**
 * Returns null when the key is absent.
 */
fun Bundle.getTextToText(): ArrayList<TextToTextItemWrapper>? {
    return getParcelableArrayList<TextToTextItemWrapper>(
        KEY_TEXT_TO_TEXT
    )
}

fun ArrayList<TextToTextItemWrapper>.toBundle() = Bundle().putTextToTextList(this)
