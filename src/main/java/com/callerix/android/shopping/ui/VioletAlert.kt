/*
 * Lists the alert presets that `createAlertDialog` renders. Each holds resource ids for the icon,
 * title, optional description, button text and optional icon tint. -1 in `desc` or `tintColorRes`
 * marks the part as absent, and `createAlertDialog` checks for exactly that value. `isAlert`
 * compares presets by enum identity through a view tag, so two dialogs built from one preset
 * match.
 */
package com.callerix.android.shopping.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.callerix.android.shopping.R

/**
 * `desc` has no default and must be given, as -1 when there is no description. `tintColorRes`
 * defaults to -1 for no tint.
 */
enum class VioletAlert(
        @DrawableRes val icon: Int,
        @StringRes val msg: Int,
        @StringRes val desc: Int,
        @StringRes val action: Int,
        @ColorRes val tintColorRes: Int = -1
) {
    NO_CONNECTION_DEFAULT(
            icon = R.drawable.ic_antena,
            msg = R.string.msg_no_connection,
            desc = -1,
            action = R.string.common_ok
    ),
    /**
     * Shares its icon and title with `NO_CONNECTION_DEFAULT` and differs only by a description,
     * which also changes the title layout.
     */
    NO_CONNECTION_DEFINE_PRODUCT(
            icon = R.drawable.ic_antena,
            msg = R.string.msg_no_connection,
            desc = R.string.err_product_cant_clarify,
            action = R.string.common_ok
    ),
    NO_CONNECTION_SEARCH(
            icon = R.drawable.ic_antena,
            msg = R.string.msg_no_connection,
            desc = R.string.err_search_no_connection,
            action = R.string.common_ok
    ),
    /**
     * One of only two presets with a tint: green for a success message.
     */
    CART_HAS_BEEN_SHARED(
            icon = R.drawable.ic_done,
            msg = R.string.msg_excellent,
            desc = R.string.msg_you_has_shared_cart,
            action = R.string.common_ok_good,
            tintColorRes = R.color.green
    ),
    /**
     * The other tinted preset, in red, with its own profile icon.
     */
    NOT_AUTHORIZE_403(
            icon = R.drawable.ic_profile,
            msg = R.string.err_server_403,
            desc = R.string.err_server_403_desc,
            action = R.string.common_ok,
            tintColorRes = R.color.red
    ),
    SERVER_UPDATING_502(
            icon = R.drawable.ic_antena,
            msg = R.string.err_server_502,
            desc = R.string.err_server_502_desc,
            action = R.string.common_ok
    ),
    SERVER_UNKNOWN(
            icon = R.drawable.ic_antena,
            msg = R.string.err_server_other,
            desc = -1,
            action = R.string.common_ok
    ),
    SECTION_UNAVAILABLE(
            icon = R.drawable.ic_recipes_off_x1_5,
            msg = R.string.msg_section_unavailable,
            desc = -1,
            action = R.string.common_ok
    ),
    ADD_LOYALTY_CARD_UNAVAILABLE(
            icon = R.drawable.ic_info,
            msg = R.string.msg_add_loyalty_card_unavailable,
            desc = -1,
            action = R.string.common_ok
    ),
    LOYALTY_CARD_CHANGE_HELP(
            icon = R.drawable.ic_info,
            msg = R.string.msg_loyalty_card_change_help,
            desc = -1,
            action = R.string.common_ok
    )

}
