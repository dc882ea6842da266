/*
 * Gives each decorator an integer view type from a counter that only grows, so removing decorators
 * leaves gaps and never renumbers or reuses the remaining types.
 */
package com.callerix.android.shopping.ui.adapters.v2

import androidx.collection.SparseArrayCompat
import androidx.collection.keyIterator

class DecoratorManager(list: List<RecyclerDecorator<*>>) {
    private val decorators: SparseArrayCompat<RecyclerDecorator<*>> = SparseArrayCompat()
    private var types: Int = 0

    init {
        list.forEach {
            decorators.put(types++, it)
        }
    }

    fun addDecorator(decorator: RecyclerDecorator<*>) {
        decorators.put(types++, decorator)
    }

    /**
     * Matching keys are collected into a list before removal, so the array is not changed while
     * its keys are being iterated.
     */
    fun removeDecorators(prediction: RecyclerDecorator<*>.() -> Boolean) {
        decorators.keyIterator().asSequence()
            .mapNotNull {
                if (decorators[it]?.prediction() == true) {
                    return@mapNotNull it
                }
                return@mapNotNull null
            }
            .toList()
            .forEach {
                decorators.remove(it)
            }
    }

    fun getDecoratorType(prediction: (RecyclerDecorator<*>) -> Boolean): Int? {
        return decorators.findKeyBy(prediction)
    }

    /**
     * Returns null for a type whose decorator was removed.
     */
    fun getDecoratorByType(type: Int): RecyclerDecorator<*>? {
        return decorators.get(type)
    }
}
