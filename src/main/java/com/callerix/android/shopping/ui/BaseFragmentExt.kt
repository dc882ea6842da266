/*
 * Hook for bottom-menu setup, called from BaseFragment.onViewCreated with the activity's intent.
 */
package com.callerix.android.shopping.ui

import android.content.Intent

fun BaseFragment.onInitBottomMenu(intent: Intent) {
}
