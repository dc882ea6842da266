/*
 * Shows a list of strings as plain text rows, each forced to a fixed height from a dimension
 * resource. getView reuses or inflates a row, sets its height, clears its background and writes
 * the string for that position. getCount, getItem and indexOf all read strs, so it must be
 * assigned before the list asks for rows.
 */
package com.callerix.android.shopping.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import org.jetbrains.anko.backgroundDrawable

class StringsAdapter(val context: Context) : BaseAdapter() {
    /**
     * Pixel height set on each newly inflated row; recycled rows keep the height they already
     * have.
     */
    private val height = context.resources.getDimensionPixelSize(R.dimen.auth_field_height)
    private val textHint = context.getColorCompat(R.color.text_secondary)
    private val textMain = context.getColorCompat(R.color.text_main)

    /**
     * Assigning a new list does not by itself call notifyDataSetChanged.
     */
    var strs: List<String> = listOf()

    var tags: List<Int> = listOf()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.view_text_plain, parent, false).apply {
                // Falls back to MATCH_PARENT by WRAP_CONTENT params when the inflated view has
                // none, then replaces the height.
                layoutParams = (layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                    .apply { height = this@StringsAdapter.height }
            }
        // Cleared on every bind, including recycled views.
        view.backgroundDrawable = null

        val str = strs[position]

        // The nullable lookup leaves the row blank instead of throwing when the layout has no
        // R.id.text.
        with(view.findViewById<TextView?>(R.id.text)) {
            this?.text = str
        }
        return view
    }

    override fun getItem(position: Int): String = strs[position]

    /**
     * The position is used as the id, so ids move when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getCount(): Int = strs.size

    /**
     * Returns the first equal entry's index, or -1 when there is none.
     */
    fun indexOf(str: String) = strs.indexOf(str)
}
