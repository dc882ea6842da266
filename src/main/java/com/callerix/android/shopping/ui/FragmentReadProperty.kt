/*
 * Read-only delegate that calls the provider on first read and caches the result until
 * `onViewDestroyed` clears it. A null result makes the read throw `IllegalStateException`, and
 * since nothing was stored, the next read calls the provider again. `onViewCreated` does nothing.
 */
package com.callerix.android.shopping.ui

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentReadProperty<T>(private val valueProvider: () -> T) : ReadOnlyProperty<Any?, T>,
    BaseFragment.OnFragmentViewLifecycleListener {

    // Cached until the fragment view is destroyed
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        var value = value
        if (value == null) {
            value = valueProvider()
            this.value = value
        }
        return value ?: throw IllegalStateException("The value can't be null")
    }

    override fun onViewDestroyed() {
        value = null
    }

    override fun onViewCreated() {

    }

}
