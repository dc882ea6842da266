/*
 * Holds one period's budget view: the selected range, per-category expenses, positive-budget
 * categories, their total, and the iterator with month bounds for navigation.
 */
package com.callerix.android.shopping.models

import com.callerix.android.shopping.models.api.APIBudgetObject
import com.callerix.android.shopping.models.api.APIIterator
import com.callerix.android.shopping.models.api.mock.CategoryExpense

data class ExpensesBundle(
    val range: BaseRange,
    var expenses: List<CategoryExpense>,
    var categories: List<APIBudgetObject>,
    var amount: Float,
    var iterator: APIIterator? = null,
    var minRange: BaseRange? = null,
    var maxRange: BaseRange? = null,
)
