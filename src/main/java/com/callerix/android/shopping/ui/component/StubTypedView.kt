/*
 * Wraps a StubView as the single child of a BaseObjectView for StubData. It builds the child in
 * code instead of from a layout and pushes each item's title and description into it.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callerix.android.shopping.extensions.viewGroupParams
import com.callerix.android.shopping.models.StubData

class StubTypedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : BaseObjectView<StubData>(context, attrs, defStyleAttr) {


    companion object {
        const val TYPE = 1118
    }


    private lateinit var uiStub: StubView


    init {

        layoutParams = viewGroupParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
    }


    override fun layoutId(): Int = 0

    override fun onInit() {}

    /**
     * uiStub is assigned only in createChildView, so this must not run before the child exists.
     * Blank strings hide the matching text in StubView.
     */
    override fun updateDataView(field: StubData) {
        uiStub.setPrimaryText(field.title.toString())
        uiStub.setSecondary(field.desc.toString())
    }

    override fun createChildView(): View = StubView(context).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        uiStub = this
        this@StubTypedView.addView(this)
    }

}
