package com.callerix.android.shopping.uicases.register

/**
 * Has no members, so any class can act as router, as RegisterActivity does.
 */
interface RegisterRouter {
}
