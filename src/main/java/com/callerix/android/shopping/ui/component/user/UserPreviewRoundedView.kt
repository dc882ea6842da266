/*
 * Shows a user as a round avatar with an owner marker and a name that appears only while the user
 * is checked. updateDataView draws the avatar through updateUserImage and toggles the owner
 * marker. It also fades the name in when the name goes from hidden to shown.
 */
package com.callerix.android.shopping.ui.component.user

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.user.UserShort
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.component.BaseObjectView
import com.callerix.android.shopping.ui.component.VioletImageView

class UserPreviewRoundedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseObjectView<UserShort>(context, attrs, defStyleAttr) {
    private val uiPic: VioletImageView by bindView(R.id.pic)
    private val uiInitials: TextView by bindView(R.id.initials)
    private val uiName: TextView by bindView(R.id.name)
    private val uiIsOwner: View by bindView(R.id.is_owner)
    /**
     * Loaded once per view and reused on every bind. The 300 ms start offset delays the fade after
     * it is started.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in).apply {
        startOffset = 300
    }


    companion object {
        const val TYPE = 1101
    }

    override fun updateDataView(field: UserShort) {
        updateUserImage(uiPic, uiInitials, field.firstLetters, field.img)
        uiIsOwner.isVisible = field.isOwner
        uiName.visibility = if (field.isChecked) {
            // The fade starts only on the hidden-to-shown transition, so rebinding an already
            // checked user does not replay it. The name text itself is refreshed on every checked
            // bind.
            if (!uiName.isVisible) uiName.startAnimation(fadeInAnimation)
            uiName.text = field.fullname

            View.VISIBLE
        } else View.GONE
    }

    override fun layoutId() = R.layout.view_img_user

    override fun onInit() {}
}
