/*
 * Router contract for the login presenter. It declares no navigation methods yet.
 */
package com.callerix.android.shopping.uicases.login

interface LoginPresenterRouter {
}
