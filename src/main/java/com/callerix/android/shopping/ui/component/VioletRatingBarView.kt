/*
 * Horizontal row of five equally weighted star labels that act together as a rating control. Every
 * star starts checked, and taps go through onClick and doCheckItem so the checked stars form a run
 * that starts at the first star. Unchecked stars are drawn at half alpha. The rating is the count
 * of checked stars, saved and restored in a Bundle that wraps the superclass state.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout

import androidx.annotation.StringRes

import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.bindDimen

class VioletRatingBarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : LinearLayout(context, attributeSet, style), View.OnClickListener {

    private val starImageSize: Int by bindDimen(R.dimen.rating_star_big_img_size)

    private val textInnerPadding: Int by bindDimen(R.dimen.rating_star_big_text_margin)


    /**
     * Each star is created checked, which onRestoreInstanceState relies on: it only unchecks stars
     * and never checks them.
     */
    private val stars: List<CheckedTextView> = listOf(
        createCheckedTextView(R.string.rating_star1_bad, true),
        createCheckedTextView(R.string.rating_star2_so_so, true),
        createCheckedTextView(R.string.rating_star3_normal, true),
        createCheckedTextView(R.string.rating_star4_good, true),
        createCheckedTextView(R.string.rating_star5_excellent, true)
    )


    init {
        orientation = HORIZONTAL
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null && state is Bundle) {
            // With a saved count of 3, the stars at index 3 and 4 are unchecked; a missing key
            // keeps all five checked.
            val checkedAmount = state.getInt(KEY_CHECKED, stars.size)
            stars.forEachIndexed { index, view ->
                if (index >= checkedAmount) {
                    view.isChecked = false
                    updateCheckedState(view)
                }
            }

            state.getParcelable<Parcelable>(KEY_PARCELABLE)?.let { parcelable ->
                super.onRestoreInstanceState(parcelable)
            }
        } else
            super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Stores the number of checked stars, not an index; restoring uses it as the length of the
        // checked run.
        bundle.putInt(KEY_CHECKED, stars.map { if (it.isChecked) 1 else 0 }.sum())
        super.onSaveInstanceState()?.let {
            bundle.putParcelable(KEY_PARCELABLE, it)
        }
        return bundle

    }


    private fun createCheckedTextView(@StringRes txtRes: Int, isChecked: Boolean): CheckedTextView {

        return CheckedTextView(context).apply {

            resources.getDrawable(R.drawable.ic_star).let {
                it.setBounds(0, 0, starImageSize, starImageSize)
                setCompoundDrawables(null, it, null, null)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.rating_star_big_text_size))
            setText(txtRes)
            gravity = Gravity.CENTER
            compoundDrawablePadding = textInnerPadding
            setChecked(isChecked)
            updateCheckedState(this)

            // Zero width with weight 1 splits the row's width equally among the stars.
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
            setOnClickListener(this@VioletRatingBarView)

        }.also { view ->
            addView(view)
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v is CheckedTextView) {
            // With stars 0 to 3 checked, tapping index 1 leaves it checked and doCheckItem
            // unchecks 2 and 3, giving 2. Tapping index 3 toggles it off, giving 3. Tapping the
            // last star while it is unchecked toggles it on and checks all five.
            val index = stars.indexOf(v)
            // Tapping the last checked star unchecks it; the first star always stays checked
            val nextIsChecked = index < stars.lastIndex && stars[index + 1].isChecked
            if (index > 0 && !nextIsChecked)
                v.toggle()
            doCheckItem(v)
        }
    }

    private fun doCheckItem(v: CheckedTextView) {
        val selectedIndex = stars.indexOf(v)
        stars.forEachIndexed { index, view ->
            val isParentChecked = v.isChecked
            // A checked tap checks every star up to and including it; an unchecked one keeps only
            // the stars before it.
            view.isChecked = if (isParentChecked) index <= selectedIndex else index < selectedIndex
            updateCheckedState(view)
        }

    }

    private fun updateCheckedState(view: CheckedTextView) {
        view.alpha = if (view.isChecked) 1f else .5f
    }

    private val KEY_CHECKED = "key.checked"
    private val KEY_PARCELABLE = "key.parcelable"

    var rating: Int
        get() = stars.map { if (it.isChecked) 1 else 0 }.sum()
        set(rate) {
            // Values of 0 or below uncheck every star, and values of 5 or more check all of them.
            stars.forEachIndexed { index, view ->
                view.isChecked = index < rate
                updateCheckedState(view)
            }
        }
}
