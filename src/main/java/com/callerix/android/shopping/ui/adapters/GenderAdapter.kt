/*
 * BaseAdapter that lists every Gender value in declaration order, each as one text row. Colors and
 * the row height are read once at construction. getView reuses recycled rows and sets only the
 * text, the color and the background on them.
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
import com.callerix.android.shopping.models.Gender
import org.jetbrains.anko.backgroundDrawable

class GenderAdapter(val context: Context) : BaseAdapter() {

    private val height = context.resources.getDimensionPixelSize(R.dimen.auth_field_height)
    private val textHint = context.getColorCompat(R.color.text_secondary)
    private val textMain = context.getColorCompat(R.color.text_main)
    private val genders = Gender.values()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The fixed height is applied only to newly inflated rows; a recycled convertView keeps
        // the params it already has.
        val view = (convertView?: LayoutInflater.from(context).inflate(R.layout.view_text_plain, parent, false)
            .apply {
                layoutParams = (layoutParams?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .apply {
                        height = this@GenderAdapter.height
                    }
            }).apply {
                // The background is cleared on every call, for recycled and new rows alike.
                backgroundDrawable = null
            }
        val gender = genders[position]
        view.findViewById<TextView>(R.id.text)?.let {
            it.setTextColor(if (gender == Gender.NONE) textHint else textMain)
            // Gender.NONE shows the hint string in the secondary color; other values show their
            // str, which this setText overload takes as a string resource id.
            it.setText(if (gender == Gender.NONE) R.string.common_gender_hint else gender.str)
        }
        return view
    }

    override fun getItem(position: Int): Gender = genders[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = genders.size

    /**
     * Gives the position matching getItem's order, for selecting a gender.
     */
    fun indexOf(gender: Gender): Int = genders.indexOf(gender)

}
