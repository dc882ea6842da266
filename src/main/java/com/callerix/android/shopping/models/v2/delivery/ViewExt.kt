/*
 * Maps a nullable numeric delivery status code onto two kinds of view: a TextView gets a label, a
 * text colour and a rounded background, and an ImageView gets an icon. Both functions accept the
 * same fifteen codes (-3 to 11) and are built the same way: a listed code makes the view visible,
 * while null or any other code makes it invisible. They keep no state, and neither depends on the
 * other being called first.
 */
package com.callerix.android.shopping.models.v2.delivery

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible
import org.jetbrains.anko.textColor

/**
 * Вью-расширения для отображения статуса
 */
fun TextView.setDeliveryStatus(state: Int?) {
    // A null state skips the when entirely and only hides the view, so its text, colour and
    // background keep whatever an earlier call set.
    if (state != null) {
        // Branches are matched by equality, so their order has no effect (for example, 9 sits
        // between 3 and 4, and 11 follows 6). Every listed branch sets text, colour and background
        // before showing the view, so no part of an earlier status survives a listed code.
        when (state) {
            0 -> {
                text = "Новый"
                textColor = context.getColorCompat(R.color.delivery_new_text)
                // The null theme argument loads the drawable without resolving theme attributes.
                // For example, state 0 gives the light-green shape with the delivery_new_text
                // colour.
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_green_r4, null)
                visible()

            }
            1 -> {
                text = "Принят"
                textColor = context.getColorCompat(R.color.delivery_accepted_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_green_r4, null)
                visible()
            }
            2 -> {
                text = "Собирается"
                textColor = context.getColorCompat(R.color.delivery_collecting_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_blue_r4, null)
                visible()
            }
            3 -> {
                text = "Собран"
                textColor = context.getColorCompat(R.color.delivery_collected_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_blue_r4, null)
                visible()
            }
            // Code 9 uses the orange background, as do 7 and 10, while 4 goes back to green. For
            // example, state 9 shows "Оплачивается" in delivery_payment_text on orange.
            9 -> {
                text = "Оплачивается"
                textColor = context.getColorCompat(R.color.delivery_payment_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_orange_r4, null)
                visible()
            }
            4 -> {
                text = "Оплачен"
                textColor = context.getColorCompat(R.color.delivery_payed_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_green_r4, null)
                visible()
            }
            5 -> {
                text = "Готов к выдаче"
                textColor = context.getColorCompat(R.color.delivery_ready_to_delivery_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_violet_r4, null)
                visible()
            }
            6 -> {
                text = "Доставляется"
                textColor = context.getColorCompat(R.color.delivery_delivery_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_violet_r4, null)
                visible()
            }
            // Code 11 reuses the text colour and violet background of 6 and differs only in its
            // label.
            11 -> {
                text = "Доставляется клиенту"
                textColor = context.getColorCompat(R.color.delivery_delivery_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_violet_r4, null)
                visible()
            }
            7 -> {
                text = "Получен"
                textColor = context.getColorCompat(R.color.delivery_done_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_orange_r4, null)
                visible()
            }
            8 -> {
                text = "Отменен"
                textColor = context.getColorCompat(R.color.delivery_canceled_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_gray_r4, null)
                visible()
            }
            10 -> {
                text = "Подтверждение пользователем"
                textColor = context.getColorCompat(R.color.delivery_done_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_orange_r4, null)
                visible()
            }
            -3 -> {
                text = "Отменен"
                textColor = context.getColorCompat(R.color.delivery_canceled_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_gray_r4, null)
                visible()
            }
            -2 -> {
                text = "Отменен"
                textColor = context.getColorCompat(R.color.delivery_canceled_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_gray_r4, null)
                visible()
            }
            -1 -> {
                text = "Ошибка"
                textColor = context.getColorCompat(R.color.delivery_canceled_text)
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_status_light_gray_r4, null)
                visible()
            }

            else -> {
                invisible()
            }
        }
    } else {
        invisible()
    }
}

/**
 * Chooses an icon for the same codes as the TextView variant, but several codes share one image.
 * For example, 9 and 4 both give ic_wallet_gray, 6 and 11 give ic_deliveryman_gray, and 7 and 10
 * give ic_deliveryman_green. Codes 8, -3, -2 and -1 all give ic_cancel.
 */
fun ImageView.setDeliveryStatus(state: Int?) {
    if (state != null) {
        // The view is shown first; known states then only set the image, unlisted codes hide it.
        visible()
        when (state) {
            0 -> {
                setImageResource(R.drawable.ic_accepted_gray)
            }
            1 -> {
                setImageResource(R.drawable.ic_accepted_green)
            }
            2 -> {
                setImageResource(R.drawable.ic_scannercart_gray)
            }
            3 -> {
                setImageResource(R.drawable.ic_scannercart_green)
            }
            9 -> {
                setImageResource(R.drawable.ic_wallet_gray)
            }
            4 -> {
                setImageResource(R.drawable.ic_wallet_gray)
            }
            5 -> {
                setImageResource(R.drawable.ic_wallet_green)
            }
            6 -> {
                setImageResource(R.drawable.ic_deliveryman_gray)
            }
            11 -> {
                setImageResource(R.drawable.ic_deliveryman_gray)
            }
            7 -> {
                setImageResource(R.drawable.ic_deliveryman_green)
            }
            8 -> {
                setImageResource(R.drawable.ic_cancel)
            }
            10 -> {
                setImageResource(R.drawable.ic_deliveryman_green)
            }
            -3 -> {
                setImageResource(R.drawable.ic_cancel)
            }
            -2 -> {
                setImageResource(R.drawable.ic_cancel)
            }
            -1 -> {
                setImageResource(R.drawable.ic_cancel)
            }

            else -> {
                // For an unlisted code such as 12, the view was made visible above and ends hidden
                // here. setImageResource is not called, so the previous image stays set.
                invisible()
            }
        }
    } else {
        // A null state also hides the icon without replacing its image, so the last image returns
        // if the view is later made visible again.
        invisible()
    }
}
