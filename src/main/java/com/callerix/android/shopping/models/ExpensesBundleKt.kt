/*
 * Builds an ExpensesBundle from an API budget holder and lists month ranges from its iterator.
 * toExpensesBundle parses min and max bounds with spitYYYYmm and picks the bundle range.
 * createRangesList later reads the iterator's min, max and current strings as yyyyMM numbers.
 */
@file:JvmName("ExpensesBundleKt")

package com.callerix.android.shopping.models

import com.callerix.android.shopping.models.api.APIBudgetCategoryHolder
import com.callerix.android.shopping.models.api.APIProductCategory
import com.callerix.android.shopping.models.api.mock.CategoryExpense
import java.util.Calendar

/**
 * Splits on '-' into (year, month). A missing or non-numeric part becomes -1, so "12" yields (12,
 * -1), and callers must check for -1.
 */
fun String.spitYYYYmm() = split("-")
    .run {
        (getOrNull(0)?.toIntOrNull() ?: -1) to (getOrNull(1)?.toIntOrNull() ?: -1)
    }

// "yyyy-MM" (or with '.' / '_' separators) to the number yyyyMM
fun String.dateYYYYmm(): Int? = replace("-", "").replace(".", "").replace("_", "").toIntOrNull()

// Monthly ranges from the iterator's min up to the later of its max and current month
fun ExpensesBundle.createRangesList(): List<BaseRange>? {
    // Other range kinds, a missing iterator or a missing minimum give null rather than an empty
    // list.
    val monthlyRange = range as? MonthlyRange ?: return null
    val iter = this.iterator ?: return null
    val minRange = iter.min?.let { it.dateYYYYmm() }
    // The upper bound is the later of max and curr. If both are absent it is -1, which fails the
    // check below.
    val maxRange = maxOf(
        iter.max?.dateYYYYmm() ?: -1,
        iter.curr?.dateYYYYmm() ?: -1
    )
    if (minRange == null || maxRange < minRange) return null
    val minYear = minRange / 100
    val maxYear = maxRange / 100
    val minMonth = minRange % 100
    val maxMonth = maxRange % 100
    val list = mutableListOf<BaseRange>()
    for (year in minYear..maxYear) {
        // The first year starts at minMonth, the last year ends at maxMonth, and middle years are
        // whole. With month 11 of year Y as min and month 2 of Y+1 as max, this gives 11, 12, 1,
        // 2.
        val months = when (year) {
            minYear -> minMonth..if (year == maxYear) maxMonth else 12
            maxYear -> 1..maxMonth
            else -> 1..12
        }
        for (month in months) {
            // The bundle's own month keeps its existing range object.
            list += if (year == monthlyRange.year && month == monthlyRange.month) {
                monthlyRange
            } else {
                MonthlyRange.instance(year, month)
            }
        }
    }
    return list
}

fun APIBudgetCategoryHolder.toExpensesBundle(range: BaseRange? = null): ExpensesBundle {
    val expensesList = this.categories.map { category ->
        CategoryExpense(
            category.budget?.amount ?: 0f,
            category.budget?.economy ?: 0f,
            0f,
            APIProductCategory(
                category.id,
                null,
                category.name.orEmpty(),
                category.color ?: "FFFFFF",
                null,
                category.icon,
                0.0,
                0.0,
                category.top_positions
                    ?.joinToString(", ") { it.name.orEmpty() }.orEmpty(),
                category.budget,
                0f,
                0f
            )
        )
    }
    val iterator = this.iterator
    // A bound is set only when both year and month parse. Otherwise it stays null.
    val minRange = iterator?.min?.let {
        it.spitYYYYmm().takeIf { (y, m) -> y != -1 && m != -1 }
            ?.let { (y, m) ->
                MonthlyRange(it, y, m)
            }
    }
    val maxRange = iterator?.max?.let {
        it.spitYYYYmm().takeIf { (y, m) -> y != -1 && m != -1 }
            ?.let { (y, m) ->
                MonthlyRange(it, y, m)
            }
    }
    // Priority is the explicit argument, then the iterator's current month, then the device's
    // current month.
    val thisRange = range
        ?: iterator?.curr?.let { current ->
            current.spitYYYYmm().toRangeMonthly(current)
        } ?: Calendar.getInstance().run {
            // Calendar.MONTH is zero-based, hence the +1.
            val month = "${get(Calendar.YEAR)}-${get(Calendar.MONTH) + 1}"
            month.spitYYYYmm().toRangeMonthly(month)
        }
    // Expenses and categories keep only positive amounts. The total sums every category's budget,
    // counting null as zero, and gives 0f for an empty list.
    return ExpensesBundle(
        range = thisRange,
        expenses = expensesList.filter { it.amount > 0f },
        categories = this.categories.filter { (it.budget?.amount ?: 0f) > 0f },
        amount = this.categories.takeIf { it.isNotEmpty() }
            ?.fold(0.0) { acc, bo ->
                acc + (bo.budget?.amount?.toDouble() ?: 0.0)
            }?.toFloat() ?: 0f,
        iterator = this.iterator,
        minRange = minRange,
        maxRange = maxRange
    )
}

private fun Pair<Int, Int>.toRangeMonthly(name: String): BaseRange =
    MonthlyRange(name, first, second)
