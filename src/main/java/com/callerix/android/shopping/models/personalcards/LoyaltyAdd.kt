/*
 * Carries only a Typed type code, which callers must pass since it has no default.
 */
package com.callerix.android.shopping.models.personalcards

import com.callerix.android.shopping.models.Typed

data class LoyaltyAdd(override var type: Int) : Typed
