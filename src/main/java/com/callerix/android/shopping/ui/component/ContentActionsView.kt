/*
 * Builds a horizontal row of up to six action buttons (delete, clarify, fave, change amount,
 * cross, edit), each inflated from one shared layout and hidden until a bitmask turns it on. The
 * init block inflates every child, reads the mask from the styled attributes (falling back to
 * FILL_ALL) and passes it to setFilltype, which shows or hides each child by its bit. A shown
 * child gets its label, background colour, icon and the shared click listener, which forwards the
 * tap to onActionListener by view id. The fave icon is kept so setFaved can swap it between
 * outline and filled.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.callerix.android.shopping.R

class ContentActionsView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : LinearLayout(context, attributeSet, style) {

    companion object {
        /**
         * Each flag is a distinct power of two, so flags can be joined with or and tested with
         * and.
         */
        var FILL_DELETE: Int = 1
            private set
        var FILL_FAVE: Int = 2
            private set
        var FILL_CHANGE: Int = 4
            private set
        var FILL_CLARIFY: Int = 8
            private set
        var FILL_TOGGLE_CROSS: Int = 16
            private set
        var FILL_EDIT: Int = 32
            private set
        /**
         * FILL_ALL holds only delete, fave and change (1 or 2 or 4 = 7), so clarify, cross and
         * edit stay hidden unless their bits are added.
         */
        var FILL_ALL: Int = FILL_DELETE or FILL_FAVE or FILL_CHANGE
            private set
    }

    private var isFaved = false
    private var uiFavePic: ImageView? = null

    /**
     * While this is null, taps are dropped by the safe calls below.
     */
    var onActionListener: OnActionListener? = null
    private val clickListener = OnClickListener {
        when (it.id) {
            R.id.action_delete -> {
                onActionListener?.onDelete()
            }
            R.id.action_fave -> {
                onActionListener?.onFave()
            }
            R.id.action_change_amount -> {
                onActionListener?.onChange()
            }
            R.id.action_clarify -> {
                onActionListener?.onClarify()
            }
            R.id.action_cross -> {
                onActionListener?.onCross()
            }
            R.id.action_edit -> {
                onActionListener?.onEdit()
            }
        }
    }

    init {
        orientation = HORIZONTAL
        // Children are added in this order, which fixes their left-to-right order no matter which
        // flags are set.
        inflateChild(R.id.action_delete)
        inflateChild(R.id.action_clarify)
        inflateChild(R.id.action_fave)
        inflateChild(R.id.action_change_amount)
        inflateChild(R.id.action_cross)
        inflateChild(R.id.action_edit)
        val fillType = if (attributeSet != null) {
            val typedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.ContentActionsView)
            // Reads the styleable attribute at index 0 and uses FILL_ALL when the attribute is
            // absent.
            val filltype = typedArray.getInt(0, FILL_ALL)
            typedArray.recycle()
            filltype
        } else {
            FILL_ALL
        }
        setFilltype(fillType)
    }

    fun setFilltype(filltype: Int) {
        setFilltype(R.id.action_delete, filltype, FILL_DELETE)
        setFilltype(R.id.action_fave, filltype, FILL_FAVE)
        setFilltype(R.id.action_change_amount, filltype, FILL_CHANGE)
        setFilltype(R.id.action_clarify, filltype, FILL_CLARIFY)
        setFilltype(R.id.action_cross, filltype, FILL_TOGGLE_CROSS)
        setFilltype(R.id.action_edit, filltype, FILL_EDIT)
    }

    /**
     * A child is shown only when all bits of filltype are in allTypes. With allTypes 9 (delete or
     * clarify), filltype 8 gives 9 and 8 = 8, so clarify shows, while filltype 2 gives 0, so fave
     * is hidden. Ids with no matching child are skipped.
     */
    fun setFilltype(actionId: Int, allTypes: Int, filltype: Int) {
        val actionView = findViewById<View>(actionId)
        if (actionView != null) {
            if (allTypes and filltype == filltype) {
                initView(actionView)
            } else {
                // Setting GONE here also hides a child that an earlier mask had shown, so each
                // call fully replaces the visible set.
                actionView.visibility = GONE
            }
        }
    }

    private fun initView(uiView: View) {
        uiView.visibility = VISIBLE
        when (uiView.id) {
            R.id.action_delete -> {
                initBehindView(uiView, R.string.common_delete, R.color.red, R.drawable.ic_delete)
            }
            R.id.action_edit -> {
                initBehindView(uiView, R.string.action_edit, R.color.green, R.drawable.ic_edit)
            }
            R.id.action_fave -> {
                initBehindView(uiView, R.string.common_fave, R.color.secondary, R.drawable.ic_fave)
            }
            R.id.action_change_amount -> {
                initBehindView(
                    uiView, R.string.common_chg_amount, R.color.accent, R.drawable.ic_add
                )
            }
            R.id.action_clarify -> {
                initBehindView(
                    uiView, R.string.common_clarify, R.color.blue, R.drawable.ic_done
                )
            }
            // The cross action always gets the uncross label and the list icon; nothing here
            // changes them with any crossed state.
            R.id.action_cross -> {
                initBehindView(
                    uiView, R.string.common_uncross, R.color.blue, R.drawable.ic_list
                )
            }
        }
    }

    /**
     * initBehindView sets the outline icon without reading isFaved, so after a later setFilltype
     * call the outline shows until setFaved runs again.
     */
    fun setFaved(faved: Boolean) {
        isFaved = faved
        updatePic()
    }

    private fun updatePic() {
        uiFavePic?.setImageResource(if (isFaved) R.drawable.ic_fave_filled else R.drawable.ic_fave)
    }

    private fun initBehindView(uiView: View, text: Int, color: Int, resPic: Int) {
        uiView.setBackgroundResource(color)
        val uiText = uiView.findViewById<TextView>(R.id.action_text)
        uiText?.let {
            it.setText(text)
        }
        val uiPic = uiView.findViewById<AppCompatImageView>(R.id.action_pic)
        uiPic?.let {
            it.setImageResource(resPic)
            // Only the fave child's image is remembered, for updatePic.
            if (uiView.id == R.id.action_fave) {
                uiFavePic = it
            }
        }
        uiView.setOnClickListener(clickListener)
    }

    /**
     * Inflated with attachToRoot false so layout params come from this parent, then added by hand
     * and hidden so setFilltype alone decides visibility.
     */
    private fun inflateChild(id: Int): View {
        val child = LayoutInflater.from(context)
            .inflate(R.layout.part_view_content_actions, this as ViewGroup, false)
        child.id = id
        addView(child)
        child.visibility = View.GONE
        return child
    }

    interface OnActionListener {
        fun onDelete()
        fun onFave()
        fun onChange()
        /**
         * Empty default bodies make clarify, cross and edit optional for implementers, while
         * delete, fave and change must be overridden.
         */
        fun onClarify() {}
        fun onCross() {}
        fun onEdit() {}
    }

    // Clicks the visible action whose on-screen bounds contain the given window coordinates.
    fun performClickActionAt(x: Float, y: Float): Boolean {
        val rect = Rect()
        val offset = x to y
        val location = IntArray(2)
        (0 until childCount).forEach {
            getChildAt(it).let { child ->
                val isChildVisible = child.getLocalVisibleRect(rect)
                child.getLocationInWindow(location)
                rect.offset(location[0], location[1])
                if (isChildVisible && rect.contains(offset.first.toInt(), offset.second.toInt())) {
                    child.performClick()
                    // Children are scanned in the order they were added, and the first hit wins.
                    return true
                }
            }
        }
        return false
    }

}
