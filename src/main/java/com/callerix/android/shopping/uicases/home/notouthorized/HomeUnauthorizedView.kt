package com.callerix.android.shopping.uicases.home.notouthorized

/**
 * Has no members: the unauthorized home only hosts the login fragment.
 */
interface HomeUnauthorizedView {
}
