/*
 * Looks up a value by key in up to three optional sources in a fixed order: saved instance state,
 * then the arguments bundle, then the intent. The first source that supplies the value wins, and
 * null means no source had it.
 */
package com.callerix.android.shopping.ui

import android.content.Intent
import android.os.Bundle

class OnActivityArgumentsReader(
    val savedInstanceState: Bundle? = null,
    val arguments: Bundle? = null,
    val intent: Intent? = null
) {

    /**
     * A key that is stored in a bundle with a null value falls through to the next source, because
     * getString gives null there too.
     */
    fun getStringExtra(key: String): String? =
        savedInstanceState?.getString(key) ?: arguments?.getString(key) ?: intent?.getStringExtra(key)

    // A zero value from the intent is treated as missing
    fun getLongExtra(key: String): Long? =
        (
            savedInstanceState?.takeIf { it.containsKey(key) }?.getLong(key)
                ?: arguments?.takeIf { it.containsKey(key) }?.getLong(key) ?: intent?.let {
                it.getLongExtra(key, 0).takeIf { it != 0L }
            }
            )


    /**
     * Works like getLongExtra. A zero found in either bundle is returned, because those bundles
     * are checked with containsKey, but a zero from the intent counts as missing.
     */
    fun getIntExtra(key: String): Int? =
        (
            savedInstanceState?.takeIf { it.containsKey(key) }?.getInt(key)
                ?: arguments?.takeIf { it.containsKey(key) }?.getInt(key) ?: intent?.let {
                it.getIntExtra(key, 0).takeIf { it != 0 }
            }
            )

    fun withArguments(block: OnActivityArgumentsReader.() -> Unit) {
        block(this)
    }
}
