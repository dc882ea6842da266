/*
 * Kotlin extensions for Android views. They read styled attributes, build and edit layout params
 * and margins, tint images, backgrounds and drawables with a pre-Lollipop color-filter fallback,
 * and draw a rounded, shadowed background. Most layout-param helpers follow one pattern: take the
 * current params if they have the wanted type or build new ones, change them, then assign them
 * back to layoutParams so the view sees the change. The attribute helpers do nothing when the
 * AttributeSet is null. setShadow needs either a ColorDrawable background or a color resource, and
 * it replaces the background with a LayerDrawable.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.isVisible

/**
 * Runs block only when attrs is non-null. recycle runs after block returns, so block must not keep
 * the TypedArray.
 */
inline fun Context.withStyledAttributes(
    attrs: AttributeSet?,
    @StyleableRes style: IntArray,
    block: TypedArray.() -> Unit
) {
    attrs?.let {
        obtainStyledAttributes(it, style).apply {
            block()
            recycle()
        }
    }
}

/**
 * Same pattern as withStyledAttributes, but it always reads the ReviewItemView styleable through
 * the view's context.
 */
fun View.withAttrs(attributeSet: AttributeSet?, function: TypedArray.() -> Unit) {
    attributeSet?.let {
        context.obtainStyledAttributes(
            it,
            R.styleable.ReviewItemView
        ).apply {
            function()
            recycle()
        }
    }
}

/**
 * Children are copied into a list before block runs, so block sees the children present at the
 * call even if it adds or removes some.
 */
fun ViewGroup.onEach(block: (View) -> Unit) {
    (0 until childCount).map { getChildAt(it) }.forEach { block(it) }
}

/**
 * This is a getter, so each access builds a new instance instead of sharing one between views.
 */
val frameLayoutParams
    get() = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

val viewGroupParams get() = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

/**
 * Existing MarginLayoutParams are edited in place and keep their margins. Any other params type,
 * or none, is replaced by new MarginLayoutParams with zero margins. For example, mpWidth true and
 * mpHeight false give a MATCH_PARENT width and a WRAP_CONTENT height.
 */
fun View.setupLayoutParams(mpWidth: Boolean = false, mpHeight: Boolean = false) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        height = if (mpHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        width = if (mpWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the same object back makes the view request a layout; changing the fields
        // alone does not.
        layoutParams = this
    } ?: run {
        layoutParams = ViewGroup.MarginLayoutParams(0, 0).apply {
            height = if (mpHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            width = if (mpWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}

fun ViewGroup.MarginLayoutParams.setHorizontalMargin(margin: Int) {
    marginEnd = margin
    marginStart = margin
}

fun ViewGroup.MarginLayoutParams.setVerticalMargin(margin: Int) {
    topMargin = margin
    bottomMargin = margin
}

/**
 * When the current params are not margin params, the new MarginLayoutParams keep their width and
 * height. With no params at all, they default to MATCH_PARENT by WRAP_CONTENT. callback runs
 * before the assignment.
 */
fun View.withMarginParams(callback: ViewGroup.MarginLayoutParams.() -> Unit) {
    this.layoutParams =
        (this.layoutParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)).apply(callback)
}

fun ViewGroup.MarginLayoutParams.setAll(margin: Int) {
    setMargins(margin, margin, margin, margin)
}

/**
 * A null or negative value leaves that axis unchanged. For example, setSymmetric(horizontal = 8)
 * sets start and end to 8 and keeps top and bottom.
 */
fun ViewGroup.MarginLayoutParams.setSymmetric(horizontal: Int? = null, vertical: Int? = null) {
    horizontal?.takeIf { it >= 0 }?.let {
        marginEnd = it
        marginStart = it
    }
    vertical?.takeIf { it >= 0 }?.let {
        topMargin = it
        bottomMargin = it
    }
}

inline fun rect(block: Rect.() -> Unit) = Rect().apply(block)

/**
 * Rect left and right become start and end margins, so they swap sides on screen in right-to-left
 * layouts.
 */
fun ViewGroup.MarginLayoutParams.applyMargins(rect: Rect) {
    rect.apply {
        marginStart = left
        marginEnd = right
        topMargin = top
        bottomMargin = bottom
    }
}

fun Rect.setAll(all: Int) {
    set(all, all, all, all)
}

/**
 * Null skips an axis, but negative values are written as given. Note that vertical comes first in
 * the parameter order.
 */
fun Rect.setSymmmetric(vertical: Int? = null, horizontal: Int? = null) {
    vertical?.let { top = it; bottom = it }
    horizontal?.let { left = it; right = it }
}

/**
 * Uses the current params when they are of type T and alter otherwise; in both cases the result is
 * assigned back after block.
 */
private inline fun <reified T : ViewGroup.LayoutParams> View.withLayoutParams(
    alter: T, block: T.() -> Unit
) {
    (layoutParams as? T ?: alter).apply {
        block()
        layoutParams = this
    }
}

/**
 * Does nothing when the current params are not of type T.
 */
private inline fun <reified T : ViewGroup.LayoutParams> View.withLayoutParams(
    block: T.() -> Unit
) {
    (layoutParams as? T)?.apply {
        block()
        layoutParams = this
    }
}

/**
 * Falls back to new WRAP_CONTENT LinearLayout params, dropping any other params type the view had.
 */
fun View.withLinearLayoutParams(block: LinearLayout.LayoutParams.() -> Unit) {
    (layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
    )).apply {
        block()
        layoutParams = this
    }
}

fun ImageView.clearTintCompat() {
    // From Lollipop the view's tint list is cleared. Before that, only the current drawable's
    // color filter is cleared, so a drawable set later is not affected.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imageTintList = null
    } else {
        drawable?.apply {
            clearColorFilter()
        }
    }
}

/**
 * Resolves the color resource through the view's resources, then passes it to setTintCompat.
 */
fun ImageView.setTintCompatRes(@ColorRes color: Int) {
    setTintCompat(resources.getColor(color))
}

/**
 * ColorStateList.valueOf uses one color for every state. The pre-Lollipop path uses SRC_IN, so the
 * color fills the drawable's opaque pixels.
 */
fun ImageView.setTintCompat(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imageTintList = ColorStateList.valueOf(color)
    } else {
        drawable?.apply {
            setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}

fun View.setBackgroundTintCompat(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        backgroundTintList = ColorStateList.valueOf(color)
    } else {
        background?.apply {
            setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}

fun View.clearBackgroundTintCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        backgroundTintList = null
    } else {
        background?.apply {
            clearColorFilter()
        }
    }
}

/**
 * Has no effect when the menu or the item is missing.
 */
fun Toolbar.setMenuItemVisibility(id: Int, visible: Boolean) {
    menu?.findItem(id)?.isVisible = visible
}

/**
 * Below KitKat, being attached is approximated by having a parent and by the isVisible helper.
 */
fun View.isAttachedToWindowCompat() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    isAttachedToWindow
} else {
    parent != null && isVisible
}

fun Drawable.setTintCompat(@ColorInt color: Int) {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> setTint(color)
        else -> setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/**
 * A null state hides the view with invisible(). States 0, 2, 3 and 4 show one of four fixed
 * messages. Any other value makes the view visible and leaves its earlier text.
 */
fun TextView.setChatDeviationTitle(state: Int?) {
    state?.let {
        visibility = View.VISIBLE
        when (it) {
            0 -> text = "Товар не найден"
            2 -> text = "Вес товара изменился"
            3 -> text = "Товар новый, его не было в заказе ранее"
            4 -> text = "Этот товар предлагается взамен отсутствующему"
        }
    } ?: invisible()
}

fun ViewGroup.isContainsView(view: View) = (0..childCount).map { getChildAt(it) }.any { it == view }

fun View.setShadow(
    @ColorRes shadowColor: Int,
    @DimenRes cornerRadius: Int,
    @DimenRes topPadding: Int,
    @DimenRes leftPadding: Int,
    @DimenRes rightPadding: Int,
    @DimenRes bottomPadding: Int,
    @DimenRes elevation: Int,
    shadowGravity: Int = Gravity.BOTTOM,
    @ColorRes backgroundColorResource: Int = 0
) {
    val resources = context.resources
    // These checks make sure a background color can be resolved, either from a resource or from an
    // existing ColorDrawable.
    if (background == null && backgroundColorResource == 0) {
        throw RuntimeException("Pass backgroundColorResource or use setBackground")
    }
    if (background != null && background !is ColorDrawable) {
        throw RuntimeException(background::class.java.name + " is not supported, set background as ColorDrawable or pass background as a resource")
    }
    val radius = resources.getDimension(cornerRadius)
    val elevationPx = resources.getDimension(elevation).toInt()
    val topPaddingPx = resources.getDimension(topPadding).toInt()
    val bottomPaddingPx = resources.getDimension(bottomPadding).toInt()
    val leftPaddingPx = resources.getDimension(leftPadding).toInt()
    val rightPaddingPx = resources.getDimension(rightPadding).toInt()
    val shadowColorInt = ContextCompat.getColor(context, shadowColor)
    // A non-zero backgroundColorResource takes priority over the current ColorDrawable's color.
    val backgroundColor = if (backgroundColorResource != 0) {
        ContextCompat.getColor(context, backgroundColorResource)
    } else {
        (background as ColorDrawable).color
    }

    // RoundRectShape takes an x and a y radius for each of the four corners, so it needs eight
    // equal values.
    val radii = FloatArray(8)
    for (i in 0..7) radii[i] = radius
    // The offsets below are computed but the shadow layer uses fixed offsets
    val shadowDy = when (shadowGravity) {
        Gravity.CENTER -> 0
        Gravity.TOP -> -elevationPx / 3
        Gravity.BOTTOM -> elevationPx / 3
        else -> elevationPx / 2
    }
    val shadowDx = when (shadowGravity) {
        Gravity.LEFT -> elevationPx / 3
        Gravity.START -> -elevationPx / 3
        else -> 0
    }
    val shapeDrawable = ShapeDrawable().apply {
        paint.color = backgroundColor
        // Blur radius 25, offset 0 horizontally and 2 downward, drawn in shadowColor.
        paint.setShadowLayer(25f, 0f, 2f, shadowColorInt)
        shape = RoundRectShape(radii, null, null)
    }
    // Before API 28, a paint shadow layer on non-text drawing renders only in software, so the
    // view is switched to a software layer.
    if (Build.VERSION.SDK_INT in 1..27) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)
    }
    background = LayerDrawable(arrayOf(shapeDrawable)).apply {
        // Insets the shape by the paddings so the shadow has room to draw. The top inset is twice
        // topPadding; for example, 4 px gives 8 px.
        setLayerInset(0, leftPaddingPx, topPaddingPx * 2, rightPaddingPx, bottomPaddingPx)
    }
}

/**
 * GONE also frees the view's layout space, while INVISIBLE keeps it.
 */
val Boolean.visibleOrGone: Int get() = if (this) View.VISIBLE else View.GONE

val Boolean.visibleOrInvisible: Int get() = if (this) View.VISIBLE else View.INVISIBLE
