/*
 * Provides extension helpers for loading a store picture into an image view and for storing and
 * retrieving store wrappers, or lists of them, in Intents and Bundles. Each writer and its reader
 * share one private key, so values put with a helper here must be read back with the matching
 * helper.
 */
@file:JvmName("StoreWrapperKt")

package com.callerix.android.shopping.models.wrappers

import android.content.Intent
import android.os.Bundle
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.component.VioletImageView
import java.util.ArrayList

// Icon first, then image, otherwise the default logo
internal fun VioletImageView.refreshPic(
    icon: APIIcon?,
    image: APIImage?
) {
    // The icon wins over the image when both are present, and the logo is used only when neither
    // exists.
    when {
        icon != null -> requestAPIIcon(icon)
        image != null -> requestAPIImage(image)
        else -> setImageResource(R.drawable.ic_logo)
    }
}

private const val _KEY = "key.store.inst"

/**
 * The value is stored as a Parcelable extra under the shared key and returns the same Intent for
 * chaining.
 */
fun Intent.putStoreWrapper(item: StoreWrapper) = apply { putExtra(_KEY, item) }
fun Intent.getStoreWrapper() = getParcelableExtra<StoreWrapper>(_KEY)

fun Bundle.putStoreWrapper(item: StoreWrapper) = apply { putParcelable(_KEY, item) }
fun Bundle.getStoreWrapper() = getParcelable<StoreWrapper>(_KEY)

/**
 * Wraps a single store in a new Bundle under the same key that Bundle.getStoreWrapper reads.
 */
fun StoreWrapper.toBundle() = Bundle().putStoreWrapper(this)

private const val KEY_LIST = "key.store.av.list"

/**
 * Availability wrapper lists use their own key, separate from the plain store list key below.
 */
fun Bundle.putStoreAPIAvWrapperList(item: ArrayList<StoreAPIAvailabilityWrapper>) = apply { putParcelableArrayList(KEY_LIST, item) }
fun Bundle.getStoreAPIAvWrapperList() = getParcelableArrayList<StoreAPIAvailabilityWrapper>(KEY_LIST)

fun ArrayList<StoreAPIAvailabilityWrapper>.toBundle() = Bundle().putStoreAPIAvWrapperList(this)

private const val KEY_LIST_W = "key.stores.list"

fun Bundle.putStoreWrapperList(item: ArrayList<StoreWrapper>) = apply { putParcelableArrayList(KEY_LIST_W, item) }
fun Bundle.getStoreWrapperList() = getParcelableArrayList<StoreWrapper>(KEY_LIST_W)

/**
 * This has a different name from toBundle, which is already used for the availability-list
 * extension on ArrayList.
 */
fun ArrayList<StoreWrapper>.toBundleWrappers() = Bundle().putStoreWrapperList(this)
