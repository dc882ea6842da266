/*
 * Shows a user's avatar or initials next to one line describing a list action by that user. The
 * init block inflates the layout into this frame, then reads three optional styled attributes by
 * index to resize the image container and the two text views. A missing attribute leaves the
 * layout's own size in place. updateImage passes the bound views to the shared updateUserImage
 * helper, and updateAction builds the activity line as styled text.
 */
package com.callerix.android.shopping.ui.component.user

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.withStyledAttributes
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView

import org.jetbrains.anko.append

class UserListActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    private val uiContainerImg: View by bindView(R.id.container_img)
    private val uiPic: VioletImageView by bindView(R.id.pic_modified)
    private val uiInitials: TextView by bindView(R.id.initials)
    private val uiActivity: TextView by bindView(R.id.activity)

    init {
        inflate(context, R.layout.view_list_changed_action, this)

        context.withStyledAttributes(attrs, R.styleable.UserListActionView) {
            // index 0: image size
            val size = getDimensionPixelSize(0, -1)
            // getDimensionPixelSize returns the -1 default when the attribute is unset, so only a
            // positive size is applied.
            if (size > 0) {
                uiContainerImg.run {
                    // Falls back to new wrap_content params (-2) when the container has no params
                    // or they are not LinearLayout params. Width and height both get the same
                    // size, so the image stays square.
                    val params = layoutParams as? LinearLayout.LayoutParams
                        ?: LinearLayout.LayoutParams(-2, -2)
                    params.width = size
                    params.height = size
                    layoutParams = params
                }
            }
            // index 1: activity text size
            val activity = getDimension(1, -1F)
            if (activity > -1) {
                // getDimension yields pixels while the textSize setter takes sp, so dividing by
                // scaledDensity converts back; for example, 42px at scaledDensity 3 gives 14sp.
                uiActivity.textSize = activity / context.resources.displayMetrics.scaledDensity
            }
            // index 2: initials text size
            val initialsSize = getDimension(2, -1F)
            if (initialsSize > -1) {
                uiInitials.textSize = initialsSize / context.resources.displayMetrics.scaledDensity
            }
        }
    }

    fun updateImage(
        initials: String, img: APIImage?
    ) = updateUserImage(uiPic, uiInitials, initials, img)

    fun updateAction(
        username: String, action: String
    ) {
        // An empty action falls back to the default string resource. For example, action "Added
        // milk" with username "u1" gives "Added milk - u1", with only the username in bold.
        val resultAction = SpannableStringBuilder().apply {
            if (action.isNotEmpty()) append(action)
            else append(resources.getString(R.string.list_changed_default))
            append(" - ")
            append(username, StyleSpan(Typeface.BOLD))
        }
        uiActivity.text = resultAction
    }
}
