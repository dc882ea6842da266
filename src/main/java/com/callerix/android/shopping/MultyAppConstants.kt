/*
 * Shared top-level constants; the store link is derived from APP_PACKAGE_NAME.
 */
package com.callerix.android.shopping

const val APP_PACKAGE_NAME = "com.example.worker"
const val WEB_SITE = "https://shop.example"

const val APP_LINK_HTTP = "https://play.google.com/store/apps/details?id=$APP_PACKAGE_NAME"
