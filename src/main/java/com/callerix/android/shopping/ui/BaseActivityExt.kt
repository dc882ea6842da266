/*
 * Supplies an empty bottom menu step that BaseActivity.onCreate runs before onInit.
 */
package com.callerix.android.shopping.ui

import android.content.Intent

fun BaseActivity.onInitBottomMenu(intent: Intent)
{
}
