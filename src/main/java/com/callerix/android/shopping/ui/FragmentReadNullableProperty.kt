/*
 * Read-only delegate that calls the provider on first read and caches the result until
 * `onViewDestroyed` clears it. A null result is returned but never stored, so the provider runs
 * again on every read while it yields null. `onViewCreated` does nothing.
 */
package com.callerix.android.shopping.ui

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentReadNullableProperty<T>(private val valueProvider: () -> T) : ReadOnlyProperty<Any?, T>,
    BaseFragment.OnFragmentViewLifecycleListener {

    // Cached until the fragment view is destroyed
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        var value = value
        if (value == null) {
            value = valueProvider()
            this.value = value
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun onViewDestroyed() {
        value = null
    }

    override fun onViewCreated() {

    }

}
