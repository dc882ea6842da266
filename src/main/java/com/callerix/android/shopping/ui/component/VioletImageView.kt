/*
 * Extends ImageView to load images with Glide into itself, and can clip them to a rounded
 * rectangle and draw a border. XML attributes read once in init set the corner radius, aspect
 * factors, crop mode, border and preferred pixel size. layout builds the clip path and border
 * rectangle, and onDraw applies them around the normal image drawing. The two sizeType-based
 * requestAPIImage overloads remember the last URL they loaded in apiImage, so a repeat call with
 * the same URL does nothing. The other loaders and detaching from the window clear it, and every
 * loader logs any exception instead of rethrowing it.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.isValidContextForGlide
import com.callerix.android.shopping.glide.GlideApp
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.toBarcodeFullUrl
import com.callerix.android.shopping.models.api.toFullUrl
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError
import kotlin.math.absoluteValue

/**
 * Same interface as ImageView, but can load APIImage, or APIImage with size, etc.
 *
 * The requested size can be specified via the "sizeType" attribute in xml.
 * It is the smallest size by default. Options are as follows:
 *
 * <attr name="sizeType" format="enum">
 *   <enum name="150" value="0" />
 *   <enum name="240" value="1" />
 *   <enum name="480" value="2" />
 *   <enum name="640" value="3" />
 *   <enum name="800" value="4" />
 *   <enum name="1280" value="5" />
 *   <enum name="1920" value="6" />
 * </attr>
 */
open class VioletImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = -1) :
        AppCompatImageView(context, attributeSet, style) {
    /**
     * Holds the URL that one of the two sizeType-based requestAPIImage overloads last loaded, set
     * only in their onResourceReady. It is null while a load is pending, after a failure, after
     * any other loader runs, or after detach, so that the next sized request always reloads.
     */
    private var apiImage: String? = null
    private var radius: Float = 0f
    private var crop: Boolean = false
    /**
     * Last laid-out width and height; onInitClipRect rebuilds rect and clipPath only when one of
     * these changes.
     */
    private var imgW: Int = 0
    private var imgH: Int = 0
    /**
     * Padded content bounds, shared by the clip path and the border drawing so both match exactly.
     */
    private val rect = RectF()
    private val clipPath = Path()
    private var borderColor: Int? = null
    /**
     * Multiplied by uriPrefSize to get the requested pixel size, e.g. size 480 with factors 1.5
     * and 1 asks for 720×480; a caller's aspectW/aspectH replaces these per call.
     */
    private var picAspectW = 1f
    private var picAspectH = 1f
    /**
     * Base pixel size for sized requests; TINY (150) unless the sizeType attribute picks another.
     */
    private var uriPrefSize = 150

    /**
     * Invalidates on change so the next onDraw adds or drops the rounded clip and switches the
     * border shape.
     */
    var isEnableRounded = true
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Border stroke width in pixels; read from XML only when a borderColor is present.
     */
    private var borderWidth = 1
    /**
     * Stroke-style paint built on first use; onDraw sets its color and width before each draw.
     */
    private val borderPaint by lazy {
        Paint()
                .also {
            it.flags = Paint.ANTI_ALIAS_FLAG
            it.style = Paint.Style.STROKE
        }
    }

    init {
        var hasAttributes = true
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(
                    attributeSet, R.styleable.VioletImageView)
            // Falls back to the radius_l dimension when the attribute is absent; without any
            // attribute set, the else branch below gives the same default.
            radius = array.getDimension(R.styleable.VioletImageView_radius,
                    resources.getDimension(R.dimen.radius_l))
            isEnableRounded = array.getBoolean(R.styleable.VioletImageView_round_rect, true)
            picAspectW = array.getFloat(R.styleable.VioletImageView_receipeAspectW, 1f)
            picAspectH = array.getFloat(R.styleable.VioletImageView_receipeAspectH, 1f)
            crop = array.getBoolean(R.styleable.VioletImageView_crop, false)
            // A missing borderColor attribute leaves the view without a border.
            if (!array.hasValue(R.styleable.VioletImageView_borderColor)) {
                borderColor = null
            } else {
                borderColor = array.getColor(R.styleable.VioletImageView_borderColor, -1)
                // absoluteValue keeps the stroke width non-negative even if the dimension is
                // negative.
                borderWidth = array.getDimensionPixelSize(R.styleable.VioletImageView_borderWidth, 1)
                        .absoluteValue
            }
            // -1 marks the attribute as missing and keeps 150; any present value maps to a size,
            // e.g. 3 gives 640, and 0 or an unknown value gives TINY.
            val sizeTypeInt = array.getInt(R.styleable.VioletImageView_sizeType, -1)
            if (sizeTypeInt != -1) {
                uriPrefSize = when (sizeTypeInt) {
                    1 -> SMALL
                    2 -> MEDIUM
                    3 -> MEDIUM_PLUS
                    4 -> BIG
                    5 -> BIG_HD
                    6 -> BIG_FULL_HD
                    else -> TINY
                }
            }
            // The TypedArray must be recycled once all values have been read.
            array.recycle()
        } else {
            hasAttributes = false
        }
        if (!hasAttributes) {
            radius = resources.getDimension(R.dimen.radius_l)
        }
    }

    /**
     * Hooks layout so the clip geometry follows the view's size; r - l and b - t give its width
     * and height.
     */
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        onInitClipRect(r - l, b - t)
    }

    private fun onInitClipRect(w: Int, h: Int) {
        if (w == imgW && h == imgH) {
            return
        }
        imgW = w
        imgH = h
        // Insets by padding, e.g. a 100×100 view with 8px padding gives (8, 8, 92, 92), so the
        // rounding and border sit on the content area.
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), w - paddingRight.toFloat(), h - paddingBottom.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CCW)
    }

    override fun onDraw(canvas: Canvas?) {
        // The clip is set before super.onDraw so the image is drawn only inside the rounded
        // rectangle, and it stays in effect while the border is drawn.
        if (isEnableRounded) {
            canvas?.clipPath(clipPath)
        }
        super.onDraw(canvas)
        borderColor?.let {
            borderPaint.color = it
            if (isEnableRounded) {
                // A stroke is centred on its path and the clip cuts away the outer half, so
                // doubling keeps borderWidth visible, e.g. width 2 draws a 4px stroke with 2px
                // showing inside.
                borderPaint.strokeWidth = borderWidth.toFloat() * 2
                canvas?.drawRoundRect(rect, radius, radius, borderPaint)
            } else {
                // There is no clip here, so the stroke is drawn at its own width, centred on the
                // edge of rect.
                borderPaint.strokeWidth = borderWidth.toFloat()
                canvas?.drawRect(rect, borderPaint)
            }
        }
    }

    /**
     * load icon
     */
    fun requestAPIIcon(data: APIIcon, alternative: Int = R.drawable.ic_zero) {
        // Loads an icon URL with a cross-fade, and falls back to a separate request for the
        // alternative resource on error. clearOnDetach lets Glide release the request when the
        // view leaves the window.
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                val url = data.toFullUrl()
                val err = Glide.with(context).load(alternative)
                Glide.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(err)
                        .into(this)
                        .clearOnDetach()
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * Clearing the remembered URL means that a sized request made after reattaching loads again
     * rather than being skipped.
     */
    override fun onDetachedFromWindow() {
        apiImage = null
        super.onDetachedFromWindow()
    }

    /**
     * load image with original size.
     */
    fun requestAPIImageStatic(data: APIImage, alternative: Int = R.drawable.ic_zero,
                              cacheStrategy: DiskCacheStrategy? = null, options: RequestOptions? = null) {
        // Loads the image's full URL without size parameters. Extra options are applied first, and
        // a given cache strategy also bypasses the memory cache, so the image is read only through
        // that disk strategy.
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                val url = data.toFullUrl()
                GlideApp.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(alternative)
                        .let { options?.let { opt -> it.apply(opt) } ?: it }
                        .let { cacheStrategy?.let { strategy -> it.diskCacheStrategy(strategy).skipMemoryCache(true) } ?: it }
                        .into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * Same flow as requestAPIImageStatic but for a raw path string and without extra options; a
     * given cache strategy also skips the memory cache.
     */
    fun requestImageFromPath(path: String, alternative: Int = R.drawable.ic_zero, cacheStrategy: DiskCacheStrategy? = null) {
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                GlideApp.with(context)
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(alternative)
                        .let { cacheStrategy?.let { strategy -> it.diskCacheStrategy(strategy).skipMemoryCache(true) } ?: it }
                        .into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * Loads as a Bitmap with both disk and memory caching disabled, so every call fetches the data
     * again.
     */
    fun requestProfile(data: String, alternative: Int = R.drawable.ic_zero,
                       success: (() -> Boolean)? = null,
                       error: (() -> Boolean)? = null) {
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                GlideApp.with(context)
                        .asBitmap()
                        .load(data)
                        .error(alternative)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(object : RequestListener<Bitmap>{
                            // Glide treats true as "handled", and then does not put the error
                            // drawable on the view; without a callback false is returned and the
                            // alternative is shown.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return error?.let{
                                    it.invoke()
                                } ?: false
                            }

                            // Returning true from success stops Glide from setting the bitmap on
                            // the view; with no callback the bitmap is shown as usual.
                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return success?.let {
                                    it.invoke()
                                } ?: false
                            }

                        })
                        .into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * load image according to the sizeType.
     *
     * loads as crop if the crop attribute is set, otherwise as resample, without cropping
     */

    fun requestAPIImage(data: APIImage, asStatic: Boolean = false,
                        alternativeDrawable: Drawable? = null,
                        alternativeRes: Int = R.drawable.ic_zero,
                        aspectW: Float? = null,
                        aspectH: Float? = null,
                        onSuccess: ((APIImage, Drawable) -> Unit)? = null) {
        // Builds a sized URL unless asStatic. For example, with size 240, factors 1 and 0.5 and
        // crop unset, it asks for "resample" at 240×120. Nothing is loaded when the URL equals the
        // one already shown. An explicit alternativeDrawable takes precedence over alternativeRes
        // as the error fallback.
        try {
            if (isValidContextForGlide(context)) {
                val size = uriPrefSize.toFloat()
                val url = if (asStatic) { data.toFullUrl() }
                else {
                    data.toFullUrl(
                            if (crop) { "crop" } else { "resample" },
                            (size * (aspectW ?: picAspectW)).toInt(),
                            (size * (aspectH ?: picAspectH)).toInt())
                }

                // Cleared before starting, so if this load fails or is still pending, a later call
                // with the same URL is not skipped.
                if (apiImage != url) {
                    apiImage = null
                    val err = alternativeDrawable?.let { Glide.with(context).load(alternativeDrawable) }
                            ?: Glide.with(context).load(alternativeRes)

                    logDebug("url: $url")

                    GlideApp.with(context)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(err)
                            .dontTransform()
                            .listener(object : RequestListener<Drawable>{
                                // Returning false lets Glide show the error request.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) =
                                        false

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    // The URL is recorded only after a successful load; returning
                                    // false still lets Glide set the drawable on the view.
                                    apiImage = url
                                    if (resource != null) {
                                        onSuccess?.invoke(data, resource)
                                    }
                                    return false
                                }

                            })
                            .into(this)
                }
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * Same flow as the APIImage overload, except that the barcode string is wrapped in an APIImage
     * and the URL comes from toBarcodeFullUrl; onSuccess receives that wrapper.
     */
    fun requestAPIImage(barcode: String, asStatic: Boolean = false,
                        alternativeDrawable: Drawable? = null,
                        alternativeRes: Int = R.drawable.ic_zero,
                        aspectW: Float? = null,
                        aspectH: Float? = null,
                        onSuccess: ((APIImage, Drawable) -> Unit)? = null) {
        try {
            if (isValidContextForGlide(context)) {
                val size = uriPrefSize.toFloat()
                val data = APIImage(barcode.toString())
                val url = if (asStatic) { data.toBarcodeFullUrl() }
                else {
                    data.toBarcodeFullUrl(
                        if (crop) { "crop" } else { "resample" },
                        (size * (aspectW ?: picAspectW)).toInt(),
                        (size * (aspectH ?: picAspectH)).toInt())
                }

                // Skips reloading when this barcode URL was the last one successfully shown.
                if (apiImage != url) {
                    apiImage = null
                    val err = alternativeDrawable?.let { Glide.with(context).load(alternativeDrawable) }
                            ?: Glide.with(context).load(alternativeRes)

                    logDebug("url: $url")

                    GlideApp.with(context)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(err)
                            .dontTransform()
                            .listener(object : RequestListener<Drawable>{
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) =
                                        false

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    // Recorded on success only, so a failed barcode load can be
                                    // retried with the same arguments.
                                    apiImage = url
                                    if (resource != null) {
                                        onSuccess?.invoke(data, resource)
                                    }
                                    return false
                                }

                            })
                            .into(this)
                }
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * load image in customized sizes
     */
    fun requestAPIImage(data: APIImage, width: Int, height: Int,
                        alternative: Int = R.drawable.ic_zero, type: String = "crop") {
        // The caller gives explicit pixel dimensions and a mode string, "crop" by default. This
        // overload does no duplicate check and clears apiImage, so the next sized request reloads.
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                val url = data.toFullUrl(type, width, height)
                val err = Glide.with(context).load(alternative)

                logDebug("url: $url")

                GlideApp.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(err)
                        .into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * load resource image, can use RequestOptions if necessary.
     */
    fun requestResourceImage(res: Int, options: RequestOptions? = null) {
        // Loads a drawable resource with a cross-fade; options, when given, are applied on top.
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                GlideApp.with(context)
                        .load(res)
                        .transition(DrawableTransitionOptions
                                .withCrossFade())
                        .let { options?.let { opt -> it.apply(opt) } ?: it }
                        .into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * load an image from a uri
     */
    fun requestUriImage(
        uri: Uri,
        isTransformCenterCrop: Boolean = true,
        alternative: Int = R.drawable.ic_zero,
        options: RequestOptions? = null
    ) {
        // Glide.with(this) ties the request to this view rather than to the context.
        try {
            if (isValidContextForGlide(context)) {
                apiImage = null
                val drawable = Glide.with(this)
                    .load(uri)
                    .error(Glide.with(this).load(alternative))
                    .transition(DrawableTransitionOptions.withCrossFade())
                // Center crop takes precedence, and the caller's options are used only when
                // isTransformCenterCrop is false.
                if (isTransformCenterCrop) {
                    // the shared center crop options clone on change, so keep the returned copy
                    var ro = RequestOptions.centerCropTransform()
                    // Decodes at the view's current size once it has one; before layout, width and
                    // height are 0, so 640×640 is requested instead.
                    if (width > 0 && height > 0) {
                        ro = ro.override(width, height)
                    } else {
                        ro = ro.override(640, 640)
                    }
                    drawable.apply(ro)
                } else if (options != null) {
                    drawable.apply(options)
                }
                drawable.into(this)
            }
        } catch (e: Exception) {
            logError(throwable = e)
        }
    }

    /**
     * Pixel sizes for sizeType enum values 0 to 6, in order; init maps each value to one of these.
     */
    companion object UriPrefSize {
        const val TINY = 150
        const val SMALL = 240
        const val MEDIUM = 480
        const val MEDIUM_PLUS = 640
        const val BIG = 800
        const val BIG_HD = 1280
        const val BIG_FULL_HD = 1920
    }
}
