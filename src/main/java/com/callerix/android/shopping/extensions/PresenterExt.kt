package com.callerix.android.shopping.extensions

import android.os.Bundle
import com.callerix.android.shopping.presenters.BaseRxPresenter
import com.callerix.android.shopping.ui.OnActivityArgumentsReader

/**
 * Description: useful extension function for presenter to read the arguments
 * from the saved instance state and the passed arguments
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BaseRxPresenter.args(
        args: Bundle?,
        savedInstanceState: Bundle?,
        noinline block: OnActivityArgumentsReader.() -> Unit) {
    //if we are restoring presenter this saved instance wouldn't be null
    val argsReader = OnActivityArgumentsReader(savedInstanceState, args, null)
    // Saved state is passed ahead of the original arguments; block runs with the reader as receiver.
    argsReader.withArguments(block)
}
