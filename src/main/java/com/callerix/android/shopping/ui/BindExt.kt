/*
 * Lazy delegates that look up a view or resource on first read and then keep it. Activity, view,
 * view holder and dialog variants use plain `lazy`, so they keep the first result for the owner's
 * whole life. The `BaseFragment` variants instead build a fragment read property and register it
 * as a view lifecycle listener, so its cached value can be cleared when the fragment's view is
 * destroyed.
 */
package com.callerix.android.shopping.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.getColorCompat
import kotlin.properties.ReadOnlyProperty

/**
 * The first read must come after the layout is set, because `lazy` keeps whatever this first
 * lookup returns.
 */
fun <T : View> Activity.bindView(id: Int): Lazy<T> = lazy { findViewById<T>(id) }

fun <T : View> BaseDialogFragment.bindView(id: Int): Lazy<T> = lazy { uiRoot.findViewById<T>(id) }

fun <T : View> View.bindView(id: Int): Lazy<T> = lazy { findViewById<T>(id) }

fun <T : View> RecyclerView.ViewHolder.bindView(id: Int): Lazy<T> = lazy { itemView.findViewById<T>(id) }

/**
 * Throws on read if the fragment has no view or the id is missing; after the cache is cleared, the
 * next read looks the view up again.
 */
fun <T : View> BaseFragment.bindView(id: Int): ReadOnlyProperty<Any, T> {
    val property = FragmentReadProperty<T> {
        view?.findViewById<T>(id)
            ?: throw IllegalStateException("Fragment doesn't have view or cant find view with id $id")
    }
    addFragmentListener(property)
    return property
}

/**
 * Returns null instead of throwing; a null result is not cached, so every read repeats the search
 * until the view is found.
 */
private fun <T : View> BaseFragment.bindViewOptional(id: Int): ReadOnlyProperty<Any, T?> {
    val property = FragmentReadNullableProperty<T?> { view?.findViewById<T>(id) }
    addFragmentListener(property)
    return property
}

/**
 * Reading the property throws `IllegalStateException` if `provide` returns null.
 */
fun <T : Any?> BaseFragment.bind(provide: () -> T): ReadOnlyProperty<Any, T> {
    val property = FragmentReadProperty<T> { provide() }
    addFragmentListener(property)
    return property
}

/**
 * A null result is allowed, but it is not stored, so `provide` runs again on each read while it
 * returns null.
 */
fun <T : Any?> BaseFragment.bindOptional(provide: () -> T): ReadOnlyProperty<Any, T> {
    val property = FragmentReadNullableProperty<T> { provide() }
    addFragmentListener(property)
    return property
}

fun Context.bindString(colorRes: Int) = lazy { resources.getString(colorRes) }
fun View.bindString(colorRes: Int) = lazy { resources.getString(colorRes) }
fun Fragment.bindString(colorRes: Int) = lazy { resources.getString(colorRes) }

fun Context.bindColor(colorRes: Int) = lazy { getColorCompat(colorRes) }
fun View.bindColor(colorRes: Int) = lazy { context.getColorCompat(colorRes) }
/**
 * `requireContext` throws if the fragment is not attached at the first read.
 */
fun Fragment.bindColor(colorRes: Int) = lazy { requireContext().getColorCompat(colorRes) }

fun Context.bindDrawable(res: Int): Lazy<Drawable> = lazy { resources.getDrawable(res) }
fun Fragment.bindDrawable(res: Int): Lazy<Drawable> = lazy { resources.getDrawable(res) }
fun View.bindDrawable(res: Int): Lazy<Drawable> = lazy { resources.getDrawable(res) }

/**
 * Gives whole pixels, while `bindDimenF` below gives the exact float pixel size.
 */
fun Context.bindDimen(dimenRes: Int) = lazy { resources.getDimensionPixelSize(dimenRes) }
fun View.bindDimen(dimenRes: Int) = lazy { resources.getDimensionPixelSize(dimenRes) }
fun Fragment.bindDimen(dimenRes: Int) = lazy { resources.getDimensionPixelSize(dimenRes) }

fun Context.bindDimenF(dimenRes: Int) = lazy { resources.getDimension(dimenRes) }
fun View.bindDimenF(dimenRes: Int) = lazy { resources.getDimension(dimenRes) }
fun Fragment.bindDimenF(dimenRes: Int) = lazy { resources.getDimension(dimenRes) }
