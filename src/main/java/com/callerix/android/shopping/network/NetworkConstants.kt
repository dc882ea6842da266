package com.callerix.android.shopping.network

/**
 * CLOSE_SERVER_URL, SERVER_URL and the barcode URLs are built once, when the object is first used.
 * Reassigning SERVER_URL later leaves the barcode URLs unchanged.
 */
object NetworkConstants {
    private const val BASE_URL_PREFIX = "shopping"
    private const val IMG_PREFIX = "image"
    /**
     * System properties set before the application starts: violet.server.url (e.g.
     * "http://127.0.0.1:8080/", ending in "/") replaces the REST base, and the WebSocket follows
     * its host and scheme (ws for http, wss for https); violet.media.url replaces the media base,
     * which follows violet.server.url when only that one is set.
     */
    private val SERVER_URL_PROPERTY: String? = System.getProperty("violet.server.url")
    private val MEDIA_URL_PROPERTY: String? = System.getProperty("violet.media.url") ?: SERVER_URL_PROPERTY
    var CLOSE_SERVER_URL = SERVER_URL_PROPERTY?.let { it.substring(it.indexOf(':')) } ?: "://${BASE_URL_PREFIX}.storefront.example/"
    var SERVER_URL = SERVER_URL_PROPERTY ?: "https" + CLOSE_SERVER_URL
    var MEDIA_DYNAMIC_URL = (MEDIA_URL_PROPERTY ?: "https://${IMG_PREFIX}.storefront.example/") + "%s/%dx%d/"
    var MEDIA_STATIC_URL = MEDIA_URL_PROPERTY ?: "https://${IMG_PREFIX}.storefront.example/"
    var BARCODE_MEDIA_DYNAMIC_URL = SERVER_URL + "api/catalog/barcodes/%s/image/%s/%dx%d/"
    var BARCODE_MEDIA_STATIC_URL = SERVER_URL + "api/catalog/barcodes/%s/image/"
    var YT_GEOCODE_URL = "https://geocode-maps.yandex.ru/"
}
