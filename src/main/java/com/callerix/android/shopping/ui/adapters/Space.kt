/*
 * Holds a spacer's size, which SpaceDecorator applies as the view's pixel height.
 */
package com.callerix.android.shopping.ui.adapters

data class Space(val space: Int)
