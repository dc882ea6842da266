/*
 * Carries two expense strings plus a Typed type code that defaults to zero.
 */
package com.callerix.android.shopping.models.personalcards

import com.callerix.android.shopping.models.Typed

data class ExpensesInfo(val expensesMonth: String, val expensesLastMont: String,
                        override var type: Int = 0) : Typed
