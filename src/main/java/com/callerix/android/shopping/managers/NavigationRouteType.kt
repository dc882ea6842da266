/*
 * Route kind whose patternRes is the string resource that checkPattern reads as a URL regex.
 */
package com.callerix.android.shopping.managers

enum class NavigationRouteType(val patternRes: Int) {
}
