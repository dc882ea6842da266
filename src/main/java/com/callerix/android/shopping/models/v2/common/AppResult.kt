/*
 * Carries an operation state built by the companion factories, and the block-taking methods let
 * callers react to progress, a result or an error.
 */
package com.callerix.android.shopping.models.v2.common

class AppResult<T> (
    val success:    Boolean,
    val result:     T?,
    private var _error:  Throwable?,
    val inProgress: Boolean        = false,
) {

    companion object {
        fun <T> progress()      : AppResult<T> = AppResult(false, null, null, true)
        fun <T> success(result: T): AppResult<T> = AppResult(true, result, null, false)
        fun <T> error(error: Throwable): AppResult<T> = AppResult(false, null, error, false)
    }

    // Reading the error consumes it, so it is delivered only once
    val error: Throwable?
        get() {
            // The captured value is returned after the field is nulled, so a second read yields
            // null.
            return _error.let {
                _error = null
                it
            }
        }

    /**
     * Checks result rather than success, so a success holding null skips the block.
     */
    fun success(block: (T) -> Unit) = when (result) { null -> null; else -> block(result) }

    fun progress(block: () -> Unit)             = if (inProgress) block() else null

    /**
     * With oneShot false the error is read without clearing it.
     */
    fun error(oneShot: Boolean = true, block: (Throwable) -> Unit) =
        when (val err = if (oneShot) error else _error) {
            null -> null
            else -> block(err)
        }

}
