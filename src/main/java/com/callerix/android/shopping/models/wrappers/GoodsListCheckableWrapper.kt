/*
 * Binds a GoodsList to a checkable list row and shows only text. The text is the list name,
 * followed by a member count in the secondary color when the current user owns a shared list. The
 * image, whole-view and secondary-text hooks are left empty. The checked flag is kept in pChecked
 * and pushed to a CompoundButton through refreshCheckedState.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.models.v2.lists.GoodsList
import com.callerix.android.shopping.models.v2.user.UserShort
import com.callerix.android.shopping.models.v2.user.toUserShort
import org.jetbrains.anko.append

/**
 * A convenient medium object to wrap goods list object
 */
class GoodsListCheckableWrapper(
    override var type: Int,
    var pChecked: Boolean,
    val list: GoodsList
) : CheckableItemWrapper {

    /**
     * Computed once at construction and marked as owner. It is null when the list has no owner and
     * is not recomputed afterwards.
     */
    val owner: UserShort? = list.owner?.toUserShort(isOwner = true)

    override fun setToImagePrimary(image: ImageView) {
    }

    override fun setToImageSecondary(image: ImageView) = Unit


    override fun setToWholeView(view: View) {
    }

    /**
     * Non-owners always see just the name. For an owner, an empty users list also shows just the
     * name. Otherwise a space and a count of users plus one follow in text_secondary color, so a
     * list with two users shows 3.
     */
    override fun setToMainText(context: Context, text: TextView) {
        if (list.isOwner){
            val count = list.users.size
            text.text = when (count) {
                0 -> {
                    list.name
                }
                else -> {
                    val builder = SpannableStringBuilder(list.name)
                        .append(' ')
                    // The owner is counted together with the list's users
                    builder.append("(${count+1} \u0447\u0435\u043B.)",
                            ForegroundColorSpan(context.getColorCompat(R.color.text_secondary)))
                    builder
                }
            }
        }else
        {
            text.text = list.name
        }

    }

    override fun setToSecondaryText(context: Context, text: TextView) {
    }

    override var isChecked: Boolean get() = pChecked

        set(state) {
        pChecked = state
    }

    /**
     * Changing isChecked does not update the button, so callers must invoke this to show the
     * current pChecked value.
     */
    override fun refreshCheckedState(uiCompoundButton: CompoundButton) {
        uiCompoundButton.isChecked = pChecked
    }

    override fun setToNotificationText(context: Context, text: TextView, constraint: ConstraintLayout) {
        super.setToNotificationText(context, text, constraint)
    }
}
