/*
 * Base FrameLayout for reusable components: it inflates the layout from layoutId during
 * construction, runs onInit on a later main-thread pass, and redraws through updateDataView or
 * updateEmptyView whenever data is assigned or updateView is called.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.callerix.android.shopping.ui.inflateNowView

/**
 * Базовый контейнер для переиспользуемых компонентов: раздувает разметку из [layoutId]
 * и обновляет вид при смене [data].
 */
abstract class BaseObjectView<T : Any?> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style) {

    var data: T? = null
        set(value) {
            field = value
            if (value == null) updateEmptyView()
            else updateDataView(value)
        }

    var onKeyClickListener: OnKeyClickListener? = null

    init {
        // Called from the base constructor, so a subclass's layoutId must not rely on its own
        // properties, which are not yet initialized here; posting onInit lets onInit use them.
        createChildView()
        post { onInit() }
    }

    abstract fun onInit()

    internal open fun createChildView(): View = inflateNowView(layoutId())

    abstract fun layoutId(): Int

    fun updateView() {
        data?.run(::updateDataView) ?: updateEmptyView()
    }

    abstract fun updateDataView(data: T)

    fun updateEmptyView() {}

    interface OnKeyClickListener {
        fun onKeyClickListener(key: Int, obj: Any?)
    }
}
