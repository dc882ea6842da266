package com.callerix.android.shopping.ui.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Анимирует тень (translationZ): подъем до endElevation и возврат к исходному значению.
 */
fun animateElevationForView(view: View, endElevation: Float): ObjectAnimator {
    // Captured before animating and restored on cancel; if an earlier animation is still running,
    // its current value becomes the baseline.
    val startElevation = view.translationZ
    // The five values are evenly spaced in interpolated time: the rise takes the first quarter,
    // the hold the middle half, and the return the last quarter.
    val animator = ObjectAnimator.ofFloat(
        //The elevation rises from the start value to "endElevation", holds it
        //and returns to the start value by the end of the animation
        view, View.TRANSLATION_Z,
        startElevation,
        endElevation,
        endElevation,
        endElevation,
        startElevation
    )
    animator.duration = 4000 //provide animation duration
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            //At any case if animation gets cancel this method will ensure that view will
            //resume to its initial elevation
            view.translationZ = startElevation
        }
    })
    animator.interpolator = AccelerateDecelerateInterpolator() //just for adding interpolation to animation
    animator.start() //start the animation
    // Returned so the caller can cancel it, which restores the start elevation.
    return animator
}
