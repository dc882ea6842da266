/*
 * Two overloads fill a circular avatar, one from an API image and the other from a Uri. Each first
 * sets the initials text and color. It then either requests the image with a circle crop and hides
 * the initials, or shows a plain circle shape with the initials visible when the source is null.
 */
@file:JvmName("UserViewExtKt")

package com.callerix.android.shopping.ui.component.user

import android.net.Uri
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.setTextColorRes
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.component.VioletImageView

fun updateUserImage(
    uiPic: VioletImageView, uiInitials: TextView,
    userLetters: String, img: APIImage? = null
) {
    // Center crop followed by circle crop. autoClone makes the chained circleCrop work on a copy
    // instead of changing the shared centerCrop options.
    val options = RequestOptions.centerCropTransform().autoClone().circleCrop()
    uiInitials.text = userLetters
    with(uiInitials) { setTextColorRes(R.color.text_main) }
    if (img != null) {
        uiPic.requestAPIImageStatic(
            img,
            alternative = R.drawable.shape_circle_bluegrey_light, options = options
        )
        uiInitials.isVisible = false
    } else {
        uiPic.setImageResource(R.drawable.shape_circle_bluegrey_light)
        uiInitials.isVisible = true
    }
}

/**
 * Both overloads default their last parameter to null, so a call with only the first three
 * arguments is ambiguous and will not compile.
 */
fun updateUserImage(
    uiPic: VioletImageView, uiInitials: TextView, userLetters: String,
    uri: Uri? = null
) {
    val options = RequestOptions.centerCropTransform().autoClone().circleCrop()
    uiInitials.text = userLetters
    with(uiInitials) { setTextColorRes(R.color.text_main) }
    if (uri != null) {
        uiPic.requestUriImage(
            uri, false, R.drawable.shape_circle_bluegrey_light, options
        )
        uiInitials.isVisible = false
    } else {
        uiPic.setImageResource(R.drawable.shape_circle_bluegrey_light)
        uiInitials.isVisible = true
    }
}
